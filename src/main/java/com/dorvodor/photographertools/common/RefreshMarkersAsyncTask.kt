/*
 * Loads the markers for a visible region on a background thread and shows them on the main thread.
 * doInBackground builds the list from PhotoDatabase, guided by MainActivity's viewing flags.
 * onPostExecute passes that list to MarkerVisibility and schedules a map refresh. A null result
 * draws nothing.
 */
package com.dorvodor.photographertools.common

import android.os.AsyncTask
import app.datetime.Logger
import com.solriza.photo.entity.Marker
import app.sync.PhotoDatabase
import geo.VisibleRegion2

class RefreshMarkersAsyncTask : AsyncTask<VisibleRegion2, Any, List<Marker>?>() {

    override fun doInBackground(vararg visibleRegion: VisibleRegion2): List<Marker>? {
        // The task is skipped only when lastRequestTime is earlier than startTime. Only the first
        // region argument is read below.
        if (lastRequestTime < startTime) {
            Logger.d(TAG, "Skip")
            return null
        }

        // Region markers come first, in MarkerComparator order, and tagged markers are appended
        // after them. Outside default viewing the list starts empty, so only plan markers can be
        // returned.
        val markers: MutableList<Marker> = if (MainActivity.isDefaultViewing) {
                val found = PhotoDatabase.findMarkersInRegionSorted(visibleRegion[0], MarkerComparator())
                found.addAll(PhotoDatabase.findMarkersByTag(MarkerHelper.defaultMode))
                found
            } else {
                mutableListOf()
            }
        if (MainActivity.isPanoramaMode) {
            val nplans = PhotoDatabase.findRecentPlansInRegion(visibleRegion[0])
            markers.addAll(MarkerHelper.toMarkers(nplans))
        }
        return markers
    }

    override fun onPostExecute(markers: List<Marker>?) {
        super.onPostExecute(markers)

        if (markers != null) {
            val map = MainActivity.mapView!!
            MarkerVisibility.updateVisibleMarkers(map, markers, 50)
            MainActivity.activity.scheduleMapRefresh()
        }
    }

    companion object {
        private const val TAG = "RefreshMarkersAsyncTask"

        private var startTime = System.currentTimeMillis()

        private var lastRequestTime = startTime

    }
}
