// Stand-in for the TT ad SDK (not the real SDK): SDK configuration.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean useTextureView;
    public int[] directDownloadNetworkType;

    public static class Builder {
        public TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            config.useTextureView = use;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        /**
         * Returns the builder's own config; the SDK's build makes a new one.
         */
        public TTAdConfig build() {
            return config;
        }
    }
}
