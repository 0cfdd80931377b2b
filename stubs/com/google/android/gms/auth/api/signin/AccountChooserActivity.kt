// Stand-in for the account chooser that Google Sign-In shows (its library needs Google Play services
// on the device): lists the device's stand-in Google accounts as buttons; a tap answers RESULT_OK
// with that account (and its id token when the sign-in asked for one), back answers RESULT_CANCELED.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class AccountChooserActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(this).apply { text = "Choose an account" })
        ACCOUNTS.forEach { (displayName, email) ->
            list.addView(Button(this).apply {
                text = email
                setOnClickListener { choose(email, displayName) }
            })
        }
        setContentView(list)
    }

    private fun choose(email: String, displayName: String) {
        val result = Intent()
            .putExtra(EXTRA_EMAIL, email)
            .putExtra(EXTRA_DISPLAY_NAME, displayName)
        if (intent.getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false)) {
            result.putExtra(EXTRA_ID_TOKEN, GoogleSignInAccount.idTokenOf(email, displayName))
        }
        setResult(RESULT_OK, result)
        finish()
    }

    internal companion object {
        const val EXTRA_ID_TOKEN_REQUESTED = "id_token_requested"
        const val EXTRA_EMAIL = "email"
        const val EXTRA_DISPLAY_NAME = "display_name"
        const val EXTRA_ID_TOKEN = "id_token"

        /** The device's accounts, the default one first. */
        private val ACCOUNTS = listOf(
            "Parent" to "parent@example.com",
            "Second Parent" to "second.parent@example.com"
        )
    }
}
