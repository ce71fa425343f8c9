package com.dorvodor.photographertools.common.simulate

import k5.l_2

/**
 * As a data class, equality compares all four fields, so two phenomena that differ only in index
 * are unequal.
 */
data class AtmosphericPhenomenon(
    val name: Int,
    val altitudeRange: l_2,
    val color: Int,
    val index: Int = 0
)
