// Stand-in for com.google.firebase.auth.AuthResult: the user that a FirebaseAuth stand-in sign-in
// signed in.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)
