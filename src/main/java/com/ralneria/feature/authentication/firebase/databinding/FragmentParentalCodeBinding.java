/*
 * Declares the typed binding for the parental code layout: it holds the ParentalCodeViewModel the
 * layout reads and offers an inflate entry point. The subclass supplies setViewModel and the
 * binding logic.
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
import com.ralneria.feature.authentication.firebase.presentation.parentalCode.ParentalCodeViewModel;

/**
 * Binding for fragment_parental_code: the code in words and the keypad.
 */
public abstract class FragmentParentalCodeBinding extends ViewDataBinding {
  @Bindable
  protected ParentalCodeViewModel mViewModel;

  protected FragmentParentalCodeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // _localFieldCount is the number of observable slots that the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable ParentalCodeViewModel viewModel);

  @Nullable
  public ParentalCodeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentParentalCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates R.layout.fragment_parental_code with the default binding component. When
    // attachToParent is true, the root is added to parent.
    return ViewDataBinding.<FragmentParentalCodeBinding>inflateInternal(inflater, R.layout.fragment_parental_code, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
