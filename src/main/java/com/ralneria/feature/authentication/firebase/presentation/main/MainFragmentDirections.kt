/*
 * Supplies the main screen's two navigation actions, back to landing and on to the parental code
 * screen, each a NavDirections carrying an action id and no arguments.
 */
package com.ralneria.feature.authentication.firebase.presentation.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralneria.feature.authentication.firebase.R

class MainFragmentDirections private constructor() {
    companion object {
        fun toLandingFragment(): NavDirections = ActionOnlyNavDirections(R.id.toLandingFragment)
        fun toParentalCodeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toParentalCodeFragment)
    }
}
