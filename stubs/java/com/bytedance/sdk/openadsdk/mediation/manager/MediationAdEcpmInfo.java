// Stand-in for the ad SDK (not served): facts of a shown ad; the request id names the request it came from.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationAdEcpmInfo {
    private final String requestId;

    MediationAdEcpmInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
