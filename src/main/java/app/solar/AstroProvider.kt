/*
 * Creates one instance of each calculator when the object is first used. Every accessor in a group
 * returns that same instance, so state set through one name, such as the point calculator's
 * observer, is seen through all the others. The names differ only to suit their callers.
 */
package app.solar

import app.astro.SampaEphemeris
import app.astro.SolarAlgorithm
import app.astro.SunCalc

/**
 * The app's shared calculators: the Sun by the SPA ([SolarAlgorithm]), the Moon (and the Sun
 * beside it) by SAMPA ([SampaEphemeris]), and stars and other points given by right ascension
 * and declination ([SunCalc]). Callers name them by the role they play.
 */
object AstroProvider {
    /**
     * These three instances live as long as the process; no accessor ever creates another.
     */
    private val sun = SolarAlgorithm()
    private val moon = SampaEphemeris()
    private val point = SunCalc()

    // The Sun.
    fun calculator(): SolarAlgorithm = sun
    /**
     * All of these return the one SPA instance.
     */
    fun getCalculator(): SolarAlgorithm = sun
    fun getSolarAlgorithm(): SolarAlgorithm = sun
    fun sunCalculator(): SolarAlgorithm = sun
    val sunCalc: SolarAlgorithm get() = sun
    fun third(): SolarAlgorithm = sun
    fun sunBody(): SolarAlgorithm = sun
    fun defaultProvider(): SolarAlgorithm = sun
    fun current(): SolarAlgorithm = sun
    fun reference(): SolarAlgorithm = sun

    // The Moon, with the Sun in the same result.
    fun sampa(): SampaEphemeris = moon
    /**
     * All of these return the one SAMPA instance.
     */
    fun getEphemeris(): SampaEphemeris = moon
    fun moonCalculator(): SampaEphemeris = moon
    val moonCalc: SampaEphemeris get() = moon
    fun moonBody(): SampaEphemeris = moon
    fun altProvider(): SampaEphemeris = moon
    fun first(): SampaEphemeris = moon

    // A star, planet or other point set as the calculator's observer.
    fun getProvider(): SunCalc = point
    /**
     * All of these return the one point calculator, whose observer setting is therefore shared by
     * every caller.
     */
    fun provider(): SunCalc = point
    fun pointProvider(): SunCalc = point
    fun second(): SunCalc = point
    val defaultCalc: SunCalc get() = point
}
