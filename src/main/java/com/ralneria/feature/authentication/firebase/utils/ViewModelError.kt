/*
 * View model errors: a failure with optional message, or uninitialized state.
 */
package com.ralneria.feature.authentication.firebase.utils

sealed class ViewModelError {
    class Other(val message: String? = null) : ViewModelError()

    object NotInitialized : ViewModelError()
}
