/*
 * Takes the Parse account screen through one user's steps in order. Registering switches the
 * screen to log in, logging in shows the profile, and logging out returns to the login view. A
 * wrong password then shows its message. Each step waits with await for the screen to change,
 * because the server answers asynchronously and the views update through the main looper.
 * ParseUser's current user is checked after the steps, and it is cleared first so the test starts
 * logged out.
 */
package com.dorvodor.photographertools.common

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * The account screen, opened from the main menu's Profile, against the app's Parse server (server/start.sh starts it;
 * .ci/run does so before the tests): register, log in, log out, and a wrong password. The
 * server's database outlives a run, so the name is new each time.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    /**
     * nanoTime in base 36 gives a short lowercase name that differs on each run, so registering
     * does not clash with users kept from earlier runs.
     */
    private val name = "user" + System.nanoTime().toString(36)

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in all. It idles the main looper before
     * each check so posted callbacks can update the views. If the condition never holds, it fails
     * with an error.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    @Test
    fun registerLogInLogOutAndAWrongPassword() {
        // Logs out any user left from before, so the screen opens on registering, as the action
        // button's text confirms.
        ParseUser.logOut()
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_profile))
        // The menu only records a started intent. The screen is then built from that same intent
        // so it receives whatever extras the main screen set.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ParseRegisterActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(ParseRegisterActivity::class.java, opened).setup().get()
        val action = screen.findViewById<Button>(R.id.button_action)
        val password = screen.findViewById<EditText>(R.id.profile_password)
        assertEquals(screen.getString(StringResourceIds.action_register), action.text.toString())

        // The name is typed in upper case with spaces around it. The stored username must come
        // back trimmed and in lower case.
        screen.findViewById<EditText>(R.id.profile_username).setText(" ${name.uppercase()} ")
        screen.findViewById<EditText>(R.id.profile_email).setText("$name@example.com")
        password.setText("secret")
        screen.findViewById<EditText>(R.id.profile_password2).setText("secret")
        action.performClick()
        await { action.text.toString() == screen.getString(StringResourceIds.action_login) }
        assertEquals(name, ParseUser.getCurrentUser().username)

        // The same button now logs in with the name and password still in the fields.
        action.performClick()
        val counts = screen.findViewById<View>(R.id.view_profile)
        await { counts.visibility == View.VISIBLE }
        // Name and email are shown on two lines of one label.
        assertEquals("$name\n$name@example.com", screen.findViewById<TextView>(R.id.label_username).text.toString())

        screen.findViewById<Button>(R.id.button_logout).performClick()
        await { screen.findViewById<View>(R.id.view_login).visibility == View.VISIBLE }
        assertNull(ParseUser.getCurrentUser())

        // Only the password changes, so the same name is tried with a wrong password and no user
        // is logged in afterwards.
        password.setText("wrong")
        action.performClick()
        val message = screen.findViewById<TextView>(R.id.message_password)
        await { message.visibility == View.VISIBLE }
        assertEquals(screen.getString(StringResourceIds.message_wrong_password), message.text.toString())
        assertNull(ParseUser.getCurrentUser())
    }
}
