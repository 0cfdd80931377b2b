// Stand-in for com.google.firebase.firestore.DocumentReference: a document of the FirebaseFirestore
// stand-in, read as a snapshot of its fields.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {

    fun get(): Task<DocumentSnapshot> = synchronized(firestore.documents) {
        Tasks.forResult(DocumentSnapshot(HashMap(firestore.documents[path].orEmpty())))
    }
}
