// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Sign-In, whose
// library needs Google Play services on the device): what a sign-in asks for; the stand-in's accounts
// always carry their email, and an id token when one is requested.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(internal val idTokenRequested: Boolean) {

    class Builder(options: GoogleSignInOptions) {
        private var idTokenRequested = options.idTokenRequested

        fun requestIdToken(serverClientId: String): Builder = apply { idTokenRequested = true }

        fun requestEmail(): Builder = this

        fun build(): GoogleSignInOptions = GoogleSignInOptions(idTokenRequested)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}
