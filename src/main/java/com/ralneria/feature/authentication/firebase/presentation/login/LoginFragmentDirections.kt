/*
 * Supplies the login screen's navigation actions, to password recovery, sign-up and newsletter;
 * each call returns a new NavDirections holding only an action id, with no arguments bundled.
 */
package com.ralneria.feature.authentication.firebase.presentation.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralneria.feature.authentication.firebase.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun toPasswordRecoveryDialog(): NavDirections = ActionOnlyNavDirections(R.id.toPasswordRecoveryDialog)
        fun toSignUpFragment(): NavDirections = ActionOnlyNavDirections(R.id.toSignUpFragment)
        fun toNewsletterFragment(): NavDirections = ActionOnlyNavDirections(R.id.toNewsletterFragment)
    }
}
