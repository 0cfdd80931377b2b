/*
 * Declares the typed binding for the password recovery layout: it exposes the restore button, the
 * email field and its layout as public fields, and holds the PasswordRecoveryViewModel the layout
 * reads. The subclass passes the three views in from its mapped slots and supplies setViewModel.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.presentation.passwordRecovery.PasswordRecoveryViewModel;

/**
 * Binding for fragment_password_recovery, the bottom sheet that sends a password reset mail.
 */
public abstract class FragmentPasswordRecoveryBinding extends ViewDataBinding {
  /**
   * Exposed only; the binding itself sets no listener or value on this button.
   */
  @NonNull
  public final MaterialButton buttonRestore;

  /**
   * The subclass binds this field two-way to the view model's emailInput.
   */
  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @Bindable
  protected PasswordRecoveryViewModel mViewModel;

  protected FragmentPasswordRecoveryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonRestore, TextInputEditText inputEmail,
      TextInputLayout inputLayoutEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRestore = buttonRestore;
    this.inputEmail = inputEmail;
    this.inputLayoutEmail = inputLayoutEmail;
  }

  public abstract void setViewModel(@Nullable PasswordRecoveryViewModel viewModel);

  @Nullable
  public PasswordRecoveryViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates R.layout.fragment_password_recovery with the default binding component.
    // attachToParent decides whether the root is added to parent.
    return ViewDataBinding.<FragmentPasswordRecoveryBinding>inflateInternal(inflater, R.layout.fragment_password_recovery, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
