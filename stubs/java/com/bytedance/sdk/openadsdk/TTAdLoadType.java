// Stand-in for the ad SDK (not served): how a request is meant (PRELOAD: fetched ahead of showing).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
