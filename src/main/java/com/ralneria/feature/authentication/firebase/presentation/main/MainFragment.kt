/*
 * Shows the authentication start screen and moves the user on when MainViewModel emits navigation
 * events. The isReturningUser navigation argument goes to the view model through Koin parameters
 * and also drives the UI setup. Returning users see a continue button and a different background.
 * onCreateView inflates the binding first. onViewCreated then installs the back handler, adjusts
 * the UI and subscribes to events, all tied to the view lifecycle.
 */
package com.ralneria.feature.authentication.firebase.presentation.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentMainBinding
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import org.koin.core.parameter.parametersOf

class MainFragment : Fragment() {

    private val args by navArgs<MainFragmentArgs>()

    /**
     * For a new user, the view model schedules the move to login itself, so this screen needs no
     * action from that user.
     */
    private val viewModel: MainViewModel by stateViewModel(
        parameters = { parametersOf(args.isReturningUser) }
    )
    private lateinit var viewBinding: FragmentMainBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentMainBinding.inflate(inflater, container, false).also {
            it.viewModel = viewModel
            // Setting the lifecycle owner lets data-binding expressions observe the view model's
            // LiveData.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setupUI()
        observeViewModel()
    }

    /**
     * Makes the back button close the whole task
     */
    private fun initView() {
        // The callback is bound to viewLifecycleOwner, so it is removed with the view.
        // finishAffinity closes this activity and those below it in the task.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) { requireActivity().finishAffinity() }
    }

    /**
     * Setup UI according to whether the user is returning
     */
    private fun setupUI() {
        if (args.isReturningUser) {
            showReturningUserActions()
        }
    }

    /**
     * Displays UI designed for a returning user
     */
    private fun showReturningUserActions() {
        viewBinding.buttonContinue.visibility = View.VISIBLE
        viewBinding.imageBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_background_returning))
    }

    /**
     * Observe UI navigation events
     */
    private fun observeViewModel() {
        // The event payload is ignored, and each emission navigates once.
        viewModel.navigateToLogin.observe(viewLifecycleOwner) {
            MainFragmentDirections.toLandingFragment().also { direction ->
                findNavController().navigate(direction)
            }
        }
        viewModel.navigateToParentalCode.observe(viewLifecycleOwner) {
            MainFragmentDirections.toParentalCodeFragment().also { direction ->
                findNavController().navigate(direction)
            }
        }
    }

}
