/*
 * Wraps a Google Maps MapView behind the MapDelegate interface. initialize obtains the GoogleMap
 * asynchronously. Until it arrives, and again after onDestroy, map is null and nearly every call
 * returns without effect, though the map source and the listeners are stored and take effect once
 * the map is ready. Everything drawn is remembered: the app's own markers by model key in markers,
 * model drawings in models, and every other overlay in a per-kind list in groups. That lets clear
 * remove one kind, removeShapes remove items by the tag they were drawn with, and clearMap remove
 * them all.
 */
package app.streetview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.drawing.ClusterItem
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.minezo.CoordinateFormatter
import app.minezo.LocationProvider
import app.minezo.MapDelegate
import app.minezo.MapSource
import app.minezo.TileKey
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.solriza.ephemeris.shared.eclipse.EclipseType
import com.solriza.photo.entity.Landmark
import com.solriza.photo.entity.Marker
import geo.GeoPoint
import geo.LatLng2
import geo.TileMath
import geo.VisibleRegion2
import telbera.MapOptions
import telbera.TransitResult
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import com.google.android.gms.maps.model.Marker as MapMarker

/**
 * The app's map on Google Maps. It puts the app's markers, landmarks, shapes, routes, track runs,
 * offline-tile outlines and transit searches on the GoogleMap of the main screen's MapView (found
 * by GoogleMapFragment.mapLayoutRes), each kind in a group of its own so that it can be cleared
 * alone, and moves, reads and projects the camera.
 *
 * Camera calls with raw coordinates take latitude, longitude, bearing, zoom and tilt, as the
 * callers pass them: -1 keeps the current value, NaN coordinates keep the target, and a zoom
 * below -1 asks for at least its size. Calls made before the map is ready do nothing.
 */
class GoogleMapProvider(private var activity: Activity) : MapDelegate {

    /**
     * Each kind's list is created on first use by group and dropped whole by clear.
     */
    private enum class Group { SHAPES, POLYGONS, ROUTES, TRACKS, TILES, LABELS, LANDMARKS, CLUSTER, TRANSIT, ALIGNMENT }

    private var mapView: MapView? = null
    private var map: GoogleMap? = null

    /** The app's markers on the map by their model key. */
    private val markers = LinkedHashMap<String, Pair<Marker, MapMarker>>()
    /**
     * The values are the Google Maps objects themselves (markers, polylines, polygons, circles),
     * which remove and tagOf recognise by type.
     */
    private val groups = HashMap<Group, MutableList<Any>>()

    /** Model outlines or footprints drawn for markers, by the marker's model key. */
    private val models = HashMap<String, Pair<GeoPoint?, List<Any>>>()
    /**
     * The app marker that setTitle and clearSelection act on.
     */
    private var selected: Marker? = null

    private var cameraListener: ((LatLng2) -> Unit)? = null
    private var clickListener: ((LatLng2) -> Unit)? = null
    private var idleListener: ((LatLng2) -> Unit)? = null
    /**
     * Four providers, read afresh on each use, in south, west, north, east order.
     */
    private var layerBounds: Array<() -> Double>? = null

    private var locationProvider: LocationProvider? = null
    private var trackingListener: LocationListener? = null
    private var mapSource: MapSource? = null
    private var tileOverlay: TileOverlay? = null
    private var mapOptions: MapOptions? = null
    /**
     * Kept across recreation: saveState stores a copy and initialize restores it.
     */
    private val properties = HashMap<Any?, Any?>()

    override fun initialize(
        activity: Activity,
        savedInstanceState: Bundle?,
        onReady: () -> Unit,
        listener: ((LatLng2) -> Unit)?,
        otherListener: ((LatLng2) -> Unit)?
    ) {
        this.activity = activity
        cameraListener = listener
        clickListener = otherListener
        // Restores what saveState stored; a bundle without the entry leaves properties as they
        // are.
        @Suppress("UNCHECKED_CAST")
        (savedInstanceState?.getSerializable(PROPERTIES_KEY) as? HashMap<Any?, Any?>)?.let { properties.putAll(it) }
        // The MapView must already be in the activity's layout under that id.
        val view = activity.findViewById<MapView>(GoogleMapFragment.mapLayoutRes)
        mapView = view
        // MapView needs onCreate before any of the other life-cycle calls forwarded below.
        view.onCreate(savedInstanceState)
        view.getMapAsync { googleMap ->
            map = googleMap
            // The listener fields are read when each event fires, so later setters take effect
            // without registering again.
            googleMap.setOnCameraMoveListener { center?.let { cameraListener?.invoke(it) } }
            // At rest the camera is first pulled back inside the layer bounds. That move ends in
            // another idle event, which then finds the target inside and moves nothing.
            googleMap.setOnCameraIdleListener {
                keepInLayerBounds()
                center?.let { idleListener?.invoke(it) }
            }
            googleMap.setOnMapClickListener { clickListener?.invoke(LatLng2(it.latitude, it.longitude)) }
            // the labels are the Peak page's peaks (EphemerisPeakPanel.refreshMapPeaks) or the Lookout page's spots
            // (EphemerisLookoutPanel.sendPagesToMap): a tap on one goes to the Lookout panel while its page shows, else to the Peak panel
            googleMap.setOnMarkerClickListener { drawn ->
                (drawn in group(Group.LABELS)).also { if (it) LatLng2(drawn.position.latitude, drawn.position.longitude).let { at -> (activity as MainActivity).sceneFragment.run { if (MapController.viewMode == EphemerisType.Lookout) lookoutPanel.showLocation(at) else peakPanel.showPeakMarker(at) } } }
            }
            // A source set before the map was ready is applied now, and onReady runs only once the
            // map and its listeners are in place.
            mapSource?.let { setMapSource(it) }
            onReady()
        }
    }

    override fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Replaces both listeners at once; a null one switches that callback off.
     */
    override fun setMapListeners(listener: ((LatLng2) -> Unit)?, otherListener: ((LatLng2) -> Unit)?) {
        cameraListener = listener
        clickListener = otherListener
    }

