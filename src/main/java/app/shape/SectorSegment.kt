/*
 * Adds no vertices or faces. Its only product is topPoint, a point at the origin whose rotation,
 * scale and shear are the origin's plus x, y and z, and the shapes after it start from that point.
 * describe writes back the one angle the command gave.
 */
package app.shape

import com.solriza.photo.StringUtils

/**
 * The rotate command: the shapes after it are turned about X, then Y, then Z by the given degrees
 * (GeoPoint.rotation, scale and shear of topPoint). NaN marks an axis the command did not give;
 * that axis turns nothing and its value is left out of describe.
 */
class SectorSegment(
    origin: GeoPoint,
    private var x: Double = java.lang.Double.NaN,
    private var y: Double = java.lang.Double.NaN,
    private var z: Double = java.lang.Double.NaN
) : Mesh(origin) {

    init {
        vertices = ArrayList()
        faces = ArrayList()
        val point = origin.offset(0.0, 0.0, 0.0)
        // The origin's transform is carried over, so the turn builds on what came before.
        point.transform = origin.transform
        // Values add to what the origin already holds: an origin rotation of 30 with x = 15 gives
        // 45, so rotations accumulate along the model.
        point.rotation = origin.rotation + nanToZero(x)
        point.scale = origin.scale + nanToZero(y)
        point.shear = origin.shear + nanToZero(z)
        setCenter(point)
    }

    /**
     * An axis that was not given adds nothing.
     */
    private fun nanToZero(d: Double): Double = if (d.isNaN()) 0.0 else d

    override fun describe(name: String, scale: Double): String {
        val x = if (this.x.isNaN()) "" else StringUtils.formatNumber(this.x)
        val y = if (this.y.isNaN()) "" else StringUtils.formatNumber(this.y)
        val z = if (this.z.isNaN()) "" else StringUtils.formatNumber(this.z)

        // With a single axis given, only its value is written: x = 15 alone gives "$name 15".
        return if (this.x.isNaN() && this.y.isNaN()) "$name $z"
        else if (this.x.isNaN() && this.z.isNaN()) "$name $y"
        else if (this.y.isNaN() && this.z.isNaN()) "$name $x"
        else "$name $x $y $z"
    }

    companion object {
        private val rotateNames = listOf("rx", "ry", "rz", "rotate_x", "rotate_y", "rotate_z")

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(rotateNames)
        }
    }
}
