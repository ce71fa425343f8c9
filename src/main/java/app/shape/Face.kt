package app.shape

import app.geo.AltitudeMode

/**
 * One face or line of a shape: 1-based indices into its mesh's vertices, whether the outline is
 * closed back to the first vertex, drawn as an outline and filled.
 */
class Face(val indices: IntArray, val isClosed: Boolean, val isStroked: Boolean, var filled: Boolean) {
    var altitudeMode: AltitudeMode = AltitudeMode.relativeToReference
    var height: Double = 0.0
    var radius: Double = 0.0

    val isFilled: Boolean
        get() = filled
}
