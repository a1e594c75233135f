// Stand-in for the ad SDK (not served): makes the loader that serves placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {}

    public TTAdNative createAdNative(Context context) {
        return new PlaceholderAds(context);
    }
}
