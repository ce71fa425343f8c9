// Stand-in for Google Maps (see CameraUpdate.kt): the map of a MapView. It keeps what the app puts
// on it (markers, polylines, polygons, circles, tile overlays) in lists, its camera, map type and
// layer flags, and tells the listeners when the camera moves or the map or a marker is tapped.
// Camera changes take effect at once: the stand-in has no animation.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class GoogleMap internal constructor(private val view: MapView) {
    internal val markers = ArrayList<Marker>()
    internal val polylines = ArrayList<Polyline>()
    internal val polygons = ArrayList<Polygon>()
    internal val circles = ArrayList<Circle>()
    internal val tileOverlays = ArrayList<TileOverlay>()
    private val padding = IntArray(4)

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set
    var mapType = MAP_TYPE_NORMAL
    var isTrafficEnabled = false
    var isBuildingsEnabled = true
    var isIndoorEnabled = true
    var isMyLocationEnabled = false
    val uiSettings = UiSettings()
    val maxZoomLevel: Float
        get() = MAX_ZOOM
    val minZoomLevel: Float
        get() = MIN_ZOOM

    private var cameraMoveListener: OnCameraMoveListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null

    val projection: Projection
        get() = Projection(cameraPosition, view.width, view.height, padding)

    fun addMarker(options: MarkerOptions): Marker = Marker(options, markers).also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(options, polylines).also { polylines.add(it) }

    fun addPolygon(options: PolygonOptions): Polygon = Polygon(options, polygons).also { polygons.add(it) }

    fun addCircle(options: CircleOptions): Circle = Circle(options, circles).also { circles.add(it) }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay = TileOverlay(options, tileOverlays).also { tileOverlays.add(it) }

    /** Removes everything added to the map. */
    fun clear() {
        markers.clear()
        polylines.clear()
        polygons.clear()
        circles.clear()
        tileOverlays.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        setCamera(update.apply(cameraPosition, view.width, view.height))
    }

    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    /**
     * onFinish runs before animateCamera returns; Google Maps calls it later on the main thread,
     * once the animation ends.
     */
    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    /** There is never an animation running to stop. */
    fun stopAnimation() {}

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        cameraMoveListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    /**
     * A tap within MARKER_REACH pixels of a shown marker clicks the one on top, whose info window
     * shows unless the listener takes the click; elsewhere it clicks the map.
     */
    internal fun click(point: LatLng) {
        val tap = projection.toScreenLocation(point)
        val marker = markers.filter { it.isVisible }.sortedBy { it.zIndex }.lastOrNull {
            val p = projection.toScreenLocation(it.position)
            Math.hypot((p.x - tap.x).toDouble(), (p.y - tap.y).toDouble()) <= MARKER_REACH
        }
        if (marker == null) mapClickListener?.onMapClick(point)
        else if (markerClickListener?.onMarkerClick(marker) != true) marker.showInfoWindow()
    }

    /**
     * Every camera change calls the move listener and then the idle listener at once, before
     * moveCamera returns. Google Maps reports these later on the main thread, while the camera
     * moves and once it settles.
     */
    private fun setCamera(camera: CameraPosition) {
        val latitude = camera.target.latitude.coerceIn(-85.05112878, 85.05112878)
        var longitude = camera.target.longitude
        longitude -= 360.0 * Math.floor((longitude + 180.0) / 360.0)
        var bearing = camera.bearing % 360f
        if (bearing < 0) bearing += 360f
        cameraPosition = CameraPosition(
            LatLng(latitude, longitude), camera.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM), camera.tilt.coerceIn(0f, 90f), bearing
        )
        view.invalidate()
        cameraMoveListener?.onCameraMove()
        cameraIdleListener?.onCameraIdle()
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_HYBRID = 4
        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
        private const val MARKER_REACH = 24.0
    }
}
