/*
 * Declares the typed binding for the tooltip layout: it holds the message string the layout shows.
 * The subclass supplies setMessage, which stores the string and schedules a rebind.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_tooltip, included by fragment_signup: shows its message.
 */
public abstract class LayoutTooltipBinding extends ViewDataBinding {
  @Bindable
  protected String mMessage;

  protected LayoutTooltipBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }
}
