// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, not served here and
// its servers unreachable): a small in-memory store of documents, each a map of fields, kept by
// path ("collection/document") for as long as the process lives.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {

    internal val documents = HashMap<String, HashMap<String, Any?>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
