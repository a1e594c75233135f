// Stand-in for the ad SDK (not served): why a splash ad failed.
package com.bytedance.sdk.openadsdk;

public interface CSJAdError {
    int getCode();

    String getMsg();
}
