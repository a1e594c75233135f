// Stand-in for the ad SDK (not served): the loader behind TTAdNative. It serves plain placeholder ads
// (a coloured panel saying "广告") through the SDK's callbacks, in the SDK's order, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class PlaceholderAds implements TTAdNative {
    static final int ERROR_NOT_READY = 4000;
    static final int ERROR_NO_CODE_ID = 4001;
    /** How long a placeholder video "plays" and a splash ad counts down. */
    static final long PLAY_MS = 3_000L;

    static final int COLOR_SPLASH = Color.rgb(0x29, 0x79, 0xFF);
    static final int COLOR_FULL_SCREEN = Color.rgb(0x7E, 0x57, 0xC2);
    static final int COLOR_REWARD = Color.rgb(0x2E, 0x7D, 0x32);
    static final int COLOR_NATIVE = Color.rgb(0xF5, 0x7C, 0x00);

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final Context context;

    PlaceholderAds(Context context) {
        this.context = context;
    }

    /** Null when the request can be served, else the failure the SDK would report. */
    private static String refusal(AdSlot slot) {
        // Only two refusals exist here, an SDK that has not started and a missing code id, whereas
        // the real SDK can also fail on network errors or when no ad fills the request.
        if (!TTAdSdk.isSdkReady()) return "sdk not ready";
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) return "code id is empty";
        return null;
    }

    private static int refusalCode(AdSlot slot) {
        return TTAdSdk.isSdkReady() ? ERROR_NO_CODE_ID : ERROR_NOT_READY;
    }

    private static String nextRequestId(AdSlot slot) {
        return "placeholder-" + slot.codeId + "-" + REQUESTS.incrementAndGet();
    }

    @Override
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        // The timeout is ignored and nothing is fetched: the answer comes on a later main-thread
        // turn, and a served request reports load success and then render success at once, never a
        // render failure. The real SDK fetches the ad over the network and fails a splash request
        // that runs past its timeout.
        MAIN.post(() -> {
            final String refusal = refusal(slot);
            if (refusal != null) {
                final int code = refusalCode(slot);
                listener.onSplashLoadFail(new CSJAdError() {
                    @Override public int getCode() { return code; }

                    @Override public String getMsg() { return refusal; }
                });
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(slot.codeId, nextRequestId(slot));
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(refusalCode(slot), refusal);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.codeId, nextRequestId(slot));
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        MAIN.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(refusalCode(slot), refusal);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId, nextRequestId(slot));
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    @Override
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        MAIN.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(refusalCode(slot), refusal);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Always serves at least one ad, one per requested count, so a count of 0 or less
            // still yields one. The real SDK's ads come from its servers and may fill fewer or
            // none.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot.codeId, nextRequestId(slot),
                        slot.expressWidthDp, slot.expressHeightDp));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** A panel of one colour with a centred label. */
    static FrameLayout panel(Context context, int color, String label) {
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        text.setPadding(pad, pad, pad, pad);
        panel.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return panel;
    }

    /** A corner button (skip / close) on a panel. */
    static TextView cornerButton(FrameLayout panel, String label) {
        Context context = panel.getContext();
        TextView button = new TextView(context);
        button.setText(label);
        button.setContentDescription(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        int pad = dp(context, 8);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad * 2, pad * 5, pad * 2, pad);
        panel.addView(button, lp);
        return button;
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** What a full-screen placeholder reports while it plays. */
    interface Playback {
        void onShow();

        void onBarClick();

        void onComplete();

        void onSkipped();

        void onClose();
    }

    /**
     * Shows a full-screen placeholder over the activity: shown, then after PLAY_MS complete. The close
     * button ends it: before completion it reports a skip first. Closing removes the panel.
     */
    static void playFullScreen(Activity activity, int color, String label, final Playback playback) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final FrameLayout panel = panel(activity, color, label);
        panel.setClickable(true);
        panel.setOnClickListener(v -> playback.onBarClick());
        final boolean[] state = new boolean[2]; // [completed, closed]
        TextView close = cornerButton(panel, "关闭");
        close.setOnClickListener(v -> {
            if (state[1]) return;
            state[1] = true;
            if (!state[0]) playback.onSkipped();
            root.removeView(panel);
            playback.onClose();
        });
        root.addView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playback.onShow();
        // No video plays: a fixed PLAY_MS wait takes the place of the real ad's playback before
        // completion is reported.
        MAIN.postDelayed(() -> {
            if (state[1]) return;
            state[0] = true;
            playback.onComplete();
        }, PLAY_MS);
    }
}
