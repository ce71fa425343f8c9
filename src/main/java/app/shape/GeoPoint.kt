/*
 * Represents a point either by local x, y, z values or by latitude, longitude and an optional
 * altitude and bearing, and the computed flag records which form is filled. offset derives new
 * local points after passing the displacement through the three angle fields. setFromLatLng
 * projects the local form onto the globe from an origin and heading, and toLatLng and format read
 * the geographic form back out. parseAll turns comma-separated text entries into geographic
 * points.
 */
package app.shape

import app.dof.GeoMath
import app.geo.AltLatLng
import geo.AngleUtils
import geo.LatLng2 as LatLng
import app.geo.PointFactory
import geo.TrackPoint
import com.solriza.photo.StringUtils

open class GeoPoint {

    val x: Double
        get() {
            return mx
        }

    val y: Double
        get() {
            return my
        }

    val z: Double
        get() {
            return mz
        }

    val altitude: Double
        get() {
            return alt ?: 0.0
        }

    /**
     * offset hands these to ObjTokens.rotateX, rotateY and rotateZ respectively, and a value of
     * zero skips that step.
     */
    var rotation: Double = 0.0
    var scale: Double = 0.0
    var shear: Double = 0.0

    private var mx: Double = 0.0
    private var my: Double = 0.0
    private var mz: Double = 0.0

    private var lat: Double = 0.0
    private var lng: Double = 0.0
    private var alt: Double? = null
    private var brg: Double? = null
    /**
     * Holds the hash value from the last projection, which lets setFromLatLng skip repeated work.
     */
    private var cachedY: Double = 0.0

    var transform: PointFactory? = null
    private var cachedLatLng: LatLng? = null
    private var computed = false

    constructor(mx: Double, my: Double, mz: Double) {
        this.mx = mx
        this.my = my
        this.mz = mz
        computed = false
    }

    constructor(lat: Double, lng: Double, alt: Double?, brg: Double?) {
        this.lat = lat
        this.lng = lng
        this.alt = alt
        this.brg = brg
        computed = true
    }

    protected open fun create(x: Double, y: Double, z: Double): GeoPoint = GeoPoint(x, y, z)

    /**
     * Rotations apply in the fixed order X, Y, Z, and reordering them changes the result whenever
     * more than one angle is non-zero.
     */
    private fun applyTransforms(dx: Double, dy: Double, dz: Double): DoubleArray {
        var coords = doubleArrayOf(dx, dy, dz)
        if (rotation != 0.0) coords = ObjTokens.rotateX(coords, rotation)
        if (scale != 0.0) coords = ObjTokens.rotateY(coords, scale)
        if (shear != 0.0) coords = ObjTokens.rotateZ(coords, shear)
        return coords
    }

    /**
     * A PointFactory set in transform takes over point creation; otherwise the overridable create
     * is used, so subclasses get points of their own type.
     */
    fun offset(dx: Double, dy: Double, dz: Double): GeoPoint {
        var coords = applyTransforms(dx, dy, dz)
        val transform = this.transform
        return if (transform != null) transform.createPoint(mx + coords[0], my + coords[1], mz + coords[2])
        else create(mx + coords[0], my + coords[1], mz + coords[2])
    }

