/*
 * Exercises the info screen and the billing screen through SharedHelper's stored values. The tests
 * cover the remaining-plays text, the notification switch, each link button's outgoing intent,
 * recharging plays by a reward ad with and without a fill, and the purchase result paths. The
 * click helper reads and consumes the next started activity, so each link is checked against the
 * intent its own click produced.
 */
package com.jalvodex.video.jungkookvideo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.MobileAds
import com.jalvodex.video.jungkookvideo.bill.BillingActivity
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.jalvodex.video.jungkookvideo.view.InfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class InfoAndBillingTest : AppTest() {

    private fun openInfo(): InfoActivity {
        SharedHelper.setIsNotFirstLaunch()
        return Robolectric.buildActivity(InfoActivity::class.java).setup().get()
    }

    private fun InfoActivity.count() = findViewById<TextView>(R.id.canPlayCountTextView).text.toString()

    /**
     * Returns the intent the click started; nextStartedActivity removes it from the queue, so the
     * next call sees only its own click.
     */
    private fun Activity.click(id: Int): Intent {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun infoShowsPlaysAndOpensStoreMailAndPages() {
        SharedHelper.setNotificationEnabled(false)
        val info = openInfo()
        // Five plays with nothing stored; this first text has no space before 회, unlike the text
        // written after a recharge.
        assertEquals("남은 재생 횟수: 5회", info.count())

        val switch = info.findViewById<Switch>(R.id.notificationSwitch)
        // setNotificationEnabled(false) above sets the switch's starting state; one click turns
        // notifications on and stores that.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(SharedHelper.getNotificationEnabled())
        assertEquals("알림을 켰습니다", ShadowToast.getTextOfLatestToast())

        assertEquals("market://details?id=com.jalvodex.video.jungkookvideo", info.click(R.id.reviewBtn).dataString)
        assertEquals("market://search?q=pub:\"devstudio\"", info.click(R.id.playStoreLink).dataString)
        // The propose button starts a chooser, and the mail intent sits inside its EXTRA_INTENT.
        val mail = info.click(R.id.proposeVideo).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        assertEquals("정국TV 영상 제안", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(Intent.ACTION_CHOOSER, info.click(R.id.askEmailBtn).action)
        assertTrue(info.click(R.id.personalInfoBtn).dataString!!.startsWith("https://"))
        assertEquals(BillingActivity::class.java.name, info.click(R.id.upgradeTextView).component!!.className)
    }

    @Test
    fun storeLinksFallBackToTheWebWithoutAStoreApp() {
        val info = openInfo()
        val browser = ComponentName("web.browser", "web.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        // With checking on, startActivity throws ActivityNotFoundException for intents no
        // registered activity handles. The market: link therefore fails, and only the web address,
        // matched by the browser's http filter, is started.
        shadowOf(app).checkActivities(true)
        assertEquals("http://play.google.com/store/apps/details?id=com.jalvodex.video.jungkookvideo", info.click(R.id.reviewBtn).dataString)
    }

    @Test
    fun freeUseShowsUnlimited() {
        SharedHelper.setIsFree(true)
        assertEquals("무제한", openInfo().count())
    }

    private fun recharge(info: InfoActivity) {
        info.findViewById<View>(R.id.rechargeTextView).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The wait toast appears once the dialog is confirmed, before the ad's outcome; idling the
        // main looper then delivers that outcome.
        assertEquals(app.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rechargeWithoutAnAdGrantsOnePlayAndLogsTheFailure() {
        val info = openInfo()
        recharge(info)
        // Even with no ad fill the recharge grants one play, so 5 becomes 6.
        assertEquals(6, SharedHelper.getCanPlayCount())
        assertEquals("남은 재생 횟수: 6 회", info.count())
        assertEquals(app.getString(R.string.fail_to_load_reward_ad), ShadowToast.getTextOfLatestToast())
        // The load failure is also logged under the Crashlytics tag.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").any { it.msg == "정국TVfailt load 3" })
    }

    @Test
    fun rechargeWithAWatchedAdGrantsTenPlays() {
        MobileAds.fillLoads = true
        val info = openInfo()
        recharge(info)
        // A watched ad adds ten plays, so 5 becomes 15.
        assertEquals(15, SharedHelper.getCanPlayCount())
        assertEquals("남은 재생 횟수: 15 회", info.count())
        assertEquals(app.getString(R.string.success_recharge_point_reward_ad), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun billingAsksForTheItemAndHandsResultsBack() {
        val billing = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        // No Play Store here: the library starts no purchase flow, and use stays paid.
        billing.findViewById<View>(R.id.purchaseItemLayout3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SharedHelper.getIsFree())

        // The purchase flow's answer comes back through onActivityResult; a cancel is an error code.
        shadowOf(billing).callOnActivityResult(32459, Activity.RESULT_CANCELED, Intent().putExtra("RESPONSE_CODE", 1))
        // The response code from the result, 1, is appended to the failure message.
        assertEquals(app.getString(R.string.fail_pay_bill) + "1", ShadowToast.getTextOfLatestToast())

        billing.onProductPurchased("cheer3", null)
        assertEquals(app.getString(R.string.success_pay_bill), ShadowToast.getTextOfLatestToast())
        // A reported purchase of cheer3 shows the success toast and turns on free use.
        assertTrue(SharedHelper.getIsFree())
    }
}
