/*
 * Java front for a native log store. The builder validates options, and the constructor passes
 * them to nativeInit and keeps the returned handle. write checks that each message is JSON before
 * native save, and seal closes the native side and stops further writes. Native callbacks arrive
 * through one WrapperListener that forwards onFull and onError to the registered listeners. The
 * expected order is build, then writes, then seal.
 */
package cn.com.cyvonex.log;

import android.text.TextUtils;

/**
 * 日志本地存储
 */
public class LogStore {

    static {
        // Both libraries load when the class is first initialised, before any native method here
        // can run.
        System.loadLibrary("c++_shared");
        System.loadLibrary("native-vlog");
    }

    /**
     * Handle returned by nativeInit; seal sets it to -1, which makes write return false without
     * reaching native code.
     */
    private long mPtr;

    private volatile WrapperListener mWrapperListener;

    private volatile boolean initSuccess;

    private LogStore(Builder builder) {
        mPtr = nativeInit(builder.dir, builder.maxSize, builder.sugar, builder.useEncrypt,
                builder.immediatelyUpload, builder.release,
                toWrapperListener(builder.listener));
        initSuccess = true;
    }

    /**
     * Creates the wrapper on the first call and otherwise adds the listener to it; a null listener
     * still yields an empty wrapper, so nativeInit never receives null.
     */
    private LogStoreListener toWrapperListener(LogStoreListener listener) {
        if (mWrapperListener == null) {
            synchronized (LogStore.class) {
                if (mWrapperListener == null) {
                    mWrapperListener = new WrapperListener(listener);
                }
            }
        } else {
            mWrapperListener.addLogListener(listener);
        }
        return mWrapperListener;
    }

    private void clearLogStoreListener() {
        this.mWrapperListener.clear();
    }

    /**
     * Returns true only when native save reports 0. A msg whose toString fails Utils.isJsonFormat
     * throws instead of returning false.
     */
    public boolean write(Message msg) throws IllegalArgumentException {
        if(this.mPtr < 0){
            return false;
        }
        String data = msg.toString();
        boolean check = Utils.isJsonFormat(data);
        if (!check) {
            throw new IllegalArgumentException("写入数据必须为 json 格式");
        }
        return 0 == save(data);
    }

    /**
     * Acts only after a successful init and clears initSuccess, so a second call does nothing; it
     * also empties the listener list.
     */
    public void seal() {
        if(this.initSuccess){
            nativeSeal();
            this.mPtr=-1;
            this.initSuccess = false;
            clearLogStoreListener();
        }
    }

    private native long nativeInit(String dir, int maxSize, String sugar, boolean useEncrypt,
                           boolean immediatelyUpload, boolean release, LogStoreListener listener);

    private native int save(String content);

    private native void nativeSeal();

    public static class Builder {

        String dir;

        int maxSize = 0;

        String sugar;

        boolean useEncrypt, immediatelyUpload, release;

        LogStoreListener listener;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder sugar(String sugar) {
            this.sugar = sugar;
            return this;
        }

        public Builder useEncrypt(boolean useEncrypt) {
            this.useEncrypt = useEncrypt;
            return this;
        }

        public Builder immediatelyUpload(boolean immediatelyUpload) {
            this.immediatelyUpload = immediatelyUpload;
            return this;
        }

        public Builder release(boolean release) {
            this.release = release;
            return this;
        }

        public Builder listener(LogStoreListener listener) {
            this.listener = listener;
            return this;
        }

        public boolean isUseEncrypt() {
            return useEncrypt;
        }

        /**
         * Rejects an empty dir, and also an empty sugar when useEncrypt is on; a maxSize left
         * unset stays 0.
         */
        public LogStore build() {
            if (TextUtils.isEmpty(dir)) {
                throw new IllegalArgumentException("dir cannot be null");
            }
            if (useEncrypt) {
                if (TextUtils.isEmpty(sugar)) {
                    throw new IllegalArgumentException("sugar cannot be null when useEncrypt = true");
                }
            }
            return new LogStore(this);
        }
    }

    public interface LogStoreListener {
        void onFull(String logPath, boolean zipped);

        void onError();
    }

}
