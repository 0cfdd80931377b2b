/*
 * Landing screen of the authentication flow that turns view model events into actions. The binding
 * gets the view model and the title resource, and observeViewModel maps each LiveData event to a
 * toast, a navigation action, Google sign-in or leaving the flow. Google sign-in is started with
 * startActivityForResult, and its result is returned to the view model through onActivityResult,
 * matched by RC_SIGN_IN. The Google client is built in initView, which runs before the observers
 * are attached, so a sign-in event always finds it initialised.
 */
package com.ralneria.feature.authentication.firebase.presentation.landing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentLandingBinding
import com.ralneria.feature.authentication.firebase.navigation.OnAuthenticationFlowCompletedNavigation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class LandingFragment : Fragment() {

    /*********** UI ***********/

    private lateinit var viewBinding: FragmentLandingBinding

    private lateinit var googleSignInClient: GoogleSignInClient

    /************Dependency Injection***********/

    private val viewModel: LandingViewModel by stateViewModel()

    private val nav: OnAuthenticationFlowCompletedNavigation by inject()

    companion object {

        // Request code that ties the sign-in activity result back to this fragment; results with
        // other request codes are ignored here.
        private const val RC_SIGN_IN = 9001

    }

    /*********** Overrides ***********/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses viewLifecycleOwner rather than the fragment, so binding observers stop when the
        // view is destroyed while the fragment stays on the back stack.
        viewBinding = FragmentLandingBinding.inflate(inflater, container, false).apply {
            viewModel = this@LandingFragment.viewModel
            spannableTitleStringResourceId = R.string.title_create_your_account
            lifecycleOwner = viewLifecycleOwner
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // The task is forwarded even when the result is not OK, which leaves the view model to
            // combine both values into success or failure.
            val isSuccess = resultCode == Activity.RESULT_OK
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            viewModel.onGoogleActivityResult(task, isSuccess)
        }
    }

    /*********** Helpers ***********/

    private fun initView() {
        requireActivity().onBackPressedDispatcher
            .addCallback(
                viewLifecycleOwner,
                false
            ) {
                requireActivity().finish()
            }
        // Requesting an ID token with the web client ID makes the returned account carry a token
        // that a backend can verify; the email address is requested too.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
    }

    private fun observeViewModel() {
        // NotInitialized falls into the else branch and shows nothing; Other falls back to the
        // default error string when it has no message.
        viewModel.error.observe(viewLifecycleOwner) {
            when (it) {
                is LandingError.GoogleSignInFailed -> {
                    Toast.makeText(requireContext(), "Google SignIn Failed", Toast.LENGTH_LONG).show()
                }
                is LandingError.Other -> {
                    Toast.makeText(
                        requireContext(),
                        it.message ?: getString(R.string.error_default),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {
                    // ignore
                }
            }
        }

        viewModel.navigateContinueWithGoogle.observe(viewLifecycleOwner) {
            signInWithGoogle()
        }

        viewModel.navigateLoginWithEmail.observe(viewLifecycleOwner) {
            val action = LandingFragmentDirections.toLoginFragment()
            findNavController().navigate(action)
        }

        viewModel.navigateToRegister.observe(viewLifecycleOwner) {
            val action = LandingFragmentDirections.toSignUpFragment()
            findNavController().navigate(action)
        }

        // Hands control to the host's completion navigation, then finishes this activity so that
        // back does not return to authentication.
        viewModel.navigateToApp.observe(viewLifecycleOwner) {
            nav.onAuthenticationFlowCompleted(requireContext())
            requireActivity().finish()
        }

        viewModel.navigateToNewsletter.observe(viewLifecycleOwner) {
            val action = LandingFragmentDirections.toNewsletterFragment()
            findNavController().navigate(action)
        }
    }

    private fun signInWithGoogle() {
        val signInIntent = googleSignInClient.signInIntent
        // The result arrives in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

}
