/*
 * Holds up to three sizes, with any size not given left at 0, and prints them after a name.
 */
package app.shape

import com.solriza.photo.StringUtils

class Dimensions {
    var sizeX : Double = 0.0
    var sizeY : Double = 0.0
    var sizeZ : Double = 0.0

    constructor(sizeX: Double) {
        this.sizeX = sizeX
    }

    constructor(sizeX: Double, sizeY: Double) {
        this.sizeX = sizeX
        this.sizeY = sizeY
    }

    constructor(sizeX: Double, sizeY: Double, sizeZ: Double) {
        this.sizeX = sizeX
        this.sizeY = sizeY
        this.sizeZ = sizeZ
    }

    fun describe(name: String): String {
        val x = StringUtils.formatNumber(sizeX)
        val y = StringUtils.formatNumber(sizeY)

        // Y always prints, even as 0; Z is dropped whenever it is 0, whether it was set or not.
        if (sizeZ == 0.0)
            return "$name $x $y"

        val z = StringUtils.formatNumber(sizeZ)

        return "$name $x $y $z"
    }
}
