// Stand-in for the ad SDK's TTAdConfig (not served): keeps the appId and data string.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private final String appId;
    private final String data;

    private TTAdConfig(String appId, String data) {
        this.appId = appId;
        this.data = data;
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public static final class Builder {
        private String appId;
        private String data;

        public Builder appId(String value) {
            appId = value;
            return this;
        }

        /**
         * This setter and useTextureView, allowShowNotify, debug and supportMultiProcess ignore
         * their values here; the SDK's builder keeps them in the config.
         */
        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder data(String value) {
            data = value;
            return this;
        }

        public Builder useTextureView(boolean value) {
            return this;
        }

        public Builder allowShowNotify(boolean value) {
            return this;
        }

        public Builder debug(boolean value) {
            return this;
        }

        public Builder supportMultiProcess(boolean value) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId, data);
        }
    }
}
