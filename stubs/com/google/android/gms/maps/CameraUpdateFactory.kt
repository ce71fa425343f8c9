// Stand-in for Google Maps (see CameraUpdate.kt): the camera changes the app asks for.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.min

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(camera: CameraPosition) = CameraUpdate { _, _, _ -> camera }

    @JvmStatic
    fun newLatLng(target: LatLng) = CameraUpdate { camera, _, _ -> CameraPosition.Builder(camera).target(target).build() }

    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) =
        CameraUpdate { camera, _, _ -> CameraPosition.Builder(camera).target(target).zoom(zoom).build() }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { camera, _, _ -> CameraPosition.Builder(camera).zoom(zoom).build() }

    /**
     * The largest zoom at which the box fits the view less padding on each side, looking straight
     * down with north up. Like the library, it needs the map laid out.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { _, width, height ->
        check(width > 0 && height > 0) { "Map size can't be 0. Most likely, layout has not yet occured for the map view." }
        var east = bounds.northeast.longitude
        if (east < bounds.southwest.longitude) east += 360.0
        val spanX = (east - bounds.southwest.longitude) / 360.0
        val spanY = Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude)
        val scale = min((width - 2 * padding) / (spanX * Projection.TILE_SIZE), (height - 2 * padding) / (spanY * Projection.TILE_SIZE))
        val centerY = (Projection.mercatorY(bounds.southwest.latitude) + Projection.mercatorY(bounds.northeast.latitude)) / 2
        val centerX = (bounds.southwest.longitude + spanX * 180.0 + 180.0) / 360.0
        CameraPosition(Projection.toLatLng(centerX, centerY), (ln(scale) / ln(2.0)).toFloat(), 0f, 0f)
    }
}
