/*
 * Contract for authentication operations. Most of them report outcomes as a Flow of Result that
 * callers collect and inspect for success or failure.
 */
package com.ralneria.feature.authentication.firebase.repository

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.Flow

interface AuthenticationRepository {
    fun register(name: String, email: String, password: String): Flow<Result<FirebaseUser>>
    fun loginWithGoogle(idToken: String): Flow<Result<FirebaseUser>>
    fun login(email: String, password: String): Flow<Result<FirebaseUser>>
    /**
     * Unlike the others, it returns a plain Boolean rather than a Flow.
     */
    fun logout(): Boolean
    fun sendPasswordResetEmail(email: String): Flow<Result<Unit>>
    fun getCurrentUser(): Flow<FirebaseUser?>
}
