/*
 * Picks plural categories and grammatical case forms for UI text, with Russian-specific rules when
 * LocaleScripts reports a Russian locale. getPluralCategory and getPluralCategoryInt classify a
 * number. appendPluralized and the two format methods then choose the matching string resource,
 * and -1 in place of a resource id means that form is absent. getTextForms and getStringForms
 * return either a plain string or a map of case forms keyed by "", "possession", "genitive" and
 * "accusative", so callers must check the runtime type.
 */
package com.dorvodor.photographertools.common

import android.content.Context
import android.content.res.Resources
import com.solriza.photo.StringUtils
import app.text.LocaleScripts
import calendar.StringFormatter
import kotlin.math.abs

object PluralFormatter {
    /**
     * Plural_234 is the few form for numbers ending in 2, 3 or 4 under the Russian rules; other
     * languages yield only Zero, Single and Plural.
     */
    enum class PluralCategory { Zero, Single, Plural, Plural_234; }

    /**
     * Returns null for any id without a branch in the when, so getTextForms falls back to the
     * plain string.
     */
    private fun getPluralForms(context: Context, id: Int): Map<String, String>? {
        val forms = HashMap<String, String>()
        // The empty key always holds the base string.
        forms[""] = context.getString(id)
        when (id) {
            StringResourceIds.text_sun -> {
                // The sun, moon and Milky Way center have their own possessive strings, while
                // sunrise, sunset, moonrise, moonset, camera and scene build theirs by inserting
                // the base string into the shared text__possession template with MessageFormat.
                forms["possession"] = context.getString(StringResourceIds.text_sun__possession)
                forms["genitive"] = context.getString(StringResourceIds.text_sun__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_sun__accusative)
                return forms
            }
            StringResourceIds.text_moon -> {
                forms["possession"] = context.getString(StringResourceIds.text_moon__possession)
                forms["genitive"] = context.getString(StringResourceIds.text_moon__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_moon__accusative)
                return forms
            }
            StringResourceIds.text_sunrise -> {
                forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), context.getString(id))
                forms["genitive"] = context.getString(StringResourceIds.text_sunrise__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_sunrise__accusative)
                return forms
            }
            StringResourceIds.text_sunset -> {
                forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), context.getString(id))
                forms["genitive"] = context.getString(StringResourceIds.text_sunset__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_sunset__accusative)
                return forms
            }
            StringResourceIds.text_moonrise -> {
                forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), context.getString(id))
                forms["genitive"] = context.getString(StringResourceIds.text_moonrise__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_moonrise__accusative)
                return forms
            }
            StringResourceIds.text_moonset -> {
                forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), context.getString(id))
                forms["genitive"] = context.getString(StringResourceIds.text_moonset__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_moonset__accusative)
                return forms
            }
            StringResourceIds.text_milkyway_center -> {
                forms["possession"] = context.getString(StringResourceIds.text_milkyway_center__possession)
                forms["genitive"] = context.getString(StringResourceIds.text_milkyway_center__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_milkyway_center__accusative)
                return forms
            }
            StringResourceIds.text_camera -> {
                forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), context.getString(id))
                forms["genitive"] = context.getString(StringResourceIds.text_camera__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_camera__accusative)
                return forms
            }
            StringResourceIds.text_scene -> {
                forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), context.getString(id))
                forms["genitive"] = context.getString(StringResourceIds.text_scene__genitive)
                forms["accusative"] = context.getString(StringResourceIds.text_scene__accusative)
                return forms
            }
        }
        return null
    }

    /**
     * Append plural string based on number
     */
    fun appendPluralized(
        result: StringBuilder,
        res: Resources,
        n: Int,
        idOne: Int,
        idMany: Int,
        idFew: Int
    ) {
        // The number is appended directly before the chosen suffix with no separator, so any space
        // must be in the resource; zero appends nothing at all.
        when (getPluralCategory(n.toDouble())) {
            PluralCategory.Zero -> {
                // Zero means do nothing
            }
            PluralCategory.Single -> {
                result.append(n).append(res.getString(idOne))
            }
            PluralCategory.Plural_234 -> {
                result.append(n).append(res.getString(idFew))
            }
            PluralCategory.Plural -> {
                result.append(n).append(res.getString(idMany))
            }
        }
    }

    fun formatQuantity(context: Context, value: Double, idZero: Int, idOne: Int,
                       idMany: Int, idFew: Int): CharSequence {
        // The displayed text is formatted separately from the category, which is computed from the
        // raw value.
        val wrapped = StringUtils.formatAdaptiveShort(value)
        val category = getPluralCategory(value)

        // Each category uses its own template when its id is not -1 and otherwise falls to idMany:
        // in Russian, 3 with idFew of -1 uses the idMany template. If idMany is also -1 the result
        // is an empty string.
        if (category == PluralCategory.Zero && idZero != -1) {
            val template = context.getString(idZero)
            val formatted = StringFormatter.format(template, wrapped)
            // The template is filled with the formatted number, and styleKeptSuffix then receives
            // both the filled text and that number.
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        } else if (category == PluralCategory.Single && idOne != -1) {
            val template = context.getString(idOne)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        } else if (category == PluralCategory.Plural_234 && idFew != -1) {
            val template = context.getString(idFew)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        } else if (idMany != -1) {
            val template = context.getString(idMany)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        }
        return ""
    }

    fun formatIntQuantity(context: Context, value: Int, idZero: Int, idOne: Int,
                       idMany: Int, idFew: Int): CharSequence {
        // Same selection as formatQuantity, but the number is formatted as a whole value and
        // classified with the integer rules.
        val wrapped = StringUtils.formatWholeValue(value.toDouble())
        val category = getPluralCategoryInt(value)
        if (category == PluralCategory.Zero && idZero != -1) {
            val template = context.getString(idZero)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        } else if (category == PluralCategory.Single && idOne != -1) {
            val template = context.getString(idOne)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        } else if (category == PluralCategory.Plural_234 && idFew != -1) {
            val template = context.getString(idFew)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        } else if (idMany != -1) {
            val template = context.getString(idMany)
            val formatted = StringFormatter.format(template, wrapped)
            return StringUtils.styleKeptSuffix(formatted, wrapped)
        }
        return ""
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    fun getTextForms(context: Context, id: Int): Any {
        // The result is a Map<String, String> for ids with case forms and a String otherwise.
        val forms = getPluralForms(context, id)
        if (forms != null) {
            return forms
        }
        return context.getString(id)
    }

    fun getStringForms(context: Context, text: String): Any {
        val forms = HashMap<String, String>()
        forms[""] = text
        // Arbitrary text gets only the base and possessive forms; the genitive and accusative keys
        // are absent.
        forms["possession"] = java.text.MessageFormat.format(context.getString(StringResourceIds.text__possession), text)
        return forms
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    fun getPluralCategory(n: Double): PluralCategory {
        // Sign is ignored, so -1 and 1 share a category.
        val x = abs(n)
        if (LocaleScripts.isRussianLanguage()) {
            if (x == 0.0) return PluralCategory.Zero
            // The 5 to 20 range is tested first, so 11 to 14 are Plural despite their last digit;
            // beyond it the last digit of the truncated value decides, so 21 is Single and 24 is
            // Plural_234.
            if (x in 5.0..20.0) return PluralCategory.Plural
            val ones = x.toInt() % 10
            return when (ones) {
                1 -> PluralCategory.Single
                2, 3, 4 -> PluralCategory.Plural_234
                else -> PluralCategory.Plural
            }
        } else {
            if (x == 0.0) return PluralCategory.Zero
            // Outside Russian only exactly 1.0 is Single, so 1.5 is Plural.
            if (x == 1.0) return PluralCategory.Single
            return PluralCategory.Plural
        }
    }

    fun getPluralCategoryInt(n: Int): PluralCategory {
        // For Int.MIN_VALUE the negation overflows and x stays negative; its remainder is -8, so
        // the result is Plural in either branch.
        val x = if (n < 0) -n else n

        if (LocaleScripts.isRussianLanguage()) {
            if (x == 0) return PluralCategory.Zero
            // Same rules as getPluralCategory, applied to whole numbers.
            if (x in 5..20) return PluralCategory.Plural
            val ones = x % 10
            return when (ones) {
                1 -> PluralCategory.Single
                2, 3, 4 -> PluralCategory.Plural_234
                else -> PluralCategory.Plural
            }
        } else {
            if (x == 0) return PluralCategory.Zero
            if (x == 1) return PluralCategory.Single
            return PluralCategory.Plural
        }
    }
}
