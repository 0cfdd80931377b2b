/*
 * Fragment that only inflates the authentication layout through its generated binding, ties the
 * binding to this fragment's lifecycle for data binding updates, and returns the layout root as
 * its view.
 */
package com.ralneria.feature.authentication.firebase.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralneria.feature.authentication.firebase.databinding.FragmentAuthenticationBinding

class AuthenticationFragment : Fragment() {

    private lateinit var mViewBinding: FragmentAuthenticationBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mViewBinding = FragmentAuthenticationBinding.inflate(inflater, container, false)
        mViewBinding.lifecycleOwner = this
        return mViewBinding.root
    }

}
