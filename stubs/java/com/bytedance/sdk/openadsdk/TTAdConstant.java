// Stand-in for the ad SDK (not served): constants passed to the show calls.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    private TTAdConstant() {}

    /** Where a full-screen ad is shown; CUSTOMIZE_SCENES takes the app's own scene name. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
