/*
 * Abstract binding type for the login layout. Besides the model and the title resource id, it
 * exposes the log-in button, the two text fields and their input layouts as public views. The
 * concrete binding passes these views up through the constructor from its slot array.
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
import com.ralneria.feature.authentication.firebase.presentation.login.LoginViewModel;

/**
 * Binding for fragment_login. The log-in button is wired by the fragment, the rest by the layout.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonLogIn;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputEditText inputPassword;

  /**
   * Read by the two-way listeners and the click callback when they run, not just at bind time.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  @Bindable
  protected Integer mSpannableTitleStringResourceId;

  /**
   * The concrete binding supplies each view from its slots, so the parameter order must match the
   * casts there: button, email field, email layout, password layout, password field.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonLogIn, TextInputEditText inputEmail, TextInputLayout inputLayoutEmail,
      TextInputLayout inputLayoutPassword, TextInputEditText inputPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogIn = buttonLogIn;
    this.inputEmail = inputEmail;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputPassword = inputPassword;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSpannableTitleStringResourceId(@Nullable Integer spannableTitleStringResourceId);

  @Nullable
  public Integer getSpannableTitleStringResourceId() {
    return mSpannableTitleStringResourceId;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates through the runtime, which picks the concrete binding by layout id.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
