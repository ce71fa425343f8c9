// Stand-in for Google Maps (see Tile.kt): a pin on the map and the options it is made from. It
// keeps its position, texts, flags and info-window state; it draws nothing.
package com.google.android.gms.maps.model

class MarkerOptions {
    internal var position: LatLng? = null
    internal var title: String? = null
    internal var snippet: String? = null
    internal var visible = true
    internal var draggable = false
    internal var alpha = 1f
    internal var zIndex = 0f

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
    fun visible(visible: Boolean) = apply { this.visible = visible }
    fun draggable(draggable: Boolean) = apply { this.draggable = draggable }
    fun alpha(alpha: Float) = apply { this.alpha = alpha }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
}

class Marker internal constructor(options: MarkerOptions, private val owner: MutableList<Marker>) {
    var position: LatLng = requireNotNull(options.position) { "no position" }
    var title: String? = options.title
    var snippet: String? = options.snippet
    var isVisible: Boolean = options.visible
    var isDraggable: Boolean = options.draggable
    var alpha: Float = options.alpha
    var zIndex: Float = options.zIndex
    var tag: Any? = null
    var isInfoWindowShown = false
        private set

    fun showInfoWindow() {
        isInfoWindowShown = true
    }

    fun hideInfoWindow() {
        isInfoWindowShown = false
    }

    fun remove() {
        owner.remove(this)
    }
}
