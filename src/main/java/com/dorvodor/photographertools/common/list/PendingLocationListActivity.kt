/*
 * Lists the CameraLocation entries held in LandmarkCache.secondaryList and, when one is picked,
 * makes it the current location and closes. A pick selects its landmark in LandmarkCache, hands
 * the position to MainActivity for a refresh, animates MainActivity's map there at street zoom,
 * and returns RESULT_OK.
 */
package com.dorvodor.photographertools.common.list

import android.os.Bundle
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.landmark.LocationListAdapter
import app.landmark.SelectableArrayAdapter
import com.solriza.photo.entity.CameraLocation
import com.dorvodor.photographertools.common.MainActivity

class PendingLocationListActivity : LocationListActivity() {
    override val locations: List<CameraLocation>?
        get() = LandmarkCache.secondaryList

    override fun createAdapter(savedInstanceState: Bundle?, items: List<CameraLocation>?): SelectableArrayAdapter {
        return LocationListAdapter(savedInstanceState, this, items, true)
    }

    override fun onItemSelected(items: List<CameraLocation>?, pos: Int) {
        // A null list does nothing and the activity stays open; mapView must already exist.
        if (items != null) {
            val l = items.get(pos)
            val loc = l.position
            LandmarkCache.selectLandmark(l.landmark)
            MainActivity.activity.setLocationAndRefresh(loc, false)
            val mapView = MainActivity.mapView
            mapView!!.animateCameraTo(
                loc.latitude,
                loc.longitude, -1.0f, LandmarkSearchState.streetZoom, -1.0f
            )
            this.setResult(RESULT_OK)
            finish()
        }
    }
}
