/*
 * Registers the feature's repository, service and view model Koin modules into the global Koin
 * context; init must run after Koin has been started and before anything here is injected.
 */
package com.ralneria.feature.authentication.config

import com.ralneria.feature.authentication.firebase.modules.repositoryModule
import com.ralneria.feature.authentication.firebase.modules.serviceModule
import com.ralneria.feature.authentication.firebase.modules.viewModelModule
import org.koin.core.context.loadKoinModules

object FeatureAuthentication {

    fun init() {
        loadKoinModules(
            listOf(
                repositoryModule,
                serviceModule,
                viewModelModule
            )
        )
    }

}
