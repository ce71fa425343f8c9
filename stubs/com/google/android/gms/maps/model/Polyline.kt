// Stand-in for Google Maps (see Tile.kt): a line through points on the map and the options it is
// made from; it keeps its points, colour and draw order.
package com.google.android.gms.maps.model

class PolylineOptions {
    internal val points = ArrayList<LatLng>()
    internal var color = 0xff000000.toInt()
    internal var zIndex = 0f

    fun add(vararg points: LatLng) = apply { this.points.addAll(points) }
    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun color(color: Int) = apply { this.color = color }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
}

class Polyline internal constructor(options: PolylineOptions, private val owner: MutableList<Polyline>) {
    var points: List<LatLng> = ArrayList(options.points)
    var color: Int = options.color
    var zIndex: Float = options.zIndex
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }
}
