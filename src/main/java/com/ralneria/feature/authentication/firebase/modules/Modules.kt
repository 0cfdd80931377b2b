/*
 * Wires the authentication feature together with Koin, building Firebase-backed repositories, the
 * services that use them and the screen view models that use those services. Repositories are
 * factories, so each resolution makes a new object, while the two services are singletons created
 * on first request. Requests run downward: a view model pulls a service, and that service pulls
 * repositories and, for UserService, the AuthenticationService singleton. Koin must be started
 * with an Android context for androidApplication() to resolve.
 */
package com.ralneria.feature.authentication.firebase.modules

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.messaging.FirebaseMessaging
import com.ralneria.feature.authentication.firebase.presentation.landing.LandingViewModel
import com.ralneria.feature.authentication.firebase.presentation.login.LoginViewModel
import com.ralneria.feature.authentication.firebase.presentation.main.MainViewModel
import com.ralneria.feature.authentication.firebase.presentation.newsletter.NewsletterViewModel
import com.ralneria.feature.authentication.firebase.presentation.parentalCode.ParentalCodeUtils
import com.ralneria.feature.authentication.firebase.presentation.parentalCode.ParentalCodeViewModel
import com.ralneria.feature.authentication.firebase.presentation.passwordRecovery.PasswordRecoveryViewModel
import com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel
import com.ralneria.feature.authentication.firebase.repository.AuthenticationRepository
import com.ralneria.feature.authentication.firebase.repository.AuthenticationRepositoryApi
import com.ralneria.feature.authentication.firebase.repository.UserRepository
import com.ralneria.feature.authentication.firebase.repository.UserRepositoryApi
import com.ralneria.feature.authentication.firebase.service.AuthenticationService
import com.ralneria.feature.authentication.firebase.service.UserService
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Repository module for dependency injection.
 *
 * This module provides the implementation of AuthenticationRepository and UserRepository interfaces.
 */
val repositoryModule = module {
    /**
     * Provides an instance of AuthenticationRepository.
     */
    factory<AuthenticationRepository> {
        // Because this is a factory, each get builds a new repository object; the FirebaseAuth it
        // receives is the default app's shared instance.
        AuthenticationRepositoryApi(
            auth = FirebaseAuth.getInstance(),
            context = androidApplication(),
            dispatcherIO = Dispatchers.Default
        )
    }

    /**
     * Provides an instance of UserRepository.
     */
    factory<UserRepository> {
        // Also built anew on every resolution, taking the default Firestore, Functions and
        // Messaging instances.
        UserRepositoryApi(
            firestore = FirebaseFirestore.getInstance(),
            firebaseFunction = FirebaseFunctions.getInstance(),
            firebaseMessaging = FirebaseMessaging.getInstance(),
            dispatcher = Dispatchers.Default
        )
    }
}

/**
 * Service module for dependency injection.
 *
 * This module provides AuthenticationService and UserService as singletons.
 */
val serviceModule = module {
    // The repositories are fetched once, when this singleton is first built, so this service keeps
    // the same repository objects for the life of the container.
    single {
        AuthenticationService(
            authenticationRepository = get<AuthenticationRepository>(),
            userRepository = get<UserRepository>()
        )
    }
    // Creating UserService first resolves the AuthenticationService singleton, so both services
    // share that one instance.
    single {
        UserService(
            authenticationService = get<AuthenticationService>(),
            userRepository = get<UserRepository>()
        )
    }
}

/**
 * View model module for dependency injection.
 */
val viewModelModule = module {
    // The caller must pass isReturningUser through parametersOf when requesting this ViewModel;
    // resolving it without that parameter fails.
    viewModel { (isReturningUser: Boolean) ->
        MainViewModel(
            isReturningUser = isReturningUser
        )
    }
    // Each untyped get() takes its type from the constructor parameter, so LandingViewModel and
    // LoginViewModel receive the same service singletons.
    viewModel {
        LandingViewModel(
            authenticationService = get(),
            userService = get()
        )
    }

    viewModel {
        LoginViewModel(
            authenticationService = get(),
            userService = get()
        )
    }

    // The argument name must match the constructor's mAuthenticationService parameter.
    viewModel {
        PasswordRecoveryViewModel(
            mAuthenticationService = get()
        )
    }

    // ParentalCodeUtils is built directly rather than taken from the container, so each view model
    // gets its own instance.
    viewModel {
        ParentalCodeViewModel(
            parentalCodeUtils = ParentalCodeUtils()
        )
    }
    viewModel {
        SignUpViewModel(
            authenticationService = get()
        )
    }

    // NewsletterViewModel depends only on the shared UserService, which in turn pulls in
    // AuthenticationService when first created.
    viewModel {
        NewsletterViewModel(
            userService = get()
        )
    }
}
