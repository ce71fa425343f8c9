package com.dorvodor.photographertools.common.simulate

import k5.l_2

/**
 * The default phenomena list is created fresh for each instance, so layers never share it.
 */
data class AtmosphericLayer(
    private val code: Int,
    private val color: Int,
    private val altitudeRange: l_2,
    private val phenomena: List<AtmosphericPhenomenon> = mutableListOf()
) {
    fun formatAltitude(): String {
        return "${altitudeRange.c()}-${altitudeRange.d()} km"
    }

    override fun toString(): String {
        return "$code: ${formatAltitude()}"
    }
}
