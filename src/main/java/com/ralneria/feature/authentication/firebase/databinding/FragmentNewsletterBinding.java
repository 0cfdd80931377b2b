/*
 * Abstract binding type for the newsletter layout, holding the newsletter model as its only
 * bindable variable; the concrete binding supplies the setter, and inflate returns that binding
 * through the runtime.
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
import com.ralneria.feature.authentication.firebase.presentation.newsletter.NewsletterViewModel;

/**
 * Binding for fragment_newsletter: request access or go on to the app.
 */
public abstract class FragmentNewsletterBinding extends ViewDataBinding {
  /**
   * Protected so the concrete binding's setter can store it; callers read it through getViewModel.
   */
  @Bindable
  protected NewsletterViewModel mViewModel;

  protected FragmentNewsletterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable NewsletterViewModel viewModel);

  @Nullable
  public NewsletterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentNewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The runtime picks the concrete binding through the mapper by this layout id.
    return ViewDataBinding.<FragmentNewsletterBinding>inflateInternal(inflater, R.layout.fragment_newsletter, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
