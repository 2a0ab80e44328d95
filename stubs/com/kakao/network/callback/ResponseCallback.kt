// Stand-in for the Kakao SDK response callback (Kakao SDK, not to be had here).
package com.kakao.network.callback

import com.kakao.network.ErrorResult

abstract class ResponseCallback<T> {
    abstract fun onFailure(errorResult: ErrorResult?)
    abstract fun onSuccess(result: T)
}
