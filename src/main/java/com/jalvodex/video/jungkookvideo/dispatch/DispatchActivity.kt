/*
 * Routes a deep-link launch by reading the videoId query parameter from the incoming URI. It
 * starts a task stack made of the manifest-declared parents of DispatchActivity, topped by
 * YoutubeActivity carrying that id, or by MainActivity when the parameter is absent.
 */
package com.jalvodex.video.jungkookvideo.dispatch

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.jalvodex.video.jungkookvideo.MainActivity
import com.jalvodex.video.jungkookvideo.view.YoutubeActivity

class DispatchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        val mainIntent = Intent(context, MainActivity::class.java)
        val youtubeIntent = Intent(context, YoutubeActivity::class.java)
        youtubeIntent.putExtra("videoId", getVideoIdFromIntent())
        val taskStackBuilder = TaskStackBuilder.create(context)
        taskStackBuilder.addParentStack(DispatchActivity::class.java)
        taskStackBuilder.addNextIntent(if (getVideoIdFromIntent() != null) youtubeIntent else mainIntent)
        taskStackBuilder.startActivities()
    }

    private fun getVideoIdFromIntent() : String? {
        return intent.data.getQueryParameter("videoId")
    }
}
