/*
 * Contract for user data. Every member suspends and returns a Flow, and hasRequestAccess's Flow
 * may be null.
 */
package com.ralneria.feature.authentication.firebase.repository

import kotlinx.coroutines.flow.Flow

interface UserRepository {
    suspend fun hasRequestAccess(userId: String): Flow<Boolean>?
    suspend fun saveUserData(language: String): Flow<Result<Unit>>
    suspend fun saveRequestAccess(): Flow<Result<Unit>>
}
