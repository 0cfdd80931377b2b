/*
 * Gives typed access to the views of R.layout.fragment_signup and a bindable SignUpViewModel slot.
 * Every static inflate and bind factory ends in ViewDataBinding.inflateInternal or bind with that
 * layout id, which builds the concrete subclass. That subclass passes the resolved views into the
 * protected constructor and implements setViewModel. A caller inflates or binds first, then sets
 * the view model; getViewModel only returns what the subclass last stored.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel;

/**
 * Abstract because setViewModel, and with it storing mViewModel and scheduling a rebind, belongs
 * to the subclass that knows the layout's expressions.
 */
public abstract class FragmentSignupBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView buttonBack;

  @NonNull
  public final MaterialButton buttonRegister;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutName;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputLayout inputLayoutRepeatPassword;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputEditText inputRepeatPassword;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final TextView textTitle;

  /**
   * Binding of the included tooltip layout rather than a bare view; the subclass registers it as a
   * contained binding, so its pending changes run together with this binding's.
   */
  @NonNull
  public final LayoutTooltipBinding tooltipName;

  @Bindable
  protected SignUpViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks (8 for the sign-up
   * screen); each view argument is stored as given, so the subclass must pass them in exactly this
   * parameter order.
   */
  protected FragmentSignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView buttonBack, MaterialButton buttonRegister, TextInputEditText inputEmail,
      TextInputLayout inputLayoutEmail, TextInputLayout inputLayoutName,
      TextInputLayout inputLayoutPassword, TextInputLayout inputLayoutRepeatPassword,
      TextInputEditText inputName, TextInputEditText inputPassword,
      TextInputEditText inputRepeatPassword, View loadingLayout, TextView textTitle,
      LayoutTooltipBinding tooltipName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonRegister = buttonRegister;
    this.inputEmail = inputEmail;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutName = inputLayoutName;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutRepeatPassword = inputLayoutRepeatPassword;
    this.inputName = inputName;
    this.inputPassword = inputPassword;
    this.inputRepeatPassword = inputRepeatPassword;
    this.loadingLayout = loadingLayout;
    this.textTitle = textTitle;
    this.tooltipName = tooltipName;
  }

  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  @Nullable
  public SignUpViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent; parent supplies layout params, and attachToParent
   * decides whether the inflated root is added to it.
   */
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is handed through to binding adapters and may be null.
   */
  @NonNull
  @Deprecated
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentSignupBinding>inflateInternal(inflater, R.layout.fragment_signup, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no container layout params.
   */
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSignupBinding>inflateInternal(inflater, R.layout.fragment_signup, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_signup instead of inflating a new tree.
   */
  @NonNull
  public static FragmentSignupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignupBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSignupBinding)bind(component, view, R.layout.fragment_signup);
  }
}
