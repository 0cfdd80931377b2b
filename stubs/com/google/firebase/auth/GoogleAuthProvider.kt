// Stand-in for com.google.firebase.auth.GoogleAuthProvider: wraps a Google Sign-In id token as a
// credential for the FirebaseAuth stand-in.
package com.google.firebase.auth

object GoogleAuthProvider {

    @JvmStatic
    fun getCredential(idToken: String, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
