// Stand-in for com.google.firebase.functions.FirebaseFunctions (Cloud Functions for Firebase, not
// served here and its servers unreachable): runs the app's two callables on the device, on the
// FirebaseFirestore stand-in's store, for the FirebaseAuth stand-in's current user:
// - requestAccess adds {app: data.app} to users/{uid}.request_access;
// - updateUserFromStandalone stores the data's fields (language, token, app, platform) on users/{uid}.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(this, name)

    @Suppress("UNCHECKED_CAST")
    internal fun call(name: String, data: Any?): Task<HttpsCallableResult> {
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: return Tasks.forException(Exception("UNAUTHENTICATED"))
        val fields = data as Map<String, Any?>
        val documents = FirebaseFirestore.getInstance().documents
        synchronized(documents) {
            val user = documents.getOrPut("users/$uid") { HashMap() }
            when (name) {
                "requestAccess" -> {
                    val requests = user.getOrPut("request_access") { ArrayList<HashMap<String, Any?>>() }
                    (requests as ArrayList<HashMap<String, Any?>>).add(hashMapOf("app" to fields["app"]))
                }
                "updateUserFromStandalone" -> user.putAll(fields)
                else -> return Tasks.forException(Exception("NOT_FOUND"))
            }
        }
        return Tasks.forResult(HttpsCallableResult())
    }

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}
