/*
 * Checks the place search end to end: the main activity's search action starts SearchActivity for
 * a result, the search screen is filled, run and closed, and its result is fed back so that the
 * main activity moves the map. The lookup answers asynchronously, so the test polls the main
 * looper until the map centre reaches the expected latitude.
 */
package com.dorvodor.photographertools

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/**
 * The search action finds a place with the place search and the map goes there. Needs
 * the geocoder stand-in (stubs/servers/geocode.js, started by stubs/servers/start.sh).
 */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {

    @Test
    fun searchingAPlaceMovesTheMapThere() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.action_search))
        // The intent the search action started; the same intent builds SearchActivity and is
        // handed back with its result.
        val started = shadowOf(activity).nextStartedActivityForResult

        val search = Robolectric.buildActivity(SearchActivity::class.java, started.intent).setup().get()
        search.findViewById<EditText>(R.id.search_field).setText("eiffel")
        search.findViewById<android.view.View>(R.id.button_search).performClick()
        search.onBackPressed()
        val result = shadowOf(search)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(activity).receiveResult(started.intent, result.resultCode, result.resultIntent)

        // the search runs in the background; its answer comes back on the main thread
        val deadline = System.currentTimeMillis() + 10_000
        // The exact comparison is deliberate: the loop sleeps 50 ms and runs posted main-thread
        // work until the centre is set to the place's latitude or 10 s pass, after which the
        // assertions fail on whatever centre the map has.
        while (BaseMainActivity.mapView!!.center.latitude != 48.8584 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the stand-in's place list: the Eiffel Tower at 48.8584 N, 2.2945 E
        assertEquals(48.8584, BaseMainActivity.mapView!!.center.latitude, 1e-9)
        assertEquals(2.2945, BaseMainActivity.mapView!!.center.longitude, 1e-9)
    }
}
