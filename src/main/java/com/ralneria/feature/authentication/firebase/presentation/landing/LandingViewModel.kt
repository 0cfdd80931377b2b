/*
 * Drives the landing screen: button callbacks fire navigation events, and a Google sign-in result
 * is unpacked into an ID token, which is exchanged through AuthenticationService and then checked
 * with UserService to choose between app and newsletter navigation. The loading flag is set before
 * the credential login and cleared on login failure or when the access check emits.
 */
package com.ralneria.feature.authentication.firebase.presentation.landing

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.service.AuthenticationService
import com.ralneria.feature.authentication.firebase.service.UserService
import com.ralneria.feature.authentication.firebase.utils.LiveEvent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class LandingViewModel(
    private val authenticationService: AuthenticationService,
    private val userService: UserService
) : ViewModel() {

    /**
     * Each navigation stream is set only by its matching method below, and screens observe the
     * read-only LiveData views declared after these fields.
     */
    private val mNavigateContinueWithGoogle = LiveEvent<NavigationEvent>()
    private val mNavigateToLoginWithEmail = LiveEvent<NavigationEvent>()
    private val mNavigateToRegister = LiveEvent<NavigationEvent>()
    private val mNavigateToApp = LiveEvent<NavigationEvent>()
    private val mNavigateToNewsletter = LiveEvent<NavigationEvent>()
    private val mError = LiveEvent<LandingError>()
    /**
     * Starts false and stays true from the credential request until that request fails or the
     * access check emits.
     */
    private val mIsLoading = MutableLiveData(false)

    val error: LiveData<LandingError> = mError
    val loading: LiveData<Boolean> = mIsLoading

    val navigateContinueWithGoogle: LiveData<NavigationEvent> = mNavigateContinueWithGoogle
    val navigateLoginWithEmail: LiveData<NavigationEvent> = mNavigateToLoginWithEmail
    val navigateToRegister: LiveData<NavigationEvent> = mNavigateToRegister
    val navigateToApp: LiveData<NavigationEvent> = mNavigateToApp
    val navigateToNewsletter: LiveData<NavigationEvent> = mNavigateToNewsletter

    fun onContinueWithGoogleRequested() {
        mNavigateContinueWithGoogle.value = NavigationEvent()
    }

    fun onContinueWithEmailRequested() {
        mNavigateToLoginWithEmail.value = NavigationEvent()
    }

    fun onRegisterWithEmailRequested() {
        mNavigateToRegister.value = NavigationEvent()
    }

    /**
     * Clears the error by posting NotInitialized, whichever error is passed in.
     */
    fun onErrorResolved(error: LandingError) {
        mError.value = LandingError.NotInitialized
    }

    fun onGoogleActivityResult(task: Task<GoogleSignInAccount>, activitySuccess: Boolean) {
        handleGoogleSignInResult(task)
    }

    /**
     * A failed task makes getResult throw ApiException, and a null account or token makes !!
     * throw. Both cases reach the catch and become GoogleSignInFailed, so login only starts with a
     * non-null token.
     */
    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)!!
            val idToken = account.idToken!!
            requestLoginWithGoogle(idToken)
        } catch (e: Exception) {
            Log.w(TAG, "Google sign in failed", e)
            mError.value = LandingError.GoogleSignInFailed
        }
    }

    /**
     * A successful login leaves loading true, because requestUserHasRequestAccess clears it.
     */
    private fun requestLoginWithGoogle(idToken: String) = viewModelScope.launch {
        mIsLoading.value = true
        authenticationService.loginWithGoogleCredential(idToken).collect { result ->
            result.onSuccess { authUser ->
                requestUserHasRequestAccess(authUser.uid)
            }
                .onFailure { error ->
                    mIsLoading.value = false
                    // Uses localizedMessage when present, otherwise message, which may also be
                    // null.
                    mError.value = LandingError.Other(error.localizedMessage ?: error.message)
                }
        }
    }

    /**
     * Every emission clears loading and fires one navigation, so a flow that emits twice navigates
     * twice.
     */
    private fun requestUserHasRequestAccess(userId: String) = viewModelScope.launch {
        userService.hasRequestAccess(userId).collect { hasAccess ->
            mIsLoading.value = false
            if (hasAccess) {
                mNavigateToApp.value = NavigationEvent()
            } else {
                mNavigateToNewsletter.value = NavigationEvent()
            }
        }
    }

    private companion object {
        /**
         * Tag passed to Log.w when Google sign-in fails.
         */
        const val TAG = "LandingViewModel"
    }
}
