// Stand-in for com.google.firebase.FirebaseApp (Firebase core, not served here): holds the application
// context that the other Firebase stand-ins keep their data in. The app initializes it at its start.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext).also { instance = it }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("FirebaseApp is not initialized")
    }
}
