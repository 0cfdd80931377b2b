/*
 * Data binding adapters: one loads a string resource and colors each Annotation span with the
 * accent color, the others set a text input layout's end icon state and forward its clicks.
 */
package com.ralneria.feature.authentication.firebase.utils

import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout
import com.ralneria.feature.authentication.firebase.R

@BindingAdapter("spannableText")
fun TextView.spannableText(@StringRes stringRes: Int?) {
    // A null or -1 id leaves the current text untouched.
    if (stringRes != null && stringRes != -1) {
        this.text = spannableText(
            text = context.getText(stringRes),
            color = ContextCompat.getColor(context, R.color.colorAccent)
        )
    }
}

fun spannableText(text: CharSequence, color: Int): Spanned {
    // Precondition: the text must be a SpannedString, as styled resource strings are; otherwise
    // this cast throws.
    val spannedString = text as SpannedString
    return SpannableString(spannedString).apply {
        spannedString.getSpans(0, spannedString.count(), Annotation::class.java)
            .forEach {
                // Only annotated ranges get the color, using each annotation's own bounds.
                setSpan(
                    ForegroundColorSpan(color),
                    spannedString.getSpanStart(it),
                    spannedString.getSpanEnd(it),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
    }
}

@BindingAdapter("setEndIconActivated")
fun TextInputLayout.setEndIconActivated(isChecked: Boolean? = null) {
    this.setEndIconActivated(isChecked ?: false)
    // Null counts as false for both calls.
    this.isActivated = isChecked ?: false
}

@BindingAdapter("onEndIconCheckListener")
fun TextInputLayout.onEndIconCheckListener(onEndIconListener: () -> Unit) {
    this.setEndIconOnClickListener { onEndIconListener() }
}
