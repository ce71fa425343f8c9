// Stand-in for Google Maps (see Tile.kt): a closed outline on the map and the options it is made
// from; it keeps its points and colours.
package com.google.android.gms.maps.model

class PolygonOptions {
    internal val points = ArrayList<LatLng>()
    internal var strokeColor = 0xff000000.toInt()
    internal var fillColor = 0

    fun add(vararg points: LatLng) = apply { this.points.addAll(points) }
    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
}

class Polygon internal constructor(options: PolygonOptions, private val owner: MutableList<Polygon>) {
    var points: List<LatLng> = ArrayList(options.points)
    var strokeColor: Int = options.strokeColor
    var fillColor: Int = options.fillColor
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }
}
