/*
 * Process-wide store of app settings and counters in SharedPreferences: play credits, a free flag,
 * first-launch state, an ad pacing counter and notification settings. init must receive a Context
 * before any other call, because the preferences are opened from that context on first access.
 * Every write uses apply, so it is saved in the background while later reads in the process
 * already see the new value.
 */
package com.jalvodex.video.jungkookvideo.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class SharedHelper {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null

        fun init(context: Context) {
            SharedHelper.context = context
        }

        /**
         * Created once on first use, so later init calls do not change it; if init was never
         * called, access throws, and the next access tries again.
         */
        private val prefs: SharedPreferences by lazy {
            context?.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
                    ?: throw IllegalStateException("Context was not initialized. Call SharedHelper.init(context) before using it")
        }

        private val FREE_KEY = "is_free"
        private val CAN_PLAY_COUNT_KEY = "can_play_count"
        private val IS_FIRST_LAUNCH = "is_first_launch"
        private val AD_COUNT_KEY = "adcount"
        private val NOTI_COUNT = "noti_count"
        private val NOTI_ENABLED = "noti_enabled"

        fun canPlayVideo(): Boolean {
            val playCount = prefs.getInt(CAN_PLAY_COUNT_KEY, 0)

            return playCount > 0
        }

        fun addCanPlayCount(point : Int) : Int {
            val editor = prefs.edit()
            // Reads the current count and then adds to it, so adding 3 to 2 stores and returns 5;
            // a negative point subtracts.
            val newPoint = getCanPlayCount() + point
            editor.putInt(CAN_PLAY_COUNT_KEY, newPoint)
            editor.apply()
            return newPoint
        }

        /**
         * No lower bound is applied: using 3 with 1 left stores -2, after which canPlayVideo
         * returns false.
         */
        fun usePlayCount(point: Int) {
            val countNow = prefs.getInt(CAN_PLAY_COUNT_KEY, 0)

            val editor = prefs.edit()
            editor.putInt(CAN_PLAY_COUNT_KEY, countNow - point)
            editor.apply()
        }

        fun getIsFree(): Boolean {
            return prefs.getBoolean(FREE_KEY, false)
        }

        fun getCanPlayCount(): Int {
            return prefs.getInt(CAN_PLAY_COUNT_KEY, 0)
        }

        fun setIsFree(isFree: Boolean) {
            val editor = prefs.edit()
            editor.putBoolean(FREE_KEY, isFree)
            editor.apply()


        }

        fun isFirstLaunch(): Boolean {
            return prefs.getBoolean(IS_FIRST_LAUNCH, true)
        }

        fun setIsNotFirstLaunch() {
            val editor = prefs.edit()
            // Overwrites any existing play count with 5 credits as the starting grant.
            editor.putInt(CAN_PLAY_COUNT_KEY, 5)
            editor.putBoolean(IS_FIRST_LAUNCH, false)
            editor.apply()
        }

        /**
         * Alternates on each call: a stored 0 becomes 1 and returns false, a stored 1 resets to 0
         * and returns true, so an ad is allowed on every second call.
         */
        fun canShowAd() : Boolean {
            val adCount = prefs.getInt(AD_COUNT_KEY, 0)

            return if (adCount > 0) {
                val editor = prefs.edit()
                editor.putInt(AD_COUNT_KEY, 0)
                editor.apply()
                true
            } else {
                val editor = prefs.edit()
                editor.putInt(AD_COUNT_KEY, adCount + 1)
                editor.apply()
                false
            }
        }

        fun setNotificationCount(count : Int){
            val editor = prefs.edit()
            // Stores one more than the argument: passing 3 saves 4.
            editor.putInt(NOTI_COUNT, count + 1)
            editor.apply()
        }

        fun getNotificationCount(): Int{
            return prefs.getInt(NOTI_COUNT, 0)
        }

        fun clearNotificationCount(){
            val editor = prefs.edit()
            editor.remove(NOTI_COUNT)
            editor.apply()
        }

        fun setNotificationEnabled(isChecked : Boolean){
            val editor = prefs.edit()
            editor.putBoolean(NOTI_ENABLED, isChecked)
            editor.apply()
        }

        fun getNotificationEnabled(): Boolean{
            return prefs.getBoolean(NOTI_ENABLED, true)
        }

        /**
         * Resets the ad counter so that the next canShowAd call returns false.
         */
        fun onDestroy() {
            val editor = prefs.edit()

            editor.putInt(AD_COUNT_KEY, 0)
            editor.apply()
        }
    }

}
