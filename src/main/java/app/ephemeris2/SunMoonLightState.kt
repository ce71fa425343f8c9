/*
 * Holds, in one shared object, the light and shadow condition at a point and time for the sun or
 * moon. updateEphemeris fills ephemerisState from SolarCalculator. refreshShadow turns that state
 * into the light direction, altitude and shadow values. refreshLight classifies the light type
 * and, when given a callback, requests terrain profiles towards the source through
 * ElevationManager; applyLightResult then turns the returned profile into shadow or light. The
 * stored inputs of each computation let later calls with the same point, time, subject height and
 * priority return at once, and reset clears the stored points and timestamps.
 */
package app.ephemeris2

import app.astro.AltitudeThresholds
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import com.dorvodor.photographertools.common.ElevationCurvature as HeightProvider
import app.dof.TimeUtils
import app.solar.SolarCalculator
import app.solar.SunPosition
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import com.dorvodor.photographertools.common.elevation.ElevationManager
import com.dorvodor.photographertools.common.elevation.ElevationProfile
import geo.LatLng2
import provider.ElevationResult
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.tan

object SunMoonLightState {

    enum class LightType {
        Error,
        StarLight,
        InTwilights,
        InSunShadow,
        InMoonShadow,
        SunLight,
        GoldenSunLight,
        MoonLight,
        SunLightOrShadow,
        GoldenSunLightOrShadow,
        MoonLightOrShadow,
        Invisible
    }

    enum class LightPriority {
        Auto,
        Sun,
        Moon,
    }

    /**
     * Set only by refreshShadow: the value from DepthOfFieldCalculator.divideByTan of
     * subjectHeight and sunAltitude, or 0 when the light direction is NaN.
     */
    var shadowAzimuth = 0.0
        private set
    /**
     * Set only by refreshShadow: lightAzimuth plus 180, normalized by
     * DepthOfFieldCalculator.normalizeAngle, or 0 when there is no light direction.
     */
    var oppositeAzimuth = 0.0
        private set
    var enabled = false
    var lightPriority: LightPriority = LightPriority.Auto
    var lightType: LightType = LightType.StarLight
    /**
     * Set by refreshShadow and read by refreshLight, applyLightResult and the profile callbacks.
     * refreshShadow must therefore run before refreshLight for these to match the current time.
     */
    var sunAltitude = 0.0
        private set
    var lightAzimuth = 0.0
        private set
    var groundRange = 0.0
    var elevationRange = 0.0
    var extraRange = 0.0
    var label: String? = null
    var pending = false
    var lightResult: ElevationProfile? = null
    /**
     * Callers copy the state into a local once, so every field they read comes from the same
     * SunPosition even if another thread replaces it meanwhile.
     */
    @get:Synchronized @set:Synchronized
    var ephemerisState: SunPosition = SunPosition()

    // Inputs of the last shadow computation, used to detect stale results.
    @Transient
    private var shadowLatLng: LatLng2? = null
    @Transient
    private var shadowTime = 0.0
    @Transient
    private var shadowTimestamp: Long? = null
    @Transient
    private var shadowPriority: LightPriority? = null

    // Inputs of the last light computation, used to detect stale results.
    @Transient
    var lightLatLng: LatLng2? = null
    @Transient
    var lightTime = 0.0
    @Transient
    var lightTimestamp: Long? = null
    @Transient
    var lightCachedPriority: LightPriority? = null

    var noValue = Double.NaN
        private set

