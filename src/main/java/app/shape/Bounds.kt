/*
 * Tracks an axis-aligned box in local X/Y/Z values together with a separate latitude/longitude
 * box, and grows both as other bounds are merged in. Every minimum starts at Double.MAX_VALUE and
 * every maximum at its negative, so the first merge replaces them. isValid reports whether all six
 * X/Y/Z limits have moved off those starting values, and it ignores the geographic limits.
 */
package app.shape

class Bounds {

    var minX = Double.MAX_VALUE
    var minY = Double.MAX_VALUE
    var minZ = Double.MAX_VALUE
    var maxX = -Double.MAX_VALUE
    var maxY = -Double.MAX_VALUE
    var maxZ = -Double.MAX_VALUE

    var minLat = Double.MAX_VALUE
    var minLng = Double.MAX_VALUE
    var maxLat = -Double.MAX_VALUE
    var maxLng = -Double.MAX_VALUE

    /**
     * Largest horizontal extent: for X spanning 0..4 and Y spanning 0..10 this is 10.
     */
    val size: Double
        get() = Math.max(maxX - minX, maxY - minY)

    val depth: Double
        get() = maxZ - minZ

    val centerLat: Double
        get() = (minLat + maxLat) / 2

    val centerLng: Double
        get() = (minLng + maxLng) / 2

    val isValid: Boolean
        get() = minX != Double.MAX_VALUE && minY != Double.MAX_VALUE && minZ != Double.MAX_VALUE && maxX != -Double.MAX_VALUE && maxY != -Double.MAX_VALUE && maxZ != -Double.MAX_VALUE

    /**
     * The geographic box follows height. It is replaced by other's when other reaches higher,
     * unioned on a tie, and kept when this one is higher. This comparison must run before maxZ is
     * updated below; otherwise it would compare against the already merged value.
     */
    fun merge(other: Bounds) {
        if (maxZ < other.maxZ) {
            minLat = other.minLat
            maxLat = other.maxLat
            minLng = other.minLng
            maxLng = other.maxLng
        } else if (maxZ == other.maxZ) {
            minLat = Math.min(minLat, other.minLat)
            maxLat = Math.max(maxLat, other.maxLat)
            minLng = Math.min(minLng, other.minLng)
            maxLng = Math.max(maxLng, other.maxLng)
        }
        minX = Math.min(minX, other.minX)
        maxX = Math.max(maxX, other.maxX)
        minY = Math.min(minY, other.minY)
        maxY = Math.max(maxY, other.maxY)
        minZ = Math.min(minZ, other.minZ)
        maxZ = Math.max(maxZ, other.maxZ)
    }

    fun isSimilarSize(other: Bounds): Boolean {
        return Math.abs(size - other.size) <= 1.0 && Math.abs(depth - other.depth) <= 1.0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null) return false
        var bounds = obj as Bounds

        if (bounds.minX.compareTo(minX) != 0) return false
        if (bounds.minY.compareTo(minY) != 0) return false
        if (bounds.minZ.compareTo(minZ) != 0) return false
        if (bounds.maxX.compareTo(maxX) != 0) return false
        if (bounds.maxY.compareTo(maxY) != 0) return false
        if (bounds.maxZ.compareTo(maxZ) != 0) return false
        if (bounds.minLat.compareTo(minLat) != 0) return false
        if (bounds.minLng.compareTo(minLng) != 0) return false
        if (bounds.maxLat.compareTo(maxLat) != 0) return false
        return bounds.maxLng.compareTo(maxLng) == 0
    }

}
