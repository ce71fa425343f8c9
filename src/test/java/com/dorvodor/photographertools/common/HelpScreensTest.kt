/*
 * Opens two help screens from MainActivity's menu and reads their text. Each test clicks the menu
 * item and checks that the recorded intent names the right activity. It then builds that activity
 * from the same intent and compares the start or end of its content text. This pins only the
 * layout the screen adds, not every note.
 */
package com.dorvodor.photographertools.common

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main menu opens the version history, which lists the release notes newest first, and the privacy policy. */
@RunWith(RobolectricTestRunner::class)
class HelpScreensTest {

    @Test
    fun mainMenuVersionHistoryListsTheReleaseNotes() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The menu click only records the next activity, so that activity is built from the
        // recorded intent.
        shadowOf(main).clickMenuItem(R.id.menu_version_history)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VersionHistory::class.java.name, intent.component!!.className)

        val history = Robolectric.buildActivity(VersionHistory::class.java, intent).setup().get()
        val content = history.findViewById<TextView>(R.id.content).text.toString()
        // Each note ends in ". " and starts a bullet; a blank line closes each version.
        assertTrue(content.startsWith("10.8.9\n• Version history: Android 10.8.9 iOS 10.7.13. \n" +
                "• Version history: Android 10.8.9. \n\n10.8.8\n"))
        assertEquals("Version history", history.title.toString())
    }

    @Test
    fun mainMenuPrivacyShowsThePolicy() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).clickMenuItem(R.id.menu_privacy)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Privacy::class.java.name, intent.component!!.className)

        val privacy = Robolectric.buildActivity(Privacy::class.java, intent).setup().get()
        val text = privacy.findViewById<TextView>(R.id.content).text.toString()
        // Sections are separated by blank lines, so the text starts with the date heading, then a
        // blank line, then the first section.
        assertTrue(text.startsWith("Privacy date\n\nPrivacy"))
        // Outside the T4 edition the third-party section names the crash reporting only.
        assertTrue(text.endsWith("\n\nPrivacy third parties\nPrivacy crashlytics"))
    }
}
