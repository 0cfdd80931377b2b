/*
 * Stores an access request only while a user is signed in, and reads whether a given user already
 * has one.
 */
package com.ralneria.feature.authentication.firebase.service

import com.ralneria.feature.authentication.firebase.repository.UserRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

class UserService(
    private val authenticationService: AuthenticationService,
    private val userRepository: UserRepository
) {

    /**
     * transformLatest cancels the save in progress whenever getCurrentUser emits again. A null
     * user yields a failure Result holding a NullPointerException, and nothing is written.
     */
    suspend fun saveRequestAccess(): Flow<Result<Unit>> =
        authenticationService.getCurrentUser().transformLatest { user ->
            when (user) {
                null -> emitAll(flowOf(Result.failure(NullPointerException())))
                else -> emitAll(userRepository.saveRequestAccess())
            }
        }

    /**
     * A null flow from the repository counts as no request, so the caller gets a flow in every
     * case.
     */
    suspend fun hasRequestAccess(userId: String): Flow<Boolean> =
        userRepository.hasRequestAccess(userId) ?: flowOf(false)
}
