// Stand-in for the Kakao link service (it needs the KakaoTalk app, not here): the feed card goes
// to KakaoTalk as a send intent; with no KakaoTalk installed the callback hears a failure.
package com.kakao.kakaolink.v2

import android.content.Context
import android.content.Intent
import com.kakao.message.template.FeedTemplate
import com.kakao.network.ErrorResult
import com.kakao.network.callback.ResponseCallback

class KakaoLinkResponse

class KakaoLinkService private constructor() {

    fun sendDefault(context: Context, template: FeedTemplate, callback: ResponseCallback<KakaoLinkResponse>) {
        val card = template.content
        val intent = Intent(Intent.ACTION_SEND).setPackage(KAKAOTALK_PACKAGE).setType("text/plain")
            .putExtra(Intent.EXTRA_TITLE, card.title)
            .putExtra(Intent.EXTRA_TEXT, card.description)
            .putExtra("imageUrl", card.imageUrl)
            .putStringArrayListExtra("buttons", ArrayList(template.buttons.map { it.title }))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context.packageManager.resolveActivity(intent, 0) == null) {
            callback.onFailure(ErrorResult("KakaoTalk is not installed"))
        } else {
            context.startActivity(intent)
            callback.onSuccess(KakaoLinkResponse())
        }
    }

    companion object {
        const val KAKAOTALK_PACKAGE = "com.kakao.talk"
        private val instance = KakaoLinkService()

        @JvmStatic
        fun getInstance() = instance
    }
}
