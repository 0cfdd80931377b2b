/*
 * Builds the parental code prompt text. Each digit of the valid code becomes a localized word, and
 * the words are joined with the default ", " separator. The part that matches the digits typed so
 * far is then coloured with the given tint.
 */
package com.ralneria.feature.authentication.firebase.presentation.parentalCode

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.databinding.BindingAdapter

import com.ralneria.feature.authentication.firebase.R

@BindingAdapter("setValidCode", "setCurrentCode", "setCodeTintColor")
fun setCode(
    textView: TextView,
    validCode: List<Int>? = null,
    currentCode: List<Int>? = null,
    @ColorInt color: Int,
) {
    // Without a valid code, the existing text is kept. A null currentCode still shows the full
    // code, just without any tint.
    if (validCode == null) return

    textView.text = SpannableString(
        validCode.joinToString(
            transform = { getTextForNumber(textView.context, it) }
        )
    ).setColorForPath(
        currentCode?.joinToString(transform = { getTextForNumber(textView.context, it) }),
        color
    )
}

/**
 * Digits outside 1 to 9, including 0, map to an empty string. Such a digit then leaves only a bare
 * separator in the joined text.
 */
private fun getTextForNumber(context: Context, number: Int): String = when (number) {
    1 -> context.getString(R.string.number_one)
    2 -> context.getString(R.string.number_two)
    3 -> context.getString(R.string.number_three)
    4 -> context.getString(R.string.number_four)
    5 -> context.getString(R.string.number_five)
    6 -> context.getString(R.string.number_six)
    7 -> context.getString(R.string.number_seven)
    8 -> context.getString(R.string.number_eight)
    9 -> context.getString(R.string.number_nine)
    else -> ""
}

fun Spannable.setColorForPath(stringToTint: String?, @ColorInt color: Int): Spannable =
    apply {
        // A null or blank tint string returns the text unchanged, so an empty input shows no
        // colour.
        if (stringToTint.isNullOrBlank()) return this

        // This uses the first occurrence of the string. The typed code is a prefix of the valid
        // code, so the match starts at 0. For example, with valid [3,1,4] and current [3,1], the
        // span covers the words for 3 and 1 and the separator between them.
        val index = toString().indexOf(stringToTint)
        setSpan(
            ForegroundColorSpan(color),
            index,
            index + stringToTint.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
