package telbera

import app.dof.AltAz

/**
 * Every property except mHex and history starts null and stays null until a caller assigns it;
 * history starts as an empty mutable list.
 */
class AirplaneTrack(
    val mHex: String
) {
    var label: String? = null
    var description: String? = null

    var altitude: Double? = null

    var segments: List<*>? = null
    var startPoint: TransitResult? = null
    var endPoint: TransitResult? = null
    var points: List<*>? = null

    var peakPoint: AltAz? = null
    var minPoint: AltAz? = null
    var maxPoint: AltAz? = null

    var waypoints: List<*>? = null

    var northPoint: AltAz? = null
    var southPoint: AltAz? = null
    var eastPoint: AltAz? = null

    var speed: Double? = null
    var pitch: Double? = null
    var roll: Double? = null
    var yaw: Double? = null
    var bearing: Double? = null
    var heading: Double? = null
    var distance: Double? = null
    var range: Double? = null

    var zoom: Double? = null

    var camera: Pair<*, *>? = null

    val history: MutableList<Any> = ArrayList()
}
