/*
 * Stand-in for the content SDK (com.bytedance.sdk.dp), a plain stand-in: no content or ads are
 * fetched; the SDK settings; only the init listener is used.
 */
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    InitListener initListener;

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder needInitAppLog(boolean init) {
            return this;
        }

        public Builder partner(String partner) {
            return this;
        }

        public Builder secureKey(String key) {
            return this;
        }

        public Builder appId(String appId) {
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
