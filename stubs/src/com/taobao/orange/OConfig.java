// Stand-in for Taobao Orange: the settings of the config client (keys, version, config host).
package com.taobao.orange;

public class OConfig {
    final String appKey;
    final String appSecret;
    final String appVersion;
    final String dcHost;
    final String ackHost;
    final int indexUpdateMode;

    private OConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.appVersion = builder.appVersion;
        this.dcHost = builder.dcHost;
        this.ackHost = builder.ackHost;
        this.indexUpdateMode = builder.indexUpdateMode;
    }

    public static class Builder {
        String appKey;
        String appSecret;
        String appVersion;
        String dcHost;
        String ackHost;
        int indexUpdateMode;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDcHost(String dcHost) {
            this.dcHost = dcHost;
            return this;
        }

        public Builder setAckHost(String ackHost) {
            this.ackHost = ackHost;
            return this;
        }

        public Builder setIndexUpdateMode(int mode) {
            this.indexUpdateMode = mode;
            return this;
        }

        public OConfig build() {
            return new OConfig(this);
        }
    }
}
