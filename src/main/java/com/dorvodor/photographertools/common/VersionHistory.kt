/*
 * Builds the text of the release-notes help screen. getContent walks the versions newest first,
 * appending for each a header line and one or two string resources that formatNotes turns into
 * bullet lists. formatNotes unescapes the resource, strips a trailing separator and splits the
 * sentences into bullets. The separator comes from getLanguage: a full-width stop for Chinese or
 * Japanese, ". " otherwise. The layout and title come from the HelpActivity constructor, and
 * onCreate and onOptionsItemSelected add a toolbar whose Up button acts as Back.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.dorvodor.common.HelpActivity

import com.dorvodor.photographertools.common.R.id as Ids_Res

import java.util.Locale

/**
 * Help screen that lists release notes per version; the text is built in getContent from
 * string resources.
 */
class VersionHistory : HelpActivity(LayoutIds.help, StringResourceIds.menu_version_history) {
    companion object {
        /**
         * Undoes three backslash escapes that can remain in resource text: \" to ", \' to ', and
         * backslash-newline to newline. A null text yields "", so callers need no null check.
         */
        private fun unescapeText(text: String?): String {
            return (text?.replace("\\\"", "\"")?.replace("\\'", "'")?.replace("\\\n", "\n")?:"")
        }

        /**
         * Prefixes the first bullet and inserts a newline and a bullet after each separator,
         * keeping the separator. With sep ". ", "A. B" becomes "• A. \n• B". A null text yields
         * "", not a lone bullet.
         */
        private fun bulletizeText(text: String?, sep: String): String {
            return if (text == null)
                ""
            else
                "• " + text.replace(sep, sep + "\n• ")
        }
    }

    /**
     * lang is the sentence separator, not a language code. The comparison uses lang.trim(), so
     * with ". " a note ending in "." loses that period before bulletizing, which avoids an empty
     * last bullet; the separator is then added back once. Example: "A. B." becomes "A. B", then "•
     * A. \n• B", then "• A. \n• B. ". An empty resource returns "" rather than "• " plus a
     * separator.
     */
    private fun formatNotes(id: Int, lang: String): String {
        var notes = unescapeText(getString(id)).trim()
        if (notes.endsWith(lang.trim()))
            notes = notes.substring(0, notes.length - lang.trim().length)
        val bullets = bulletizeText(notes, lang)
        return (if (notes.isEmpty() || bullets.isEmpty()) "" else bullets + lang)
    }

