/*
 * Supplies the landing screen's navigation actions, to login, sign-up and newsletter, each a fresh
 * NavDirections that holds only its action id and no arguments.
 */
package com.ralneria.feature.authentication.firebase.presentation.landing

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralneria.feature.authentication.firebase.R

class LandingFragmentDirections private constructor() {
    companion object {
        /**
         * Navigating with it fails if the current destination has no such action.
         */
        fun toLoginFragment(): NavDirections = ActionOnlyNavDirections(R.id.toLoginFragment)
        fun toSignUpFragment(): NavDirections = ActionOnlyNavDirections(R.id.toSignUpFragment)
        fun toNewsletterFragment(): NavDirections = ActionOnlyNavDirections(R.id.toNewsletterFragment)
    }
}
