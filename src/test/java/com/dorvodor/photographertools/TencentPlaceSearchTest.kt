/*
 * Runs the place search with the Tencent provider selected in preferences. It checks a found
 * place, whose GCJ-02 answer must land on the map in WGS-84, and an unknown place, which must show
 * the not-found toast. search() stores the provider, starts the main activity, runs the search
 * screen and hands its result back. waitFor then pumps the main looper until the asynchronous
 * answer arrives.
 */
package com.dorvodor.photographertools

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.EditText
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast

/**
 * The place search with the search provider set to Tencent (searchProvider3 = 2): it goes
 * through TencentGeocoder and the Tencent stand-in (stubs/servers/geocode.js, started by
 * stubs/servers/start.sh), whose points are GCJ-02 and come back to WGS-84 on the map.
 */
@RunWith(RobolectricTestRunner::class)
class TencentPlaceSearchTest {

    private fun search(text: String): MainActivity {
        // Written before the activity is built, because the stored settings are read at start-up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putString("searchProvider3", "2").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.action_search))
        val started = shadowOf(activity).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchActivity::class.java, started.intent).setup().get()
        search.findViewById<EditText>(R.id.search_field).setText(text)
        search.findViewById<android.view.View>(R.id.button_search).performClick()
        search.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(activity).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        return activity
    }

    /** The loader keeps a stored provider in the static settings; the next test starts on the default. */
    @After
    fun forgetProvider() {
        BaseMainActivity.planPreference.tileLimit = 0
    }

    /** Runs the main looper until the check holds (the answer comes back from another thread). */
    private fun waitFor(check: () -> Boolean) {
        // Polls every 50 ms for up to 10 s; at the deadline it returns without failing, leaving
        // the assertions after it to report the miss.
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun searchingAPlaceInChinaMovesTheMapThere() {
        search("西湖")
        // The wait only needs the latitude within 1e-3° (about 110 m); the assertions then hold
        // the centre to 2e-5°, about 2.2 m of latitude.
        waitFor { Math.abs(BaseMainActivity.mapView!!.center.latitude - 30.246) < 1e-3 }
        // the stand-in's West Lake at 30.2460 N, 120.1500 E (WGS-84), sent as its GCJ-02 point
        // (30.24368 N, 120.15471 E) and taken back to within about 2 m
        assertEquals(30.2460, BaseMainActivity.mapView!!.center.latitude, 2e-5)
        assertEquals(120.1500, BaseMainActivity.mapView!!.center.longitude, 2e-5)
    }

    @Test
    fun aPlaceTheServiceDoesNotKnowIsReportedNotFound() {
        // Clears toasts left by earlier tests so the wait cannot end on an old message.
        ShadowToast.reset()
        search("Atlantis")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Search not found", ShadowToast.getTextOfLatestToast())
    }
}
