// Stand-in for Google Mobile Ads rewarded video (ad service, not to be had here): loads answer
// "no fill" unless a test set MobileAds.fillLoads; a shown ad runs opened, rewarded, closed.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

class RewardItem

interface RewardedVideoAdListener {
    fun onRewarded(reward: RewardItem)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    private var loaded = false

    fun loadAd(adUnitId: String, request: AdRequest) {
        MobileAds.post {
            loaded = MobileAds.fillLoads
            if (loaded) rewardedVideoAdListener?.onRewardedVideoAdLoaded()
            else rewardedVideoAdListener?.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL)
        }
    }

    fun show() {
        if (!loaded) return
        loaded = false
        MobileAds.post {
            rewardedVideoAdListener?.run {
                onRewardedVideoAdOpened()
                onRewarded(RewardItem())
                onRewardedVideoAdClosed()
            }
        }
    }

    fun pause(context: Context) {}
    fun resume(context: Context) {}
    fun destroy(context: Context) {
        rewardedVideoAdListener = null
    }
}
