package cn.com.cyvonex.nymph;

import cn.com.cyvonex.log.LogStore;

/**
 * Holds one APM Nymph and one business Nymph for the process. Each init wires the report in as the
 * builder's listener, and the APM init also copies the encryption flag. Any later init call is
 * ignored, and each getter throws until its init has run.
 */
public class NymphRepositories {
    private static Nymph apmInstance;
    private static Nymph businessInstance;

    public static synchronized void initApmInstance(LogStore.Builder builder, ApmReport report){
        if(apmInstance!=null)return;
        report.setUseEncrypt(builder.isUseEncrypt());
        // Replaces any listener already set on the builder.
        builder.listener(report);
        apmInstance = new Nymph(builder);
    }

    public static Nymph getApmInstance(){
        if(apmInstance==null)throw new NullPointerException("must invoke initApmInstance before get");
        return apmInstance;
    }

    public static synchronized void initBusinessInstance(LogStore.Builder builder, BusinessReport report){
        if(businessInstance!=null)return;
        builder.listener(report);
        businessInstance = new Nymph(builder);
    }

    public static Nymph getBusinessInstance(){
        if(businessInstance==null)throw new NullPointerException("must invoke initBusinessInstance before get");
        return businessInstance;
    }
}
