/*
 * Asks a server function to record access for this app, checks whether a user's Firestore document
 * already holds such a request, and uploads the user's language with their messaging token. Each
 * method returns a cold flow, so nothing runs until it is collected, and flowOn runs that work on
 * the injected dispatcher. Errors stay inside the flows: the writes emit Result.failure, and the
 * check emits false.
 */
package com.ralneria.feature.authentication.firebase.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.tasks.await

class UserRepositoryApi(
    private val firestore: FirebaseFirestore,
    private val firebaseFunction: FirebaseFunctions,
    private val firebaseMessaging: FirebaseMessaging,
    private val dispatcher: CoroutineDispatcher
) : UserRepository {

    override suspend fun saveRequestAccess(): Flow<Result<Unit>> {
        return flow {
            firebaseFunction
                .getHttpsCallable(CloudFunction.REQUEST_ACCESS)
                .call(
                    hashMapOf(
                        APP to APP_NAME
                    )
                )
                .await()

            emit(Result.success(Unit))
        }
            .catch { error ->
                emit(Result.failure(error))
            }
            .flowOn(dispatcher)
    }

    override suspend fun hasRequestAccess(userId: String): Flow<Boolean> {
        return flow {
            val document = firestore
                .collection(USER_COLLECTION)
                .document(userId)
                .get()
                .await()

            // A missing field or another shape makes this cast throw, so catch emits false; the
            // same happens when the read fails.
            val requestAccess: ArrayList<HashMap<String, Any>> =
                document.get(REQUEST_ACCESS) as ArrayList<HashMap<String, Any>>

            emit(
                requestAccess.any {
                    it.containsKey(APP) && it[APP] == APP_NAME
                }
            )
        }.catch { emit(false) }
            .flowOn(dispatcher)
    }

    override suspend fun saveUserData(language: String): Flow<Result<Unit>> {
        return flow {
            // The token is fetched first; if this fails, the server function is never called and
            // failure is emitted.
            val token = firebaseMessaging.token.await()

            firebaseFunction
                .getHttpsCallable(CloudFunction.UPDATE_USER_FROM_STANDALONE)
                .call(
                    hashMapOf(
                        LANGUAGE to language,
                        FCM_TOKEN to token,
                        APP to APP_NAME,
                        PLATFORM to PLATFORM_ANDROID
                    )
                )
                .await()

            emit(Result.success(Unit))
        }
            .catch { error ->
                emit(Result.failure(error))
            }
            .flowOn(dispatcher)
    }

    companion object {
        private const val USER_COLLECTION = "users"
        /**
         * This is the Firestore field name; CloudFunction.REQUEST_ACCESS with the same name is the
         * function name.
         */
        private const val REQUEST_ACCESS = "request_access"
        private const val LANGUAGE = "language"
        private const val APP = "app"
        private const val APP_NAME = "FirstWords"
        private const val FCM_TOKEN = "token"
        private const val PLATFORM = "platform"
        private const val PLATFORM_ANDROID = "android"

        object CloudFunction {
            const val REQUEST_ACCESS = "requestAccess"
            const val UPDATE_USER_FROM_STANDALONE = "updateUserFromStandalone"
        }
    }
}