    /**
     * Updates the light type for the given point and time when the cached inputs are stale.
     *
     * @param onResult receives the elevation profile towards the light source; when null only the
     * light type is updated.
     */
    fun refreshLight(
        latLng: LatLng2,
        timestamp: Long,
        lightPriority: LightPriority,
        onResult: ((ElevationResult?) -> Unit)?,
    ) {
        // Returns unless the point, time, subject height or this object's priority differ from the
        // last stored light inputs.
        if (!isLightStale(latLng, timestamp)) return

        val ephemeris = ephemerisState
        val sunAlt = ephemeris.minElevation
        val sunAz = ephemeris.minAzimuth
        // The parameter, not the field, picks the branch. In Auto, sunAlt below -9 gives StarLight
        // or MoonLightOrShadow depending on how sunAz (minAzimuth) compares with the horizon
        // threshold. A higher sunAlt below the horizon gives InTwilights, up to 6 gives the golden
        // variant, and above that gives SunLightOrShadow.
        when (lightPriority) {
            LightPriority.Auto -> {
                lightType = when {
                    sunAlt < -9.0 -> {
                        if (sunAz < AltitudeThresholds.Horizon.value())
                            LightType.StarLight else LightType.MoonLightOrShadow
                    }
                    sunAlt < AltitudeThresholds.Horizon.value() -> LightType.InTwilights
                    sunAlt <= 6.0 -> LightType.GoldenSunLightOrShadow
                    else -> LightType.SunLightOrShadow
                }
            }
            LightPriority.Sun -> {
                lightType = when {
                    sunAlt < AltitudeThresholds.Horizon.value() -> LightType.Invisible
                    sunAlt <= 6.0 -> LightType.GoldenSunLightOrShadow
                    else -> LightType.SunLightOrShadow
                }
            }
            LightPriority.Moon -> {
                lightType = when {
                    sunAz < AltitudeThresholds.Horizon.value() -> LightType.Invisible
                    else -> LightType.MoonLightOrShadow
                }
            }
        }
        // The three ranges are cleared before any request, so stale values never remain alongside
        // a new light type.
        extraRange = 0.0
        elevationRange = 0.0
        groundRange = 0.0

        if (lightType != LightType.StarLight
                && lightType != LightType.InTwilights
                && lightType != LightType.Invisible
                && onResult != null) {
            // Ground distance to where the ray towards the source reaches the ground: adjusted
            // height divided by tan of the absolute sunAltitude. Example: a height of 100 at an
            // altitude of 45 degrees gives 100. The result is capped at
            // getRiseTolerance(true)/1000 before the end point is placed along lightAzimuth.
            val sunDist = HeightProvider.getAdjustedElevation(latLng) / tan(Math.toRadians(abs(sunAltitude)))
            val sunPos = GeoMath.solveDestination(
                latLng,
                min(sunDist, SkySettings.getRiseTolerance(true) / 1000.0),
                lightAzimuth,
            )
            // When both end points are covered, one request with source -1 goes to
            // buildStarLightCallback. Otherwise the request uses the activity's elevation source
            // and goes to buildTwilightCallback, which makes a second request. In both cases the
            // inputs are stored later by applyLightResult.
            if (ElevationCalculator.isCoveredPoint(latLng) && ElevationCalculator.isCoveredPoint(sunPos)) {
                pending = true
                ElevationManager.Companion.getInstance().requestProfile(
                    latLng, sunPos,
                    -1,
                    pending,
                ) { info -> buildStarLightCallback(latLng, sunPos, onResult, info) }
                return
            }
            ElevationManager.Companion.getInstance().requestProfile(
                latLng, sunPos,
                MainActivity.elevationSource(),
                pending,
            ) { info -> buildTwilightCallback(latLng, sunPos, onResult, info) }
            return
        }

        // Without a request, the inputs are stored only when a callback was given. A call without
        // onResult therefore leaves them stale and recomputes next time. The cached priority is
        // this object's field, because isLightStale compares against that field.
        if (onResult != null) {
            lightLatLng = latLng.copy()
            lightTimestamp = timestamp
            lightTime = SkySettings.subjectHeight
            lightCachedPriority = LightPriority.entries[this.lightPriority.ordinal]
            pending = false
        }
    }

    /**
     * Takes the profile towards the light source that a check (refreshLight with an onResult)
     * brought: shadow where the terrain's steepest angle rises above the source, else its light,
     * with groundRange the degrees between the two; the check's inputs are kept, so the condition
     * stands until they change. An error keeps its message and leaves the inputs stale, for the
     * retry.
     */
    fun applyLightResult(latLng: LatLng2, timestamp: Long, result: ElevationResult?) {
        // pending is cleared first, so any result, including an error, ends the wait.
        pending = false
        label = result?.error
        val profile = result as? ElevationProfile
        if (profile == null || label != null) {
            lightType = LightType.Error
            return
        }
        lightResult = profile
        // maxSlope is taken as radians and converted to degrees for comparison with sunAltitude.
        // Example: a skyline of 12 with sunAltitude 8 gives InSunShadow (InMoonShadow if the prior
        // type was MoonLightOrShadow) and a groundRange of 4.
        val skyline = Math.toDegrees(profile.maxSlope)
        lightType = when {
            skyline > sunAltitude -> if (lightType == LightType.MoonLightOrShadow) LightType.InMoonShadow else LightType.InSunShadow
            lightType == LightType.MoonLightOrShadow -> LightType.MoonLight
            lightType == LightType.GoldenSunLightOrShadow -> LightType.GoldenSunLight
            else -> LightType.SunLight
        }
        groundRange = abs(skyline - sunAltitude)
        lightLatLng = latLng.copy()
        lightTimestamp = timestamp
        lightTime = SkySettings.subjectHeight
        lightCachedPriority = LightPriority.entries[lightPriority.ordinal]
    }

