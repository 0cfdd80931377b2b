/*
 * Hosts the authentication navigation graph: onCreate applies the feature theme, inflates the
 * layout, starts the graph at mainFragment and forwards the caller's returning-user flag as a
 * start argument.
 */
package com.ralneria.feature.authentication.firebase.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentAuthenticationBinding

class AuthenticationActivity : AppCompatActivity() {

    private lateinit var mViewBinding: FragmentAuthenticationBinding
    private lateinit var navHostFragment: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_Feature_Authentication)
        mViewBinding = DataBindingUtil.setContentView(this, R.layout.fragment_authentication)
        mViewBinding.lifecycleOwner = this
        // The cast throws if the layout's nav_host_fragment container holds anything other than a
        // NavHostFragment.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.auth_graph)
        graph.setStartDestination(R.id.mainFragment)
        // The intent extra key IS_RETURNING_USER is passed on under the argument name
        // isReturningUser, which the start destination must declare.
        navHostFragment.navController.setGraph(graph, bundleOf("isReturningUser" to getIsReturningUser(intent.extras)))
    }

    companion object {

        const val IS_RETURNING_USER = "IS_RETURNING_USER"

        /**
         * A missing extras bundle and an absent key both yield false.
         */
        fun getIsReturningUser(extra: Bundle?) = extra?.getBoolean(IS_RETURNING_USER) ?: false
    }

}
