// Stand-in for com.google.firebase.firestore.DocumentSnapshot: the fields of a FirebaseFirestore
// stand-in document at the time it was read (none when the document doesn't exist).
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(private val data: Map<String, Any?>) {

    fun get(field: String): Any? = data[field]
}
