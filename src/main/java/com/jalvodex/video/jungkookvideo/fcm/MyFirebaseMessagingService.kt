/*
 * Receives Firebase Cloud Messaging pushes and updates the launcher badge. When notifications are
 * enabled in SharedHelper, it turns the data payload's title, content, url, marketUrl and videoId
 * into a system notification. sendNotification picks the first matching case in a fixed order,
 * downloads any preview image through getBitmapFromURL, and calls createOreoChannel before
 * posting, so the CHANNEL_ID channel exists on Android 8.0 and later. onNewToken only logs whether
 * an instance id token is available.
 */
package com.jalvodex.video.jungkookvideo.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.widget.RemoteViews
import com.jalvodex.video.jungkookvideo.MainActivity
import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.dispatch.DispatchActivity
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import me.leolin.shortcutbadger.ShortcutBadger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = "MyFirebaseMsgService"
    private val CHANNEL_ID = "MessagingChannel"

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // The !! makes a null message throw here, and every later read of remoteMessage relies on
        // this check.
        Log.d(TAG, "From: ${remoteMessage!!.from!!}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

            handleNow()

        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

        val count = SharedHelper.getNotificationCount()
        SharedHelper.setNotificationCount(count)
        // The badge is applied for every message, whether or not a notification is posted below.
        ShortcutBadger.applyCount(this, SharedHelper.getNotificationCount())

        if (SharedHelper.getNotificationEnabled()) {
            // Missing keys come back from the data map as null, and sendNotification treats null
            // and blank alike when it chooses a case.
            sendNotification(remoteMessage.data["title"],
                    remoteMessage.data["content"],
                    remoteMessage.data["url"],
                    remoteMessage.data["marketUrl"],
                    remoteMessage.data["videoId"])
        }

    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }


    /**
     * Checks the cases in order and posts at most one notification: videoId with url opens the
     * video, url with marketUrl opens the store listing with a picture, marketUrl alone opens the
     * store listing without one, url alone opens MainActivity, and with none of these nothing is
     * posted. For example, videoId set, url blank and marketUrl set skips the first two cases and
     * lands in the store-only case. The "" defaults apply only to omitted arguments, and the
     * single call passes all five, so title and content may be null.
     */
    private fun sendNotification(title: String? = "",
                                 content: String? = "",
                                 url: String?,
                                 marketUrl: String?,
                                 videoId: String?) {
        if (!videoId.isNullOrBlank() && ! url.isNullOrBlank()) {
            val context = this
            val intent = Intent(context, DispatchActivity::class.java)
            // DispatchActivity reads videoId back out of this URI's query, so the key name must
            // match on both sides.
            intent.data = Uri.parse("video://bts?videoId=$videoId")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            // FLAG_ONE_SHOT allows this PendingIntent to be sent only once, and setAutoCancel
            // removes the notification when it is tapped.
            val pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_ONE_SHOT)


            val smallContentView = RemoteViews(packageName, R.layout.notification_small)
            // Each layout makes its own blocking download, and a failed download passes null on as
            // the bitmap.
            smallContentView.setImageViewBitmap(R.id.previewImage, getBitmapFromURL(url))
            smallContentView.setTextViewText(R.id.title, title)

            val largeContentView = RemoteViews(packageName, R.layout.notification_large)
            largeContentView.setImageViewBitmap(R.id.preview, getBitmapFromURL(url))
            largeContentView.setTextViewText(R.id.title2, title)


            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification)
                    .setCustomContentView(smallContentView)
                    .setCustomBigContentView(largeContentView)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)

            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Must run before notify so that the channel the builder names exists on API 26+.
            createOreoChannel()

            val notification = builder.build()
            // Each post gets its id from the current time truncated to Int, so notifications from
            // different milliseconds don't replace one another.
            notificationManager.notify(System.currentTimeMillis().toInt(), notification)
            return
        }

        if (!url.isNullOrBlank() && !marketUrl.isNullOrBlank()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$marketUrl")

            val context = this
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val style = NotificationCompat.BigPictureStyle(builder)

            style.setBigContentTitle(title)



            BitmapFactory.Options().run {
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }

            url?.let {
                style.bigPicture(getBitmapFromURL(it))
            }

            builder.setStyle(style)

            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            createOreoChannel()

            notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())

            return
        }

        // Reached only when url is blank, because url together with marketUrl was taken by the
        // case above.
        if (!marketUrl.isNullOrBlank()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$marketUrl")

            val context = this
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            createOreoChannel()

            notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())

            return
        }

        if (!url.isNullOrBlank()) {
            val context = this
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)

            // Reached only when marketUrl is blank, and tapping opens MainActivity.
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val style = NotificationCompat.BigPictureStyle(builder)

            style.setBigContentTitle(title)

            BitmapFactory.Options().run {
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }

            url?.let {
                style.bigPicture(getBitmapFromURL(it))
            }

            builder.setStyle(style)


            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            createOreoChannel()


            val notification = builder.build()
            notificationManager.notify(System.currentTimeMillis().toInt(), notification)
            return
        }

    }

    private fun createOreoChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val name = "Default"

            // Create the channel for the notification
            val mChannel =
                    NotificationChannel(CHANNEL_ID, name, importance).apply {
                        enableVibration(true)
                    }

            // Set the Notification Channel for the Notification Manager.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(mChannel)
        }
    }

    /**
     * Opens an HTTP connection to src and decodes the body into a Bitmap, blocking the calling
     * thread until done. Any IOException returns null, including the MalformedURLException thrown
     * for a null or malformed src, and decodeStream also returns null for data it cannot decode.
     */
    private fun getBitmapFromURL(src: String?): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // use closes the stream even if decoding throws, and disconnect runs only after the
            // bitmap has been read.
            input.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
        } catch (e: IOException) {
            null
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.e("NEW_TOKEN", "New token received")

        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        // Only whether a token exists is logged, never its value, and the lookup finishes
        // asynchronously after this method returns.
        firebaseInstanceId.instanceId
                .addOnSuccessListener { instanceIdResult ->
                    Log.e("NEW_TOKEN", if (instanceIdResult?.token != null) "Instance id token available" else "No instance id token")
                }
    }
}
