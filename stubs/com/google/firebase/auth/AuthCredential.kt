// Stand-in for com.google.firebase.auth.AuthCredential: a Google id token for the FirebaseAuth
// stand-in.
package com.google.firebase.auth

class AuthCredential internal constructor(internal val idToken: String)
