// Stand-in for com.google.firebase.auth.FirebaseUser: an account of the FirebaseAuth stand-in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String) {

    val displayName: String?
        get() = auth.prefs.getString("$uid.name", null)

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        // Writes null when setDisplayName was never called; Firebase leaves the name unchanged
        // then.
        auth.prefs.edit().putString("$uid.name", request.displayName).apply()
        return Tasks.forResult(null)
    }
}
