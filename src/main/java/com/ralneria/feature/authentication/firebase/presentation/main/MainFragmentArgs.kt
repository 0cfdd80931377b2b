/*
 * Reads the main screen's single navigation argument from a Bundle; a missing "isReturningUser"
 * key yields false, the same as the constructor's default.
 */
package com.ralneria.feature.authentication.firebase.presentation.main

import android.os.Bundle
import androidx.navigation.NavArgs

data class MainFragmentArgs(val isReturningUser: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MainFragmentArgs {
            bundle.setClassLoader(MainFragmentArgs::class.java.classLoader)
            return MainFragmentArgs(bundle.getBoolean("isReturningUser", false))
        }
    }
}
