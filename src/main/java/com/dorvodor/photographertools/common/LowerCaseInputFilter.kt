package com.dorvodor.photographertools.common

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import java.util.Locale

/**
 * This overrides AllCaps to produce lower case instead. The default locale applies, so results can
 * differ by locale; for example, Turkish maps "I" to a dotless i.
 */
class LowerCaseInputFilter : InputFilter.AllCaps() {
    override fun filter(source: CharSequence, start: Int, end: Int,
                        dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Only convert once an upper case character is found.
        // This is to prevent allocating memory if we won't have anything to do.
        for (i in start until end) {
            if (Character.isUpperCase(source[i])) {
                // Copy the source range into a char array.
                val output = CharArray(end - start)
                // Only the inserted range start..end is copied; dest is never read.
                TextUtils.getChars(source, start, end, output, 0)

                // Convert the chars to lower case.
                val lowerCase = String(output).lowercase(Locale.getDefault())

                // If the source is a Spanned, transfer the spans from the source to the new String.
                if (source is Spanned) {
                    val spannableString = SpannableString(lowerCase)
                    // Spans from source[start, end) are placed at offset 0, matching where that
                    // range begins in the new string.
                    TextUtils.copySpansFrom(source, start, end, null, spannableString, 0)
                    return spannableString
                } else {
                    return lowerCase
                }
            }
        }

        // There was nothing to do. Return null to indicate the original source should be kept.
        return null
    }
}
