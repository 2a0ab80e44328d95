/*
 * Hosts a five-page tabbed video browser behind a splash overlay, with ads, in-app billing and
 * app-bar actions. onCreate sets up the pager and tabs, the app bar, a push topic, a badge reset,
 * billing and then the ads. Once billing is ready, checkBilling stores a free flag in
 * SharedHelper, and setHeartCount reads it to show an unlimited label or the remaining play count.
 * The splash stays up until the interstitial loads or fails to load.
 */
package com.jalvodex.video.jungkookvideo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.jalvodex.video.jungkookvideo.util.HHAdKey
import com.jalvodex.video.jungkookvideo.util.KakaoLinkWrapper
import com.jalvodex.video.jungkookvideo.util.SharedHelper
import com.jalvodex.video.jungkookvideo.util.TabTextView
import com.jalvodex.video.jungkookvideo.util.getStringForKorOrEng
import com.jalvodex.video.jungkookvideo.view.HomeFragment
import com.jalvodex.video.jungkookvideo.view.InfoActivity
import com.jalvodex.video.jungkookvideo.view.VideoFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_main.*

import me.leolin.shortcutbadger.ShortcutBadger

/**
 * Passed to BillingProcessor as its handler, so billing events arrive on the callbacks below.
 */
class MainActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {
    override fun onPurchaseHistoryRestored() {

    }

    private lateinit var mInterstitialAd : InterstitialAd
    /**
     * A field rather than a local because checkBilling reads it later, from onBillingInitialized.
     */
    lateinit var bp:BillingProcessor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //TabLayout setting
        pager.adapter = PagerAdapter(supportFragmentManager, this)
        // Creates one tab per adapter page, and setCustomTab relies on these tabs already
        // existing.
        tabs.setupWithViewPager(pager)
        // With five pages, a limit of 4 keeps every other page's fragment alive from any tab.
        pager.offscreenPageLimit = 4
        setCustomTab()

        appname.text = getStringForKorOrEng(this, R.string.app_bar_name, R.string.app_bar_name_eng)
        appname.typeface = Typeface.createFromAsset(assets, "fonts/bmjua.ttf")
        clickAppbarIcon()

        //FCM ---
        FirebaseMessaging.getInstance().subscribeToTopic("noti")

        // Opening the activity resets both the stored notification count and the launcher icon
        // badge.
        SharedHelper.clearNotificationCount()
        ShortcutBadger.removeCount(this)

        //Handle First Launch
        if (SharedHelper.isFirstLaunch()) {
            SharedHelper.setIsNotFirstLaunch()
        }

        //Handle In App Purchase
        bp = BillingProcessor(this, getString(R.string.billing_key), this)
        bp.initialize()


