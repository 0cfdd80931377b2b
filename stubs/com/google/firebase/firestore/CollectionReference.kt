// Stand-in for com.google.firebase.firestore.CollectionReference: a collection of the
// FirebaseFirestore stand-in.
package com.google.firebase.firestore

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")
}
