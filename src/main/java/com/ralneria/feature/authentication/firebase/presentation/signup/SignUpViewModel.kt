/*
 * Backs a sign-up form. The view calls onRegisterRequested with the four inputs and observes
 * read-only LiveData for field errors, loading, failures and navigation. Input checks run first,
 * and at most one field error is set per attempt. Only a fully valid form starts registration in
 * viewModelScope, and its results drive the loading flag and then either newsletter navigation or
 * an error.
 */
package com.ralneria.feature.authentication.firebase.presentation.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.service.AuthenticationService
import com.ralneria.feature.authentication.firebase.utils.LiveEvent
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import com.ralneria.feature.authentication.firebase.utils.isNotValidEmail
import com.ralneria.feature.authentication.firebase.utils.isNotValidPassword
import kotlinx.coroutines.launch

class SignUpViewModel(
    private val authenticationService: AuthenticationService
) : ViewModel() {

    private val mError: LiveEvent<ViewModelError> = LiveEvent()
    /**
     * Starts as false so observers get a defined value before any attempt. Only
     * registerWithEmailAndPassword changes it.
     */
    private val mIsLoading = MutableLiveData(false)

    private val mNameInputError: LiveEvent<Boolean> = LiveEvent()
    private val mEmailInputError: LiveEvent<Boolean> = LiveEvent()
    private val mPasswordInputError: LiveEvent<Boolean> = LiveEvent()
    private val mRepeatPasswordInputError: LiveEvent<Boolean> = LiveEvent()
    private val mShowNameTooltip: LiveEvent<Boolean> = LiveEvent()

    private val mNavigateToNewsletter: LiveEvent<NavigationEvent> = LiveEvent()
    private val mNavigateBack: LiveEvent<NavigationEvent> = LiveEvent()

    val nameInput = MutableLiveData<String>()
    val nameInputError: LiveData<Boolean> = mNameInputError
    val showNameTooltip: LiveData<Boolean> = mShowNameTooltip

    val emailInput = MutableLiveData<String>()
    val emailInputError: LiveData<Boolean> = mEmailInputError

    val passwordInput = MutableLiveData<String>()
    val passwordInputError: LiveData<Boolean> = mPasswordInputError

    val repeatPasswordInput = MutableLiveData<String>()
    val repeatPasswordInputError: LiveData<Boolean> = mRepeatPasswordInputError

    val error: LiveData<ViewModelError> = mError
    val loading: LiveData<Boolean> = mIsLoading
    val navigateToNewsletter: LiveData<NavigationEvent> = mNavigateToNewsletter
    val navigateBack: LiveData<NavigationEvent> = mNavigateBack

    private fun registerWithEmailAndPassword(
        name: String,
        email: String,
        password: String
    ) = viewModelScope.launch {
        // Set before collecting so loading shows during the whole wait. It is reset inside
        // collect, on each emitted result.
        mIsLoading.value = true

        authenticationService.register(name, email, password).collect { result ->
            mIsLoading.value = false

            // A Result holds either a value or an exception, so exactly one of these two blocks
            // runs for each emission.
            result.getOrNull()?.let {
                mNavigateToNewsletter.value = NavigationEvent()
            }
            result.exceptionOrNull()?.let {
                mError.value = ViewModelError.Other(it.message)
            }
        }
    }

    private fun clearAllStates() {
        mShowNameTooltip.value = false
        mNameInputError.value = false
        mEmailInputError.value = false
        mPasswordInputError.value = false
        mRepeatPasswordInputError.value = false
    }

    fun onRegisterRequested(
        name: String,
        email: String,
        password: String,
        repeatPassword: String,
    ) {
        // Every flag is reset first so an error from an earlier attempt does not linger after that
        // field is fixed, and any open tooltip is hidden.
        clearAllStates()

        // The when stops at the first true branch. With a blank name and a bad email, only the
        // name error is shown.
        when {
            name.isBlank() -> {
                mNameInputError.value = true
            }
            email.isNotValidEmail() -> {
                mEmailInputError.value = true
            }
            password.isNotValidPassword() -> {
                mPasswordInputError.value = true
            }
            // The passwords are compared only after the password passes its own check, so a
            // mismatch is reported only for a valid password.
            password != repeatPassword -> {
                mRepeatPasswordInputError.value = true
            }
            else -> {
                registerWithEmailAndPassword(
                    name = name,
                    email = email,
                    password = password
                )
            }
        }
    }

    fun onNameTooltipRequested() {
        mNameInputError.value = false
        // Toggles the tooltip and treats a never-set value as false, so the first call shows it.
        // The name error is cleared first so the two do not show together.
        mShowNameTooltip.value = !(mShowNameTooltip.value ?: false)
    }

    fun onBackRequested() {
        mNavigateBack.value = NavigationEvent()
    }

}
