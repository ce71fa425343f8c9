// Stand-in for Google Maps (see Tile.kt): a circle on the ground (radius in metres) and the options
// it is made from.
package com.google.android.gms.maps.model

class CircleOptions {
    internal var center: LatLng? = null
    internal var radius = 0.0
    internal var strokeColor = 0xff000000.toInt()
    internal var fillColor = 0

    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
}

class Circle internal constructor(options: CircleOptions, private val owner: MutableList<Circle>) {
    var center: LatLng = requireNotNull(options.center) { "no center" }
    var radius: Double = options.radius
    var strokeColor: Int = options.strokeColor
    var fillColor: Int = options.fillColor
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }
}
