/*
 * Holds the newsletter screen's state: a loading flag, an error event and two navigation events
 * that NewsletterFragment observes. Requesting access runs the user service call in
 * viewModelScope, while continuing to the app only emits an event.
 */
package com.ralneria.feature.authentication.firebase.presentation.newsletter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.service.UserService
import com.ralneria.feature.authentication.firebase.utils.LiveEvent
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import kotlinx.coroutines.launch

internal class NewsletterViewModel(
    private val userService: UserService,
) : ViewModel() {

    internal val mNavigateToSuccess = MutableLiveData<NavigationEvent>()
    private val mNavigateToApp = MutableLiveData<NavigationEvent>()
    internal val mError: LiveEvent<ViewModelError?> = LiveEvent()
    /**
     * Starts false, so the layout shows no progress before a request is made.
     */
    internal val mIsLoading = MutableLiveData(false)

    val navigateToSuccess: LiveData<NavigationEvent> get() = mNavigateToSuccess
    val navigateToApp: LiveData<NavigationEvent> get() = mNavigateToApp

    val loading: LiveData<Boolean> get() = mIsLoading
    val error: LiveData<ViewModelError?> get() = mError

    /**
     * Launched in viewModelScope, so collection is cancelled when the view model is cleared.
     */
    private fun requestSubscriptionToEmail() = viewModelScope.launch {
        mIsLoading.value = true
        // Each emitted result clears the loading flag, a success posts the success event, and a
        // failure publishes its message as ViewModelError.Other.
        userService.saveRequestAccess().collect {
            mIsLoading.value = false
            if (it.isSuccess) {
                mNavigateToSuccess.postValue(NavigationEvent())
            }

            it.exceptionOrNull()?.let { error ->
                mError.value = ViewModelError.Other(error.message)
            }
        }
    }

    fun onRequestAccessRequested() {
        requestSubscriptionToEmail()
    }

    fun onContinueToAppRequested() {
        mNavigateToApp.value = NavigationEvent()
    }
}
