/*
 * Callback contract the host supplies so the feature can leave authentication once it completes,
 * given a Context.
 */
package com.ralneria.feature.authentication.firebase.navigation

import android.content.Context

interface OnAuthenticationFlowCompletedNavigation {
    fun onAuthenticationFlowCompleted(context: Context)
}
