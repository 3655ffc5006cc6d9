// Stand-in for Taobao ACCS: the client settings (keys, hosts, tag).
package com.taobao.accs;

public class AccsClientConfig {
    final String appKey;
    final String appSecret;
    final String inappHost;
    final String channelHost;
    final String tag;
    final int configEnv;
    final boolean disableChannel;

    private AccsClientConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.inappHost = builder.inappHost;
        this.channelHost = builder.channelHost;
        this.tag = builder.tag;
        this.configEnv = builder.configEnv;
        this.disableChannel = builder.disableChannel;
    }

    public static class Builder {
        String appKey;
        String appSecret;
        String inappHost;
        String channelHost;
        String tag;
        int configEnv;
        boolean disableChannel;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setInappHost(String host) {
            this.inappHost = host;
            return this;
        }

        /**
         * The key is ignored in this stub, unlike the ACCS SDK, whose builder keeps it in the
         * config.
         */
        public Builder setInappPubKey(int key) {
            return this;
        }

        public Builder setChannelHost(String host) {
            this.channelHost = host;
            return this;
        }

        /**
         * Likewise ignored here, where ACCS keeps the channel public key.
         */
        public Builder setChannelPubKey(int key) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setConfigEnv(int env) {
            this.configEnv = env;
            return this;
        }

        public Builder setDisableChannel(boolean disable) {
            this.disableChannel = disable;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.isEmpty()) {
                throw new AccsException("appkey null");
            }
            return new AccsClientConfig(this);
        }
    }
}
