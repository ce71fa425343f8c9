package com.solriza.ephemeris.shared.eclipse

/**
 * The kind of an eclipse: a SolarEclipseType or a LunarEclipseType.
 */
interface EclipseType
