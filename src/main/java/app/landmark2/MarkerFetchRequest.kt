/*
 * Accumulates tile results into one growing list: each call keeps only the Marker items within the
 * radius, appends them, and hands the callback a fresh copy, so a list already delivered never
 * changes when later tiles arrive.
 */
package app.landmark2

import com.dorvodor.photographertools.common.MapHelper
import com.solriza.photo.entity.Marker
import geo.LatLng2

/**
 * A request for the published markers within radius metres of location. The tiles' results
 * arrive one by one (null for a tile still loading); each time, the callback gets the markers
 * found so far and whether some tile is still missing.
 */
class MarkerFetchRequest(
    private val callback: (List<Marker>?, Boolean) -> Unit,
    private val location: LatLng2,
    private val radius: Int
) : (List<Any?>?) -> Unit {
    private val markers = ArrayList<Marker>()

    override fun invoke(result: List<Any?>?) = onResult(result)

    fun onResult(result: List<Any?>?) {
        result?.filterIsInstance<Marker>()?.filter { MapHelper.distanceMeters(location, it.coordinate) <= radius }
            ?.let { markers.addAll(it) }
        // A null result adds nothing but still reports the markers so far, flagged as incomplete.
        callback(ArrayList(markers), result == null)
    }
}
