/*
 * Joins the solar and lunar enums under one type, with NONE as a value that belongs to neither.
 */
package com.solriza.ephemeris.shared.eclipse

/**
 * The kind of an eclipse: a SolarEclipseType or a LunarEclipseType.
 */
interface EclipseType {
    companion object {
        /** The local type of an eclipse that cannot be seen from the place. */
        val NONE = object : EclipseType {}
    }
}
