// Stand-in for the ad SDK (not served): mediation settings given at init.
package com.bytedance.sdk.openadsdk.mediation.init;

public final class MediationConfig {
    private final String publisherDid;
    private final boolean supportH265;
    private final boolean supportSplashZoomout;

    private MediationConfig(Builder b) {
        publisherDid = b.publisherDid;
        supportH265 = b.supportH265;
        supportSplashZoomout = b.supportSplashZoomout;
    }

    public static final class Builder {
        private String publisherDid;
        private boolean supportH265;
        private boolean supportSplashZoomout;

        public Builder setPublisherDid(String v) { publisherDid = v; return this; }

        public Builder setSupportH265(boolean v) { supportH265 = v; return this; }

        public Builder setSupportSplashZoomout(boolean v) { supportSplashZoomout = v; return this; }

        public MediationConfig build() { return new MediationConfig(this); }
    }
}
