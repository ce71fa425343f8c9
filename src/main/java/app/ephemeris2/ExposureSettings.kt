/*
 * Holds shared exposure state and solves the exposure balance for whichever value priorityMode
 * leaves open. updateExposure first settles ev. Scene metering derives ev from the sun and moon
 * positions, the camera direction, the sky condition and the scene type through computeTargetEv.
 * Filter metering only lengthens the shutter time and stops there. The priority branch then reads
 * aperture, shutter time and ISO from OverlayState, combines them with ev, compensation and any
 * applied filter stops, and stores the one missing value. An ev of -20.0 marks a scene with no
 * usable exposure, and each branch has its own fallback for it.
 */
package app.ephemeris2

import app.astro.DirectionSolver
import app.astro.SampaEphemeris
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.numbers.LocalizedNumbers
import app.overlay.OverlayState
import privaro.TimeUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object ExposureSettings {
    /** Metering mode with its stored code. */
    enum class MeteringMode(val code: Int) {
        Input(0),
        Filter(5),
        Scene(1),
        Incident(2),
        Reflected(3),
        Picture(4);

        val value: Int
            get() = code

        companion object {
            /** Returns the mode with the given code, or [Input] if none matches. */
            fun fromCode(code: Int): MeteringMode {
                for (mode in entries) {
                    if (mode.code == code) {
                        return mode
                    }
                }
                return Input
            }
        }
    }

    /** Which value [updateExposure] computes. */
    enum class PriorityMode {
        ShutterSpeed,
        Aperture,
        ISO,
        Filter,
        EV,
        Compensation
    }

    /** Scene type for EV auto-calculation. */
    enum class SceneType {
        Landscape,
        Skyline,
        Moon,
        Stars
    }

    /** Sky condition for EV adjustment. */
    enum class SkyCondition {
        Clear,
        PartlyCloudy,
        Cloudy,
        Overcast
    }

    var active: Boolean = false

    var overrideEnabled: Boolean = false

    /** Target exposure value; -20.0 means no usable value. */
    var ev: Double = 15.0

    /** Value computed for the Moon and Stars scenes. */
    var calculatedEv: Double = 0.0

    /** Exposure compensation. */
    var compensation: Double = 0.0

    /** Metering mode. */
    var meteringMode: MeteringMode = MeteringMode.Input

    /** Which value [updateExposure] computes. */
    var priorityMode: PriorityMode = PriorityMode.ShutterSpeed

    /** Current sky condition. */
    var skyCondition: SkyCondition = SkyCondition.Clear

    /** Current scene type. */
    var sceneType: SceneType = SceneType.Landscape

    /** Filter strength in stops. */
    var filterStops: Double = 0.0

    /** Whether a filter is currently applied. */
    var filterApplied: Boolean = false

    /**
     * Computes the scene EV for the given scene type; -20.0 means no usable value,
     * a missing scene type gives 0.0.
     */
    private fun computeTargetEv(
        sunAltitude: Double,
        moonAltitude: Double,
        sunAzimuth: Double,
        cameraAzimuth: Double,
        moonPhase: DirectionSolver?,
        elevation: Double,
        skyCondition: SkyCondition,
        sceneType: SceneType?
    ): Double {
        when (sceneType) {
            SceneType.Landscape -> {
                // At or above -0.83 the day branch applies; below it the moon can raise the floor.
                if (sunAltitude >= -0.83) {
                    val coc = DepthOfFieldCalculator.estimateCoc(
                        sunAltitude, sunAzimuth, cameraAzimuth
                    )
                    val ev = DepthOfFieldCalculator.distanceToStops(coc)
                    // Each sky condition lowers the cap by its ordinal: Clear gives 15,
                    // PartlyCloudy 14 and Overcast 12. The smaller of cap and computed ev wins, so
                    // an ev of 13.5 under Overcast becomes 12.0.
                    val skyAdjusted = 15 - skyCondition.ordinal
                    return min(skyAdjusted.toDouble(), ev)
                }
                if (sunAltitude < -0.83) {
                    val ev = DepthOfFieldCalculator.distanceToStops(
                        DepthOfFieldCalculator.estimateCoc(sunAltitude, sunAzimuth, cameraAzimuth)
                    )
                    // The sun-derived ev is floored at -6.0 and compared with a floor set by the
                    // moon, and the higher of the two is returned. For example, a sun ev of -8.2
                    // floors to -6.0, and a full moon at 45 degrees gives -3.0, so -3.0 is
                    // returned.
                    val sunLimit = max(-6.0, ev)
                    // Moon floors depend on bands above 40.0 and above 10.0. Any other phase, a
                    // null phase, or a moon at 10.0 or lower gives -6.0, which never lowers the
                    // result below the sun floor.
                    val moonLimit = when {
                        moonAltitude > 40.0 -> when (moonPhase) {
                            DirectionSolver.WaxingGibbous,
                            DirectionSolver.WaningGibbous,
                            DirectionSolver.FirstQuarter,
                            DirectionSolver.LastQuarter -> -4.0
                            DirectionSolver.Full -> -3.0
                            DirectionSolver.WaxingCrescent,
                            DirectionSolver.WaningCrescent -> -5.0
                            else -> -6.0
                        }
                        moonAltitude > 10.0 -> when (moonPhase) {
                            DirectionSolver.WaxingGibbous,
                            DirectionSolver.Full,
                            DirectionSolver.WaningGibbous -> -4.0
                            DirectionSolver.FirstQuarter,
                            DirectionSolver.LastQuarter -> -5.0
                            DirectionSolver.WaxingCrescent,
                            DirectionSolver.WaningCrescent -> -5.0
                            else -> -6.0
                        }
                        else -> -6.0
                    }
                    return max(moonLimit, sunLimit)
                }
                return 1.0
            }
            SceneType.Skyline -> {
                if (sunAltitude >= -0.83) {
                    val coc = DepthOfFieldCalculator.estimateCoc(
                        sunAltitude, sunAzimuth, cameraAzimuth
                    )
                    val ev = DepthOfFieldCalculator.distanceToStops(coc)
                    val skyAdjusted = 15 - skyCondition.ordinal
                    return min(skyAdjusted.toDouble(), ev)
                }
                // Between -9.0 and -0.83 the skyline ev is kept at 1.0 or more; below -9.0 it is
                // fixed at 1.0.
                if (sunAltitude >= -9.0) {
                    val ev = DepthOfFieldCalculator.distanceToStops(
                        DepthOfFieldCalculator.estimateCoc(sunAltitude, sunAzimuth, cameraAzimuth)
                    )
                    return max(1.0, ev)
                }
                return 1.0
            }
            SceneType.Moon -> {
                // calculatedEv is refreshed from the current focal length before the altitude
                // check, so it changes even when the moon is down and -20.0 is returned.
                calculatedEv = SelectionState.computeForCurrentRule(OverlayState.getFocalLength())
                if (moonAltitude >= -0.83) {
                    return computeSkyBrightness(moonAltitude, sunAltitude, moonPhase, elevation)
                }
                return -20.0
            }
            SceneType.Stars -> {
                calculatedEv = SelectionState.computeForCurrentRule(OverlayState.getFocalLength())
                val now = TimeUtils.currentMillis()
                // Returns -5.0 only while the current time lies strictly between both stored
                // times; a missing start or end, or a time on either bound, gives -20.0.
                if (SelectionState.startTime != null) {
                    if (now > SelectionState.startTime!! && SelectionState.endTime != null &&
                        now < SelectionState.endTime!!
                    ) {
                        return -5.0
                    }
                }
                return -20.0
            }
            // A null scene type yields 0.0, a real exposure value rather than the -20.0 marker, so
            // the priority branches compute from it.
            null -> return 0.0
        }
    }

    // Polynomial in the scaled elevation, less a correction while the moon is at or below 20.0.
    private fun computeSkyBrightness(
        moonAlt: Double,
        sunAlt: Double,
        moonPhase: DirectionSolver?,
        elevation: Double
    ): Double {
        // The rounded elevation is the polynomial's variable. Above a moon altitude of 20.0
        // nothing is subtracted; at or below it, the subtracted amount is 14 minus a quadratic in
        // moon altitude. For example, a moon at 0.0 subtracts 14 - 8.0717 = 5.9283.
        val s = SampaEphemeris.util.roundPhase(elevation)
        val b2 = s * s
        val b3 = b2 * s
        val b4 = b3 * s
        return b4 * s * 1.41125169e-08 - b4 * 4.42687316e-06 + b3 * 0.000530319816 - b2 * 0.030526751 +
                s * 0.909577946 - 0.122690118 -
                (if (moonAlt > 20.0) 0.0 else 14 - (-0.0127 * moonAlt * moonAlt + moonAlt * 0.5497 + 8.0717))
    }

    /** Compute and apply exposure settings based on current priority mode and ISO. */
    fun updateExposure() {
        // Scene mode computes EV; Filter mode only rescales the shutter time
        if (meteringMode == MeteringMode.Scene) {
            // The chosen rise-or-set azimuth is passed as the sun azimuth, astroInfo.direction as
            // the moon phase, and astroInfo.rightAscension as the elevation used by the moon
            // polynomial.
            val astroInfo = SkySettings.getPositionCache()
            val directionInfo = SkySettings.getRiseSetCalculator()
            val sunAltitude = astroInfo.sunAltitude
            val moonAltitude = astroInfo.moonAltitude
            // A sun azimuth above 180.0 picks the sunset azimuth, otherwise the sunrise azimuth;
            // 200.0, for instance, uses sunsetAzimuth.
            val azimuth = if (astroInfo.sunAzimuth > 180.0) directionInfo.sunsetAzimuth else directionInfo.sunriseAzimuth
            ev = computeTargetEv(
                sunAltitude,
                moonAltitude,
                azimuth,
                if (OverlayState.getScenePosition() != null) OverlayState.getBearing() else OverlayState.getHeading(),
                astroInfo.direction,
                astroInfo.rightAscension,
                skyCondition,
                sceneType
            )
        } else if (meteringMode == MeteringMode.Filter) {
            // Filter metering only rescales the shutter time and returns early, so ev and the
            // priority step below are skipped; 3 stops turns 1/60 s into 8/60 s. The -1.0 that
            // Filter priority leaves when no filter fits counts as none.
            OverlayState.setShutterTime(OverlayState.getExposureTime() * 2.0.pow(max(0.0, filterStops)))
            return
        } else if (meteringMode == MeteringMode.Input && ev == -20.0) {
            // Input metering restores 15.0 after an earlier Scene run left -20.0, so the priority
            // branches do not treat it as the no-value marker; Incident, Reflected and Picture
            // keep ev unchanged.
            ev = 15.0
        }

        // This local shadows the property, so filter stops count only while a filter is applied;
        // the -1.0 that Filter priority leaves when no filter fits counts as none.
        val filterApplied = if (filterApplied) max(0.0, filterStops) else 0.0

        // Every branch solves the same balance: ev - compensation + stopsFromPercent(ISO) - filter
        // stops equals log2SquareRatio of aperture and shutter time. The ShutterSpeed, Aperture
        // and ISO branches write to OverlayState; EV, Compensation and Filter store into this
        // object.
        when (priorityMode) {
            PriorityMode.ShutterSpeed -> {
                if (ev == -20.0) {
                    // With no usable ev, shutter priority falls back to 30.0 instead of computing
                    // from the marker.
                    OverlayState.setShutterTime(30.0)
                } else {
                    OverlayState.setShutterTime(DepthOfFieldCalculator.squareOverPow2(
                        ev - compensation + DepthOfFieldCalculator.stopsFromPercent(OverlayState.getIso()) - filterApplied,
                        OverlayState.getAperture()
                    ))
                }
            }
            PriorityMode.Aperture -> {
                if (ev == -20.0) {
                    OverlayState.setAperture(1.0)
                } else {
                    var apertureFromEv = DepthOfFieldCalculator.sqrtTimesPow2(
                        ev - compensation + DepthOfFieldCalculator.stopsFromPercent(OverlayState.getIso()) - filterApplied,
                        OverlayState.getShutterTime()
                    )
                    // Only results strictly between 0.8 and the camera's maximum aperture snap to
                    // the nearest listed stop; values outside that range are written unrounded.
                    if (apertureFromEv > 0.8 && apertureFromEv < CameraSettings.getMaxAperture()) {
                        val nearestElementIdx = DepthOfFieldCalculator.getApertureIndex(CameraSettings.apertureStops, apertureFromEv)
                        apertureFromEv = DepthOfFieldCalculator.getStopValue(CameraSettings.apertureStops, nearestElementIdx)
                    }
                    OverlayState.setAperture(apertureFromEv)
                }
            }
            PriorityMode.ISO -> {
                if (ev == -20.0) {
                    OverlayState.setIso(CameraSettings.defaultIso)
                } else {
                    // For example, if log2SquareRatio gives 12.0 and ev is 12.0 with no
                    // compensation or filter, this is 100 * 2^0 = 100, then rounded to the nearest
                    // listed ISO.
                    val isoFromEv = 100 * 2.0.pow(
                        DepthOfFieldCalculator.log2SquareRatio(OverlayState.getAperture(), OverlayState.getShutterTime()) +
                            compensation - ev + filterApplied
                    )
                    OverlayState.setIso(DepthOfFieldCalculator.toIso(LocalizedNumbers.nearestIso(isoFromEv)))
                }
            }
            PriorityMode.EV -> {
                ev = DepthOfFieldCalculator.log2SquareRatio(
                    OverlayState.getAperture(), OverlayState.getShutterTime()
                ) - DepthOfFieldCalculator.stopsFromPercent(OverlayState.getIso()) + compensation + filterApplied
            }
            PriorityMode.Compensation -> {
                compensation = DepthOfFieldCalculator.stopsFromPercent(OverlayState.getIso()) +
                    ev - filterApplied -
                    DepthOfFieldCalculator.log2SquareRatio(OverlayState.getAperture(), OverlayState.getShutterTime())
            }
            PriorityMode.Filter -> {
                val fromEv = ev
                // Filter strength is the surplus of ev - compensation over the exposure the camera
                // settings give, so 12.0 against 10.0 gives 2.0 stops. No usable ev, or a
                // shortfall, yields -1.0.
                val evOffset = if (fromEv == -20.0) {
                    -1.0
                } else {
                    val ev2 = fromEv - compensation
                    val ev3 = DepthOfFieldCalculator.log2SquareRatio(OverlayState.getAperture(), OverlayState.getShutterTime()) -
                        DepthOfFieldCalculator.stopsFromPercent(OverlayState.getIso())
                    if (ev2 >= ev3) ev2 - ev3 else -1.0
                }
                filterStops = evOffset
                // filterApplied follows filterStops: only an exact 0.0 clears it.
                this.filterApplied = filterStops != 0.0
            }
        }
    }

    /** Reset all settings to defaults. */
    fun reset() {
        // Every field except overrideEnabled returns to its initial value.
        meteringMode = MeteringMode.Input
        active = false
        ev = 15.0
        compensation = 0.0
        priorityMode = PriorityMode.ShutterSpeed
        skyCondition = SkyCondition.Clear
        sceneType = SceneType.Landscape
        filterStops = 0.0
        filterApplied = false
        calculatedEv = 0.0
    }
}
