// Stand-in for the Kakao message templates (Kakao SDK, not to be had here): the feed card and
// its parts hold the values their builders were given.
package com.kakao.message.template

class LinkObject private constructor(
    val webUrl: String?,
    val mobileWebUrl: String?,
    val androidExecutionParams: String?,
    val iosExecutionParams: String?
) {
    class Builder {
        private var webUrl: String? = null
        private var mobileWebUrl: String? = null
        private var androidExecutionParams: String? = null
        private var iosExecutionParams: String? = null

        fun setWebUrl(url: String?) = apply { webUrl = url }
        fun setMobileWebUrl(url: String?) = apply { mobileWebUrl = url }
        fun setAndroidExecutionParams(params: String?) = apply { androidExecutionParams = params }
        fun setIosExecutionParams(params: String?) = apply { iosExecutionParams = params }
        fun build() = LinkObject(webUrl, mobileWebUrl, androidExecutionParams, iosExecutionParams)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ContentObject private constructor(
    val title: String,
    val imageUrl: String?,
    val link: LinkObject,
    val imageWidth: Int,
    val imageHeight: Int,
    val description: String?
) {
    class Builder(private val title: String, private val imageUrl: String?, private val link: LinkObject) {
        private var imageWidth = 0
        private var imageHeight = 0
        private var description: String? = null

        fun setImageWidth(width: Int) = apply { imageWidth = width }
        fun setImageHeight(height: Int) = apply { imageHeight = height }
        fun setDescrption(description: String?) = apply { this.description = description }
        fun build() = ContentObject(title, imageUrl, link, imageWidth, imageHeight, description)
    }

    companion object {
        @JvmStatic
        fun newBuilder(title: String, imageUrl: String?, link: LinkObject) = Builder(title, imageUrl, link)
    }
}

class ButtonObject(val title: String, val link: LinkObject)

class FeedTemplate private constructor(val content: ContentObject, val buttons: List<ButtonObject>) {
    class Builder(private val content: ContentObject) {
        private val buttons = mutableListOf<ButtonObject>()

        fun addButton(button: ButtonObject) = apply { buttons += button }
        fun build() = FeedTemplate(content, buttons.toList())
    }

    companion object {
        @JvmStatic
        fun newBuilder(content: ContentObject) = Builder(content)
    }
}
