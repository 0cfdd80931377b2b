/*
 * Supplies the sign-up screen's one navigation action, to the newsletter screen, as NavDirections
 * with an action id and no arguments.
 */
package com.ralneria.feature.authentication.firebase.presentation.signup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralneria.feature.authentication.firebase.R

class SignUpFragmentDirections private constructor() {
    companion object {
        fun toNewsletterFragment(): NavDirections = ActionOnlyNavDirections(R.id.toNewsletterFragment)
    }
}
