// Stand-in for the Kakao SDK logger (Kakao SDK, not to be had here): lines go to the Android log.
package com.kakao.util.helper.log

import android.util.Log

object Logger {
    @JvmStatic
    fun e(message: String) {
        Log.e("KakaoSDK", message)
    }
}
