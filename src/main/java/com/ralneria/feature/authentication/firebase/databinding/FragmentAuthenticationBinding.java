/*
 * Abstract binding type for the authentication layout, which has no variables and no views with
 * ids; callers inflate through it and get the concrete binding.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralneria.feature.authentication.firebase.R;

/**
 * Binding for fragment_authentication: the host of the sign-in navigation graph. No variables.
 */
public abstract class FragmentAuthenticationBinding extends ViewDataBinding {
  protected FragmentAuthenticationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the layout and lets the runtime pick the concrete binding through the mapper, using
    // the default component.
    return ViewDataBinding.<FragmentAuthenticationBinding>inflateInternal(inflater, R.layout.fragment_authentication, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
