/*
 * Checks an email entered for password recovery and, if it passes, asks the authentication service
 * to send a reset email. Progress, input error, failure and back navigation are exposed to the UI
 * as LiveData. An invalid address only raises the email input error. A valid one starts a
 * coroutine that shows loading, collects the service's results, hides loading on each one, and
 * then emits either a back navigation or an error.
 */
package com.ralneria.feature.authentication.firebase.presentation.passwordRecovery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.service.AuthenticationService
import com.ralneria.feature.authentication.firebase.utils.LiveEvent
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import com.ralneria.feature.authentication.firebase.utils.isValidEmail
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for the password recovery fragment.
 */
class PasswordRecoveryViewModel(private val mAuthenticationService: AuthenticationService) : ViewModel() {

    private val mError = LiveEvent<ViewModelError>()
    private val mIsLoading = MutableLiveData(false)
    private val mEmailInputError = LiveEvent<Boolean>()
    private val mNavigateBack = LiveEvent<NavigationEvent>()

    /* Public properties */
    /** Two-way binding targets **/
    val emailInput = MutableLiveData<String>()

    /** 'Output' targets **/
    val error: LiveData<ViewModelError> = mError
    val loading: LiveData<Boolean> = mIsLoading
    val emailInputError: LiveData<Boolean> = mEmailInputError
    val navigateBack: LiveData<NavigationEvent> = mNavigateBack

    /**
     * Launched in viewModelScope, so the collection is cancelled when the ViewModel is cleared.
     */
    private fun requestSendPasswordResetEmail(email: String): Job = viewModelScope.launch {
        mIsLoading.value = true

        // A Result is either a success or a failure, so exactly one of the two branches below runs
        // for each emitted value.
        mAuthenticationService.sendPasswordResetEmail(email).collect { result ->
            mIsLoading.value = false

            if (result.isSuccess) {
                mNavigateBack.value = NavigationEvent()
            }

            result.exceptionOrNull()?.let { error ->
                mError.value = ViewModelError.Other(error.message)
            }
        }
    }

    /**
     * Event handler calls on the send password reset email request.
     */
    fun onSendPasswordResetEmail(email: String) {
        // When the check fails, no request is launched and the loading state stays untouched.
        if (!email.isValidEmail()) {
            mEmailInputError.value = true
        } else {
            requestSendPasswordResetEmail(email)
        }
    }
}
