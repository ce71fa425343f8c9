/*
 * Checks that opening a plan link starts the launcher activity on the plan it encodes: the name as
 * the title, the camera and scene pins, the distance and bearing between them, a fixed selected
 * time and a map centred between the pins. A second case makes sure that a malformed percent
 * escape in the name does not stop the time from being read. The @After step resets the static
 * state (a fresh plan, unlocked pins, the default time zone), because it outlives each test.
 */
package com.dorvodor.photographertools

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.solriza.photo.entity.Plan
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils
import timezone.TimeZoneResolver
import java.util.TimeZone

/** A shared planit:// link opens the app on its plan: name, pins, distance between them, time and the map on the pins. */
@RunWith(RobolectricTestRunner::class)
class PlanLinkTest {

    /** The plan the test made stays the current plan, which the next start would show: it ends with the test, with its pins and zone. */
    @After
    fun newPlan() {
        AppState.currentPlan = Plan()
        OverlayState.setCameraLocked(false)
        OverlayState.setSceneLocked(false)
        TimeUtils.applyTimeZone(TimeZone.getDefault(), LatLng2(0.0, 0.0), TimeZoneResolver.TimezoneSource.User)
    }

    @Test
    fun planLinkOpensThePlanWithItsPinsAndTime() {
        // nm carries the name with %20 for the space, pc and ps the camera and scene pins as
        // latitude,longitude, and pt the time in epoch milliseconds.
        val link = Uri.parse("planit://nm=Tower%20Bridge&pc=51.5,-0.1&ps=51.5,0.0&pt=1719835200000")
        val intent = Intent(Intent.ACTION_VIEW, link)
        // the manifest sends the link to the launcher
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!
        assertEquals(MainActivity::class.java.name, target.activityInfo.name)

        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Tower Bridge", AppState.currentPlan.name)
        assertEquals("Tower Bridge", activity.title.toString())
        assertEquals(-0.1, OverlayState.getCameraPosition()!!.longitude, 1e-9)
        assertEquals(0.0, OverlayState.getScenePosition()!!.longitude, 1e-9)
        // 0.1° of longitude at 51.5° N: the ellipsoid's parallel radius a cos φ / √(1 - e² sin² φ)
        // = 3_970_480 m / 0.99795 = 3_978_644 m, times 0.1° = 6944.1 m; the geodesic is shorter by
        // under a metre; due east
        // but for the convergence of meridians (half of 0.1° sin 51.5° = 0.039° north of east).
        assertEquals(6_944_100.0, OverlayState.getDistance(), 1_000.0)
        // 90° less the 0.039° convergence gives 89.961°.
        assertEquals(89.96, OverlayState.getBearing(), 0.01)
        // The link's time stops the clock, so the selected time stays at pt instead of running on.
        assertFalse(TimeUtils.isTicking)
        assertEquals(1719835200000L, TimeUtils.selectedTimeMillis())
        // the link has no map view (ml): the map shows its pins, centred halfway between them
        assertEquals(-0.05, BaseMainActivity.mapView!!.center!!.longitude, 1e-9)
    }

    @Test
    fun aNameWithABrokenEscapeKeepsTheRestOfTheLink() {
        // The name ends in a bare percent sign with no hex digits after it.
        val link = Uri.parse("planit://nm=50%&pt=1719835200000")
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1719835200000L, TimeUtils.selectedTimeMillis())
    }
}
