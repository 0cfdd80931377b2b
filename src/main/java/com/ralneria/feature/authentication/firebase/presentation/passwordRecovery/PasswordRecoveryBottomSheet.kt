/*
 * Shows a bottom sheet that sends a password reset request for the typed email. The layout is
 * bound to a state-saving view model, and the Restore button passes the email text to it. Three
 * view model streams drive the UI: emailInputError marks the field, error shows a toast for
 * general failures, and navigateBack closes the sheet. onViewCreated runs its setup only after
 * onCreateView has assigned viewBinding, which every later step relies on.
 */
package com.ralneria.feature.authentication.firebase.presentation.passwordRecovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.FragmentPasswordRecoveryBinding
import com.ralneria.feature.authentication.firebase.utils.ViewModelError

import org.koin.androidx.viewmodel.ext.android.stateViewModel

class PasswordRecoveryBottomSheet : BottomSheetDialogFragment() {

    private val viewModel by stateViewModel<PasswordRecoveryViewModel>()
    private lateinit var viewBinding: FragmentPasswordRecoveryBinding

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If the dialog, window or attributes are null, the safe calls skip setting the animation
        // style.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimations
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = FragmentPasswordRecoveryBinding.inflate(inflater, container, false)
        // Layout LiveData bindings need a lifecycle owner to update, and tying them to the view
        // lifecycle stops them when the view is destroyed.
        viewBinding.lifecycleOwner = viewLifecycleOwner
        viewBinding.viewModel = viewModel

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBottomSheetBehavior(view)
        setupUI()
        observeViewModel()
    }

    private fun setupBottomSheetBehavior(view: View) {
        // This waits for a layout pass so the sheet container can be found. The sheet is then
        // forced to fully expanded instead of its default collapsed height.
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val dialog = dialog as BottomSheetDialog
                    val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

                    bottomSheetBehavior.apply {
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The listener is removed outside the try, so this runs once even after a failure,
                // and later layouts do not reset the state.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setupUI() {
        viewBinding.buttonRestore.setOnClickListener {
            viewModel.onSendPasswordResetEmail(viewBinding.inputEmail.text.toString())
        }
    }

    private fun observeViewModel() {
        viewModel.emailInputError.observe(viewLifecycleOwner) {
            // Every emission shows the same required-email message, whatever the emitted value is.
            viewBinding.inputLayoutEmail.error = getString(R.string.error_email_required)
        }

        viewModel.error.observe(viewLifecycleOwner) {
            // Only ViewModelError.Other is shown here; other error kinds are ignored. A null
            // message falls back to the default text.
            if (it is ViewModelError.Other) Toast.makeText(
                requireContext(),
                it.message ?: getString(R.string.error_default),
                Toast.LENGTH_LONG
            ).show()
        }

        // dismissAllowingStateLoss avoids an exception when the event arrives after the fragment
        // state has been saved.
        viewModel.navigateBack.observe(viewLifecycleOwner) { dismissAllowingStateLoss() }
    }
}