        //Handle Ads
        MobileAds.initialize(this, getString(R.string.admob_key))
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.admob_home_ad)
        // onAdLoaded shows the ad and hides the splash a second later, and a failed load hides it
        // at once. Opening and closing the ad leave the splash alone.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
                // Handler() binds to the main thread's looper here, so the delayed hide runs on
                // the UI thread one second after loading.
                Handler().postDelayed({ disappearSplash() }, 1000)
            }

            override fun onAdOpened() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                disappearSplash()
            }

            override fun onAdClosed() {
            }

            private fun disappearSplash() {
                splash.visibility = View.GONE
            }
        }

        // Until one of those callbacks fires, the splash covers the tabs.
        this.mInterstitialAd.loadAd(HHAdKey.adRequest)

        //Handle Ads for Banner Ad
        val bannerView = AdView(this)
        bannerView.adSize = AdSize.BANNER
        bannerView.adUnitId = getString(R.string.admob_banner_key)
        // The banner declared in the layout is the one that gets loaded
        this.bannerView.loadAd(HHAdKey.adRequest)

    }

    /**
     * Refreshes the label whenever the activity returns, picking up changes to the free flag or
     * the play count.
     */
    override fun onResume() {
        super.onResume()

        setHeartCount()
    }


    override fun onBackPressed() {

        //if tab is not the first tab,
        if(pager.currentItem!=0){
            pager.currentItem = 0
        }else{
            BackDialog.Builder(this)
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onFinish() {
                        finish()
                    }
                    override fun onError(errorMessage: String?) {}
                    override fun onLoaded(adType: Int) {}
                    override fun onAdShow() {}
                    override fun onAdClicked(adType: Int) {}
                    override fun onReviewClick() {}
                })
                .create()
                .show()


        }

    }



    /**
     * TabPagerAdapter manages all pages of each tab.
     */
    class PagerAdapter(fm: FragmentManager, val context: Context) : FragmentStatePagerAdapter(fm) {
        /**
         * Must match the 0..4 tab loop in setCustomTab and the branches of getItem.
         */
        private val tabCount = 5

        /**
         * Builds a new fragment from string resources: position 0 gets three home queries, and
         * positions 1 to 4 get one query each.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> {
                val query1 = context.getString(R.string.home_query1)
                val query2 = context.getString(R.string.home_query2)
                val query3 = context.getString(R.string.home_query3)
                HomeFragment.newInstance(query1, query2, query3)
            }
            1 -> {
                val query = context.getString(R.string.tab1_query)
                VideoFragment.newInstance(query)
            }
            2 -> {
                val query = context.getString(R.string.tab2_query)
                VideoFragment.newInstance(query)
            }
            3 -> {
                val query = context.getString(R.string.tab3_query)
                VideoFragment.newInstance(query)
            }
            4 -> {
                val query = context.getString(R.string.tab4_query)
                VideoFragment.newInstance(query)
            }
            else -> {
                // 만약을 대비한 코드. 기본페이지는 홈이 나오게 설정.
                val query1 = context.getString(R.string.home_query1)
                val query2 = context.getString(R.string.home_query2)
                val query3 = context.getString(R.string.home_query3)
                HomeFragment.newInstance(query1, query2, query3)
            }
        }

        override fun getCount(): Int = tabCount


    }


    /**
     * The first owned item wins: any of five products or three subscriptions sets the free flag
     * true, and otherwise it is set false. Owning only "3mon" fails the five isPurchased checks
     * and sets true at the seventh branch.
     */
    private fun checkBilling(){
        when{
            bp.isPurchased("cheer1") ->{SharedHelper.setIsFree(true)}
            bp.isPurchased("cheer2") -> {SharedHelper.setIsFree(true)}
            bp.isPurchased("cheer3") -> {SharedHelper.setIsFree(true)}
            bp.isPurchased("cheer4") -> {SharedHelper.setIsFree(true)}
            bp.isPurchased("cheer5") ->{SharedHelper.setIsFree(true)}
            bp.isSubscribed("1mon") -> {SharedHelper.setIsFree(true)}
            bp.isSubscribed("3mon") -> {SharedHelper.setIsFree(true)}
            bp.isSubscribed("6mon") -> {SharedHelper.setIsFree(true)}
            else -> {SharedHelper.setIsFree(false)}

        }
    }

    private fun clickAppbarIcon(){
        info.setOnClickListener {
            val intent = Intent(this, InfoActivity::class.java)
            startActivity(intent)
        }


        // The shared text is the English app name followed directly by a store link built from
        // this app's package name.
        share.setOnClickListener{
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"

            val engName = this.getString(R.string.app_bar_name_eng)
            val googlePlayPreFix = "https://play.google.com/store/apps/details?id="
            val appMarketAddress = googlePlayPreFix + this.packageName

            sendIntent.putExtra(Intent.EXTRA_TEXT, engName+appMarketAddress)

            this.startActivity(Intent.createChooser(sendIntent, "Share APP"))

        }

        setHeartCount()

    }

    /**
     * Free users see the unlimited-usage string, and others see the play count as digits, so a
     * count of 3 shows "3".
     */
    private fun setHeartCount(){
        heartCount.text =
            if(SharedHelper.getIsFree()) this.getString(R.string.unlimited_usage) else SharedHelper.getCanPlayCount().toString()
    }

    private fun shareKakaoLink(){
        val kakaoLink = KakaoLinkWrapper.Builder(getString(R.string.app_bar_name))

        kakaoLink.addText(getString(R.string.kakao_app_share_title)+ getString(R.string.app_bar_name))
        kakaoLink.addImage(getString(R.string.kakao_app_share_img), 480, 260)
        kakaoLink.setAppButtonText("보러가기", "home")
        kakaoLink.build().send(this)

    }


    /**
     * Each tab gets a TabTextView, which the listener recolors when the selection changes.
     */
    private fun setCustomTab(){
        for(i in 0..4) {
            val tab = tabs.getTabAt(i)

            val tabTextView = TabTextView(this)
            tabTextView.setTabText(i)

            tab?.customView = tabTextView
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as TabTextView).tabText.setTextColor(ContextCompat.getColor(this@MainActivity.applicationContext,R.color.colorPrimaryDark))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as TabTextView).tabText.setTextColor(ContextCompat.getColor(this@MainActivity.applicationContext,R.color.grey_07))
            }


            override fun onTabReselected(tab: TabLayout.Tab?) {
                //Do nothing
            }

        })

        // Tab 0 is already selected after setupWithViewPager, so reselecting it would reach only
        // onTabReselected. Passing through tab 1 fires onTabSelected for tab 0 under the new
        // listener, which gives it the selected color.
        tabs.getTabAt(1)?.select()
        tabs.getTabAt(0)?.select()

    }

    ///여기부터 인앱 결제
    override fun onBillingInitialized() {
        // Ownership can be read only once the processor is ready, so the free flag is recomputed
        // on each initialization.
        checkBilling()
    }

    /**
     * Only a toast is shown here, because this activity sets the free flag only in checkBilling.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Toast.makeText(this, this.getString(R.string.success_purchase_app), Toast.LENGTH_SHORT).show()
    }

    /**
     * The toast shows only the numeric error code, and the Throwable is not used.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Toast.makeText(this, errorCode.toString(), Toast.LENGTH_SHORT).show()
    }
}
