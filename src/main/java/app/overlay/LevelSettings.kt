/*
 * Hit-tests a tap by projecting each marker to screen pixels through the MapDelegate and keeping
 * the closest one within a density-scaled radius.
 */
package app.overlay

import android.app.Activity
import android.graphics.Point
import app.datetime.DrawUtils
import app.minezo.MapDelegate
import com.solriza.photo.entity.Marker

/**
 * Finds what a tap on the map overlay lands on.
 */
object LevelSettings {

    /** Touch radius around a marker's position on the screen, in dp. */
    private const val TOUCH_RADIUS_DP = 24f

    /**
     * The marker shown nearest to point on map, if its position lies within the touch radius;
     * null when none does.
     */
    fun findTarget(activity: Activity, markers: Map<*, Marker?>, map: MapDelegate, point: Point): Marker? {
        // From dp to pixels: at density 3.0 the radius is 72 px.
        val radius = TOUCH_RADIUS_DP * activity.resources.displayMetrics.density
        var nearest: Marker? = null
        var nearestDistance = Float.MAX_VALUE
        for (marker in markers.values) {
            if (marker == null) continue
            // Null markers, and those the map gives no screen point for, are skipped.
            val screen = map.toScreenLocation(marker.coordinate) ?: continue
            val distance = DrawUtils.pointDistance(screen, point).toFloat()
            // The strict < keeps the first of equally near markers, in the map's iteration order.
            if (distance <= radius && distance < nearestDistance) {
                nearest = marker
                nearestDistance = distance
            }
        }
        return nearest
    }
}
