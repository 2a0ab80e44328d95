// Stand-in for the Fabric SDK entry point (crash reporting service, not to be had here):
// it logs the kits the app starts to the Android log.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Any) {
        Log.i("Fabric", "started ${kits.size} kit(s) for ${context.packageName}")
    }
}
