/*
 * Shows the login screen, sends the typed email and password to LoginViewModel and reacts to what
 * it emits. onCreateView inflates the data-binding layout and hands it the view model.
 * onViewCreated then wires the log-in button and subscribes to the view model's error and
 * navigation LiveData. Observers are tied to viewLifecycleOwner, so they end with the view and are
 * registered again when it is recreated. Finishing the flow goes through the injected completion
 * navigation, while other moves stay in the fragment's nav graph.
 */
package com.ralneria.feature.authentication.firebase.presentation.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentLoginBinding
import com.ralneria.feature.authentication.firebase.navigation.OnAuthenticationFlowCompletedNavigation
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.stateViewModel

internal class LoginFragment : Fragment() {

    private val nav: OnAuthenticationFlowCompletedNavigation by inject()
    /**
     * Obtained from Koin with a saved-state handle, so its state can survive process recreation as
     * well as configuration changes.
     */
    private val viewModel: LoginViewModel by stateViewModel()

    /**
     * Assigned in onCreateView and reassigned each time the view is recreated; reading it earlier
     * throws.
     */
    private lateinit var viewBinding: FragmentLoginBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentLoginBinding.inflate(inflater, container, false).apply {
            this.viewModel = this@LoginFragment.viewModel
            spannableTitleStringResourceId = R.string.title_login
            // Lets LiveData expressions in the layout update with the view's lifecycle rather than
            // the fragment's.
            lifecycleOwner = viewLifecycleOwner
        }

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        observeViewModel()
    }

    private fun setupUI() {
        viewBinding.buttonLogIn.setOnClickListener {
            // The fields are read when the button is clicked, so empty inputs arrive as empty
            // strings.
            viewModel.onLoginRequested(
                email = viewBinding.inputEmail.text.toString(),
                password = viewBinding.inputPassword.text.toString(),
            )
        }
    }

    private fun observeViewModel() {
        // The emitted value is not read; any emission sets the fixed required-field message.
        viewModel.emailInputError.observe(viewLifecycleOwner) {
            viewBinding.inputLayoutEmail.error = getString(R.string.error_email_required)
        }
        viewModel.passwordInputError.observe(viewLifecycleOwner) {
            viewBinding.inputLayoutPassword.error = getString(R.string.error_password_required)
        }

        viewModel.error.observe(viewLifecycleOwner) {
            // Only errors of the Other kind produce a toast; other kinds get no toast here.
            if (it is ViewModelError.Other) {
                // Show the error message, or a default one, as a toast
                Toast.makeText(
                    requireContext(), it.message ?: getString(R.string.error_default),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        viewModel.navigateToRecoverPassword.observe(viewLifecycleOwner) {
            findNavController().navigate(LoginFragmentDirections.toPasswordRecoveryDialog())
        }

        viewModel.navigateToRegister.observe(viewLifecycleOwner) {
            findNavController().navigate(
                LoginFragmentDirections.toSignUpFragment()
            )
        }

        viewModel.navigateToApp.observe(viewLifecycleOwner) {
            // The completion callback runs before finish(), while requireContext() still has an
            // attached context; finishing the activity then takes the login screen out of the back
            // stack.
            nav.onAuthenticationFlowCompleted(requireContext())
            requireActivity().finish()
        }

        viewModel.navigateToNewsletter.observe(viewLifecycleOwner) {
            findNavController().navigate(
                LoginFragmentDirections.toNewsletterFragment(),
            )
        }
    }
}
