// Stand-in for Firebase Instance ID (Google service, not to be had here): it holds the token
// that the host last handed to the messaging service, and null before any.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task

class InstanceIdResult(val token: String?)

class FirebaseInstanceId private constructor() {
    var token: String? = null

    val instanceId: Task<InstanceIdResult>
        get() = Task(InstanceIdResult(token))

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
