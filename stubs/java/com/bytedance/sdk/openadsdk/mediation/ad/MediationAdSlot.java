// Stand-in for the ad SDK (not served): mediation part of a request (scenario name, splash preload).
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {
    private final String scenarioId;
    private final boolean splashPreLoad;

    private MediationAdSlot(Builder b) {
        scenarioId = b.scenarioId;
        splashPreLoad = b.splashPreLoad;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public static final class Builder {
        private String scenarioId;
        private boolean splashPreLoad;

        public Builder setScenarioId(String v) { scenarioId = v; return this; }

        public Builder setSplashPreLoad(boolean v) { splashPreLoad = v; return this; }

        public MediationAdSlot build() { return new MediationAdSlot(this); }
    }
}
