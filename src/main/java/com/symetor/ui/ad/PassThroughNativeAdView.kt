/*
 * A FrameLayout for native ads that never intercepts touches itself and ignores children's
 * requests to block interception, so parents can always still intercept.
 */
package com.symetor.ui.ad

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

internal class PassThroughNativeAdView(context: Context) : FrameLayout(context) {

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // 忽略子 View 的请求，始终允许父 View 拦截触摸
        super.requestDisallowInterceptTouchEvent(false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 不拦截触摸：把触摸交给广告内部继续传递
        return false
    }
}
