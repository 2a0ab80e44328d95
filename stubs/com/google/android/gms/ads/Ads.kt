// Stand-in for Google Mobile Ads (ad service, not to be had here). Nothing is shown. By default
// every load answers "no fill" through its listener on the main looper; only a test's own call
// of MobileAds.fillLoads = true makes loads succeed, and show() then runs opened, (rewarded,) closed.
// A banner is an empty view group, so it takes no room on screen.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    const val ERROR_CODE_NO_FILL = 3

    /** Set only by tests; the app never fills an ad here. */
    @JvmStatic
    var fillLoads = false

    @JvmStatic
    fun initialize(context: Context, appId: String) {}

    @JvmStatic
    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()

    internal fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        MobileAds.post {
            if (MobileAds.fillLoads) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL)
        }
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        MobileAds.post {
            isLoaded = MobileAds.fillLoads
            if (isLoaded) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL)
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        MobileAds.post {
            adListener?.onAdOpened()
            adListener?.onAdClosed()
        }
    }
}
