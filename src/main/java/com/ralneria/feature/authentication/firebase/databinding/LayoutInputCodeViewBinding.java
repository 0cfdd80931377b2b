/*
 * Typed access to the single GridLayout in R.layout.layout_input_code_view; every inflate and bind
 * factory ends in ViewDataBinding with that layout id, which creates the concrete subclass and
 * passes the view into the protected constructor.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralneria.feature.authentication.firebase.R;

public abstract class LayoutInputCodeViewBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout gridLayout;

  /**
   * _localFieldCount comes from the subclass, which passes 0 because nothing in this layout is
   * observed.
   */
  protected LayoutInputCodeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout gridLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridLayout = gridLayout;
  }

  /**
   * Uses the default DataBindingComponent; attachToParent decides whether the root is added to
   * parent.
   */
  @NonNull
  public static LayoutInputCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<LayoutInputCodeViewBinding>inflateInternal(inflater, R.layout.layout_input_code_view, parent, attachToParent, component);
  }

  /**
   * No parent is used, so the root is neither attached nor given container layout params.
   */
  @NonNull
  public static LayoutInputCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutInputCodeViewBinding>inflateInternal(inflater, R.layout.layout_input_code_view, null, false, component);
  }

  /**
   * Wraps a view already inflated from layout_input_code_view.
   */
  @NonNull
  public static LayoutInputCodeViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputCodeViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutInputCodeViewBinding)bind(component, view, R.layout.layout_input_code_view);
  }
}
