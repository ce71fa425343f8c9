/*
 * Holds one atmospheric layer's code, colour, altitude range and phenomena; its text form is the
 * code then the range, e.g. "3: 0.0-12.0 km".
 */
package com.dorvodor.photographertools.common.simulate

data class AtmosphericLayer(
    private val code: Int,
    private val color: Int,
    private val altitudeRange: Pair<Double, Double>,
    private val phenomena: List<AtmosphericPhenomenon> = mutableListOf()
) {
    fun formatAltitude(): String {
        return "${altitudeRange.first}-${altitudeRange.second} km"
    }

    override fun toString(): String {
        return "$code: ${formatAltitude()}"
    }
}