    override fun setOnCameraChangeListener(listener: ((LatLng2) -> Unit)?) {
        cameraListener = listener
    }

    /** Told the camera target each time the camera comes to rest. */
    override fun setCameraTarget(callback: ((LatLng2) -> Unit)?) {
        idleListener = callback
    }

    /** South, west, north and east edges, read each time the camera comes to rest. */
    override fun setLayerBounds(provider: () -> Double, provider2: () -> Double, provider3: () -> Double, provider4: () -> Double) {
        // Applied at once as well as at every rest of the camera.
        layerBounds = arrayOf(provider, provider2, provider3, provider4)
        keepInLayerBounds()
    }

    private fun keepInLayerBounds() {
        val bounds = layerBounds ?: return
        val target = center ?: return
        // coerceIn throws when a provider gives south above north or west above east, so the
        // providers must keep that order. Example: bounds 40 to 45 by 10 to 20 and a target at 46,
        // 12 move the camera to 45, 12.
        val latitude = target.latitude.coerceIn(bounds[0](), bounds[2]())
        val longitude = target.longitude.coerceIn(bounds[1](), bounds[3]())
        // Moves only when clamping changed something, so a target already inside causes no camera
        // event.
        if (latitude != target.latitude || longitude != target.longitude) moveTo(LatLng2(latitude, longitude))
    }

    // Life cycle, forwarded to the map view

    override fun onStart() {
        mapView?.onStart()
    }

    override fun onResume() {
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
    }

    override fun onDestroy() {
        // Tracking stops first, so the location provider keeps no listener that would move a
        // destroyed map.
        stopTracking()
        mapView?.onDestroy()
        // With map cleared, every later call does nothing.
        map = null
    }

    override fun onLowMemory() {
        mapView?.onLowMemory()
    }

    override fun saveState(bundle: Bundle) {
        mapView?.onSaveInstanceState(bundle)
        // A copy is stored, so later changes to properties do not alter the saved bundle.
        bundle.putSerializable(PROPERTIES_KEY, HashMap(properties))
    }

    override fun setProperties(properties: Map<*, *>?) {
        // Replaces rather than merges; null leaves the properties empty.
        this.properties.clear()
        properties?.let { this.properties.putAll(it) }
    }

    // Camera

    override fun getCenter(): LatLng2? = map?.cameraPosition?.target?.let { LatLng2(it.latitude, it.longitude) }

    /**
     * These getters report 0 while the map is not ready.
     */
    override fun getBearing(): Float = map?.cameraPosition?.bearing ?: 0f

    override fun getTilt(): Float = map?.cameraPosition?.tilt ?: 0f

    override fun getCurrentZoom(): Float = map?.cameraPosition?.zoom ?: 0f

    override fun getMaxZoomLevel(): Float = map?.maxZoomLevel ?: 0f

    override fun getMinZoomLevel(): Float = map?.minZoomLevel ?: 0f

    /**
     * Fixed Google Maps zoom numbers for the named scales, independent of the map's own limits;
     * resetZoom uses City, 10.
     */
    override fun getZoomForLevel(level: MapDelegate.ZoomLevel): Float = when (level) {
        MapDelegate.ZoomLevel.World -> 2f
        MapDelegate.ZoomLevel.Landmass -> 5f
        MapDelegate.ZoomLevel.City -> 10f
        MapDelegate.ZoomLevel.Urban -> 13f
        MapDelegate.ZoomLevel.Street -> 15f
        MapDelegate.ZoomLevel.Block -> 17f
        MapDelegate.ZoomLevel.Building -> 20f
    }

    override fun moveTo(latLng: LatLng2) {
        map?.moveCamera(CameraUpdateFactory.newLatLng(toLatLng(latLng)))
    }

