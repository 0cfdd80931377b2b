// Stand-in for com.google.firebase.functions.HttpsCallableResult: the answer of a FirebaseFunctions
// stand-in callable (the app's callables answer nothing that it reads).
package com.google.firebase.functions

class HttpsCallableResult internal constructor()
