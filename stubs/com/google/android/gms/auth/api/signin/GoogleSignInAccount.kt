// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Sign-In, whose
// library needs Google Play services on the device): an account of the stand-in chooser. Its id token
// names the account; the FirebaseAuth stand-in reads it back with fromIdToken.
package com.google.android.gms.auth.api.signin

import android.util.Base64

class GoogleSignInAccount internal constructor(
    val email: String,
    val displayName: String,
    val idToken: String?
) {

    internal companion object {
        private const val ID_TOKEN_PREFIX = "standin-google."

        fun idTokenOf(email: String, displayName: String): String =
            ID_TOKEN_PREFIX + Base64.encodeToString("$email\n$displayName".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

        /**
         * The account an id token of the stand-in names, or null for any other token.
         */
        fun fromIdToken(idToken: String): GoogleSignInAccount? {
            if (!idToken.startsWith(ID_TOKEN_PREFIX)) return null
            val claims = runCatching {
                String(Base64.decode(idToken.removePrefix(ID_TOKEN_PREFIX), Base64.URL_SAFE)).split("\n", limit = 2)
            }.getOrNull()
            return if (claims?.size == 2) GoogleSignInAccount(claims[0], claims[1], idToken) else null
        }
    }
}
