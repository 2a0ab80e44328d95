/*
 * Shows an info screen with the remaining play count and wires its buttons to store pages, email
 * composers, a billing screen, a notification switch and a rewarded video ad. onCreate sets the
 * layout, applies fontTf to ten views, then calls clickPremium, clickReview and clickNotification.
 * clickPremium creates the rewarded ad instance that onPause, onResume and onDestroy later use, so
 * it must run before them. The recharge path runs from the dialog's positive button to
 * loadRewardedVideoAd, then onRewardedVideoAdLoaded shows the ad and onRewarded adds 10 plays
 * through SharedHelper; a failed load adds 1 instead.
 */
package com.jalvodex.video.jungkookvideo.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Switch
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.bill.BillingActivity
import com.jalvodex.video.jungkookvideo.util.HHAdKey
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.jalvodex.video.jungkookvideo.util.fontTf
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import kotlinx.android.synthetic.main.activity_info_video.*

class InfoActivity : AppCompatActivity(), RewardedVideoAdListener {

    // These four callbacks are required by RewardedVideoAdListener but do nothing here.
    override fun onRewardedVideoAdClosed() {}

    override fun onRewardedVideoAdLeftApplication() {}

    override fun onRewardedVideoCompleted() {}

    override fun onRewardedVideoStarted() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_info_video)

        fontTf(this, findViewById(R.id.appbarTitle))
        fontTf(this, findViewById(R.id.canPlayCountTextView))
        fontTf(this, findViewById(R.id.rechargeTextView))
        fontTf(this, findViewById(R.id.upgradeTextView))
        fontTf(this, findViewById(R.id.askEmailBtn))
        fontTf(this, findViewById(R.id.reviewBtn))
        fontTf(this, findViewById(R.id.proposeVideo))
        fontTf(this, findViewById(R.id.playStoreLink))
        fontTf(this, findViewById(R.id.notification))
        fontTf(this, findViewById(R.id.personalInfoBtn))

        // clickPremium must run in onCreate, before onResume, because it assigns the lateinit
        // mRewardedVideoAd that onResume, onPause and onDestroy read.
        clickPremium()
        clickReview()
        clickNotification()
    }

    private fun clickNotification() {
        val switch = findViewById<Switch>(R.id.notificationSwitch)
        // The switch starts from the stored setting; each click saves the new checked state first
        // and then toasts it, so the message matches what was stored.
        switch.isChecked = SharedHelper.getNotificationEnabled()
        switch.setOnClickListener {
            SharedHelper.setNotificationEnabled(switch.isChecked)
            Toast.makeText(
                    this@InfoActivity,
                    if (switch.isChecked)
                        getString(R.string.notification_on)
                    else getString(R.string.notification_off),
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun clickReview() {

        playStoreLink.setOnClickListener {
            try {
                // The market: scheme needs an installed app that handles it; if none does,
                // startActivity throws ActivityNotFoundException and the catch opens the same
                // listing as a web URL.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"devstudio\"")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=devstudio")))
            }

        }

        reviewBtn.setOnClickListener {
            try {
                // Built from packageName, so the link follows whatever id the installed app has.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse(
                                        "http://play.google.com/store/apps/details?id=" + packageName)))
            }
        }

        askEmailBtn.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            // The "message/rfc822" type limits the chooser to apps that send email; the subject is
            // the app bar name followed by a fixed suffix.
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@devstudio.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_bar_name) + getString(R.string.subject_email_ask))
            startActivity(
                    Intent.createChooser(intent, getString(R.string.chooser_email_name)))
        }

        // Same email intent as askEmailBtn, differing only in the subject suffix.
        proposeVideo.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@devstudio.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_bar_name) + getString(R.string.propose_video_email))
            startActivity(
                    Intent.createChooser(intent, getString(R.string.chooser_email_name)))
        }

        personalInfoBtn.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/devstudio/PersonalInfoManage/blob/master/personalinfo"))) }
    }

    @SuppressLint("SetTextI18n")
    private fun clickPremium() {
        // When getIsFree() is true the count is not shown at all; otherwise the label is the
        // free_usage text, the stored count and a suffix, so a count of 3 reads as that text, then
        // "3", then the suffix.
        canPlayCountTextView.text =
                if (SharedHelper.getIsFree())
                    getString(R.string.unlimited_usage)
                else
                    getString(R.string.free_usage) +
                            SharedHelper.getCanPlayCount() +
                            " 회"

        upgradeTextView.setOnClickListener { startActivity(Intent(this@InfoActivity, BillingActivity::class.java)) }

        // Setting this activity as listener routes every ad callback below back into this class.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this

        rechargeTextView.setOnClickListener {
            // cancelable(false) blocks back and outside taps, so only the two buttons close the
            // dialog and only the positive one starts loading.
            MaterialDialog.Builder(this@InfoActivity)
                    .content(getString(R.string.dialog_before_reward_ad))
                    .cancelable(false)
                    .negativeText(getString(R.string.dialog_negative_text))
                    .positiveText(getString(R.string.dialog_ok))
                    .onPositive { _, _ ->
                        Toast.makeText(
                                this@InfoActivity,
                                getString(R.string.please_wait),
                                Toast.LENGTH_SHORT
                        ).show()
                        loadRewardedVideoAd()
                    }
                    .onNegative { dialog, _ -> dialog.cancel() }
                    .show()
        }
    }

    // Reading this before clickPremium assigns it throws UninitializedPropertyAccessException.
    private lateinit var mRewardedVideoAd: RewardedVideoAd


    // The ad is shown as soon as it has loaded (see onRewardedVideoAdLoaded)
    fun loadRewardedVideoAd() {
        // Loading is asynchronous: the outcome arrives later in onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.loadAd(getString(R.string.admob_reward_key), HHAdKey.adRequest)
    }

    override fun onRewarded(reward: RewardItem) {
        // addCanPlayCount returns the new total, which is used directly for the label; a count of
        // 3 becomes 13.
        val add = SharedHelper.addCanPlayCount(10)
        canPlayCountTextView.text = if (SharedHelper.getIsFree())
            getString(R.string.unlimited_usage)
        else
            getString(R.string.free_usage) +
                    add +
                    " 회"

        Toast
                .makeText(
                        this@InfoActivity,
                        getString(R.string.success_recharge_point_reward_ad),
                        Toast.LENGTH_SHORT
                ).show()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toast.makeText(
                this@InfoActivity,
                getString(R.string.fail_to_load_reward_ad),
                Toast.LENGTH_SHORT
        ).show()
        // A failed ad load still grants one play
        val add = SharedHelper.addCanPlayCount(1)
        // Same label rule as clickPremium, using the returned total; a count of 3 becomes 4.
        canPlayCountTextView.text = if (SharedHelper.getIsFree())
            getString(R.string.unlimited_usage)
        else
            getString(R.string.free_usage) +
                    add +
                    " 회"

        // Logs the error code to Crashlytics so failed loads can be traced.
        Crashlytics.log(
                getString(R.string.app_name) +
                        "failt load " +
                        errorCode)
    }

    override fun onRewardedVideoAdLoaded() {
        // Showing on load makes the ad play as soon as loading finishes, with the please-wait
        // toast covering the gap.
        mRewardedVideoAd.show()
    }

    override fun onRewardedVideoAdOpened() {
        Toast.makeText(
                this@InfoActivity,
                getString(R.string.toast_ad_open),
                Toast.LENGTH_SHORT
        ).show()
    }

    override fun onPause() {
        super.onPause()
        // Pausing, resuming and destroying the ad alongside the activity keeps its playback tied
        // to the screen's lifecycle.
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on each resume so changes made while another screen was in front, such as after
        // returning from BillingActivity, appear here.
        canPlayCountTextView.text = if (SharedHelper.getIsFree())
            getString(R.string.unlimited_usage)
        else
            getString(R.string.free_usage) +
                    SharedHelper.getCanPlayCount() +
                    "회"
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }
}
