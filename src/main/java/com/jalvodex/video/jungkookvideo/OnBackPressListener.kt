package com.jalvodex.video.jungkookvideo

/**
 * Hears the choice made in BackDialog.
 */
interface OnBackPressListener {
    fun onFinish()
    fun onError(errorMessage: String?)
    fun onLoaded(adType: Int)
    fun onAdShow()
    fun onAdClicked(adType: Int)
    fun onReviewClick()
}
