/*
 * Loads a KML gx:Track into MainActivity's flight planning page and checks what the page and the
 * shared FlightState show at a chosen time. loadTrack opens the page, writes a six-point track to
 * a temp file, taps load and answers the picker with that file. Each test then sets the camera on
 * OverlayState, sets the capture time and calls refresh before reading the page's text views and
 * FlightState.currentPoint. FlightState, TrackTimeline and the camera lock are shared across
 * tests, so they are reset at the end.
 */
package telbera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ephemeris2.EphemerisType
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date

/** A flight's KML track, loaded on the flight planning page, shows the plane at the scene's time. */
@RunWith(RobolectricTestRunner::class)
class FlightPlanningPageTest {

    @Test
    fun loadedFlightTrackShowsThePlaneAtTheSceneTime() {
        // six points east along the equator, 0.1 deg apart
        val activity = loadTrack { "0.$it 0" }
        val page = activity.sceneFragment.airplaneTrackPanel.getRootView()!!

        OverlayState.setCameraPosition(LatLng2(-0.1, 0.15))
        OverlayState.setCameraLocked(true)
        // Date.UTC counts years from 1900 and months from 0, so 126 and 5 name the same day as the
        // track's <when> stamps.
        activity.setCaptureTime(Date.UTC(126, 5, 21, 12, 15, 0))
        activity.sceneFragment.refresh()

        // By hand: 12:15 is halfway between the 2nd and 3rd points, so the plane is 1500 m up
        // (4921 ft), heading east (90 deg), flying 0.1 deg of the equator (11132 m) in 600 s:
        // 18.55 m/s = 41.5 mph (the test locale's units are imperial).
        val number = { id: Int -> Regex("\\d+(\\.\\d+)?").find(page.findViewById<TextView>(id).text.toString().replace(",", ""))!!.value.toDouble() }
        assertEquals(4921.0, number(R.id.text_height), 0.5)
        assertEquals(90.0, number(R.id.text_bearing), 0.5)
        assertEquals(41.5, number(R.id.text_speed), 0.6)
        // The plane seen from the camera, 0.1 deg (11057 m) south of it: due north, atan(1500/11057)
        // = 7.73 deg up less 0.05 deg for the Earth's curve; the sun and moon transits are computed.
        assertEquals(0.0, FlightState.currentPoint!!.azimuth, 0.1)
        assertEquals(7.68, FlightState.currentPoint!!.altitude, 0.05)
        // Polls up to 500 times, 20 ms apart (about 10 s), idling the looper between tries. If the
        // map view never appears, the !! on the next line fails the test.
        repeat(500) { if (FlightState.mapView == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // and drawn: the map holds the sun transit's ground path
        val sun = FlightState.mapView!!.primary()!!.daySegments.map { LatLng(it.latitude, it.longitude) }
        var drawn = false
        activity.findViewById<MapView>(R.id.fragment_map_google).getMapAsync { map -> drawn = map.polylines.any { it.points == sun } }
        shadowOf(Looper.getMainLooper()).idle()
        // drawn is read only after the main looper has been idled, which gives the getMapAsync
        // callback a chance to run.
        assertTrue(drawn)
        // Unlocks the camera and resets FlightState so they do not carry over into other tests.
        OverlayState.setCameraLocked(false)
        FlightState.reset()
    }

    /** Loads a KML track of six points 10 min apart from 12:00, 1000 m of climb each, with [coord] giving each "lng lat". */
    private fun loadTrack(coord: (Int) -> String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(EphemerisType.FlightPlanning.nameRes).performClick()
        val page = activity.sceneFragment.airplaneTrackPanel.getRootView()!!
        val kml = File.createTempFile("flight", ".kml")
        // For it from 0 to 5, "12:${it}0" gives 12:00 to 12:50, and the third coordinate gives 0
        // to 5000 m.
        kml.writeText("<kml><Document><Placemark><gx:Track>" +
            (0..5).joinToString("") { "<when>2026-06-21T12:${it}0:00Z</when>" } +
            (0..5).joinToString("") { "<gx:coord>${coord(it)} ${it * 1000}</gx:coord>" } +
            "</gx:Track></Placemark></Document></kml>")
        page.findViewById<View>(R.id.tap_to_load).performClick()
        // The test checks the picker's request code, then returns the temp file under it with
        // RESULT_OK, as if the user had picked it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(4001, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(kml)))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** 12:45 lies in the track's last segment, halfway from 4000 to 5000 m: 4500 m (14764 ft). */
    @Test
    fun planeIsShownInTheLastSegmentOfTheTrack() {
        val activity = loadTrack { "0.$it 0" }
        val page = activity.sceneFragment.airplaneTrackPanel.getRootView()!!
        try {
            // 12:45 is halfway through 12:40 to 12:50: 4000 + 0.5 × 1000 = 4500 m, and 4500 /
            // 0.3048 = 14764 ft.
            activity.setCaptureTime(Date.UTC(126, 5, 21, 12, 45, 0))
            activity.sceneFragment.refresh()
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.result_row_details).visibility)
            // \d+ takes only the integer part of the first number once the separators are removed.
            assertEquals("14764", Regex("\\d+").find(page.findViewById<TextView>(R.id.text_height).text.toString().replace(",", ""))!!.value)
        } finally {
            FlightState.reset()
            TrackTimeline.reset()
        }
    }

    /**
     * A flight north-east across 0 N 0 E is there at 12:25, 2500 m up: from the camera 0.1 deg
     * (11057 m) south of it, due north and atan(2500/11057) = 12.74 deg up less 0.05 deg for the
     * Earth's curve.
     */
    @Test
    fun planeCrossingTheEquatorAndPrimeMeridianIsBetweenItsPoints() {
        // d runs -0.25, -0.15, -0.05, 0.05, 0.15, 0.25 and is used for both longitude and
        // latitude. Locale.ROOT keeps a dot as the decimal mark. At 12:25 the plane is halfway
        // between -0.05 and 0.05, at 0, 0 and 2500 m.
        val activity = loadTrack { val d = "%.2f".format(java.util.Locale.ROOT, -0.25 + 0.1 * it); "$d $d" }
        OverlayState.setCameraPosition(LatLng2(-0.1, 0.0))
        OverlayState.setCameraLocked(true)
        try {
            activity.setCaptureTime(Date.UTC(126, 5, 21, 12, 25, 0))
            activity.sceneFragment.refresh()
            assertEquals(0.0, FlightState.currentPoint!!.azimuth, 0.1)
            assertEquals(12.69, FlightState.currentPoint!!.altitude, 0.05)
        } finally {
            OverlayState.setCameraLocked(false)
            FlightState.reset()
            TrackTimeline.reset()
        }
    }
}
