/*
 * Hosts the sign-up form. It inflates a data-bound layout tied to SignUpViewModel, sends the
 * register button and the system back press to the view model, and reacts to the view model's
 * LiveData outputs. Each input error flag shows or clears text on its matching input layout. An
 * Other error shows a long Toast, and the two navigation events either pop the back stack or open
 * the newsletter screen. onCreateView always runs before onViewCreated, so the binding is ready
 * when the setup steps use it.
 */
package com.ralneria.feature.authentication.firebase.presentation.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentSignupBinding
import com.ralneria.feature.authentication.firebase.utils.ViewModelError
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class SignUpFragment : Fragment() {

    /** Inject the view model. Also save/restore it in state during process recreation. **/
    private val viewModel: SignUpViewModel by stateViewModel()

    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentSignupBinding

    /* Lifecycle methods */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentSignupBinding.inflate(inflater, container, false)
        viewBinding.viewModel = viewModel
        // Lets layout expressions observe the view model's LiveData, and using the view lifecycle
        // stops those updates once the view is destroyed.
        viewBinding.lifecycleOwner = viewLifecycleOwner

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        setupUI()
        observeViewModel()
    }

    private fun initView() {
        // Tied to viewLifecycleOwner, so it is removed together with the view. While it is
        // registered, the default back behaviour is replaced, and leaving the screen depends on
        // the view model emitting navigateBack.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onBackRequested()
        }
    }

    private fun setupUI() {
        viewBinding.buttonRegister.setOnClickListener {
            // All four fields are read as raw text at click time, without trimming, and every
            // judgement about them is left to the view model.
            val name = viewBinding.inputName.text.toString()
            val email = viewBinding.inputEmail.text.toString()
            val password = viewBinding.inputPassword.text.toString()
            val repeatPassword = viewBinding.inputRepeatPassword.text.toString()

            viewModel.onRegisterRequested(
                name = name,
                email = email,
                password = password,
                repeatPassword = repeatPassword
            )
        }
    }

    private fun observeViewModel() {
        // A true flag shows the message and a false flag clears it by setting the error to null;
        // the same pattern repeats for the other three inputs.
        viewModel.nameInputError.observe(viewLifecycleOwner) { hasError ->
            viewBinding.inputLayoutName.error =
                if (hasError) getString(R.string.error_name_required) else null
        }

        viewModel.emailInputError.observe(viewLifecycleOwner) { hasError ->
            viewBinding.inputLayoutEmail.error =
                if (hasError) getString(R.string.error_email_required) else null
        }

        viewModel.passwordInputError.observe(viewLifecycleOwner) { hasError ->
            viewBinding.inputLayoutPassword.error =
                if (hasError) getString(R.string.error_password_requirements) else null
        }

        viewModel.repeatPasswordInputError.observe(viewLifecycleOwner) { hasError ->
            viewBinding.inputLayoutRepeatPassword.error =
                if (hasError) getString(R.string.error_repeat_password) else null
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error is ViewModelError.Other) {
                Toast.makeText(
                    requireContext(),
                    error.message ?: getString(R.string.error_default),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        viewModel.navigateBack.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        viewModel.navigateToNewsletter.observe(viewLifecycleOwner) {
            // Built from the navigation graph's generated directions, so the action name must
            // match the graph.
            val action = SignUpFragmentDirections.toNewsletterFragment()
            findNavController().navigate(action)
        }
    }
}
