/*
 * Abstract binding type for the landing layout. It holds the landing model and a title resource id
 * as bindable fields and exposes their getters. The setters are left to the concrete binding,
 * which must also mark itself dirty and ask for a rebind.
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

import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.presentation.landing.LandingViewModel;

/**
 * Binding for fragment_landing: the title and the three ways on, all bound to the model.
 */
public abstract class FragmentLandingBinding extends ViewDataBinding {
  @Bindable
  protected LandingViewModel mViewModel;

  /**
   * Boxed so it can be null; the concrete binding hands it to the title's text adapter as is.
   */
  @Bindable
  protected Integer mSpannableTitleStringResourceId;

  protected FragmentLandingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable LandingViewModel viewModel);

  @Nullable
  public LandingViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSpannableTitleStringResourceId(@Nullable Integer spannableTitleStringResourceId);

  @Nullable
  public Integer getSpannableTitleStringResourceId() {
    return mSpannableTitleStringResourceId;
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates through the runtime, which returns the concrete binding chosen by the mapper.
    return ViewDataBinding.<FragmentLandingBinding>inflateInternal(inflater, R.layout.fragment_landing, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
