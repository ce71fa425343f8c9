/*
 * Value record: integer name, altitude range, colour, and index defaulting to 0.
 */
package com.dorvodor.photographertools.common.simulate

data class AtmosphericPhenomenon(
    val name: Int,
    val altitudeRange: Pair<Double, Double>,
    val color: Int,
    val index: Int = 0
)
