/*
 * Runs a login screen: checks the typed email and password, signs in through
 * AuthenticationService, then asks UserService whether that user has request access and sends a
 * navigation event to either the app or the newsletter screen. Writable LiveEvent and
 * MutableLiveData fields are kept private or internal and exposed to the UI as read-only LiveData.
 * The loading flag is set when sign-in starts and is cleared on a sign-in failure or when the
 * access check emits.
 */
package com.ralneria.feature.authentication.firebase.presentation.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.service.AuthenticationService
import com.ralneria.feature.authentication.firebase.service.UserService
import com.ralneria.feature.authentication.firebase.utils.LiveEvent
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import com.ralneria.feature.authentication.firebase.utils.isValidEmail
import com.ralneria.feature.authentication.firebase.utils.isValidPassword
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LoginViewModel(
    private val authenticationService: AuthenticationService,
    private val userService: UserService
) : ViewModel() {
    private val mEmailInputError = LiveEvent<Boolean>()
    private val mPasswordInputError = LiveEvent<Boolean>()
    /**
     * Internal rather than private, so other code in this module can post errors, loading state
     * and these two navigations directly.
     */
    internal val mError = LiveEvent<ViewModelError>()
    private val mNavigateToRecoverPassword = LiveEvent<NavigationEvent>()
    private val mNavigateToRegister = LiveEvent<NavigationEvent>()
    internal val mNavigateToApp = LiveEvent<NavigationEvent>()
    internal val mNavigateToNewsletter = LiveEvent<NavigationEvent>()
    internal val mIsLoading = MutableLiveData(false)

    val emailInput = MutableLiveData<String>()
    val emailInputError: LiveData<Boolean> = mEmailInputError
    val passwordInput = MutableLiveData<String>()
    val passwordInputError: LiveData<Boolean> = mPasswordInputError
    val error: LiveData<ViewModelError> = mError
    val loading: LiveData<Boolean> = mIsLoading
    val navigateToRecoverPassword: LiveData<NavigationEvent> = mNavigateToRecoverPassword
    val navigateToRegister: LiveData<NavigationEvent> = mNavigateToRegister
    val navigateToApp: LiveData<NavigationEvent> = mNavigateToApp
    val navigateToNewsletter: LiveData<NavigationEvent> = mNavigateToNewsletter

    /**
     * A successful sign-in leaves loading true and hands off to requestUserHasRequestAccess, which
     * clears it. Each success emitted by the login flow starts its own access check.
     */
    private fun requestLoginWithEmailAndPassword(email: String, password: String) =
        viewModelScope.launch {
            mIsLoading.value = true
            authenticationService
                .login(email, password)
                .collect { result ->
                    result.onSuccess { user ->
                        requestUserHasRequestAccess(user.uid)
                    }

                    result.onFailure { error ->
                        mIsLoading.value = false
                        // The error message may be null, and it is passed on unchanged.
                        mError.value = ViewModelError.Other(error.message)
                    }
                }
        }

    /**
     * Every value the flow emits clears loading and fires exactly one of the two navigation
     * events. Two emissions would therefore navigate twice.
     */
    internal fun requestUserHasRequestAccess(userId: String) = viewModelScope.launch {
        userService.hasRequestAccess(userId).collect { hasAccess ->
            mIsLoading.value = false
            if (hasAccess) {
                mNavigateToApp.value = NavigationEvent()
            } else {
                mNavigateToNewsletter.value = NavigationEvent()
            }
        }
    }

    fun onLoginRequested(email: String, password: String) {
        // Checks run in order and stop at the first failure. An invalid email is reported alone
        // even when the password is also invalid, and no sign-in starts. These flags are only ever
        // set to true here.
        when {
            !email.isValidEmail() -> mEmailInputError.value = true
            !password.isValidPassword() -> mPasswordInputError.value = true
            else -> requestLoginWithEmailAndPassword(email, password)
        }
    }

    fun onRecoverPasswordRequested() {
        mNavigateToRecoverPassword.value = NavigationEvent()
    }

    fun onRegisterRequested() {
        mNavigateToRegister.value = NavigationEvent()
    }
}
