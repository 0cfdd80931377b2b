/*
 * Shows the newsletter success screen, bound to a NewsletterViewModel restored with saved state,
 * and leaves the authentication flow from it. onCreateView inflates and binds the layout, then
 * onViewCreated adds back handling and starts observing, both tied to the view lifecycle. When
 * navigateToApp emits, the injected navigation takes over and the activity finishes.
 */
package com.ralneria.feature.authentication.firebase.presentation.newsletter.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.ralneria.feature.authentication.firebase.databinding.FragmentNewsletterSuccessBinding
import com.ralneria.feature.authentication.firebase.navigation.OnAuthenticationFlowCompletedNavigation
import com.ralneria.feature.authentication.firebase.presentation.newsletter.NewsletterViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class NewsletterSuccessFragment : Fragment() {

    private lateinit var viewBinding: FragmentNewsletterSuccessBinding
    private val viewModel: NewsletterViewModel by stateViewModel()
    private val nav: OnAuthenticationFlowCompletedNavigation by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentNewsletterSuccessBinding.inflate(inflater, container, false)
        viewBinding.viewModel = viewModel
        // Without a lifecycle owner, LiveData used in the layout expressions would not refresh the
        // views.
        viewBinding.lifecycleOwner = viewLifecycleOwner
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun initView() {
        // Back press is consumed and handed to the ViewModel instead of popping this screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onContinueToAppRequested()
        }
    }

    private fun observeViewModel() {
        viewModel.navigateToApp.observe(viewLifecycleOwner) {
            // The activity is finished right after, so the authentication screens are closed
            // rather than left behind it.
            nav.onAuthenticationFlowCompleted(requireContext())
            requireActivity().finish()
        }
    }
}
