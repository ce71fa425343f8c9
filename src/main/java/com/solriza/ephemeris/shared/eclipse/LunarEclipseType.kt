/*
 * Chosen in LunarEclipseCalculator from umbral magnitude: at least 1 gives TOTAL, above 0 gives
 * PARTIAL, anything else PENUMBRAL.
 */
package com.solriza.ephemeris.shared.eclipse

/** The kinds of lunar eclipse. */
enum class LunarEclipseType : EclipseType {
    PENUMBRAL, PARTIAL, TOTAL
}
