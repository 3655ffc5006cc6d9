/*
 * Sets up the Orange config client and the ACCS channel client from a Builder, then serves as the
 * app's entry point to both. The constructor validates the builder, prepares a debug log file,
 * picks the config and channel hosts, registers candidates and initializes Orange, then starts
 * ACCS on a background thread. Because that thread sets accsClient later, each channel method
 * first calls ensureAccsClient and does nothing, or returns an empty string, while the client is
 * missing. Config reads and listener calls go straight to the OrangeConfig singleton, and listener
 * wrappers are kept in configListenerMap so they can be unregistered.
 */
package cn.com.cyvonex.libs.rookieconfig;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import anet.channel.SessionCenter;
import anet.channel.util.ALog;

import cn.com.cyvonex.libs.rookieconfig.core.BaseVKChannelService;
import cn.com.cyvonex.libs.rookieconfig.core.CoreReceiver;
import cn.com.cyvonex.libs.rookieconfig.core.EmasInfo;
import cn.com.cyvonex.libs.rookieconfig.core.EmasListener;
import cn.com.cyvonex.libs.rookieconfig.listener.VKConfigListener;
import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessage;
import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessageExtraInfo;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RookieConfig {
    public static final int BUILD_TYPE_TEST = 0;
    public static final int BUILD_TYPE_DEV = 1;
    public static final int BUILD_TYPE_PRE = 2;
    public static final int BUILD_TYPE_RELEASE = 3;

    public static final int ENV_QA = 0;
    public static final int ENV_RELEASE = 1;


    @IntDef(value = {BUILD_TYPE_TEST, BUILD_TYPE_DEV, BUILD_TYPE_PRE, BUILD_TYPE_RELEASE})
    public @interface BUILD_TYPE {
    }

    @IntDef(value = {ENV_QA, ENV_RELEASE})
    public @interface ENV {
    }

    /**
     * Static, so the host chosen by the last constructed instance is the one every instance sees;
     * the constructor may replace both before they are used.
     */
    private static String dcHost = "config.example";
    private static String accsHost = "push.example";

    /**
     * Links each caller listener to the Orange wrapper built for it, which unregisterListener2
     * needs because Orange only knows the wrapper.
     */
    private Map<VKConfigListener, OConfigListener> configListenerMap = new HashMap<>();

    /**
     * Written by the ACCS init thread or by ensureAccsClient, and null until one of them finds the
     * "default" client.
     */
    private ACCSClient accsClient;
    private boolean initialized;
    private EmasListener emasListener;

    private File logFile;
    private boolean debugEnabled;

    private RookieConfig(final Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder cannot be null");
        }
        validateBuilder(builder);
        // The log sits under the app's external files directory as emas_log/log.txt.
        logFile = new File(builder.application.getExternalFilesDir("emas_log"), "log.txt");
        // Rotation is by deletion: a file over 65536 bytes is removed and an empty one is created
        // next, so old entries are lost rather than trimmed.
        if (logFile.exists() && logFile.length() > 64 * 1024) {
            //大于64KB 清除
            logFile.delete();
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // env defaults to ENV_QA, so the staging hosts are used unless setEnv(ENV_RELEASE) was
        // called; a builder dcHost then overrides the config host in either env, while accsHost
        // has no override.
        if (builder.env == RookieConfig.ENV_QA) {
            dcHost = "config-staging.example";
            accsHost = "push-staging.example";
        }
        if (!TextUtils.isEmpty(builder.dcHost)) {
            dcHost = builder.dcHost;
        }
        emasListener = builder.emasListener;
        debugEnabled = builder.debug;

        // Maps buildType to RookieConstants.lafEnvironment; validation has already rejected the
        // unset value -1.
        RookieConstants.setLafEnvironment(builder.buildType);

        // Both network-layer logs follow the builder's debug flag.
        ALog.setUseTlog(builder.debug);
        com.taobao.accs.utl.ALog.setPrintLog(builder.debug);

        OConfig.Builder orangeBuilder = new OConfig.Builder()
                .setAppKey(builder.appKey)
                .setAppSecret(builder.appSecret)
                .setAppVersion(EmasUtils.getVersionName(builder.application))
                .setDcHost(dcHost)
                .setIndexUpdateMode(2);
        // With the values this class assigns, accsHost is never empty, so the ack host is set on
        // every path.
        if (!TextUtils.isEmpty(accsHost)) {
            orangeBuilder.setAckHost(accsHost);
        }
        // Candidates are handed to the Orange singleton before init is called; toOCandidate throws
        // on a null entry in the list.
        if (builder.candidates != null && builder.candidates.size() > 0) {
            for (CandidateConfig candidate : builder.candidates) {
                OrangeConfig.getInstance().addCandidate(ConfigAdapter.toOCandidate(candidate));
            }
        }
        OrangeConfig.getInstance().init(builder.application, orangeBuilder.build());
        // RookieLifecycleCallbacks is registered once per constructed instance.
        builder.application.registerActivityLifecycleCallbacks(new RookieLifecycleCallbacks());

        initSessionCenter(builder);

        // Merged into CoreReceiver's static map before the ACCS thread starts; the builder's
        // entries overwrite existing ids.
        registerChannelServices(builder);

        //在子线程中初始化ACCS并绑定应用
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the calling thread, so the constructor returns before accsClient is
                    // set; callers reach the client through ensureAccsClient.
                    ACCSClient.setEnvironment(builder.application.getApplicationContext(), 0);
                    AccsClientConfig tc = new AccsClientConfig.Builder()
                            .setAppKey(builder.appKey)
                            .setAppSecret(builder.appSecret)
                            .setInappHost(accsHost)
                            .setInappPubKey(12)
                            .setChannelHost(accsHost)
                            .setChannelPubKey(12)
                            .setTag("default")
                            .setConfigEnv(0)
                            .setDisableChannel(true)
                            .build();
                    ACCSClient.init(builder.application, tc);
                    accsClient = ACCSClient.getAccsClient("default");
                    if (accsClient != null) {
                        // Without a builder receiver a CoreReceiver is bound, under builder.tag,
                        // which validateBuilder set to the default channel name if it was empty.
                        IAppReceiver receiver = builder.appReceiver != null ? builder.appReceiver : new CoreReceiver();
                        accsClient.bindApp(builder.tag, receiver);
                    }
                } catch (Exception e) {
                    // An ACCS init failure is only printed; accsClient stays null and the channel
                    // methods return without acting.
                    e.printStackTrace();
                }
            }
        }).start();


    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    private void registerChannelServices(Builder builder) {
        // Null or empty maps are skipped.
        if (builder.channelServices != null && builder.channelServices.size() > 0) {
            CoreReceiver.CHANNEL_SERVICE_MAP.putAll(builder.channelServices);
        }
    }

    private void initSessionCenter(Builder builder) {
        SessionCenter.init(builder.application);
    }

    private void validateBuilder(Builder builder) {
        if (builder.application == null) {
            throw new NullPointerException("Builder#application cannot be null");
        }
        if (TextUtils.isEmpty(builder.appKey) || TextUtils.isEmpty(builder.appSecret)) {
            throw new IllegalArgumentException("appKey,securityKe cannot be null");
        }
        // buildType starts at -1, so this fails unless setBuildType was called with 0 or more;
        // values above 3 still pass.
        if (builder.buildType < BUILD_TYPE_TEST) {
            throw new IllegalArgumentException("buildType must be set");
        }
        if (TextUtils.isEmpty(builder.tag)) {
            // Mutates the builder so the later ACCS bind uses the default channel tag.
            builder.tag = RookieConstants.defaultChannel;
        }
    }


    public void addCandidate2(CandidateConfig candidate) {
        OrangeConfig.getInstance().addCandidate(ConfigAdapter.toOCandidate(candidate));
    }

    public String getString(String groupName, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(groupName, key, defaultValue);
    }

    public Map<String, String> getConfigs2(String groupName) {
        return OrangeConfig.getInstance().getConfigs(groupName);
    }

    public String getCustomConfig2(String groupName, String defaultValue) {
        return OrangeConfig.getInstance().getCustomConfig(groupName, defaultValue);
    }

    public void refresh() {
        OrangeConfig.getInstance().forceCheckUpdate();
    }

    public void registerListener2(String[] groupName, VKConfigListener configListener, boolean isMultiField) {
        OConfigListener orangeListener = ConfigAdapter.toOrangeListener(configListener, isMultiField);
        // Keyed by the caller listener; registering the same listener again replaces the stored
        // wrapper.
        configListenerMap.put(configListener, orangeListener);
        OrangeConfig.getInstance().registerListener(groupName, orangeListener);
    }

    public void unregisterListener2(String[] groupName, VKConfigListener configListener) {
        // Looks up the wrapper created in registerListener2; a listener never registered here is
        // ignored. The entry stays in the map after this call.
        OConfigListener oConfigListener = configListenerMap.get(configListener);
        if (oConfigListener != null) {
            OrangeConfig.getInstance().unregisterListener(groupName, oConfigListener);
        }
    }

    public void unregisterListeners(String[] groupName) {
        // Delegates to Orange's group-wide unregister; configListenerMap is left unchanged.
        OrangeConfig.getInstance().unregisterListener(groupName);
    }

    public void setUserId2(String userId) {
        OrangeConfig.getInstance().setUserId(userId);
    }

    public void registerChannelService(String serviceId, Class<? extends BaseVKChannelService> serviceClazz) {
        // getCanonicalName is null for anonymous and local classes, so those are not registered.
        if (serviceClazz.getCanonicalName() != null) {
            CoreReceiver.CHANNEL_SERVICE_MAP.put(serviceId, serviceClazz.getCanonicalName());
        }
    }

    public void bindUser(String userToken) {
        ensureAccsClient();
        if (accsClient != null) {
            accsClient.bindUser(userToken);
        }
    }

    public void unbindUser() {
        ensureAccsClient();
        if (accsClient != null) {
            accsClient.unbindUser();
        }
    }

    public void bindService(String serviceId) {
        ensureAccsClient();
        if (accsClient != null) {
            accsClient.bindService(serviceId);
        }
    }

    public void unbindService(String serviceId) {
        ensureAccsClient();
        if (accsClient != null) {
            accsClient.unbindService(serviceId);
        }
    }

    /**
     * Returns what ACCS returns, or "" when no client is available yet.
     */
    public String sendData(VKChannelMessage message) {
        ensureAccsClient();
        if (accsClient != null) {
            return accsClient.sendData(ConfigAdapter.toAccsRequest(message));
        }
        return "";
    }

    /**
     * Unlike sendData and sendPushResponse, this method is synchronized on the instance.
     */
    public synchronized String sendRequest(VKChannelMessage message) {
        ensureAccsClient();
        if (accsClient != null) {
            return accsClient.sendRequest(ConfigAdapter.toAccsRequest(message));
        }
        return "";
    }

    public String sendPushResponse(VKChannelMessage message, VKChannelMessageExtraInfo extraInfo) {
        ensureAccsClient();
        if (accsClient != null) {
            // extraInfo must be non-null, since toExtraInfo reads its fields directly.
            return accsClient.sendPushResponse(ConfigAdapter.toAccsRequest(message), ConfigAdapter.toExtraInfo(extraInfo));
        }
        return "";
    }

    /**
     * Retries the lookup of the "default" client on each call while it is still null, covering
     * calls made before the init thread finished; a lookup failure is printed and leaves it null.
     */
    private void ensureAccsClient() {
        if (accsClient != null) {
            return;
        }
        try {
            accsClient = ACCSClient.getAccsClient("default");
        } catch (AccsException e) {
            e.printStackTrace();
        }

    }

    public void appendLog(String log) {
        if (!debugEnabled) {
            //非开发模式,不记录日志
            return;
        }
        // Opens in append mode and closes after each call; each entry ends with "\n\r".
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(log);
            writer.write("\n\r");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dispatchEvent(EmasInfo emasInfo) {
        // Events are dropped when no listener was set on the builder.
        if (emasListener != null) {
            emasListener.onReceiverEvent(emasInfo);
        }
    }

    public static final class Builder {
        /**
         * -1 marks an unset value that validateBuilder rejects.
         */
        @BUILD_TYPE
        int buildType = -1;

        @ENV
        int env = RookieConfig.ENV_QA;

        /**
         * appKey
         */
        String appKey;
        /**
         * appSecret
         */
        String appSecret;
        /**
         * application
         */
        Application application;
        /**
         * orange candidate 用来配置自定义key匹配规则。本地支持的候选类型，可参考DefCandidate
         */
        List<CandidateConfig> candidates;
        /**
         * accs bindApp tag
         */
        String tag;

        IAppReceiver appReceiver;

        Map<String, String> channelServices;
        EmasListener emasListener;

        boolean debug;

        /** The config index's host (host[:port]) in place of the env's; unset keeps it. */
        String dcHost;


        /**
         * Only the application is taken here; appKey, appSecret and buildType must also be set
         * before build2, or validation throws.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setBuildType(@BUILD_TYPE int buildType) {
            this.buildType = buildType;
            return this;
        }


        public Builder setDcHost(String dcHost) {
            this.dcHost = dcHost;
            return this;
        }

        public Builder setEnv(@ENV int env) {
            this.env = env;
            return this;
        }

        public Builder setAppKey2(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret2(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setCandidates(List<CandidateConfig> candidates) {
            this.candidates = candidates;
            return this;
        }

        public Builder setTag2(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setChannelServices(Map<String, String> channelServices) {
            this.channelServices = channelServices;
            return this;
        }

        public Builder setAppReceiver(IAppReceiver appReceiver) {
            this.appReceiver = appReceiver;
            return this;
        }

        public Builder setEmasListener(EmasListener emasListener) {
            this.emasListener = emasListener;
            return this;
        }

        /**
         * Builds and fully initializes a new instance; it is not stored in RookieConfigHolder
         * here.
         */
        public RookieConfig build2() {
            return new RookieConfig(this);
        }


    }

}
