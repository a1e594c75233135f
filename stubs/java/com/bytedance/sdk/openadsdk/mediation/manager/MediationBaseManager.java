// Stand-in for the ad SDK (not served): mediation facts of a loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(String requestId) {
        showEcpm = new MediationAdEcpmInfo(requestId);
    }

    /** Facts of the shown ad. */
    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
