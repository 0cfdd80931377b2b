package com.ralneria.feature.authentication.firebase.utils

import android.os.Build
import java.util.Locale

/**
 * Converts [Locale] to a BCP 47 Language Tag made of:
 *
 * - language code
 * - four letter script code (only for Chinese)
 * - region code
 * - variant (only when valid)
 */
fun Locale.toBcp47Language(): String {
    // API 21 and later build the tag natively; the branch below assembles it by hand for older
    // platforms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        return toLanguageTag()
    } else {
        // Acquire language, region and variant from the Locale
        var language = language
        var region = country
        val variant = variant

        // Convert deprecated language tags for backward compatibility
        if (language == "no" && region == "NO" && variant == "NY") {
            // The legacy "no_NO_NY" form maps to "nn-NO", and "NY" is dropped because it fails the
            // variant check.
            language = "nn"
            region = "NO"
        }

        // Language must be 2 to 8 letters; anything else becomes "und".
        if (language.isEmpty() || !language.matches("\\p{Alpha}{2,8}".toRegex())) {
            language = "und" // Required: valid ISO-639 language tag
        } else if (language == "iw") {
            language = "he" // correct deprecated "Hebrew"
        } else if (language == "in") {
            language = "id" // correct deprecated "Indonesian"
        } else if (language == "ji") {
            language = "yi" // correct deprecated "Yiddish"
        }
        // Region is kept only as two letters or three digits, e.g. "US" or "419".
        if (!region.matches("\\p{Alpha}{2}|\\p{Digit}{3}".toRegex())) {
            region = "" // Invalid region string
        }
        val validVariant = if (variant.matches("\\p{Alnum}{5,8}|\\p{Digit}\\p{Alnum}{3}".toRegex())) {
            variant
        } else {
            ""
        }
        val bcp47Tag = StringBuilder(language)
        // displayName is in the default locale's language, so these checks match only under
        // English display names.
        if (displayName.contains("Chinese")) {
            if (displayName.contains("Simplified")) {
                bcp47Tag.append('-').append("Hans")
            } else if (displayName.contains("Traditional")) {
                bcp47Tag.append('-').append("Hant")
            }
        }
        // Example: a Simplified Chinese locale for "CN" yields "zh-Hans-CN".
        if (region.isNotEmpty()) bcp47Tag.append('-').append(region)
        if (validVariant.isNotEmpty()) bcp47Tag.append('-').append(validVariant)
        return bcp47Tag.toString()
    }
}
