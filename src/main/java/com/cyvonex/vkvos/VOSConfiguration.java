/*
 * Holds immutable SDK settings: a Builder collects values over its defaults, and build passes the
 * builder to the constructor, which copies each field once; the getters only read.
 */
package com.cyvonex.vkvos;

public class VOSConfiguration {
    // 是否调试模式
    private final boolean is_debug;
    private final String region;
    private final int blockSizeByte;
    private final int connectTimeout;
    private final int socketTimeout;
    private final int maxConcurrentRequest;
    private final int maxErrorRetry;

    public boolean is_debug() {
        return is_debug;
    }

    public String getRegion() {
        return region;
    }

    public int getBlockSizeByte() {
        return blockSizeByte;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }


    /**
     * Public, so a configuration can also be made from a builder directly; values are copied here,
     * so later builder changes do not affect this object.
     */
    public VOSConfiguration(Builder builder) {
        this.is_debug = builder.is_debug;
        this.region = builder.region;
        this.blockSizeByte = builder.blockSizeByte;
        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;
        this.maxConcurrentRequest = builder.maxConcurrentRequest;
        this.maxErrorRetry = builder.maxErrorRetry;
    }

    /**
     * Each setter returns the same builder so calls chain; build may be called more than once, and
     * each call yields a new configuration from the current values.
     */
    public static final class Builder {
        private boolean is_debug = false;
        /**
         * Region stays "CN" when region is never called; a null passed to region is stored as is.
         */
        private String region = "CN";
        /**
         * The default block size is 2 * 1024 * 1024 = 2097152 bytes.
         */
        private int blockSizeByte = 2 * 1024 * 1024;
        private int connectTimeout = 15;
        private int socketTimeout = 15;
        private int maxConcurrentRequest = 5;
        private int maxErrorRetry = 5;

        public Builder() {
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed
         * into the primitive field.
         */
        public final VOSConfiguration.Builder isDebug(Boolean val) {
            this.is_debug = val;
            return this;
        }

        public final VOSConfiguration.Builder region(String val) {
            this.region = val;
            return this;
        }

        public final VOSConfiguration.Builder blockSizeByte(int val) {
            this.blockSizeByte = val;
            return this;
        }

        public final VOSConfiguration.Builder connectTimeout(int val) {
            this.connectTimeout = val;
            return this;
        }

        public final VOSConfiguration.Builder socketTimeout(int val) {
            this.socketTimeout = val;
            return this;
        }

        public final VOSConfiguration.Builder maxConcurrentRequest(int val) {
            this.maxConcurrentRequest = val;
            return this;
        }

        public final VOSConfiguration.Builder maxErrorRetry(int val) {
            this.maxErrorRetry = val;
            return this;
        }

        public final VOSConfiguration build() {
            return new VOSConfiguration(this);
        }

    }


}
