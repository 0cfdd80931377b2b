/*
 * Abstract binding type for the welcome layout. It exposes the continue button and the background
 * image as public views and holds the main model as its one bindable variable, whose setter the
 * concrete binding supplies.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.presentation.main.MainViewModel;

/**
 * Binding for fragment_main, the welcome screen.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonContinue;

  @NonNull
  public final ImageView imageBackground;

  /**
   * In the concrete binding only the click callback reads it; no view shows model data.
   */
  @Bindable
  protected MainViewModel mViewModel;

  /**
   * Views arrive from the concrete binding's slots: the button from slot 1, the image from slot 2.
   */
  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonContinue, ImageView imageBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContinue = buttonContinue;
    this.imageBackground = imageBackground;
  }

  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates through the runtime, which picks the concrete binding by layout id.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