    /**
     * Only the Cartesian fields are compared, so lat, lng, alt and brg play no part.
     * Double.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null) return false
        var geoPt = obj as? GeoPoint ?: return false

        if (geoPt.mx.compareTo(mx) != 0) return false
        if (geoPt.my.compareTo(my) != 0) return false
        return geoPt.mz.compareTo(mz) == 0
    }

    fun isNear(obj: GeoPoint?): Boolean {
        if (this === obj) return true
        if (obj == null) return false
        if (Math.abs(mx - obj.mx) > 1.0) return false
        if (Math.abs(my - obj.my) > 1.0) return false
        return Math.abs(mz - obj.mz) <= 1.0
    }

    /**
     * The argument named height turns the local frame: the bearing is height + 90 - atan2(my, mx)
     * in degrees, and the horizontal length is divided by 1000 before destinationPoint. Example:
     * mx 1000, my 0 and height 30 give distance 1 at bearing 120. mz becomes the altitude, so
     * format afterwards prints the geographic form.
     */
    fun setFromLatLng(origin: LatLng, height: Double) {
        if (computed && cachedY == hash(origin.latitude, origin.longitude, height)) return

        val dist = Math.sqrt(mx * mx + my * my)
        val dest = GeoMath.destinationPoint(
            origin,
            dist / 1000.0,
            height.toFloat() + 90 - AngleUtils.toDegrees(Math.atan2(my, mx))
        )
        lat = dest.latitude
        lng = dest.longitude
        cachedLatLng = null
        alt = mz
        computed = true
        cachedY = hash(lat, lng, height)
    }

    /**
     * Returns a cached plain LatLng when neither altitude nor bearing is set, an AltLatLng when
     * only altitude is set, and a TrackPoint when both are present.
     */
    fun toLatLng(): LatLng {
        if (alt == null && brg == null) {
            if (cachedLatLng == null) cachedLatLng = LatLng.of(lat, lng)
            return cachedLatLng!!
        }
        return if (brg == null) AltLatLng.create(lat, lng, alt!!.toDouble())
        else TrackPoint.create(lat, lng, alt!!.toDouble(), brg!!.toDouble())
    }

    /**
     * Weighted sum: lat 10, lng 20 and height 5 give 470 + 260 + 5 = 735.
     */
    private fun hash(prime1: Double, prime2: Double, prime3: Double): Double = prime1 * 47 + prime2 * 13 + prime3

    /**
     * The geographic output puts longitude first and is unscaled. Only the Cartesian form uses the
     * prefix and divides by scaleFactor.
     */
    fun format(prefix: String, scaleFactor: Double): String {
        if (alt != null && brg != null) return "$lng,$lat,$alt,$brg"
        return if (alt != null) "$lng,$lat,$alt"
        else if (computed) "$lng,$lat"
        else prefix + " " + StringUtils.formatNumber(mx / scaleFactor) + " " + StringUtils.formatNumber(my / scaleFactor) + " " + StringUtils.formatNumber(mz / scaleFactor)
    }

    companion object {

        // Parses the comma-separated coordinate entries from the third element on; malformed entries are skipped
        fun parseAll(coords: List<String>, reverse: Boolean): ArrayList<GeoPoint> {
            var result = ArrayList<GeoPoint>()
            var dim = coords.size
            for (idx in 2 until dim) {
                var element = coords[idx]
                var tokens = Regex(",").split(element, 0).dropLastWhile { it.isEmpty() }

                // Each entry needs at least a longitude and a latitude. The third token is
                // multiplied by 1000 to become the altitude, and the fourth is the bearing.
                // Example: "120.5,30.2,0.1" gives lng 120.5, lat 30.2 and alt 100.0 when reverse
                // is true.
                if (tokens.size > 1) {
                    var lngText = tokens[0]
                    var latText = tokens[1]
                    try {
                        var lat = latText.toDouble()
                        var lng = lngText.toDouble()
                        if (!reverse) {
                            var latLng = LatLng.convert(lat, lng)
                            lat = latLng.latitude
                            lng = latLng.longitude
                        }
                        when {
                            tokens.size > 3 -> {
                                result.add(GeoPoint(lat, lng, tokens[2].toDouble() * 1000, tokens[3].toDouble()))
                            }
                            tokens.size > 2 -> {
                                result.add(GeoPoint(lat, lng, tokens[2].toDouble() * 1000, null))
                            }
                            else -> {
                                // An altitude of 0.0 is stored rather than null, so toLatLng
                                // returns an AltLatLng even for two-token entries.
                                result.add(GeoPoint(lat, lng, 0.0, null))
                            }
                        }
                    }
                    catch (e: NumberFormatException) {
                    }
                }
            }
            return result
        }
    }
}
