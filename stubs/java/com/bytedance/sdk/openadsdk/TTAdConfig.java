// Stand-in for the ad SDK (not served): the app's SDK configuration.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

/**
 * TTAdSdk only checks that a config was given, so none of these settings take effect, whereas the
 * real SDK uses them, such as the app id, when it sets up.
 */
public final class TTAdConfig {
    final String appId;
    final String appName;
    final boolean debug;
    final boolean supportMultiProcess;
    final boolean useMediation;
    final MediationConfig mediationConfig;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        debug = b.debug;
        supportMultiProcess = b.supportMultiProcess;
        useMediation = b.useMediation;
        mediationConfig = b.mediationConfig;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private boolean supportMultiProcess;
        private boolean useMediation;
        private MediationConfig mediationConfig;

        public Builder appId(String v) { appId = v; return this; }

        public Builder appName(String v) { appName = v; return this; }

        public Builder debug(boolean v) { debug = v; return this; }

        public Builder supportMultiProcess(boolean v) { supportMultiProcess = v; return this; }

        public Builder useMediation(boolean v) { useMediation = v; return this; }

        public Builder setMediationConfig(MediationConfig v) { mediationConfig = v; return this; }

        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