    /**
     * Each version block is a header, its note lines and a blank line. A note that formats to ""
     * still leaves an empty line, because appendLine adds the newline anyway.
     */
    override fun getContent(): CharSequence {
        val lang = getLanguage()
        // Matching by prefix covers regional forms such as "zh-CN" and "ja-JP", which getLanguage
        // produces with hyphens.
        val sentenceSep = when {
            lang.startsWith("zh") || lang.startsWith("ja") -> "。"
            else -> ". "
        }
        // True only when MainActivity has an instance whose menuResId is 3; it is read only in the
        // 10.6.0 block.
        val isNightMode = MainActivity.hasInstance() && MainActivity.activity.menuResId == 3

        // In the 10.6.0 block, a true isNightMode drops both the newline between the notes and the
        // second note, leaving "note\n\n". When it is false, the block matches the others: two
        // note lines and a blank line. The 10.5.4 note is split on "!" instead of sentenceSep.
        return StringBuilder()
                .appendLine("10.8.9")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_9_ios_10_7_13, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_9, sentenceSep))
                .appendLine()

                .appendLine("10.8.8")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_8_ios_10_7_12, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_8, sentenceSep))
                .appendLine()

				.appendLine("10.8.7")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_7, sentenceSep))
                .appendLine()

                .appendLine("10.8.6")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_6, sentenceSep))
                .appendLine()

                .appendLine("10.8.5")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_5, sentenceSep))
                .appendLine()

                .appendLine("10.8.4")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_4, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_4_ios_10_7_12, sentenceSep))
                .appendLine()

                .appendLine("10.8.3")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_3, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_3_ios_10_7_11, sentenceSep))
                .appendLine()

                .appendLine("10.8.2")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_2, sentenceSep))
                .appendLine()

                .appendLine("10.8.1")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_1, sentenceSep))
                .appendLine()

                .appendLine("10.8.0")
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_0, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_8_0_ios_10_7_8, sentenceSep))
                .appendLine()

				.appendLine("10.7.7")
				.appendLine(formatNotes(StringResourceIds.version_android_10_7_7, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_6, sentenceSep))
                .appendLine()

				.appendLine("10.7.6")
				.appendLine(formatNotes(StringResourceIds.version_android_10_7_6_ios_10_7_7, sentenceSep))
				.appendLine()

                .appendLine("10.7.5")
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_5, sentenceSep))
                .appendLine()

                .appendLine("10.7.4")
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_4_ios_10_7_6, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_4, sentenceSep))
                .appendLine()

                .appendLine("10.7.3")
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_3_ios_10_7_3, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_3, sentenceSep))
                .appendLine()

                .appendLine("10.7.2")
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_2_ios_10_7_2, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_2, sentenceSep))
                .appendLine()

                .appendLine("10.7.1")
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_1_ios_10_7_1, sentenceSep))
                .appendLine()

                .appendLine("10.7.0")
                .appendLine(formatNotes(StringResourceIds.version_android_10_7_0_ios_10_7_0, sentenceSep))
                .appendLine()

				.appendLine("10.6.4")
				.appendLine(formatNotes(StringResourceIds.version_android_10_6_4, sentenceSep))
				.appendLine()

                .appendLine("10.6.3")
				.appendLine(formatNotes(StringResourceIds.version_android_10_6_3, sentenceSep))
				.appendLine(formatNotes(StringResourceIds.version_android_10_6_3_ios_10_6_4, sentenceSep))
				.appendLine()

				.appendLine("10.6.2")
                .appendLine(formatNotes(StringResourceIds.version_android_10_6_2_ios_10_6_3, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_6_2, sentenceSep))
                .appendLine()

                .appendLine("10.6.1")
                .appendLine(formatNotes(StringResourceIds.version_android_10_6_1_ios_10_6_2, sentenceSep))
                .appendLine(formatNotes(StringResourceIds.version_android_10_6_1, sentenceSep))
                .appendLine()

                .appendLine("10.6.0")
                .append(formatNotes(StringResourceIds.version_android_10_6_0_ios_10_6_0, sentenceSep))
                .append(if (isNightMode) "" else "\n")
                .append(if (!isNightMode) formatNotes(StringResourceIds.version_android_10_6_0, sentenceSep)  else "")
                .appendLine()
                .appendLine()

				.appendLine("10.5.6")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_6_ios_10_5_6, sentenceSep))
				.appendLine()

				.appendLine("10.5.5")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_5, sentenceSep))
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_5_ios_10_5_5, sentenceSep))
				.appendLine()

				.appendLine("10.5.4")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_4_ios_10_5_3, "!"))
				.appendLine()

				.appendLine("10.5.3")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_3_ios_10_5_2, sentenceSep))
				.appendLine()

				.appendLine("10.5.2")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_2, sentenceSep))
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_2_ios_10_5_0, sentenceSep))
				.appendLine()

				.appendLine("10.5.1")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_1, sentenceSep))
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_1_mapbox, sentenceSep))
				.appendLine()

				.appendLine("10.5.0")
				.appendLine(formatNotes(StringResourceIds.version_android_10_5_0_ios_10_5_0, sentenceSep))
				.appendLine()
                .toString()
    }

    override fun getHomeUrl(): String {
        return (getString(StringResourceIds.url_home_page))
    }

    /**
     * Returns the "language" preference, or the default locale when that is blank, with
     * underscores turned into hyphens and any "-#" script tail removed. Example: the locale
     * "zh_CN_#Hans" becomes "zh-CN-#Hans" and then "zh-CN". The !! relies on getString returning
     * the "" default when the key is absent.
     */
    fun getLanguage(): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        var language = sharedPref.getString("language", "")!!

        if (language.trim().isEmpty()) {
            language = Locale.getDefault().toString()
        }

        language = language.replace("_", "-")
        val index = language.indexOf("-#")
        if (index != -1) {
            language = language.substring(0, index)
        }
        return language
    }

    /**
     * The toolbar is looked up by id and installed as the action bar. The safe call leaves Up
     * disabled if no action bar results.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(Ids_Res.toolbar)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Only the Up/Home item is handled here; returning false for any other item leaves it to other
     * handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed()
            return (true)
        }
        return (false)
    }
}
