/*
 * Supplies the parental code screen's one navigation action, back to landing, as NavDirections
 * holding only the action id and no arguments.
 */
package com.ralneria.feature.authentication.firebase.presentation.parentalCode

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralneria.feature.authentication.firebase.R

class ParentalCodeFragmentDirections private constructor() {
    companion object {
        fun toLandingFragment(): NavDirections = ActionOnlyNavDirections(R.id.toLandingFragment)
    }
}
