/*
 * The calculator assigns only PARTIAL, ANGULAR or TOTAL; HYBRID comes only from catalog code H.
 */
package com.solriza.ephemeris.shared.eclipse

/** The kinds of solar eclipse; ANGULAR is the annular one. */
enum class SolarEclipseType : EclipseType {
    PARTIAL, ANGULAR, TOTAL, HYBRID
}
