package telbera

import app.dof.AltAz
import geo.TrackPoint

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
    val points: MutableList<TrackPoint> = ArrayList()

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

    val hex: String
        get() = mHex
    var category: String? = null
    var track: Double? = null

    // Predicted positions (seconds from the fix) and their sky positions from the observer, also
    // from the relay (secondary) location; current/previous/next bracket the present moment.
    var predictedPoints: List<TrackPoint>? = null
    var projectedPoints: List<AltAz>? = null
    var currentPosition: AltAz? = null
    var previousPosition: AltAz? = null
    var nextPosition: AltAz? = null
    var relayProjectedPoints: List<AltAz>? = null
    var relayCurrentPosition: AltAz? = null
    var relayPreviousPosition: AltAz? = null
    var relayNextPosition: AltAz? = null

    var moonIllumination: Double? = null
    var moonPhase: Double? = null

    // Ground paths of the sun and moon transits, the angular distance of the sky path from each
    // body, and the distance from the observer to the transit path.
    var sunTransit: TransitResult? = null
    var moonTransit: TransitResult? = null
    var sunDistance: Double? = null
    var moonDistance: Double? = null
    var sunApproach: Double? = null
    var moonApproach: Double? = null
    var sunTransitStart: Long? = null
    var sunTransitEnd: Long? = null
    var closestDistance: Double? = null
    var closestApproach: Double? = null
}
