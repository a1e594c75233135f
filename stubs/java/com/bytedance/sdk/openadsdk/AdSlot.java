// Stand-in for the ad SDK (not served): one ad request (placement, sizes, count, user data).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * PlaceholderAds reads only the code id, the count and the express size from a slot, so the
 * orientation, load type, mediation slot, user data and image size have no effect here.
 */
public final class AdSlot {
    final String codeId;
    final int orientation;
    final TTAdLoadType adLoadType;
    final MediationAdSlot mediationAdSlot;
    final String userId;
    final String mediaExtra;
    final int imageWidthPx;
    final int imageHeightPx;
    final float expressWidthDp;
    final float expressHeightDp;
    final int adCount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        orientation = b.orientation;
        adLoadType = b.adLoadType;
        mediationAdSlot = b.mediationAdSlot;
        userId = b.userId;
        mediaExtra = b.mediaExtra;
        imageWidthPx = b.imageWidthPx;
        imageHeightPx = b.imageHeightPx;
        expressWidthDp = b.expressWidthDp;
        expressHeightDp = b.expressHeightDp;
        adCount = b.adCount;
    }

    public static final class Builder {
        private String codeId;
        private int orientation;
        private TTAdLoadType adLoadType;
        private MediationAdSlot mediationAdSlot;
        private String userId;
        private String mediaExtra;
        private int imageWidthPx;
        private int imageHeightPx;
        private float expressWidthDp;
        private float expressHeightDp;
        private int adCount = 1;

        public Builder setCodeId(String v) { codeId = v; return this; }

        public Builder setOrientation(int v) { orientation = v; return this; }

        public Builder setAdLoadType(TTAdLoadType v) { adLoadType = v; return this; }

        public Builder setMediationAdSlot(MediationAdSlot v) { mediationAdSlot = v; return this; }

        public Builder setUserID(String v) { userId = v; return this; }

        public Builder setMediaExtra(String v) { mediaExtra = v; return this; }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            imageWidthPx = widthPx;
            imageHeightPx = heightPx;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressWidthDp = widthDp;
            expressHeightDp = heightDp;
            return this;
        }

        public Builder setAdCount(int v) { adCount = v; return this; }

        public AdSlot build() { return new AdSlot(this); }
    }
}
