/*
 * Opens the marker list from the main menu only to check its request code. It then calls
 * showMarkerDetail directly with a marker at 48.8584, 2.2945, and checks the map's centre, zoom
 * and bearing afterwards.
 */
package com.dorvodor.photographertools.common.list

import android.os.Looper
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.solriza.photo.entity.Marker
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import com.dorvodor.photographertools.common.MainActivity as Base

/**
 * The main menu's Markers opens the marker list (1009), and a marker tapped there is shown
 * on the map at the Building zoom with the map's bearing kept. The list reads the marker store
 * (ObjectBox, x86_64 only), so the marker is handed to showMarkerDetail as the list's row tap does.
 */
@RunWith(RobolectricTestRunner::class)
class MarkerListTest {

    @Test
    fun markerTappedInTheListIsShownAtTheBuildingZoom() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The map starts away from the marker at zoom 12, so any change seen below comes from
        // showMarkerDetail.
        Base.mapView!!.moveCamera(LatLng2(0.0, 0.0), 12f)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_list_markers))
        assertEquals(1009, shadowOf(activity).nextStartedActivityForResult.requestCode)

        activity.showMarkerDetail(activity, Marker().apply { lat = 48.8584; lng = 2.2945 }, false)
        val map = Base.mapView!!
        // the Building level is zoom 20; the bearing stays 0
        assertEquals(listOf(48.8584, 2.2945, 20.0, 0.0),
            listOf(map.center!!.latitude, map.center!!.longitude, map.currentZoom.toDouble(), map.bearing.toDouble()).map { Math.round(it * 1e6) / 1e6 })
    }
}
