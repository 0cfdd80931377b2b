/*
 * Shows the newsletter step of the authentication flow and turns its view model's events into UI
 * actions. The layout is bound to the view model in onCreateView, and onViewCreated then disables
 * back navigation and starts observing. An error shows a toast, and the success event opens the
 * newsletter success screen. The continue event hands off to the injected navigation and finishes
 * the host activity.
 */
package com.ralneria.feature.authentication.firebase.presentation.newsletter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentNewsletterBinding
import com.ralneria.feature.authentication.firebase.navigation.OnAuthenticationFlowCompletedNavigation
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.stateViewModel

internal class NewsletterFragment : Fragment() {

    private val viewModel by stateViewModel<NewsletterViewModel>()
    private val nav by inject<OnAuthenticationFlowCompletedNavigation>()
    /**
     * Set in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var viewBinding: FragmentNewsletterBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentNewsletterBinding.inflate(inflater, container, false)
        viewBinding.viewModel = viewModel
        // Lets the layout's bindings observe view model LiveData and stop with the view rather
        // than with the fragment.
        viewBinding.lifecycleOwner = viewLifecycleOwner
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun initView() {
        // block back button while in authentication flow.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
        }
    }

    private fun observeViewModel() = with(viewModel) {
        // Only ViewModelError.Other is shown, and a null message falls back to the default error
        // string.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error is ViewModelError.Other) {
                Toast.makeText(
                    requireContext(),
                    error.message ?: getString(R.string.error_default),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        viewModel.navigateToSuccess.observe(viewLifecycleOwner) {
            findNavController().navigate(
                NewsletterFragmentDirections.toNewsletterSuccess()
            )
        }
        viewModel.navigateToApp.observe(viewLifecycleOwner) {
            // Finishing the host activity after the handoff closes the authentication flow, whose
            // back presses are blocked in initView.
            nav.onAuthenticationFlowCompleted(requireContext())
            requireActivity().finish()
        }
    }
}
