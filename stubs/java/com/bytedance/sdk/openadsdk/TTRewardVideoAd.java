// Stand-in for the ad SDK (not served): a loaded reward video ad, played as a placeholder panel over
// the activity. The reward is granted only when the placeholder video plays to its end.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class TTRewardVideoAd {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";
    private static final int REWARD_TYPE = 0;

    private final String codeId;
    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId, String requestId) {
        this.codeId = codeId;
        this.mediationManager = new MediationBaseManager(requestId);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extra);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String scenarioId) {
        final RewardAdInteractionListener l = listener;
        PlaceholderAds.playFullScreen(activity, PlaceholderAds.COLOR_REWARD, "激励广告\n" + codeId,
                new PlaceholderAds.Playback() {
                    @Override public void onShow() { if (l != null) l.onAdShow(); }

                    @Override public void onBarClick() { if (l != null) l.onAdVideoBarClick(); }

                    @Override public void onComplete() {
                        if (l == null) return;
                        l.onVideoComplete();
                        l.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, null);
                        l.onRewardArrived(true, REWARD_TYPE, new Bundle());
                    }

                    @Override public void onSkipped() { if (l != null) l.onSkippedVideo(); }

                    @Override public void onClose() { if (l != null) l.onAdClose(); }
                });
    }
}
