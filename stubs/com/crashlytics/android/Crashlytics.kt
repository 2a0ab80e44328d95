// Stand-in for the Crashlytics kit (crash reporting service, not to be had here):
// logged lines go to the Android log under the tag "Crashlytics".
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        @JvmStatic
        fun log(message: String) {
            Log.i("Crashlytics", message)
        }
    }
}
