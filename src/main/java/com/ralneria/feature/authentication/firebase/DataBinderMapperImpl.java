/*
 * Maps this feature's layouts to their binding classes for the data binding runtime. Given an
 * inflated root view (or the several roots of a merge layout) and a layout id, it builds the
 * matching binding. Given a root's layout tag, it returns the layout id. It also turns a variable
 * id back into its name. Two index-aligned arrays back the tag lookup, and a third array is
 * indexed by the BR ids.
 */
package com.ralneria.feature.authentication.firebase;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralneria.feature.authentication.firebase.databinding.FragmentAuthenticationBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentLandingBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentLoginBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentMainBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentNewsletterBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentNewsletterSuccessBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentParentalCodeBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentPasswordRecoveryBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.FragmentSignupBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.LayoutInputCodeViewBindingImpl;
import com.ralneria.feature.authentication.firebase.databinding.LayoutTooltipBindingImpl;

/**
 * Binding classes of this feature's layouts, found by layout id or by the root's layout tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay index-aligned with TAGS: getLayoutId returns LAYOUTS[i] for a match at TAGS[i], so
   * reordering one array alone maps tags to the wrong layout.
   */
  private static final int[] LAYOUTS = {
      R.layout.fragment_authentication, R.layout.fragment_landing, R.layout.fragment_login,
      R.layout.fragment_main, R.layout.fragment_newsletter, R.layout.fragment_newsletter_success,
      R.layout.fragment_parental_code, R.layout.fragment_password_recovery, R.layout.fragment_signup,
      R.layout.layout_input_code_view, R.layout.layout_tooltip};

  private static final String[] TAGS = {
      "layout/fragment_authentication_0", "layout/fragment_landing_0", "layout/fragment_login_0",
      "layout/fragment_main_0", "layout/fragment_newsletter_0", "layout/fragment_newsletter_success_0",
      "layout/fragment_parental_code_0", "layout/fragment_password_recovery_0", "layout/fragment_signup_0",
      "layout/layout_input_code_view_0", "layout/layout_tooltip_0"};

  /**
   * Indexed by BR id, so the order must match BR: entry 2 is the name for
   * BR.spannableTitleStringResourceId, which is 2.
   */
  private static final String[] BR_NAMES = {"_all", "message", "spannableTitleStringResourceId", "viewModel"};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.fragment_authentication) return new FragmentAuthenticationBindingImpl(component, view);
    if (layoutId == R.layout.fragment_landing) return new FragmentLandingBindingImpl(component, view);
    if (layoutId == R.layout.fragment_login) return new FragmentLoginBindingImpl(component, view);
    if (layoutId == R.layout.fragment_main) return new FragmentMainBindingImpl(component, view);
    if (layoutId == R.layout.fragment_newsletter) return new FragmentNewsletterBindingImpl(component, view);
    if (layoutId == R.layout.fragment_newsletter_success) return new FragmentNewsletterSuccessBindingImpl(component, view);
    if (layoutId == R.layout.fragment_parental_code) return new FragmentParentalCodeBindingImpl(component, view);
    if (layoutId == R.layout.fragment_password_recovery) return new FragmentPasswordRecoveryBindingImpl(component, view);
    if (layoutId == R.layout.fragment_signup) return new FragmentSignupBindingImpl(component, view);
    // A <merge> layout with a single root view arrives here when inflated into a parent
    if (layoutId == R.layout.layout_input_code_view) return new LayoutInputCodeViewBindingImpl(component, new View[] {view});
    if (layoutId == R.layout.layout_tooltip) return new LayoutTooltipBindingImpl(component, view);
    // Null for any other layout id, so the merged mapper that holds this one can try its other
    // mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the merge layout can have several roots; the binding takes all of them, and any other
    // id gets null.
    if (layoutId == R.layout.layout_input_code_view) return new LayoutInputCodeViewBindingImpl(component, views);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Linear scan; a null or unknown tag matches nothing and yields 0. For example
    // "layout/fragment_login_0" is at index 2 and returns R.layout.fragment_login.
    for (int i = 0; i < TAGS.length; i++) {
      if (TAGS[i].equals(tag)) return LAYOUTS[i];
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // The bounds check guards the array: 3 gives "viewModel", while -1 or 4 give null instead of
    // throwing.
    return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
  }
}
