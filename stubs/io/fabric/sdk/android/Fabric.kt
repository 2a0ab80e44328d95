// Stand-in for the Fabric SDK entry point (crash reporting service, not to be had here):
// it records which kits the app started and logs them to the Android log.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    val kits = mutableListOf<Any>()

    @JvmStatic
    fun with(context: Context, vararg kits: Any) {
        Fabric.kits.addAll(kits)
        Log.i("Fabric", "started ${kits.size} kit(s) for ${context.packageName}")
    }
}
