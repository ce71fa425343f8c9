/*
 * Mutable holder for one map view's position, zoom, layers, display values and gesture or
 * visibility switches, with defaults set at construction. Most gesture switches start on and every
 * visibility switch starts off.
 */
package app.minezo

import geo.LatLng2

class MapViewState() {
    var modeIndex: Int = 1
    var centerX: Int = 0
    var centerY: Int = 0
    var mapSize: Int = 0
    var maxZoom: Int = 0
    var baseLayer: LatLng2? = null
    var overlayLayer: LatLng2? = null
    var extraLayer: LatLng2? = null
    var scale: Float = 0f
    var tilt: Float = 0f
    var opacity: Float = 0f
    var label: String = ""
    var tileLimit: Int = 0
    var autoScroll: Boolean = true
    var dirty: Boolean = false
    var snapEnabled: Boolean = true
    var rotateEnabled: Boolean = true
    var zoomEnabled: Boolean = true
    var panEnabled: Boolean = true
    /**
     * Declared val, so this switch stays on for every instance.
     */
    val tiltEnabled: Boolean = true
    var scrollEnabled: Boolean = true
    var flingEnabled: Boolean = true
    var pinchEnabled: Boolean = true
    /**
     * Also declared val, so it stays on like tiltEnabled.
     */
    val doubleTapEnabled: Boolean = true
    var animated: Boolean = true
    var clipped: Boolean = true
    var inverted: Boolean = true
    var locked: Boolean = true
    var zoomLevel: Int = 0
    var gridVisible: Boolean = false
    var compassVisible: Boolean = false
    var scaleVisible: Boolean = false
    var labelsVisible: Boolean = false
    var overlayVisible: Boolean = false
    var satelliteMode: Boolean = false

    companion object {
        /**
         * Companion fields are shared by all instances instead of being kept per view.
         */
        var nextId = 1

        var verbose = false

        private val pendingItems: java.util.ArrayList<Any?> = java.util.ArrayList()
    }

    /** The Google map type picked in the settings (googleMapProviderIndex). */
    var googleMapProviderIndex: Int = 0
}
