/*
 * Loads a rocket trajectory CSV on the rocket transit page and checks where the rocket appears
 * from a locked camera. The test fixes the camera and capture time, selects the RocketTransit mode
 * and feeds a temp CSV back through the file picker result. It then takes the first launch-time
 * choice from the dialog, moves the clock 100 s on and refreshes. After that,
 * RocketTrajectory.currentPoint holds the rocket's azimuth and altitude as seen from the camera.
 */
package telbera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/** A rocket's trajectory file, launched now, shows where the rocket stands seen from the camera. */
@RunWith(RobolectricTestRunner::class)
class RocketTransitTest {

    @Test
    fun loadedTrajectoryShowsTheRocketFromTheCamera() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(28.40, -80.70))
        OverlayState.setCameraLocked(true)
        val launch = Date.UTC(126, 11, 15, 12, 0, 0)
        activity.setCaptureTime(launch)
        // The mode is selected before rocketPanel's root view is read.
        MapController.selectMode(EphemerisType.RocketTransit.ordinal)
        val page = activity.sceneFragment.rocketPanel.getRootView()!!

        // the trajectory file (request 4002): lng,lat,alt (m),seconds from launch
        val csv = File.createTempFile("falcon", ".csv")
        // The 100 s row puts the rocket at 28.58, -80.50 and 30000 m, so the 100 s step below
        // lands on a listed point with no interpolation.
        csv.writeText("lng,lat,alt,time\n-80.5774,28.5619,0,0\n-80.57,28.565,1000,30\n" +
            "-80.55,28.57,10000,60\n-80.50,28.58,30000,100\n-80.40,28.60,60000,150\n")
        page.findViewById<View>(R.id.tap_to_load).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The request code is checked, then the CSV is returned under it with RESULT_OK.
        assertEquals(4002, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(csv)))
        shadowOf(Looper.getMainLooper()).idle()

        // launch now, then 100 s later the rocket is at 30 km above (28.58, -80.50)
        page.findViewById<View>(R.id.time_choices).performClick()
        // The time choices open as an AlertDialog, fetched with ShadowDialog.getLatestDialog. Item
        // 0 is the launch-now choice, which uses the capture time set earlier.
        val choices = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(choices.listView).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Date.UTC gives milliseconds, so + 100_000 is 100 s after launch.
        activity.setCaptureTime(launch + 100_000)
        activity.sceneFragment.refresh()

        // 20.0 km north and 19.6 km east of the camera, 30 km up: azimuth atan(19.6/20.0) = 44.4 deg,
        // elevation atan(30/28.0) = 47.0 deg less 0.1 deg for the Earth's curve
        val seen = RocketTrajectory.currentPoint!!
        // 0.18 degrees of latitude is about 20.0 km north. 0.20 degrees of longitude at 28.4 N is
        // about 19.6 km east. Together they are about 28.0 km away.
        assertEquals(44.4, seen.azimuth, 0.5)
        assertEquals(46.9, seen.altitude, 0.5)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.result_row_details).visibility)
    }
}
