/*
 * Wraps Firebase Authentication calls as cold Flows. Register, both logins and the password reset
 * go through resultFlow, so collecting runs the call on dispatcherIO and yields one Result;
 * getCurrentUser emits the cached user once, possibly null. Nothing runs until a flow is
 * collected, and each new collection repeats the call. logout alone runs at once, on the caller's
 * thread.
 */
package com.ralneria.feature.authentication.firebase.repository

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.tasks.await

class AuthenticationRepositoryApi(
    private val auth: FirebaseAuth,
    private val context: Context,
    private val dispatcherIO: CoroutineDispatcher
) : AuthenticationRepository {

    override fun register(name: String, email: String, password: String): Flow<Result<FirebaseUser>> =
        resultFlow {
            // user!! turns a result without a user into a NullPointerException, which resultFlow's
            // catch emits as a failure.
            val user = auth.createUserWithEmailAndPassword(email, password).await().user!!
            // Setting the display name is a second request; if it fails, the flow emits a failure
            // even though the account was already created.
            user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build()).await()
            user
        }

    override fun loginWithGoogle(idToken: String): Flow<Result<FirebaseUser>> =
        resultFlow {
            // The Google ID token becomes a credential with no access token.
            auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await().user!!
        }

    override fun login(email: String, password: String): Flow<Result<FirebaseUser>> =
        resultFlow { auth.signInWithEmailAndPassword(email, password).await().user!! }

    /**
     * Signs out of the Google account too, so the next Google sign-in offers the account choice.
     */
    override fun logout(): Boolean {
        auth.signOut()
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        // True when Firebase holds no user after signOut; the Google client's sign-out task is not
        // awaited.
        return auth.currentUser == null
    }

    override fun sendPasswordResetEmail(email: String): Flow<Result<Unit>> =
        resultFlow { auth.sendPasswordResetEmail(email).await() }

    override fun getCurrentUser(): Flow<FirebaseUser?> =
        flow { emit(auth.currentUser) }.flowOn(dispatcherIO)

    /**
     * Runs the call on dispatcherIO and emits its outcome once: errors come as Result.failure rather
     * than being thrown to the collector.
     */
    private fun <T> resultFlow(call: suspend () -> T): Flow<Result<T>> =
        flow { emit(Result.success(call())) }
            .catch { error -> emit(Result.failure(error)) }
            .flowOn(dispatcherIO)
}
