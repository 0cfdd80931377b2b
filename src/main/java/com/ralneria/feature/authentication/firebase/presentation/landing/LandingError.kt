/*
 * Closed set of errors the landing screen reacts to; Other optionally carries display text.
 */
package com.ralneria.feature.authentication.firebase.presentation.landing

sealed class LandingError {

    object NotInitialized : LandingError()

    object GoogleSignInFailed : LandingError()

    class Other(val message: String? = null) : LandingError()

}
