/*
 * Builds and sends KakaoLink feed messages. Callers set title, text, image, web URL and optional
 * buttons on a Builder. build() then turns these into link, content and button objects inside a
 * FeedTemplate held by the wrapper. send() hands that template to KakaoLinkService, and results
 * come back through a callback.
 */
package com.jalvodex.video.jungkookvideo.util

import android.content.Context
import android.widget.Toast

import com.kakao.kakaolink.v2.KakaoLinkResponse
import com.kakao.kakaolink.v2.KakaoLinkService
import com.kakao.message.template.ButtonObject
import com.kakao.message.template.ContentObject
import com.kakao.message.template.FeedTemplate
import com.kakao.message.template.LinkObject
import com.kakao.network.ErrorResult
import com.kakao.network.callback.ResponseCallback
import com.kakao.util.helper.log.Logger

/**
 * The constructor is private, so instances come only from Builder.build() with a finished
 * template.
 */
class KakaoLinkWrapper private constructor(private val mParams: FeedTemplate) {

    /**
     * Returns true as soon as the request is queued, whatever the callback later reports; a
     * failure shows a short toast with the error message and is logged, and a null error does
     * nothing.
     */
    fun send(context: Context): Boolean {
        KakaoLinkService.getInstance().sendDefault(context, mParams, object : ResponseCallback<KakaoLinkResponse>() {
            override fun onFailure(errorResult: ErrorResult?) {
                if (errorResult != null) {
                    Toast.makeText(context, errorResult.errorMessage, Toast.LENGTH_SHORT).show()
                    Logger.e(errorResult.toString())
                }
            }

            override fun onSuccess(result: KakaoLinkResponse) {

            }
        })

        return true
    }


    /**
     * A null title falls back to a fixed default; every other field is optional and starts as null
     * or zero.
     */
    class Builder constructor(title: String?) {
        private var mTitle: String

        private var mDescription: String? = null
        private var mImageUrl: String? = null
        private var mImageWidth: Int = 0
        private var mImageHeight: Int = 0
        private var mWebButtonText: String? = null
        private var mAppButtonText: String? = null
        private var mLinkUrl: String? = null
        private var mWebLinkUrl: String? = null
        private var mAppLinkUrl : String? = null
        init {
            mTitle = title ?: "정국TV"
        }

        fun addImage(url: String?, width: Int, height: Int): Builder {
            mImageUrl = url
            mImageWidth = width
            mImageHeight = height

            return this
        }

        fun addText(text: String?): Builder {
            // Caps the description at 200 characters: a 250-character text keeps its first 200,
            // and a 50-character text is kept whole.
            mDescription = text?.substring(0, Math.min(200, text.length))
            return this
        }


        /**
         * Shares mWebLinkUrl with setWebButtonText, so whichever of the two is called last decides
         * the URL.
         */
        fun addWebUrl(webLinkUrl: String): Builder {
            mWebLinkUrl = webLinkUrl

            return this
        }



        fun setWebButtonText(text: String, webLinkUrl: String): Builder {
            mWebButtonText = text
            mWebLinkUrl = webLinkUrl
            return this
        }

        fun setAppButtonText(text: String, param: String): Builder {
            mAppButtonText = text
            mAppLinkUrl = param
            return this
        }

        fun build(): KakaoLinkWrapper {
            // The content's own link and the web button's link are both built from the same web
            // URL, for desktop and mobile.
            val link = LinkObject.newBuilder().setWebUrl(mWebLinkUrl)
                    .setMobileWebUrl(mWebLinkUrl).build()

            val content = ContentObject.newBuilder(mTitle, mImageUrl, link)
                    .setImageWidth(mImageWidth).setImageHeight(mImageHeight)
                    .setDescrption(mDescription)
                    .build()

            val webLink = LinkObject.newBuilder().setWebUrl(mWebLinkUrl)
                    .setMobileWebUrl(mWebLinkUrl).build()

            // The app button passes the same parameter string to both the Android and the iOS
            // execution params.
            val deepLink = LinkObject.newBuilder().setAndroidExecutionParams(mAppLinkUrl)
                    .setIosExecutionParams(mAppLinkUrl).build()

            val builder = FeedTemplate.newBuilder(content)

            // Each button is added only when its text was set, and the web button goes before the
            // app button.
            mWebButtonText?.let {
                val webBtn = ButtonObject(it, webLink)
                builder.addButton(webBtn)
            }

            mAppButtonText?.let{
                val appBtn = ButtonObject(it, deepLink)
                builder.addButton(appBtn)
            }


            val template = builder.build()
            return KakaoLinkWrapper(template)

        }
    }
}
