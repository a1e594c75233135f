/*
 * Shows a full-screen rewarded video ad over a black loading screen and reports the result to the
 * caller. RewardAdLayer builds an ad request when it enters composition, loads the ad and shows it
 * as soon as it arrives. Ad events are sent as tracking logs on a background coroutine and
 * forwarded to the caller's callbacks. The loading screen stays underneath until the ad covers it,
 * and back presses are swallowed meanwhile.
 */
package com.symetor.ui.ad

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.symetor.App
import com.symetor.agent.ApiConfig
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.theme.contentPadding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun RewardAdLayer(
    placementId: String,
    scenarioId: String = "reward",
    userId: String = ApiConfig.APP_ID,
    userData: String = "",
    onReward: () -> Unit = {},
    onClosed: () -> Unit = {},
    onFinished: () -> Unit,
) {
    // The cast requires the layer to be hosted inside an Activity, since both loading and showing
    // the ad need one.
    val activity = LocalActivity.current as Activity
    // Keyed on nothing, so the ad loader is created once and keeps the first Activity for the life
    // of this composition.
    val adNative = remember { TTAdSdk.getAdManager().createAdNative(activity) }
    val adHolder = remember { mutableStateOf<TTRewardVideoAd?>(null) }
    val scope = rememberCoroutineScope()
    // A non-numeric userId becomes null, and that null is what the tracking log receives.
    val parsedUserId = remember(userId) { userId.toIntOrNull() }
    // Event codes: 10 shown, 11 video completed, 12 clicked, 13 rewarded, 14 error
    val trackLog: (cate: Int, ad: TTRewardVideoAd?) -> Unit = remember(scope, placementId, parsedUserId) {
        { cate, ad ->
            scope.launch(Dispatchers.IO) {
                val requestId = ad?.mediationManager?.showEcpm?.requestId
                App.app.sendTrackLog(cate, placementId, "reward", requestId, parsedUserId)
            }
        }
    }

    // The empty handler consumes back presses, so the user cannot dismiss the layer while the ad
    // loads or plays.
    DebouncedBackHandler(true) { }
    PreviewLoading()
    // scenarioId is not a key: changing only the scenario does not reload the ad, while a new
    // placement, user or userData starts a fresh load.
    LaunchedEffect(placementId, userId, userData) {
        val adSlot = AdSlot.Builder()
            .setCodeId(placementId)
            .setUserID(userId)
            .setMediaExtra(userData)
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .setMediationAdSlot(MediationAdSlot.Builder().setScenarioId(scenarioId).build())
            .build()
        adNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                // A load failure is logged with code 14 and ends the layer at once, so the caller
                // must remove it in onFinished.
                trackLog(14, null)
                onFinished()
            }

            override fun onRewardVideoCached() {
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                adHolder.value = ad
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    // After a skip, onSkippedVideo has already called onFinished, and this flag
                    // keeps onAdClose from calling it a second time.
                    private var skipped = false

                    override fun onAdShow() {
                        trackLog(10, ad)
                    }

                    override fun onAdVideoBarClick() {
                        trackLog(12, ad)
                    }

                    override fun onAdClose() {
                        if (!skipped) onFinished()
                        // onClosed runs on every close, whether or not the video was skipped.
                        onClosed()
                    }

                    override fun onVideoComplete() {
                        trackLog(11, ad)
                        // Completion, onRewardVerify and onRewardArrived can each call onReward,
                        // so onReward must tolerate being called more than once for one view.
                        onReward()
                    }

                    override fun onVideoError() {
                        trackLog(14, ad)
                        onFinished()
                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {
                        // Only a verified reward is logged with code 13 and passed on; an
                        // unverified one is ignored.
                        if (rewardVerify) {
                            trackLog(13, ad)
                            onReward()
                        }
                    }

                    override fun onRewardArrived(rewardVerify: Boolean, rewardType: Int, extra: Bundle?) {
                        if (rewardVerify) {
                            trackLog(13, ad)
                            onReward()
                        }
                    }

                    override fun onSkippedVideo() {
                        skipped = true
                        onFinished()
                    }
                })
                // If the Activity is finishing, the ad is never shown and no callback fires.
                if (!activity.isFinishing) {
                    ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, scenarioId)
                }
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                adHolder.value = ad
            }
        })
    }

    DisposableEffect(Unit) {
        onDispose {
            // Clears the stored ad when the layer leaves composition.
            adHolder.value = null
        }
    }
}

@Composable
fun PreviewLoading() {
    // Fills the screen in black, with a centred spinner above a white loading message.
    Box(Modifier.fillMaxSize().background(color = Color.Black), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.wrapContentSize().align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
            Text("加载中，请稍后", color = Color.White)
        }
    }
}
