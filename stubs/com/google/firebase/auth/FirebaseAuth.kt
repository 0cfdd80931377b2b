// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not served here and
// its servers unreachable): keeps the accounts on the device, in the app's preferences. Email and
// password accounts, accounts from the Google Sign-In stand-in's id tokens, sign-out, and password
// reset mails, which are recorded under PASSWORD_RESET_MAILS instead of being sent.
package com.google.firebase.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.security.MessageDigest
import java.util.UUID

class FirebaseAuth private constructor(internal val prefs: SharedPreferences) {

    val currentUser: FirebaseUser?
        get() = prefs.getString(CURRENT_USER, null)?.let { FirebaseUser(this, it) }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (uidOf(email) != null) {
            return Tasks.forException(Exception("The email address is already in use by another account."))
        }
        val uid = createUser(email)
        prefs.edit().putString("$uid.password", hash(password)).apply()
        return signIn(uid)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val uid = uidOf(email)
            ?: return Tasks.forException(Exception("There is no user record corresponding to this identifier."))
        if (prefs.getString("$uid.password", null) != hash(password)) {
            return Tasks.forException(Exception("The password is invalid or the user does not have a password."))
        }
        return signIn(uid)
    }

    /**
     * Accepts the id tokens that the Google Sign-In stand-in hands out; an email seen for the first
     * time gets a new account named after the Google account.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val account = GoogleSignInAccount.fromIdToken(credential.idToken)
            ?: return Tasks.forException(Exception("The supplied auth credential is malformed or has expired."))
        val uid = uidOf(account.email) ?: createUser(account.email).also {
            prefs.edit().putString("$it.name", account.displayName).apply()
        }
        return signIn(uid)
    }

    fun signOut() {
        prefs.edit().remove(CURRENT_USER).apply()
    }

    /**
     * Answers success for any address, as the service does, and records a mail only for an address
     * that has an account.
     */
    fun sendPasswordResetEmail(email: String): Task<Void> {
        if (uidOf(email) != null) {
            val mails = prefs.getStringSet(PASSWORD_RESET_MAILS, emptySet())!! + email
            prefs.edit().putStringSet(PASSWORD_RESET_MAILS, mails).apply()
            Log.i(TAG, "Password reset mail to $email")
        }
        return Tasks.forResult(null)
    }

    private fun uidOf(email: String): String? = prefs.getString("uid.${email.lowercase()}", null)

    private fun createUser(email: String): String {
        val uid = UUID.randomUUID().toString()
        prefs.edit().putString("uid.${email.lowercase()}", uid).apply()
        return uid
    }

    private fun signIn(uid: String): Task<AuthResult> {
        prefs.edit().putString(CURRENT_USER, uid).apply()
        return Tasks.forResult(AuthResult(FirebaseUser(this, uid)))
    }

    private fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
            .joinToString("") { "%02x".format(it) }

    companion object {
        private const val TAG = "FirebaseAuth"
        private const val CURRENT_USER = "current_user"

        /** Name of the preferences file that holds the accounts. */
        const val PREFERENCES = "firebase_auth_standin"

        /** Key of the set of addresses that a password reset mail went to. */
        const val PASSWORD_RESET_MAILS = "password_reset_mails"

        @JvmStatic
        fun getInstance(): FirebaseAuth = FirebaseAuth(
            FirebaseApp.getInstance().applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        )
    }
}