    override fun moveCamera(latLng: LatLng2, zoom: Float) {
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(latLng), zoom))
    }

    override fun animateTo(latLng: LatLng2, zoom: Float) {
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(latLng), zoom))
    }

    /** Mode 0 jumps, any other mode animates. */
    override fun setCenter(center: LatLng2, mode: Int) {
        val update = CameraUpdateFactory.newLatLng(toLatLng(center))
        if (mode == 0) map?.moveCamera(update) else map?.animateCamera(update)
    }

    /** Type 0 jumps, any other type animates. */
    override fun animateCamera(type: Int, center: LatLng2, zoom: Int, tilt: Double, bearing: Double) {
        val map = map ?: return
        // The zoom arrives as an Int, so only whole zoom levels can be set. CameraPosition takes
        // target, zoom, tilt and bearing in that order.
        val update = CameraUpdateFactory.newCameraPosition(CameraPosition(toLatLng(center), zoom.toFloat(), tilt.toFloat(), bearing.toFloat()))
        if (type == 0) map.moveCamera(update) else map.animateCamera(update)
    }

    override fun moveCameraTo(latitude: Double, longitude: Double, bearing: Float, zoom: Float, tilt: Float) {
        // Does nothing when cameraUpdate returns null, that is, before the map is ready.
        val update = cameraUpdate(latitude, longitude, bearing, zoom, tilt) ?: return
        map?.moveCamera(update)
    }

    override fun animateCameraTo(latitude: Double, longitude: Double, bearing: Float, zoom: Float, tilt: Float) {
        val update = cameraUpdate(latitude, longitude, bearing, zoom, tilt) ?: return
        map?.animateCamera(update)
    }

    override fun animateToWithCallback(latitude: Double, longitude: Double, bearing: Float, zoom: Float, tilt: Float, callback: () -> Unit) {
        val update = cameraUpdate(latitude, longitude, bearing, zoom, tilt) ?: return
        // Only a finished animation calls back; one interrupted by another camera move or by
        // stopAnimation does not.
        map?.animateCamera(update, object : GoogleMap.CancelableCallback {
            override fun onFinish() = callback()
            override fun onCancel() {}
        })
    }

    private fun cameraUpdate(latitude: Double, longitude: Double, bearing: Float, zoom: Float, tilt: Float): CameraUpdate? {
        val camera = map?.cameraPosition ?: return null
        // If either coordinate is NaN, the whole current target is kept.
        val target = if (latitude.isNaN() || longitude.isNaN()) camera.target else LatLng(latitude, longitude)
        val newZoom = when {
            zoom == -1f -> camera.zoom
            // A zoom below -1 is a minimum: -12 keeps a current zoom of 14 and raises a current
            // zoom of 8 to 12.
            zoom < -1f -> maxOf(camera.zoom, -zoom)
            else -> zoom
        }
        // A negative tilt or bearing keeps the current one, so bearing 0 turns the map north while
        // -1 leaves it as it is.
        return CameraUpdateFactory.newCameraPosition(
            CameraPosition(target, newZoom, if (tilt < 0f) camera.tilt else tilt, if (bearing < 0f) camera.bearing else bearing)
        )
    }

    /** Fits the box of two opposite corners into the view with the padding in pixels. */
    override fun addGroundOverlay(box1: LatLng2, box2: LatLng2, padding: Int) {
        // boundsOf orders the corners, so either pair of opposite corners works; the padding is
        // kept clear on every side.
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsOf(box1, box2), padding))
    }

    override fun resetCamera() {
        val camera = map?.cameraPosition ?: return
        // Keeps target and zoom, levels the view and turns it north.
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder(camera).tilt(0f).bearing(0f).build()))
    }

    override fun resetTilt() {
        val camera = map?.cameraPosition ?: return
        // Only the tilt changes; target, zoom and bearing stay.
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder(camera).tilt(0f).build()))
    }

    override fun resetZoom() {
        map?.animateCamera(CameraUpdateFactory.zoomTo(getZoomForLevel(MapDelegate.ZoomLevel.City)))
    }

    override fun stopAnimation() {
        map?.stopAnimation()
    }

    /**
     * The projections return null until the map is ready.
     */
    override fun toScreenLocation(latLng: LatLng2): Point? = map?.projection?.toScreenLocation(toLatLng(latLng))

    override fun fromScreenLocation(point: Point): LatLng2? =
        map?.projection?.fromScreenLocation(point)?.let { LatLng2(it.latitude, it.longitude) }

    override fun getVisibleRegion(): VisibleRegion2? {
        // Only the bounding box of the visible region is passed on; when the map is tilted, it
        // covers more than the area actually shown.
        val bounds = map?.projection?.visibleRegion?.latLngBounds ?: return null
        return VisibleRegion2(
            LatLng2(bounds.southwest.latitude, bounds.southwest.longitude),
            LatLng2(bounds.northeast.latitude, bounds.northeast.longitude)
        )
    }

    // Map type, tiles and layers

    override fun getMapTypeId(): Int = map?.mapType ?: GoogleMap.MAP_TYPE_NONE

    override fun setMapType(mapTypeId: Int) {
        map?.mapType = mapTypeId
    }

    override fun enableSatellite() {
        setMapType(GoogleMap.MAP_TYPE_SATELLITE)
    }

    override fun getMapSource(): MapSource? = mapSource

    /**
     * The source's map type picks the base map (None, Normal, Satellite, Terrain and Hybrid are
     * the Google types of the same number; the other styles show the normal map); a source that
     * also serves tiles is laid over it.
     */
    override fun setMapSource(mapSource: MapSource?) {
        // Stored before the ready check, so initialize can apply it when the map arrives.
        this.mapSource = mapSource
        val map = map ?: return
        // The previous source's overlay is removed first, so at most one source overlay is on the
        // map.
        tileOverlay?.remove()
        tileOverlay = null
        if (mapSource == null) return
        val type = mapSource.mapType.ordinal
        // The ordinal is used as the Google type number: 2 gives satellite, 3 terrain, and 6 the
        // normal map.
        map.mapType = if (type <= GoogleMap.MAP_TYPE_HYBRID) type else GoogleMap.MAP_TYPE_NORMAL
        // Only a source that is itself a TileProvider gets an overlay.
        if (mapSource is TileProvider) {
            tileOverlay = map.addTileOverlay(TileOverlayOptions().tileProvider(mapSource))
        }
    }

    override fun reloadTiles() {
        // The overlay fetches its tiles from the provider again the next time they are needed.
        tileOverlay?.clearTileCache()
    }

    override fun refreshLayers() {
        // Rebuilds the overlay and the map type from the same source.
        setMapSource(mapSource)
    }

    override fun refreshOverlays() {
        reloadTiles()
    }

    override fun clearCache() {
        reloadTiles()
        // Besides dropping cached tiles, asks the view to draw again.
        mapView?.invalidate()
    }

    override fun refreshMap() {
        mapView?.invalidate()
    }

    override fun getName(): Int = StringResourceIds.app_google_map

    /**
     * Falls back to the provider's own name when no source is set.
     */
    override fun getAttribution(context: Context): String = mapSource?.name ?: context.getString(getName())

    // Flags kept on the map

    override fun setTrafficEnabled(enabled: Boolean) {
        map?.isTrafficEnabled = enabled
    }

    override fun enableTraffic() = setTrafficEnabled(true)

    override fun clearTraffic() = setTrafficEnabled(false)

    override fun setBuildingsEnabled(enabled: Boolean) {
        map?.isBuildingsEnabled = enabled
    }

    override fun enableBuildings() = setBuildingsEnabled(true)

    override fun showBuildings() = setBuildingsEnabled(true)

    override fun setIndoorEnabled(enabled: Boolean) {
        map?.isIndoorEnabled = enabled
    }

    override fun isIndoorEnabled(): Boolean = map?.isIndoorEnabled ?: false

    override fun hideIndoorPicker() {
        map?.uiSettings?.isIndoorLevelPickerEnabled = false
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        map?.isMyLocationEnabled = enabled
    }

    override fun enableMyLocation() = setMyLocationEnabled(true)

    override fun hideMyLocation() = setMyLocationEnabled(false)

    override fun isMyLocationEnabled(): Boolean = map?.isMyLocationEnabled ?: false

    override fun showCompass() {
        map?.uiSettings?.isCompassEnabled = true
    }

    override fun hideCompass() {
        map?.uiSettings?.isCompassEnabled = false
    }

    override fun isCompassEnabled(): Boolean = map?.uiSettings?.isCompassEnabled ?: false

    override fun setRotateEnabled(enabled: Boolean) {
        map?.uiSettings?.isRotateGesturesEnabled = enabled
    }

    override fun setScrollEnabled(enabled: Boolean) {
        map?.uiSettings?.isScrollGesturesEnabled = enabled
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
        map?.uiSettings?.isZoomControlsEnabled = enabled
    }

    override fun disableZoomGestures() {
        map?.uiSettings?.isZoomGesturesEnabled = false
    }

    /** Parallax is the tilted 3D view. */
    override fun setParallaxEnabled(enabled: Boolean) {
        map?.uiSettings?.isTiltGesturesEnabled = enabled
    }

    override fun isTiltEnabled(): Boolean = map?.uiSettings?.isTiltGesturesEnabled ?: false

    override fun setTitle(title: String?) {
        val key = selected?.modelKey ?: return
        markers[key]?.second?.let {
            // Only the selected app marker gets the title; with nothing selected, nothing happens.
            it.title = title
            it.showInfoWindow()
        }
    }

    override fun setEclipseLabel(eclipseType: EclipseType?, label: String?) {
        // Only the view's content description changes; nothing is drawn.
        mapView?.contentDescription = label
    }

    /** Labels are the legend of what the map shows. */
    override fun setLegendVisible(visible: Boolean) {
        // LABELS is filled only by addLabeledMarker, which adds markers, so the cast holds.
        groups[Group.LABELS]?.forEach { (it as MapMarker).isVisible = visible }
    }

    // Location

    override fun getLocationProvider(): LocationProvider? = locationProvider

    override fun setLocationProvider(locationProvider: LocationProvider?) {
        // Tracking stops first, so the old provider keeps no listener.
        stopTracking()
        this.locationProvider = locationProvider
    }

    override fun getMyLocation(): Location? = locationProvider?.location

    override fun updateLocation() {
        val location = locationProvider?.location ?: return
        moveTo(LatLng2(location.latitude, location.longitude))
    }

    /** Turns the map to the heading the location fix reports. */
    override fun syncSensor() {
        val location = locationProvider?.location ?: return
        // A fix without a bearing leaves the map as it is.
        if (!location.hasBearing()) return
        val camera = map?.cameraPosition ?: return
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder(camera).bearing(location.bearing).build()))
    }

    /** The camera follows the location fixes until stopTracking. */
    override fun startTracking() {
        val provider = locationProvider ?: return
        // A second call while tracking adds nothing, so at most one listener is registered.
        if (trackingListener != null) return
        // Each fix jumps the camera without animation and keeps zoom, tilt and bearing.
        val listener = LocationListener { location -> moveTo(LatLng2(location.latitude, location.longitude)) }
        trackingListener = listener
        provider.addLocationListener(listener)
        provider.start()
    }

    override fun stopTracking() {
        val listener = trackingListener ?: return
        // Only the listener is removed; the provider is left running.
        locationProvider?.removeLocationListener(listener)
        trackingListener = null
    }

    /** 1 while the camera follows the location, else 0. */
    override fun getMode(): Int = if (trackingListener != null) 1 else 0

    override fun getLocationName(context: Context): String? {
        val center = center ?: return null
        return CoordinateFormatter.formatCoordinate(center.latitude, center.longitude, CoordinateFormatter.getFormat()).toString()
    }

    // The app's markers

    private fun drawMarker(marker: Marker): MapMarker? {
        val map = map ?: return null
        // An existing pin under the same model key is removed first, so each key has one pin.
        // Re-putting also moves the key to the end of the LinkedHashMap's order.
        markers.remove(marker.modelKey)?.second?.remove()
        val mapMarker = map.addMarker(markerOptions(marker))
        // The tag links the drawn pin back to the app's marker.
        mapMarker.tag = marker
        markers[marker.modelKey] = Pair(marker, mapMarker)
        return mapMarker
    }

    private fun markerOptions(marker: Marker) = MarkerOptions()
        .position(toLatLng(marker.coordinate))
        .title(marker.name)
        .snippet(marker.snippet)
        .draggable(marker.draggable)

    /**
     * Each marker replaces any pin already drawn under its key.
     */
    override fun addMarkers(markers: List<*>?) {
        // Only the app's markers are drawn; a hotspot list has no pin of its own here.
        markers?.filterIsInstance<Marker>()?.forEach { drawMarker(it) }
    }

    /**
     * The app's markers in the order they were last drawn.
     */
    override fun getMarkers(): List<*> = markers.values.map { it.first }

    /** Draws the marker and hands back a copy of it for the caller to keep. */
    override fun cloneMarker(marker: Marker): Marker? {
        drawMarker(marker) ?: return null
        // Marker(marker) is called as a copy constructor, while the pin is drawn for the original;
        // null means the map is not ready.
        return Marker(marker)
    }

    override fun removeMarker(marker: Marker) {
        markers.remove(marker.modelKey)?.second?.remove()
        if (selected?.modelKey == marker.modelKey) selected = null
    }

    override fun removeMarkers(markers: List<*>?) {
        // Every item must be a Marker; anything else throws ClassCastException.
        markers?.forEach { removeMarker(it as Marker) }
    }

    override fun setMarkerVisible(marker: Marker, visible: Boolean) {
        val drawn = markers[marker.modelKey]?.second
        // A marker without a pin is drawn only when it should be visible; hiding an undrawn one
        // does nothing.
        if (drawn != null) drawn.isVisible = visible else if (visible) drawMarker(marker)
    }

    override fun selectMarker(marker: Marker) {
        // Draws the marker when it has no pin yet, and does nothing before the map is ready.
        val drawn = markers[marker.modelKey]?.second ?: drawMarker(marker) ?: return
        // The other app pins' info windows close first, so only one stays open.
        hideInfoWindows()
        drawn.showInfoWindow()
        selected = marker
    }

    override fun clearSelection() {
        selected?.let { markers[it.modelKey]?.second?.hideInfoWindow() }
        selected = null
    }

    override fun hideInfoWindows() {
        markers.values.forEach { it.second.hideInfoWindow() }
    }

    /** Moves the drawn markers to their markers' present positions and texts. */
    override fun refreshMarkers() {
        // Updates the pins in place, unlike redraw, which replaces each pin.
        for ((marker, drawn) in markers.values) {
            drawn.position = toLatLng(marker.coordinate)
            drawn.title = marker.name
            drawn.snippet = marker.snippet
            drawn.isDraggable = marker.draggable
        }
    }

    override fun redraw() {
        // The markers are first copied into a list, since drawMarker changes the map being
        // iterated.
        markers.values.map { it.first }.forEach { drawMarker(it) }
    }

    override fun addLabeledMarker(
        latitude: Double, longitude: Double, markerWidth: Int, markerHeight: Int,
        title: String?, label: String?, isVisible: Boolean
    ): Marker? {
        val map = map ?: return null
        // The returned marker is not kept in markers, so removeMarker cannot reach it; it leaves
        // only with the labels.
        val marker = Marker().withName(title).withSnippet(label)
        marker.setLatLng(latitude, longitude)
        marker.width = markerWidth.toDouble()
        marker.height = markerHeight.toDouble()
        val drawn = map.addMarker(markerOptions(marker).visible(isVisible))
        drawn.tag = marker
        group(Group.LABELS).add(drawn)
        return marker
    }

    override fun clearLabels() = clear(Group.LABELS)

    /** The selected landmarks stand out; the current one shows its info window. */
    override fun addLandmarks(landmarks: List<*>?, selectedLandmarks: List<*>?, current: Landmark?, visible: Boolean) {
        val map = map ?: return
        clear(Group.LANDMARKS)
        landmarks?.forEach {
            // Every item must be a Landmark, or the cast throws.
            val landmark = it as Landmark
            val highlighted = selectedLandmarks?.contains(landmark) == true
            // Selected landmarks are fully opaque and drawn above the rest, which are at 60%
            // opacity.
            val drawn = map.addMarker(
                MarkerOptions().position(LatLng(landmark.lat, landmark.lng)).title(landmark.name)
                    .visible(visible).alpha(if (highlighted) 1f else 0.6f).zIndex(if (highlighted) 1f else 0f)
            )
            drawn.tag = landmark
            if (landmark == current) drawn.showInfoWindow()
            group(Group.LANDMARKS).add(drawn)
        }
    }

    /**
     * The marker whose pin lies within a finger's reach of the point is selected; false when
     * there is none.
     */
    override fun handleTap(activity: Activity, point: Point): Boolean {
        val projection = map?.projection ?: return false
        // The reach in pixels is 24 dp times the density, so 72 px at a density of 3.
        val reach = TOUCH_RADIUS_DP * activity.resources.displayMetrics.density
        // Only visible app pins count, and only the nearest one is then tested against the reach.
        val hit = markers.values.filter { it.second.isVisible }.minByOrNull {
            val p = projection.toScreenLocation(it.second.position)
            Math.hypot((p.x - point.x).toDouble(), (p.y - point.y).toDouble())
        } ?: return false
        val p = projection.toScreenLocation(hit.second.position)
        if (Math.hypot((p.x - point.x).toDouble(), (p.y - point.y).toDouble()) > reach) return false
        selectMarker(hit.first)
        return true
    }

    // A marker's model and footprint

    /** Draws the model's faces (and lines) on the ground at the marker, turned by its rotation, in the colours. */
    override fun updateMarker(marker: Marker, model: GeoPoint, strokeColor: Int, fillColor: Int) {
        val map = map ?: return
        removeModel(marker)
        val origin = marker.coordinate
        // model.rotation() is read as degrees.
        val turn = Math.toRadians(model.rotation())
        val drawn = ArrayList<Any>()
        for (face in model.faces) {
            val corners = face.map {
                // A face is a list of indices into model.vertices, and each vertex gives metres
                // east (v[0]) and north (v[1]) of the marker.
                val v = model.vertices[it]
                // A clockwise turn by the rotation: at 90°, a vertex 1 m north lands 1 m east.
                val east = v[0] * cos(turn) + v[1] * sin(turn)
                val north = -v[0] * sin(turn) + v[1] * cos(turn)
                toLatLng(offset(origin, east, north))
            }
            // Two corners make a line, any other count a filled polygon.
            drawn.add(
                if (corners.size == 2) map.addPolyline(PolylineOptions().addAll(corners).color(strokeColor))
                else map.addPolygon(PolygonOptions().addAll(corners).strokeColor(strokeColor).fillColor(fillColor))
            )
        }
        // A marker has at most one drawing, since removeModel dropped the previous one.
        models[marker.modelKey] = Pair(model, drawn)
    }

    /** Whether the model is drawn on the map. */
    override fun isPointVisible(model: GeoPoint): Boolean = models.values.any { it.first === model }

    /** Draws the marker's footprint, a circle of the radius in km, in the colours. */
    override fun moveMarker(marker: Marker, radius: Double, strokeColor: Int, fillColor: Int) {
        val map = map ?: return
        removeModel(marker)
        // The radius is given in km and the circle takes metres, so 0.5 gives 500.
        val circle = map.addCircle(
            CircleOptions().center(toLatLng(marker.coordinate)).radius(radius * 1000).strokeColor(strokeColor).fillColor(fillColor)
        )
        // No model is recorded, so isPointVisible never matches a footprint.
        models[marker.modelKey] = Pair(null, listOf(circle))
    }

    private fun removeModel(marker: Marker) {
        models.remove(marker.modelKey)?.second?.forEach { remove(it) }
    }

    // Shapes

    /**
     * Lines of the distance in km from the point along each heading, or along the map's bearing
     * without headings; the altitude does not change a line drawn on the ground.
     */
    override fun addPolyLine(latLng: LatLng2, altitude: Double, distance: Double, heading: DoubleArray?) {
        val map = map ?: return
        // Without headings, a single line follows the current bearing.
        for (direction in heading ?: doubleArrayOf(bearing.toDouble())) {
            val line = map.addPolyline(PolylineOptions().add(toLatLng(latLng), toLatLng(destination(latLng, distance, direction))))
            group(Group.SHAPES).add(line)
        }
    }

    /** Each item is a run of points, or the items are the points of one line. */
    override fun addPolylines(polylines: List<*>?) {
        val map = map ?: return
        if (polylines.isNullOrEmpty()) return
        // A list whose first item is a point is a single line: [a, b, c] gives one three-point
        // line, while [[a, b], [c, d]] gives two lines.
        val runs = if (polylines[0] is LatLng2) listOf(polylines) else polylines
        for (run in runs) {
            val line = map.addPolyline(PolylineOptions().addAll((run as List<*>).map { toLatLng(it as LatLng2) }))
            // Tagged with its run, so removeShapes with an equal run removes it.
            line.tag = run
            group(Group.SHAPES).add(line)
        }
    }

    /** A circle of the radius in metres. */
    override fun addCircle(center: LatLng2, radius: Int, color: Int) {
        // The circle has an outline only, and nothing happens before the map is ready.
        val circle = map?.addCircle(CircleOptions().center(toLatLng(center)).radius(radius.toDouble()).strokeColor(color)) ?: return
        group(Group.SHAPES).add(circle)
    }

    /** A rectangle of the width and height in metres around the centre. */
    override fun addRectangle(center: LatLng2, width: Int, height: Int) {
        val map = map ?: return
        // Example: 100 by 50 m puts the south-west corner 50 m west of the centre and 25 m south
        // of it.
        val southwest = offset(center, -width / 2.0, -height / 2.0)
        val northeast = offset(center, width / 2.0, height / 2.0)
        group(Group.SHAPES).add(map.addPolygon(PolygonOptions().addAll(corners(southwest, northeast))))
    }

    /** The box of two opposite corners; with autoSize the camera fits it. */
    override fun addPolygon(box1: LatLng2, box2: LatLng2, autoSize: Boolean) {
        val map = map ?: return
        val bounds = boundsOf(box1, box2)
        group(Group.SHAPES).add(map.addPolygon(PolygonOptions().addAll(corners(bounds.southwest, bounds.northeast))))
        // Fitted with no padding.
        if (autoSize) map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
    }

    /** Replaces the polygons: each item is a ring of points. */
    override fun setPolygons(polygons: List<*>?) {
        val map = map ?: return
        clear(Group.POLYGONS)
        polygons?.forEach { ring ->
            val polygon = map.addPolygon(PolygonOptions().addAll((ring as List<*>).map { toLatLng(it as LatLng2) }))
            polygon.tag = ring
            group(Group.POLYGONS).add(polygon)
        }
    }

    /** Removes what was drawn for these items. */
    override fun removeShapes(shapes: List<*>?) {
        if (shapes == null) return
        for (list in groups.values) {
            // Tags are compared by equality, so an equal list removes the drawing. App markers and
            // model drawings are not in groups and stay.
            list.removeAll { (tagOf(it) in shapes).also { drawn -> if (drawn) remove(it) } }
        }
    }

    override fun clearPolylines() = clear(Group.SHAPES)

    override fun removePolylines() = clear(Group.SHAPES)

    override fun clearCircles() {
        // Removes only the circles among the shapes, leaving lines and polygons.
        groups[Group.SHAPES]?.removeAll { (it is Circle).also { circle -> if (circle) remove(it) } }
    }

    override fun addRoute(from: LatLng2, to: LatLng2, color: Int) {
        val line = map?.addPolyline(PolylineOptions().add(toLatLng(from), toLatLng(to)).color(color)) ?: return
        group(Group.ROUTES).add(line)
    }

    override fun clearRoutes() = clear(Group.ROUTES)

    // Offline map tiles

    /** Outlines the queued offline-map tiles, replacing the outlines drawn before. */
    override fun addRoutes(routes: List<*>?) {
        clear(Group.TILES)
        routes?.forEach {
            // Every item must be a TileKey, or the cast throws.
            val tile = it as TileKey
            // Tagged with its tile key, so removeShapes can take single outlines off.
            drawTile(tile.x, tile.y, tile.level, TILE_COLOR)?.tag = tile
        }
    }

    /** Outlines the tile at the zoom that holds the point, in the colour. */
    override fun addTile(latLng: LatLng2, zoom: Int, color: Int) {
        // TileMath gives the tile's x and y at that zoom.
        val tile = TileMath.latLngToTile(latLng.latitude, latLng.longitude, zoom)
        drawTile(tile[0], tile[1], zoom, color)
    }

    private fun drawTile(x: Int, y: Int, zoom: Int, color: Int): Polygon? {
        val bounds = TileMath.tileBounds(x, y, zoom)
        // The fill keeps the colour's RGB and ANDs its alpha with 0x30, so an opaque colour fills
        // at alpha 0x30 under its solid outline.
        val polygon = map?.addPolygon(
            PolygonOptions().addAll(corners(LatLng(bounds.south, bounds.west), LatLng(bounds.north, bounds.east)))
                .strokeColor(color).fillColor(color and 0x30ffffff)
        ) ?: return null
        group(Group.TILES).add(polygon)
        return polygon
    }

    override fun clearGroups() = clear(Group.TILES)

    // Tracks

    /** The runs of a track, coloured by the light at each: day, twilight, civil twilight, night. */
    override fun addGroups(sections: List<*>?, segments: List<*>?, segments2: List<*>?, segments3: List<*>?) {
        // The four lists take ZONE_COLORS 0 to 3 in order; a null list draws nothing.
        listOf(sections, segments, segments2, segments3).forEachIndexed { zone, runs -> drawRuns(runs, ZONE_COLORS[zone], 0f) }
    }

    /** The ground path of a transit: its centre line and the two edges of the body's disc, drawn in the order of the index. */
    override fun addPhotoOverlay(trackSegments: TransitResult, index: Int) {
        // Each zone's list is drawn as one run at zIndex equal to the index, so transits with a
        // higher index lie above those with a lower one.
        listOf(trackSegments.daySegments, trackSegments.twilightSegments, trackSegments.civilSegments)
            .forEachIndexed { zone, line -> drawRuns(listOf(line), ZONE_COLORS[zone], index.toFloat()) }
    }

    /** A pin on the point of that index along the transit's centre line. */
    override fun addPhotoPoint(trackSegments: TransitResult, index: Int) {
        val map = map ?: return
        // index must lie within daySegments, or the lookup throws.
        group(Group.TRACKS).add(map.addMarker(MarkerOptions().position(toLatLng(trackSegments.daySegments[index]))))
    }

    private fun drawRuns(runs: List<*>?, color: Int, zIndex: Float) {
        val map = map ?: return
        runs?.forEach { run ->
            val line = map.addPolyline(
                PolylineOptions().addAll((run as List<*>).map { toLatLng(it as LatLng2) }).color(color).zIndex(zIndex)
            )
            // Tagged with the whole list of runs, so removeGroups takes every run of that list off
            // together.
            line.tag = runs
            group(Group.TRACKS).add(line)
        }
    }

    /** Removes the runs drawn for these lists of runs. */
    override fun removeGroups(groups: List<*>?) = removeShapes(groups)

    override fun clearTiles() = clear(Group.TRACKS)

    // Editing a marker's shape

    /**
     * The points of the shape being drawn as the mode draws them, a pin on each point (the one at
     * the index stands out) and one on the selected point.
     */
    override fun addCluster(points: List<*>?, mode: ClusterItem, index: Int, selectedPoint: LatLng2?, strokeColor: Int, fillColor: Int) {
        val map = map ?: return
        clear(Group.CLUSTER)
        val corners = points.orEmpty().map { toLatLng(it as LatLng2) }
        val cluster = group(Group.CLUSTER)
        when (mode) {
            // Each mode draws only once it has enough points: two for a line, three for a polygon,
            // two for a circle, whose first point is the centre and whose second lies on the edge.
            ClusterItem.Polyline, ClusterItem.Line ->
                if (corners.size >= 2) cluster.add(map.addPolyline(PolylineOptions().addAll(corners).color(strokeColor)))
            ClusterItem.Polygon ->
                if (corners.size >= 3) cluster.add(map.addPolygon(PolygonOptions().addAll(corners).strokeColor(strokeColor).fillColor(fillColor)))
            ClusterItem.Circle ->
                if (corners.size >= 2) cluster.add(map.addCircle(
                    CircleOptions().center(corners[0]).radius(distanceMeters(corners[0], corners[1])).strokeColor(strokeColor).fillColor(fillColor)
                ))
            ClusterItem.Move -> {}
        }
        // Every pin is half transparent except the one at index; an index outside the points dims
        // them all.
        corners.forEachIndexed { i, corner ->
            cluster.add(map.addMarker(MarkerOptions().position(corner).alpha(if (i == index) 1f else 0.5f)))
        }
        // The selected point's pin lies above the others.
        selectedPoint?.let { cluster.add(map.addMarker(MarkerOptions().position(toLatLng(it)).zIndex(1f))) }
    }

    override fun clearHighlights() = clear(Group.CLUSTER)

    // Transit search

    /** The search's position and the circle of its search distance. */
    override fun setMapOptions(options: MapOptions) {
        val map = map ?: return
        // The old search is cleared even when the new one has no location, in which case nothing
        // is drawn.
        clear(Group.TRANSIT)
        mapOptions = options
        val location = options.location ?: return
        val transit = group(Group.TRANSIT)
        transit.add(map.addMarker(MarkerOptions().position(toLatLng(location))))
        // The search distance in km becomes the circle's radius in metres.
        transit.add(map.addCircle(CircleOptions().center(toLatLng(location)).radius(options.distance * 1000.0).strokeColor(TRANSIT_COLOR)))
    }

    /** Takes the transit search off the map. */
    override fun resetMap() {
        clear(Group.TRANSIT)
        mapOptions = null
    }

    // Alignment finder

    override fun clearAlignmentMarkers() = clear(Group.ALIGNMENT)

    /**
     * The camera position of a result: its number, and a disc as wide as the target appears at the
     * subject. Where results overlap, the one nearest its subject lies on top.
     */
    override fun addAlignmentMarker(index: Int, latLng: LatLng2, color: Int, size: Double, distance: Double) {
        val map = map ?: return
        val alignment = group(Group.ALIGNMENT)
        // The zIndex is minus the distance: a result at distance 50 (zIndex -50) lies above one at
        // 200 (zIndex -200).
        val marker = map.addMarker(
            MarkerOptions().position(toLatLng(latLng)).title((index + 1).toString()).zIndex((-distance).toFloat())
        )
        marker.tag = index
        alignment.add(marker)
        // The disc's radius is size in metres, filled in the outline's colour.
        val circle = map.addCircle(CircleOptions().center(toLatLng(latLng)).radius(size).strokeColor(color).fillColor(color))
        circle.tag = index
        alignment.add(circle)
    }

    // Clearing

    /** Takes everything the app drew off the map; the base map and its tiles stay. */
    override fun clearMap() {
        // Markers and models live outside groups, so they are emptied separately; the tile
        // overlays stay.
        Group.values().forEach { clear(it) }
        markers.values.forEach { it.second.remove() }
        markers.clear()
        models.values.forEach { drawn -> drawn.second.forEach { remove(it) } }
        models.clear()
        selected = null
        mapOptions = null
    }

    /** Empties the map, tile overlay included. */
    override fun clearAll() {
        clearMap()
        // GoogleMap.clear also removes tile overlays, so the source overlay's reference is
        // dropped.
        map?.clear()
        tileOverlay = null
    }

    override fun setScreenOffset(offset: Point) {
        // Padding on one side of twice the offset moves the map's centre by the offset: (50, -30)
        // gives left 100 and bottom 60, shifting the centre 50 px right and 30 px up.
        map?.setPadding(maxOf(0, 2 * offset.x), maxOf(0, 2 * offset.y), maxOf(0, -2 * offset.x), maxOf(0, -2 * offset.y))
    }

    private fun group(group: Group) = groups.getOrPut(group) { ArrayList() }

    private fun clear(group: Group) {
        // Drops the list as well, so the next group call starts a fresh one.
        groups.remove(group)?.forEach { remove(it) }
    }

    private fun remove(drawn: Any) {
        // Objects of any other type are ignored.
        when (drawn) {
            is MapMarker -> drawn.remove()
            is Polyline -> drawn.remove()
            is Polygon -> drawn.remove()
            is Circle -> drawn.remove()
        }
    }

    /**
     * Items of other types have no tag and never match in removeShapes.
     */
    private fun tagOf(drawn: Any): Any? = when (drawn) {
        is MapMarker -> drawn.tag
        is Polyline -> drawn.tag
        is Polygon -> drawn.tag
        is Circle -> drawn.tag
        else -> null
    }

    private fun toLatLng(point: LatLng2) = LatLng(point.latitude, point.longitude)

    /**
     * Takes the minimum and maximum of each coordinate, so the box never crosses the antimeridian:
     * corners at longitudes 170 and -170 span the 340 degrees between them.
     */
    private fun boundsOf(a: LatLng2, b: LatLng2) = LatLngBounds(
        LatLng(minOf(a.latitude, b.latitude), minOf(a.longitude, b.longitude)),
        LatLng(maxOf(a.latitude, b.latitude), maxOf(a.longitude, b.longitude))
    )

    /**
     * Corners in ring order: south-west, south-east, north-east, north-west.
     */
    private fun corners(southwest: LatLng, northeast: LatLng) = listOf(
        southwest, LatLng(southwest.latitude, northeast.longitude), northeast, LatLng(northeast.latitude, southwest.longitude)
    )

    private fun corners(southwest: LatLng2, northeast: LatLng2) = corners(toLatLng(southwest), toLatLng(northeast))

    companion object {
        private const val PROPERTIES_KEY = "app.streetview.GoogleMapProvider.properties"
        // Earth's radius in metres for the spherical helpers below.
        private const val EARTH_RADIUS = 6371008.8
        // The finger reach for handleTap, in dp.
        private const val TOUCH_RADIUS_DP = 24f
        private val TILE_COLOR = Color.rgb(0x19, 0x76, 0xD2)
        private val TRANSIT_COLOR = Color.rgb(0xE5, 0x39, 0x35)
        private val ZONE_COLORS = intArrayOf(
            Color.rgb(0xFF, 0xC1, 0x07), Color.rgb(0xFF, 0x70, 0x43), Color.rgb(0x7E, 0x57, 0xC2), Color.rgb(0x28, 0x35, 0x93)
        )

        /** The point metres east and north of the origin (small distances). */
        private fun offset(origin: LatLng2, east: Double, north: Double) = LatLng2(
            origin.latitude + Math.toDegrees(north / EARTH_RADIUS),
            origin.longitude + Math.toDegrees(east / (EARTH_RADIUS * cos(Math.toRadians(origin.latitude))))
        )

        /** The point the distance in km away along the bearing in degrees, on a sphere. */
        private fun destination(origin: LatLng2, distance: Double, bearing: Double): LatLng2 {
            // Angular distance: 1 km gives 1000 / 6371008.8, about 0.000157 rad.
            val angle = distance * 1000 / EARTH_RADIUS
            val lat1 = Math.toRadians(origin.latitude)
            val b = Math.toRadians(bearing)
            val lat2 = asin(sin(lat1) * cos(angle) + cos(lat1) * sin(angle) * cos(b))
            // Great-circle destination on a sphere: bearing 0 heads north and 90 heads east.
            val lng2 = Math.toRadians(origin.longitude) + atan2(sin(b) * sin(angle) * cos(lat1), cos(angle) - sin(lat1) * sin(lat2))
            return LatLng2(Math.toDegrees(lat2), Math.toDegrees(lng2))
        }

        private fun distanceMeters(a: LatLng, b: LatLng): Double {
            val lat1 = Math.toRadians(a.latitude)
            val lat2 = Math.toRadians(b.latitude)
            val dLat = lat2 - lat1
            val dLng = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
            // Haversine distance on the same sphere: 0.01° of latitude gives about 1112 m.
            return 2 * EARTH_RADIUS * asin(Math.sqrt(h))
        }
    }

    /**
     * Jumps without animation.
     */
    override fun zoomTo(center: LatLng2, zoom: Int) = moveCamera(center, zoom.toFloat())

    /** The offline map (MBTiles) laid over the base map and its tile layer. */
    private var offlineOverlay: TileOverlay? = null

    /** A folder (as the download lays them out, one file per region) shows from its first file on. */
    override fun setTileUrl(path: String?) {
        // The previous offline overlay is removed first, so a null path only removes it.
        offlineOverlay?.remove()
        offlineOverlay = null
        val file = java.io.File(path ?: return)
        // For a folder, minOrNull picks the .mbtiles file whose path sorts first; an empty or
        // unreadable folder gives null, and nothing shows.
        val source = if (file.isDirectory) file.listFiles { f -> f.name.endsWith(".mbtiles") }?.minOrNull() else file
        if (source == null || !source.isFile) return
        // Laid over the source overlay without touching it; nothing is added before the map is
        // ready.
        offlineOverlay = map?.addTileOverlay(TileOverlayOptions().tileProvider(SQLiteTileProvider(source)))
    }
}
