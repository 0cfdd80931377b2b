package com.ralneria.feature.authentication.firebase.utils

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * Sets the view visibility to Visible or Gone based on [isVisible].
 */
@BindingAdapter("isVisible")
fun View.setIsVisibleOrGone(isVisible: Boolean) {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
