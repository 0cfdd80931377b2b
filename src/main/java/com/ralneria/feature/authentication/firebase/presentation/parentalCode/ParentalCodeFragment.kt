/*
 * Shows the parental code screen bound to a ParentalCodeViewModel restored with saved state. The
 * binding is inflated and given the view lifecycle owner in onCreateView. onViewCreated then
 * registers back handling and observes the ViewModel. Back press closes the whole activity. Each
 * continueWithSuccess event moves on to the landing screen through the generated navigation
 * directions.
 */
package com.ralneria.feature.authentication.firebase.presentation.parentalCode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ralneria.feature.authentication.firebase.databinding.FragmentParentalCodeBinding
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class ParentalCodeFragment : Fragment() {

    private lateinit var viewBinding: FragmentParentalCodeBinding
    private val viewModel: ParentalCodeViewModel by stateViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentParentalCodeBinding.inflate(inflater, container, false)
        viewBinding.viewModel = viewModel
        viewBinding.lifecycleOwner = viewLifecycleOwner
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun initView() {
        // Back is consumed here, so this screen is never popped to a previous destination.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        viewModel.continueWithSuccess.observe(viewLifecycleOwner) {
            // The landing destination is reached only through the generated directions action, not
            // by a direct destination id.
            findNavController().navigate(ParentalCodeFragmentDirections.toLandingFragment())
        }
    }
}
