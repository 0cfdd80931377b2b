// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): the real
// library is not served here, and it could not fetch a token anyway, since that needs Google's
// servers. This one hands out a token made on the device, the same for the life of the process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val localToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(localToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
