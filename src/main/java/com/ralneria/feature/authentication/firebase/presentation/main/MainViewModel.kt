package com.ralneria.feature.authentication.firebase.presentation.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.utils.LiveEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainViewModel(
    val isReturningUser: Boolean,
) : ViewModel() {

    private val mNavigateToLogin = LiveEvent<NavigationEvent>()
    private val mNavigateToParentalCode = LiveEvent<NavigationEvent>()

    val navigateToLogin: LiveData<NavigationEvent>
        get() = mNavigateToLogin

    val navigateToParentalCode: LiveData<NavigationEvent>
        get() = mNavigateToParentalCode

    /**
     * The view model survives configuration changes, so this runs once per instance and rotation
     * does not restart the timer.
     */
    init {
        // A new user is sent on to login automatically after a short delay;
        // a returning user stays here until continue is requested
        if (!isReturningUser) {
            navigateToLogin()
        }
    }

    /**
     * Posts a login navigation event after 3 seconds.
     */
    private fun navigateToLogin() {
        viewModelScope.launch {
            // 3 seconds is 3000 ms. If the view model is cleared first, the scope is cancelled and
            // no login event is posted.
            delay(TimeUnit.SECONDS.toMillis(3))
            mNavigateToLogin.postValue(NavigationEvent())
        }
    }

    /**
     * Continue button is clicked by a returning user
     */
    fun onContinueRequested() {
        // Setting the value directly requires the main thread, which a click handler runs on.
        mNavigateToParentalCode.value = NavigationEvent()
    }
}
