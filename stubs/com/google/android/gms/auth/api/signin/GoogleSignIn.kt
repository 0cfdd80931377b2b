// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In, whose library
// needs Google Play services on the device): makes clients and reads the account that the stand-in
// account chooser answered with; no account (chooser left) fails with ApiException, like the real one.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(context, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(AccountChooserActivity.EXTRA_EMAIL)
            ?: return Tasks.forException(ApiException(Status.RESULT_CANCELED))
        return Tasks.forResult(
            GoogleSignInAccount(
                email,
                data.getStringExtra(AccountChooserActivity.EXTRA_DISPLAY_NAME)!!,
                data.getStringExtra(AccountChooserActivity.EXTRA_ID_TOKEN)
            )
        )
    }
}
