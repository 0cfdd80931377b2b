/*
 * Supplies the newsletter screen's single navigation action, to the success destination, as
 * NavDirections built from its action id with no arguments.
 */
package com.ralneria.feature.authentication.firebase.presentation.newsletter

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralneria.feature.authentication.firebase.R

class NewsletterFragmentDirections private constructor() {
    companion object {
        fun toNewsletterSuccess(): NavDirections = ActionOnlyNavDirections(R.id.toNewsletterSuccess)
    }
}
