// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In, whose
// library needs Google Play services on the device): its sign-in intent opens the stand-in account
// chooser, AccountChooserActivity.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor(private val context: Context, private val options: GoogleSignInOptions) {

    val signInIntent: Intent
        get() = Intent(context, AccountChooserActivity::class.java)
            .putExtra(AccountChooserActivity.EXTRA_ID_TOKEN_REQUESTED, options.idTokenRequested)

    /**
     * The stand-in keeps no signed-in Google account between sign-ins, so there is nothing to forget.
     */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}
