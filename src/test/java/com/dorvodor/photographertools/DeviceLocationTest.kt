/*
 * Grants fine location, feeds locations through Robolectric's LocationManager shadow, and follows
 * them through the app. Centring moves the map to the last known location and turns on tracking,
 * after which the tracker and its Android listeners receive later simulated locations. The New
 * plan dialog's Reset then uses either the map's centre or a freshly requested location, depending
 * on its reset_location checkbox. State passes through statics (the map view, LocationTracker,
 * OverlayState, AppState), and tracking is switched off at the end.
 */
package com.dorvodor.photographertools

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import app.minezo.LocationTracker
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** With the location permission, the app follows the device's fixes from Android's location service; a Reset without the location keeps the map's centre, one with it asks the tracker for a fix and tells its altitude. */
@RunWith(RobolectricTestRunner::class)
class DeviceLocationTest {

    /**
     * A GPS location with 10 m accuracy and the given time; the steps below give each later
     * location a later time (now, +3 min, +6 min).
     */
    private fun fix(lat: Double, lng: Double, time: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 10f
        this.time = time
    }

    @Test
    fun theMapGoesToTheDevicesFixAndTrackingHearsTheNextOne() {
        val app = RuntimeEnvironment.getApplication()
        // The permission, the enabled provider and the last known location are all set up before
        // the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val now = System.currentTimeMillis()
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.8584, 2.2945, now))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.centerOnLocation()
        val center = BaseMainActivity.mapView!!.center
        assertEquals(48.8584, center.latitude, 1e-6)
        assertEquals(2.2945, center.longitude, 1e-6)

        // tracking, which centring on the location turned on: the next fix, three minutes later,
        // reaches a listener of the tracker
        val heard = ArrayList<Location>()
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                heard.add(location)
            }
        }
        // The listener is attached only around one simulated location and removed before the
        // assertions, so later steps do not feed it.
        LocationTracker.addAndroidListener(listener)
        locations.simulateLocation(fix(48.8606, 2.3376, now + 180_000))
        shadowOf(Looper.getMainLooper()).idle()
        LocationTracker.removeAndroidListener(listener)
        // last throws if nothing was heard, which fails the test as well.
        assertEquals(2.3376, heard.last().longitude, 1e-9)
        assertEquals(2.3376, LocationTracker.location!!.longitude, 1e-9)

        // the map moved away, then Plans → New → Reset with the location unticked: the unlocked
        // pins stand on the map's centre, not on the device's fix
        BaseMainActivity.mapView!!.moveCamera(LatLng2(51.5, -0.1), 12f)
        AppState.promptNewPlan(activity)
        // The neutral button is Reset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The active pin takes the map's centre longitude, -0.1, not the location's 2.3376.
        assertEquals(-0.1, OverlayState.getActivePosition()!!.longitude, 1e-9)

        // Reset with the location ticked: the map goes to the last fix, then to the fix the
        // tracker is asked for, and a message tells that fix's altitude
        AppState.promptNewPlan(activity)
        // The checkbox in the same dialog is ticked before Reset is pressed.
        ShadowAlertDialog.getLatestAlertDialog().apply { findViewById<CheckBox>(R.id.reset_location).isChecked = true }.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        AppState.isResetLocation = false
        shadowOf(Looper.getMainLooper()).idle()
        // First the map stands on the last known location, before any new one arrives.
        assertEquals(2.3376, BaseMainActivity.mapView!!.center.longitude, 1e-6)
        // A location with a 3,100 m altitude, six minutes after the first one.
        locations.simulateLocation(fix(45.98, 7.66, now + 360_000).apply { altitude = 3100.0 })
        // When no snackbar is shown, the safe call yields null and toString gives "null", so the
        // check fails and polling continues.
        val message = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString() }
        // Up to 100 rounds of 50 ms, idling the looper, until the message shows the expected
        // altitude.
        for (i in 1..100) if (!message().contains("9991.6")) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(7.66, BaseMainActivity.mapView!!.center.longitude, 1e-6)
        // 3,100 m over the ellipsoid is 3,045 m over the geoid there, 9,991.6 ft
        assertEquals("Reset location: 9991.6 ft. GPS altitude. ", message())
        LocationTracker.setTrackingEnabled(false)
    }
}
