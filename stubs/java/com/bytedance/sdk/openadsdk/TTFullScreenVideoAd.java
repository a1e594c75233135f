// Stand-in for the ad SDK (not served): a loaded interstitial (full-screen video) ad, played as a
// placeholder panel over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class TTFullScreenVideoAd {
    private final String codeId;
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId, String requestId) {
        this.codeId = codeId;
        this.mediationManager = new MediationBaseManager(requestId);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String scenarioId) {
        final FullScreenVideoAdInteractionListener l = listener;
        PlaceholderAds.playFullScreen(activity, PlaceholderAds.COLOR_FULL_SCREEN, "广告\n" + codeId,
                new PlaceholderAds.Playback() {
                    @Override public void onShow() { if (l != null) l.onAdShow(); }

                    @Override public void onBarClick() { if (l != null) l.onAdVideoBarClick(); }

                    @Override public void onComplete() { if (l != null) l.onVideoComplete(); }

                    @Override public void onSkipped() { if (l != null) l.onSkippedVideo(); }

                    @Override public void onClose() { if (l != null) l.onAdClose(); }
                });
    }
}
