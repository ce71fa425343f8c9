/*
 * Carries a face's vertex indices together with its drawing flags, colour, outline width and
 * material. isFilled reads the filled flag, and updateAltitudeMode sets the mode inherited from
 * FeatureBase.
 */
package app.shape

import app.geo.AltitudeMode

/**
 * One face or line of a shape: 1-based indices into its mesh's vertices, whether the outline is
 * closed back to the first vertex, drawn as an outline and filled.
 */
class Face(val indices: IntArray, isClosed: Boolean, val isStroked: Boolean, var filled: Boolean) : FeatureBase() {
    var height: Double = 0.0
    var radius: Double = 0.0

    /** The mesh's origin, which vertex index 0 stands for; set when the face is drawn. */
    var origin: GeoPoint? = null
    /** The face's own colour and outline width, and the model material it uses. */
    var color: Int = 0
    var lineWidth: Int = 1
    var materialName: String? = null
    /** The number of vertices before this face, which its negative (relative) indices count back from. */
    var vertexOffset: Int = 0

    init {
        // isClosed belongs to FeatureBase, so the constructor's value is copied into it here.
        this.isClosed = isClosed
    }

    val isFilled: Boolean
        get() = filled

    fun updateAltitudeMode(mode: AltitudeMode) {
        altitudeMode = mode
    }
}
