/*
 * Wraps the authentication repository for sign-in, registration, password reset, logout and
 * current-user lookup, and returns its flows. Google sign-in and registration also attach a
 * user-data save through doWhenSuccess, carrying the device's default locale as a language tag.
 * The other calls pass straight through to the repository.
 */
package com.ralneria.feature.authentication.firebase.service

import com.google.firebase.auth.FirebaseUser
import com.ralneria.feature.authentication.firebase.repository.AuthenticationRepository
import com.ralneria.feature.authentication.firebase.repository.UserRepository
import com.ralneria.feature.authentication.firebase.utils.doWhenSuccess
import com.ralneria.feature.authentication.firebase.utils.toBcp47Language
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.single

class AuthenticationService(
    private val authenticationRepository: AuthenticationRepository,
    private val userRepository: UserRepository
) {
    fun login(email: String, password: String): Flow<Result<FirebaseUser>> = authenticationRepository.login(email, password)

    /**
     * Inside the block, single() suspends until saveUserData's flow completes. It throws if that
     * flow emits no value or more than one, so the save is awaited as part of the sign-in flow.
     */
    fun loginWithGoogleCredential(idToken: String): Flow<Result<FirebaseUser>> =
        authenticationRepository.loginWithGoogle(idToken).doWhenSuccess { user ->
            userRepository.saveUserData(Locale.getDefault().toBcp47Language()).single()
        }

    /**
     * Registration attaches the same locale-tagged user-data save as Google sign-in.
     */
    fun register(name: String, email: String, password: String): Flow<Result<FirebaseUser>> =
        authenticationRepository.register(name, email, password).doWhenSuccess { user ->
            userRepository.saveUserData(Locale.getDefault().toBcp47Language()).single()
        }

    fun sendPasswordResetEmail(email: String): Flow<Result<Unit>> = authenticationRepository.sendPasswordResetEmail(email)

    fun logout(): Boolean = authenticationRepository.logout()
    fun getCurrentUser(): Flow<FirebaseUser?> = authenticationRepository.getCurrentUser()
}
