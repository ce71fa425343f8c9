/*
 * Stores an Update record for this package and store on the Parse server, clicks the update line
 * and waits for the dialog. The check needs the server running and the stored version code above
 * the app's own.
 */
package app.datetime

import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.VersionHistory
import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A tap on the help screen's update line asks the app's Parse server (server/start.sh) for
 * the "Update" record of this package and store; a newer version code shows the update dialog.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @Test
    fun newerVersionOnTheServerShowsTheUpdateDialog() {
        // setup() takes the activity through create, start and resume, so its views exist.
        val screen = Robolectric.buildActivity(VersionHistory::class.java).setup().get()
        val update = ParseObject("Update")
        update.put("packageName", screen.packageName)
        update.put("market", MarketIds.currentMarket())
        update.put("version", "10.9.0")
        update.put("versionCode", 1090)
        // save() blocks until the server stores the record. It must finish before the click, or
        // the check might not see it.
        update.save()

        val status = screen.findViewById<TextView>(R.id.update_status)
        // Before the click, the line shows the check-update button text.
        assertEquals(screen.getString(R.string.button_check_update), status.text.toString())
        status.performClick()
        var dialog: AlertDialog? = null
        // The check answers asynchronously. Each round idles the main looper to run posted
        // callbacks, then sleeps 20 ms, for up to 500 rounds, about 10 s.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null) return@repeat
            Thread.sleep(20)
        }
        // The double bang fails the test if no dialog appeared in time.
        val shown = shadowOf(dialog!!)
        assertEquals(screen.getString(R.string.title_upgrade_available), shown.title.toString())
        assertTrue(shown.message.toString().contains("10.9.0"))
    }
}