    /**
     * Recomputes the ephemeris state for the given point and time when both are given and
     * [isStillValid] allows it.
     */
    fun updateEphemeris(latLng: LatLng2?, timestamp: Long?) {
        // Both values are needed. The state is recomputed only when SkySettings.isFarFrom reports
        // the point and time as far from those stored in ephemerisState.
        if (latLng == null || timestamp == null) return
        if (!isStillValid(latLng, timestamp)) return
        ephemerisState = SolarCalculator.getSunPosition(latLng, timestamp)
    }

    /**
     * Recomputes the light direction and the shadow values for the given point and time when the
     * cached inputs are stale.
     */
    fun refreshShadow(latLng: LatLng2?, timestamp: Long) {
        if (latLng == null) return
        if (!isShadowStale(latLng, timestamp)) return

        // The inputs are stored before computing, so a second call with the same inputs returns at
        // the stale check.
        shadowLatLng = latLng.copy()
        shadowTimestamp = timestamp
        shadowTime = SkySettings.subjectHeight
        shadowPriority = LightPriority.entries[lightPriority.ordinal]
        val ephemeris = ephemerisState
        // Unless the priority is Moon, the altitude and minElevation fields are used when
        // minElevation is at or above the horizon, or always when the priority is Sun. Below that,
        // NaN is set unless minElevation is under -9 and minAzimuth is at or above the horizon.
        // That remaining case, like Moon priority, uses azimuth and minAzimuth.
        if (lightPriority != LightPriority.Moon && (ephemeris.minElevation >= AltitudeThresholds.Horizon.value() || lightPriority == LightPriority.Sun)) {
            lightAzimuth = ephemeris.altitude
            sunAltitude = ephemeris.minElevation
        } else if (lightPriority != LightPriority.Moon && (!(ephemeris.minElevation < -9.0) || !(ephemeris.minAzimuth >= AltitudeThresholds.Horizon.value()))) {
            lightAzimuth = Double.NaN
            sunAltitude = Double.NaN
        } else {
            lightAzimuth = ephemeris.azimuth
            sunAltitude = ephemeris.minAzimuth
        }
        if (lightAzimuth.isNaN() || sunAltitude.isNaN()) {
            shadowAzimuth = 0.0
            oppositeAzimuth = 0.0
        } else {
            shadowAzimuth = DepthOfFieldCalculator.divideByTan(SkySettings.subjectHeight, sunAltitude)
            oppositeAzimuth = DepthOfFieldCalculator.normalizeAngle(lightAzimuth + 180)
        }
    }

    /**
     * Delegates entirely to SkySettings.isFarFrom with the point and time stored in the current
     * ephemeris state.
     */
    private fun isStillValid(latLng: LatLng2, timestamp: Long): Boolean {
        val ephemeris = ephemerisState
        return SkySettings.isFarFrom(latLng, ephemeris.location, timestamp, ephemeris.time)
    }

    /**
     * Stale when nothing is stored yet, when the point moved 10 or more by geodesicDistance, when
     * TimeUtils.isSameTimestamp rejects the time, or when subjectHeight or the field priority
     * changed.
     */
    fun isLightStale(latLng: LatLng2, timestamp: Long): Boolean {
        return lightLatLng == null
                || GeoMath.geodesicDistance(latLng, lightLatLng) >= 10.0
                || !TimeUtils.isSameTimestamp(lightTimestamp, timestamp)
                || lightTime != SkySettings.subjectHeight
                || lightCachedPriority != lightPriority
    }

