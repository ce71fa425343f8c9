/*
 * Answers script and locale questions for text handling. containsHan steps through whole code
 * points and checks each one's Unicode script. containsCjkText instead checks each UTF-16 char
 * against sets of Unicode blocks for ideographs and punctuation. The language and country checks
 * read Locale.getDefault() on every call, so they follow any change to the default locale.
 */
package app.text

import java.util.Locale

// ============================================================
// LocaleScripts — Locale detection + CJK detection
// ============================================================

object LocaleScripts {

    // ---- Han script check -----------------------------------------------

    fun containsHan(s: String): Boolean {
        // The index advances by Character.charCount, so a surrogate pair is checked as one code
        // point rather than as two halves.
        var i = 0
        while (i < s.length) {
            val cp = s.codePointAt(i)
            i += Character.charCount(cp)
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                return true
            }
        }
        return false
    }

    // ---- Locale helpers -------------------------------------------------

    fun isCountryChina(): Boolean = "CN" == Locale.getDefault().country

    fun isChineseLanguage(): Boolean = "zh" == Locale.getDefault().language

    /**
     * Returns true on the first match and false for an empty string. Each UTF-16 char is tested on
     * its own.
     */
    fun containsCjkText(s: String): Boolean {
        for (i in s.indices) {
            val c = s[i]
            if (isCjkPunctuation(c)) return true
            if (isCjkIdeograph(c)) return true
        }
        return false
    }

    /**
     * Only the block is tested, not whether the code point is assigned.
     */
    fun isCjkIdeograph(c: Char): Boolean {
        val block = Character.UnicodeBlock.of(c)
        return block === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || block === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || block === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
            || block === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
            || block === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
            || block === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || block === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
    }

    /**
     * GENERAL_PUNCTUATION is part of this set, so a Latin string containing an ellipsis or curly
     * quotes also makes containsCjkText return true.
     */
    fun isCjkPunctuation(c: Char): Boolean {
        val block = Character.UnicodeBlock.of(c)
        return block === Character.UnicodeBlock.GENERAL_PUNCTUATION
            || block === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || block === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || block === Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
            || block === Character.UnicodeBlock.VERTICAL_FORMS
    }

    /**
     * Compares only the language code, whatever the country.
     */
    fun isRussianLanguage(): Boolean = "ru" == Locale.getDefault().language

    /** Returns the three locale variants: empty, language, and language-country. */
    fun localeVariants(locale: Locale): List<String> = listOf(
        "",
        locale.language,
        locale.language + "-" + locale.country
    )
}
