// Stand-in for the ad SDK (not served): a loaded splash ad. Shown in the given container as a
// placeholder panel that counts down PLAY_MS and closes, or closes at once on "跳过".
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class CSJSplashAd {
    /** onSplashAdClose types: the skip button, the countdown's end. */
    static final int CLOSE_SKIP = 1;
    static final int CLOSE_COUNTDOWN = 2;

    private final String codeId;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;
    private boolean closed;

    CSJSplashAd(String codeId, String requestId) {
        this.codeId = codeId;
        this.mediationManager = new MediationBaseManager(requestId);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showSplashView(ViewGroup container) {
        FrameLayout panel = PlaceholderAds.panel(container.getContext(), PlaceholderAds.COLOR_SPLASH, "广告\n" + codeId);
        panel.setOnClickListener(v -> {
            if (!closed && listener != null) listener.onSplashAdClick(this);
        });
        PlaceholderAds.cornerButton(panel, "跳过").setOnClickListener(v -> close(CLOSE_SKIP));
        container.removeAllViews();
        container.addView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
        PlaceholderAds.MAIN.postDelayed(() -> close(CLOSE_COUNTDOWN), PlaceholderAds.PLAY_MS);
    }

    private void close(int closeType) {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }
}
