/*
 * Finds the marker at or near a map location and turns terrain elevation into an observer altitude
 * by adding that marker's height, the default altitude or a geoid offset. There are two separate
 * lookups. findMarkerAt/findMarkerIn returns the closest elevation-type marker whose circle or
 * polygon contains the point, and findNearestMarker returns the tallest visible marker whose
 * circle covers it. Each lookup has its own single-entry cache keyed by the last location it was
 * asked for. Both caches share PhotoDatabase's dirty flag, which either cached getter clears after
 * it recomputes. addMarkerElevation and getAdjustedElevation read through the first cache.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.MapHelper as GeoDistance
import com.dorvodor.photographertools.common.MarkerHelper as MarkerTypes
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.elevation.ElevationManager
import app.ephemeris2.SkySettings
import geo.LatLng2
import settings.DefaultSettings
import app.shape.AlignmentMarker
import app.sync.PhotoDatabase
import java.util.Collections
import kotlin.math.max

object ElevationCurvature {
    /**
     * Last result of findMarkerAt and the location it was computed for; a null cachedLatLng never
     * equals a real location, so the next non-null lookup recomputes.
     */
    private var cachedMarker: Marker? = null
    private var cachedLatLng: LatLng2? = null

    // Cache used by getCachedNearestMarker
    private var cachedNearestMarker: Marker? = null
    private var cachedNearestLatLng: LatLng2? = null

    @JvmStatic
    fun getCachedMarker(latLng: LatLng2?): Marker? {
        if (latLng == null) return cachedMarker
        // A repeated location is served from cache only while the database is not dirty; a null
        // argument above skips even that check and returns whatever was cached last.
        if (!PhotoDatabase.isDirty() && cachedLatLng == latLng) return cachedMarker
        val marker = findMarkerAt(latLng)
        cachedLatLng = latLng.copy()
        cachedMarker = marker
        // The dirty flag is cleared just below, so the other cache's key is dropped here;
        // otherwise getCachedNearestMarker would keep serving a result from before the change.
        if (PhotoDatabase.isDirty()) cachedNearestLatLng = null
        PhotoDatabase.setDirty(false)
        return marker
    }

    /**
     * Finds the tallest visible marker whose footprint covers the location
     */
    @JvmStatic
    fun findNearestMarker(latLng: LatLng2): Marker? {
        val markers = PhotoDatabase.findMarkersInRegion(GeoDistance.getBoundsAround(latLng), false)

        // Read-only server markers join the database markers in the same list, so they pass the
        // same hidden-tag and radius checks below.
        val allServerMarkers = Collections.synchronizedCollection(MainActivity.getServerMarkers().values)
        for (marker in allServerMarkers) {
            if (marker.isReadonly) {
                markers.add(marker)
            }
        }
        val tagNames = PhotoDatabase.allTagNames

        var nearest: Marker? = null
        var maxHeight = 0.0
        for (marker in markers) {
            if (!PhotoDatabase.isMarkerHidden(marker, tagNames)) {
                // Radius is half the width divided by 1000, floored at 1.0: width 4000 gives 2.0,
                // while width 1000 gives 0.5 and so 1.0.
                val d = (marker.width / 1000.0f / 2).toDouble()  // half of width
                val r = max(1.0, d)
                val distance = GeoDistance.distanceMetersRaw(marker.coordinate, latLng)
                // maxHeight starts at 0.0, so a marker with height 0 or less is never picked, and
                // on equal heights the first one seen is kept.
                if (distance < r && marker.height > maxHeight) {
                    maxHeight = marker.height
                    nearest = marker
                }
            }
        }

        return nearest
    }

    @JvmStatic
    fun getCachedNearestMarker(latLng: LatLng2?): Marker? {
        if (latLng == null) return cachedNearestMarker
        if (!PhotoDatabase.isDirty() && cachedNearestLatLng == latLng) return cachedNearestMarker
        val marker = findNearestMarker(latLng)
        cachedNearestLatLng = latLng.copy()
        cachedNearestMarker = marker
        // Same hand-off as in getCachedMarker, in the other direction.
        if (PhotoDatabase.isDirty()) cachedLatLng = null
        PhotoDatabase.setDirty(false)
        return marker
    }

    private fun checkMarkerHit(latLng: LatLng2, marker: Marker?): Marker? {
        if (marker == null) return null
        // Polygon markers are hit only when some AlignmentMarker feature of the render model
        // contains the point; a missing render model means no hit.
        if (marker.model?.contains("kml_polygon") == true) {
            val g = marker.modelForRender ?: return null
            for (m in g.features) {
                if (m is AlignmentMarker) {
                    if (m.containsPoint(latLng.latitude, latLng.longitude)) { // lat lon
                        return marker
                    }
                }
            }
            return null
        } else {
            // Other markers use the same half-width circle, floored at 1.0, as findNearestMarker.
            val d = (marker.width / 1000.0f / 2.0f).toDouble()  // half of width
            val r = max(1.0, d)
            val distance = GeoDistance.distanceMetersRaw(marker.coordinate, latLng)
            if (distance < r) return marker

            return null
        }
    }

    fun addMarkerElevation(elevation: Double, latLng: LatLng2): Double {
        var e = elevation

        val marker = getCachedMarker(latLng)
        if (marker != null) {
            val forSeaLevel = marker.fromSeaLevel
            // A sea-level marker replaces the terrain elevation instead of adding to it: with
            // elevation 120 and heightAbove 15000 the result is 135 plus the default altitude, or
            // 15 plus it when fromSeaLevel is set.
            val el = if (forSeaLevel) 0.0 else e
            val mh = marker.heightAbove.toDouble() / 1000.0
            e = el + mh
            e += DefaultSettings.getDefaultAltitude()
        } else {
            e += DefaultSettings.getDefaultAltitude()
        }

        return e
    }

    /*
     * Latlng to get altitude
     */
    fun getAdjustedElevation(latLng: LatLng2): Double {
        val elevation = ElevationManager.getInstance().getElevation(latLng)
        // A NaN from the elevation manager falls back to getElevationOrNull, and a null from that
        // falls back to 0.0.
        val e = if (elevation.isNaN()) ElevationManager.getElevationOrNull(latLng, true) ?: 0.0 else elevation

        return addMarkerElevation(e, latLng)
    }

    fun getGeoidAdjustedElevation(latLng: LatLng2): Double {
        val elevation = ElevationManager.getInstance().getElevation(latLng)
        // Same fallback as getAdjustedElevation, but the geoid offset replaces the marker and
        // default-altitude steps.
        val e = if (elevation.isNaN()) ElevationManager.getElevationOrNull(latLng, true) ?: 0.0 else elevation

        return addGeoidOffset(e, latLng)
    }

    fun getLastMarker(): Marker? {
        return cachedMarker
    }

    fun getLastNearestMarker(): Marker? {
        return cachedNearestMarker
    }

    /*
     * latlng to find marker
     */
    fun findMarkerAt(latLng: LatLng2): Marker? {
        val allServerMarkers = Collections.synchronizedCollection(MainActivity.getServerMarkers().values)
        return findMarkerIn(latLng, allServerMarkers)
    }

    private fun isUnvisitedMarker(tagNames: Set<String?>, marker: Marker): Boolean {
        return MarkerTypes.isElevationType(marker.iconID) && !PhotoDatabase.isMarkerHidden(marker, tagNames)
    }

    fun findMarkerIn(latLng: LatLng2, serverMarkers: Collection<Marker>): Marker? {
        // Database markers must be elevation-type and not hidden by tags; server markers are
        // filtered by type only.
        val sequence = sequence<Marker> {
            val photoDbMarkers = PhotoDatabase.findMarkersInRegion(GeoDistance.getBoundsAround(latLng))
            if (photoDbMarkers.isNotEmpty()) {
                val tagNames = PhotoDatabase.allTagNames
                val validFilter = { marker: Marker -> isUnvisitedMarker(tagNames, marker) }
                yieldAll(photoDbMarkers.asSequence().filter(validFilter))
            }

            if (serverMarkers.isNotEmpty()) {
                yieldAll(serverMarkers.asSequence().filter { MarkerTypes.isElevationType(it.iconID) })
            }
        }
        // Sorting reads the whole sequence before the first hit test, and distances are recomputed
        // on every comparison; the closest marker whose hit test passes wins.
        val sorted = sequence.sortedWith { a, b ->
            compareValues(
                GeoDistance.distanceMetersRaw(a.coordinate, latLng),
                GeoDistance.distanceMetersRaw(b.coordinate, latLng))
        }

        for (marker in sorted) {
            val result = checkMarkerHit(latLng, marker)
            if (result != null) return result
        }

        return null
    }

    fun addGeoidOffset(elevation: Double, latLng: LatLng2): Double {
        // adds the geoid offset
        return SkySettings.geoidDelta + elevation
    }

    fun clearCache() {
        cachedMarker = null
        cachedLatLng = null
    }

    fun clearNearestCache() {
        cachedNearestMarker = null
        cachedNearestLatLng = null
    }
}
