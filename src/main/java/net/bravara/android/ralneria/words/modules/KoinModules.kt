/*
 * Declares two Koin modules, one binding the authentication-completed navigation contract to its
 * implementation, the other building the splash video view model.
 */
package net.bravara.android.ralneria.words.modules

import com.ralneria.feature.authentication.firebase.navigation.OnAuthenticationFlowCompletedNavigation
import net.bravara.android.ralneria.words.activity.splash.SplashVideoViewModel
import net.bravara.android.ralneria.words.navigation.OnAuthenticationFlowCompletedNavigationApi
import org.koin.dsl.module

val navigationModules = module {
    factory<OnAuthenticationFlowCompletedNavigation> {
        OnAuthenticationFlowCompletedNavigationApi()
    }
}

val viewModelModules = module {
    // Each request gets a new instance, and get() resolves the constructor argument by type.
    factory { SplashVideoViewModel(get()) }
}
