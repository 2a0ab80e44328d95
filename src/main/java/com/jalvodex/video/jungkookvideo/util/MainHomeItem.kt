/*
 * A FrameLayout that inflates its own layout and shows one video card with a thumbnail, a title
 * and a content text. A click on the card opens YoutubeActivity with the video id. The setters
 * find child views inside the inflated layout. A null argument leaves the current thumbnail or
 * text as it is.
 */
package com.jalvodex.video.jungkookvideo.util

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.view.YoutubeActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class MainHomeItem @JvmOverloads constructor(context: Context, 
                                             attrs : AttributeSet? = null,
                                             defStyleAttr: Int =0) : FrameLayout(context, attrs, defStyleAttr) {
    init{
        // attachToRoot is true, so the layout's views become children of this item and
        // findViewById on it can find them.
        LayoutInflater.from(context).inflate(R.layout.main_home_item, this, true)
    }

    fun setThumbnails(url : String?){
        url?.let {
            // The placeholder drawable shows while the image loads and also stays in place if the
            // load fails.
            Glide.with(context)
                    .setDefaultRequestOptions(RequestOptions().error(R.drawable.video_placeholder).placeholder(R.drawable.video_placeholder))
                    .load(it)
                    .into(findViewById<ImageView>(R.id.video_thumbnails))
        }

    }
    
    fun setTitle(title : String?){
        title?.let {
            val titleView = findViewById<TextView>(R.id.video_title)
            titleView.text = it
        }
    }

    fun setContent (content : String?){
        content?.let {
            val contentView = findViewById<TextView>(R.id.video_content)
            contentView.text= it
        }

    }

    /**
     * Each call replaces the previous listener; the id is captured when the listener is set and is
     * passed, even if null, as the videoId extra.
     */
    fun setOnClickItemListener(videoId : String?){
        findViewById<FrameLayout>(R.id.video_item).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val context = v.context
                val youtubeIntent = Intent(context, YoutubeActivity::class.java).apply {
                    putExtra("videoId", videoId)
                }
                
                context.startActivity(youtubeIntent)
            }

        })
    }
}
