/*
 * Runs a flight-number search from the flight planning page end to end under Robolectric. A long
 * click on the page's load control starts FlightSearchActivity for a result. The test builds that
 * activity from the started intent, types a number, searches, waits for the list, picks the first
 * row, and checks that the departure time reached TrackTimeline and FlightState. Results arrive
 * asynchronously, so waitFor polls while idling the main looper. leaveTheFlight resets the shared
 * flight state and map mode after each test.
 */
package telbera

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.flight.FlightInfo
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.aerospace.FlightSearchActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A flight number searched from the flight planning page lists the flight's departures,
 * and the one picked comes back as the track on the timeline and as the airplane's flight path.
 * Needs the aerospace stand-in (stubs/servers/start.sh).
 */
@RunWith(RobolectricTestRunner::class)
class FlightSearchTest {

    /**
     * Polls every 50 ms for up to 20 s, idling the main looper each time so posted callbacks run.
     * The final assert fails the test if the condition never held.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(done())
    }

    /** The flight and the page stay with the test: a later screen's clock change refreshes no flight page. */
    @After
    fun leaveTheFlight() {
        FlightState.reset()
        // Selecting the RiseAndSet mode moves the map off the flight planning page.
        MapController.selectMode(EphemerisType.RiseAndSet.ordinal)
    }

    @Test
    fun flightNumberSearchImportsTheFlightTrack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(EphemerisType.FlightPlanning.nameRes).performClick()
        // A long click starts the search; a plain click on the same control opens the file picker
        // in FlightPlanningPageTest.
        activity.sceneFragment.airplaneTrackPanel.getRootView()!!.findViewById<View>(R.id.tap_to_load).performLongClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7001, started.requestCode)

        // Robolectric does not launch started activities, so the search activity is built by hand
        // from the captured intent.
        val search = Robolectric.buildActivity(FlightSearchActivity::class.java, started.intent).setup().get()
        search.findViewById<AutoCompleteTextView>(R.id.text_flight_number).setText("UA123")
        search.findViewById<View>(R.id.icon_search).performClick()
        val list = search.findViewById<ListView>(R.id.list_flights)
        waitFor { list.adapter != null }

        // UA is United's IATA code, so UAL123 is searched; only departures already made are listed
        val flight = list.adapter.getItem(0) as FlightInfo
        assertEquals("UAL123", flight.flightNumber)
        assertEquals("United Airlines", flight.airline)
        // The first listed departure must lie before the test's current time.
        assertTrue(flight.departureTime < System.currentTimeMillis())

        shadowOf(list).performItemClick(0)
        // Picking a row finishes the activity, so the test waits for isFinishing.
        waitFor { search.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // Both the timeline start and FlightState.startTime hold the picked departure even though
        // the test never delivers the result to MainActivity.
        assertEquals(flight.departureTime, TrackTimeline.trackStart)
        // and as the airplane's flight path, which the alignment finder's Airplane target reads
        assertEquals(flight.departureTime, FlightState.startTime)
    }
}
