/*
 * Holds one x, y, z triple and writes it after a prefix as space-separated formatted numbers.
 */
package app.shape

import com.solriza.photo.StringUtils

class Coordinates(private var x: Double, private var y: Double, private var z: Double) {

    fun format(prefix: String): String {
        return prefix + " " + StringUtils.formatNumber(x) + " " + StringUtils.formatNumber(y) + " " + StringUtils.formatNumber(z)
    }
}