    /**
     * Uses the same rules as isLightStale, applied to the inputs stored by refreshShadow.
     */
    fun isShadowStale(latLng: LatLng2, timestamp: Long): Boolean {
        return shadowLatLng == null
                || GeoMath.geodesicDistance(latLng, shadowLatLng) >= 10.0
                || !TimeUtils.isSameTimestamp(shadowTimestamp, timestamp)
                || shadowTime != SkySettings.subjectHeight
                || shadowPriority != lightPriority
    }

    /**
     * Nulling both stored points makes both stale checks true, so the next refreshShadow and
     * refreshLight recompute. enabled becomes true, and label, lightResult and the cached heights
     * and priorities are left as they were.
     */
    fun reset() {
        shadowAzimuth = 0.0
        oppositeAzimuth = 0.0
        enabled = true
        lightPriority = LightPriority.Auto
        lightType = LightType.StarLight
        sunAltitude = 0.0
        lightAzimuth = 0.0
        groundRange = 0.0
        elevationRange = 0.0
        extraRange = 0.0
        pending = false
        shadowLatLng = null
        shadowTimestamp = null
        lightLatLng = null
        lightTimestamp = null
    }

    private fun buildStarLightCallback(
        latLng: LatLng2, sunPos: LatLng2, onResult: (ElevationResult?) -> Unit, result: ElevationResult?,
    ) {
        // A result that is not a profile ends here without calling onResult. A profile carrying an
        // error is passed on unchanged.
        val profile = result as? ElevationProfile ?: return
        if (profile.error != null) {
            onResult.invoke(profile)
            return
        }
        val elevations = profile.getElevationPoints()
        if (elevations.isNotEmpty()) {
            // Angles, extremes, then base and depth must be computed in this order, and only when
            // the profile has points. An empty profile is still reported.
            ElevationCalculator.computeProfileAngles(elevations, latLng, sunPos, sunAltitude)
            profile.computeExtremes(true)
            profile.computeBaseAndDepth()
        }
        onResult.invoke(profile)
    }

    private fun buildTwilightCallback(
        latLng: LatLng2, sunPos: LatLng2, onResult: (ElevationResult?) -> Unit, result: ElevationResult?,
    ) {
        val profile = result as? ElevationProfile ?: run {
            onResult.invoke(result)
            return
        }
        if (profile.error != null) {
            onResult.invoke(profile)
            return
        }
        val elevations = profile.getElevationPoints()
        if (elevations.isEmpty()) {
            onResult.invoke(profile)
            return
        }
        ElevationCalculator.computeProfileAngles(elevations, latLng, sunPos, sunAltitude)
        profile.computeExtremes(true)
        profile.computeBaseAndDepth()

        // A second profile is requested along the same azimuth to at most 1500, or
        // getRiseTolerance(true)/1000 if smaller. buildResultCallback then reports whichever of
        // the two rises steeper.
        val extEnd = GeoMath.solveDestination(
            latLng,
            min(1500.0, SkySettings.getRiseTolerance(true) / 1000.0),
            lightAzimuth,
        )
        ElevationManager.Companion.getInstance().requestProfile(
            latLng, extEnd,
            MainActivity.elevationSource(),
            true,
        ) { info -> buildResultCallback(latLng, extEnd, profile, onResult, info) }
    }

    private fun buildResultCallback(
        latLng: LatLng2, extEnd: LatLng2, star: ElevationProfile,
        onResult: (ElevationResult?) -> Unit, result: ElevationResult?,
    ) {
        // If the second result is not a profile, the first profile is reported.
        val profile = result as? ElevationProfile ?: run {
            onResult.invoke(star)
            return
        }
        if (profile.error != null) {
            onResult.invoke(profile)
            return
        }
        val extElevations = profile.getElevationPoints()
        if (extElevations.isNotEmpty()) {
            ElevationCalculator.computeProfileAngles(extElevations, latLng, extEnd, sunAltitude)
            profile.computeExtremes(true)
            profile.computeBaseAndDepth()
        }
        // On equal maxSlope the first profile wins.
        if (star.maxSlope >= profile.maxSlope) onResult.invoke(star) else onResult.invoke(profile)
    }

    /** Azimuth of the surface the sun and moon are seen reflected in (SkyRenderer draws the reflected ray); NaN for none. */
    var reflectionAngle = Double.NaN
}
