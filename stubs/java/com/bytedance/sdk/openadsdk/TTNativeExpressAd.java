// Stand-in for the ad SDK (not served): a loaded feed (native express) ad. render() builds its
// placeholder view; it reports a show when the view is first attached and a click when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class TTNativeExpressAd {
    /** Height used when the request leaves the height to the ad (0). */
    private static final float ADAPTIVE_HEIGHT_DP = 140f;
    private static final int INTERACTION_TYPE = 0;

    private final Context context;
    private final String codeId;
    private final float widthDp;
    private final float heightDp;
    private final MediationBaseManager mediationManager;
    private ExpressAdInteractionListener listener;
    private FrameLayout view;
    private boolean shown;

    TTNativeExpressAd(Context context, String codeId, String requestId, float widthDp, float heightDp) {
        this.context = context;
        this.codeId = codeId;
        this.widthDp = widthDp;
        this.heightDp = heightDp > 0 ? heightDp : ADAPTIVE_HEIGHT_DP;
        this.mediationManager = new MediationBaseManager(requestId);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void render() {
        PlaceholderAds.MAIN.post(() -> {
            if (view == null) {
                view = PlaceholderAds.panel(context, PlaceholderAds.COLOR_NATIVE, "广告\n" + codeId);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, PlaceholderAds.dp(context, heightDp)));
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClicked(v, INTERACTION_TYPE);
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override public void onViewAttachedToWindow(View v) {
                        if (shown) return;
                        shown = true;
                        if (listener != null) listener.onAdShow(v, INTERACTION_TYPE);
                    }

                    @Override public void onViewDetachedFromWindow(View v) {}
                });
            }
            if (listener != null) listener.onRenderSuccess(view, widthDp, heightDp);
        });
    }

    /** Releases the ad: no more callbacks, and its view leaves the screen. */
    public void destroy() {
        listener = null;
        PlaceholderAds.MAIN.post(() -> {
            if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        });
    }

    /** The rendered view; null before render() has finished. */
    public View getExpressAdView() {
        return view;
    }
}
