// Stand-in for the Kakao network error result (Kakao SDK, not to be had here).
package com.kakao.network

class ErrorResult(val errorMessage: String) {
    override fun toString() = "ErrorResult{errorMessage='$errorMessage'}"
}
