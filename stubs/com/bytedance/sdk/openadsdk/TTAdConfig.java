package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's configuration, not the real SDK.
 */
public class TTAdConfig {

    public static class Builder {
        /**
         * Settings are dropped here, while Pangle keeps them.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
