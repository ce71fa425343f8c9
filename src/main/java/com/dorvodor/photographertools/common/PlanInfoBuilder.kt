/*
 * Builds a short list of display strings that describe a photo plan. The list covers place names
 * for its two positions, the distance between them, sun or moon rise/set lines that fall inside
 * the plan's angular window, a label for its ephemeris type, and a label for its capture mode.
 * getInfoLines picks a time and position from the plan, then asks SolarCalculator and SkyDataCache
 * for sky values. It reads strings through MainActivity.activity's resources, so that activity
 * must already be set. isWithinPlanRange gates the sun, moon and Milky Way lines, and distinct
 * drops repeats at the end while keeping first-seen order.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.ElevationCurvature
import android.content.res.Resources
import app.astro.AltitudeThresholds
import app.astro.MeteorShower
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.ephemeris2.EphemerisType
import app.ephemeris2.LandmarkCache
import app.ephemeris2.SkyDataCache
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.SunMoonLightState
import app.overlay.CaptureMode
import app.solar.SolarCalculator
import app.solar.SunPosition as SunInfo
import app.sync.PhotoDatabase
import telbera.FlightState
import telbera.RocketTrajectory as RocketTracker
import telbera.SatelliteTracker
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Plan
import privaro.TimeUtils
import orbit.OrbitAnalyzer
import java.util.Calendar

object PlanInfoBuilder {
    /**
     * Tests an angle against a window centred on one plan value, whose total width is another plan
     * value, so half the width lies on each side. When N1() equals the Panorama code the window
     * uses M0() and N0(); when it equals the Drone code any angle passes; otherwise it uses x()
     * and t0(). Example: M0()=90 and N0()=60 pass the bounds normalizeAngle(60) and
     * normalizeAngle(120) to isAngleInRange.
     */
    private fun isWithinPlanRange(plan: Plan, aAzimuth: Double): Boolean {
        return if (plan.N1() == CaptureMode.Panorama.code()) {
            DepthOfFieldCalculator.isAngleInRange(
                aAzimuth,
                DepthOfFieldCalculator.normalizeAngle(plan.M0() - plan.N0() / 2),
                DepthOfFieldCalculator.normalizeAngle(plan.M0() + plan.N0() / 2)
            )
        } else if (plan.N1() == CaptureMode.Drone.code()) {
            true
        } else {
            DepthOfFieldCalculator.isAngleInRange(
                aAzimuth,
                DepthOfFieldCalculator.normalizeAngle(plan.x() - plan.t0() / 2),
                DepthOfFieldCalculator.normalizeAngle(plan.x() + plan.t0() / 2)
            )
        }
    }

    /**
     * Lines come out in section order: names, distance, sun, moon, type label, mode label. Each
     * section appends only when its own condition holds, so the list can be empty.
     */
    fun getInfoLines(plan: Plan): List<String> {
        var result: MutableList<String> = ArrayList()
        if (plan.u()) {
            // Runs only when u() is true; a missing or empty marker name is skipped rather than
            // added as a blank line.
            val office = ElevationCurvature.findMarkerAt(plan.w())
            val dbName: String? = office?.name
            if (dbName != null && dbName.isNotEmpty()) {
                result.add(dbName)
            }
            val pinName =
                PhotoDatabase.findLocationNameAt(plan.w())
            // The pin name is skipped when it matches a name already in the list, such as the
            // marker name just added.
            if (pinName != null && !result.contains(pinName)) {
                result.add(pinName)
            }
        }

        if (plan.c1()) {
            // The second position uses findNearestMarker, not the exact-position findMarkerAt used
            // for the first one.
            val office = ElevationCurvature.findNearestMarker(plan.e1())
            val dbName: String? = office?.name
            if (dbName != null && dbName.isNotEmpty()) {
                result.add(dbName)
            }
            val pinName =
                PhotoDatabase.findLocationNameAt(plan.e1())
            if (pinName != null && !result.contains(pinName)) {
                result.add(pinName)
            }
        }

        // The distance line needs both positions to be present.
        if (plan.u() && plan.c1()) {
            val distance = GeoMath.geodesicDistance(plan.w(), plan.e1())
            // Separations of 10 or less add no line; a larger value is scaled by 1000 before
            // formatting, so 12.5 becomes 12500.
            if (distance > 10) {
                val sb_du: String = StringUtils.formatWithUnits(
                    MainActivity.unitNames,
                    distance * 1000
                ).toString()
                result.add(sb_du)
            }
        }

        // Starts from the current time and switches to G() only when m() is false.
        val c: Calendar = TimeUtils.now()
        if (!plan.m()) {
            c.timeInMillis = plan.G()
        }
        // This single position p feeds both the sun query and the sky cache below.
        val p = if (plan.u()) plan.w() else plan.D()
        val sunInfo: SunInfo =
            SolarCalculator.getSunPosition(p, c.timeInMillis)
        val resources: Resources = MainActivity.activity.resources
        // A sun line needs minElevation below 20 and the altitude value to fall inside the plan
        // window.
        if (sunInfo.minElevation < 20 && isWithinPlanRange(
                plan,
                sunInfo.altitude
            )
        ) {
            // Values below 180 choose the sunrise text, so 95 gives sunrise and 250 gives sunset;
            // the formatted minElevation follows as a second line.
            val sunStart: String = if (sunInfo.altitude < 180)
                resources.getString(StringResourceIds.text_sunrise)
            else
                resources.getString(StringResourceIds.text_sunset)
            result.add(sunStart)
            result.add(StringUtils.formatValue(sunInfo.minElevation).toString())
        }

        if (sunInfo.minAzimuth < 20 && isWithinPlanRange(
                plan,
                sunInfo.azimuth
            )
        ) {
            // Mirrors the sun block using minAzimuth and azimuth, and also appends a phase name
            // built from direction.
            val moonrise: String = if (sunInfo.azimuth < 180)
                resources.getString(StringResourceIds.text_moonrise)
            else
                resources.getString(StringResourceIds.text_moonset)
            result.add(moonrise)
            result.add(StringUtils.formatValue(sunInfo.minAzimuth).toString())
            result.add(
                SkyEventFormatter.getMoonPhaseName(
                    MainActivity.activity,
                    sunInfo.direction
                )
            )
        }
        val mode =
            CaptureMode.lookup.find(plan.N1())
        val ephemerisType =
            EphemerisType.fromOrdinal(
                plan.O()
            )
        var cache =
            SkyDataCache.createDefaultCache(p, c.timeInMillis)
        // Only the first matching branch of this chain adds a line. A positive cache elevation
        // with minElevation below -18 inside the window wins over every ephemeris type label.
        if (cache.elevation > 0 && sunInfo.minElevation < -18 && isWithinPlanRange(
                plan,
                cache.brightness
            )
        ) {
            result.add(resources.getString(StringResourceIds.pref_milky_way))
        } else if (ephemerisType === EphemerisType.Stars) {
            if (plan.j1()) {
                result.add(resources.getString(StringResourceIds.text_star_trails))
            } else {
                // When j1() is false, r1() must be non-null or the !! throws; slashes in it become
                // dashes.
                result.add(plan.r1()!!.replace("/", "-"))
            }
        } else if (ephemerisType === EphemerisType.MeteorShower) {
            val name =
                    plan.J0()
            val showers: List<MeteorShower> =
                SkyEventCalculator.meteorShowerSource.showers
            // A null J0() matches the first shower in the list; otherwise the first shower with an
            // equal name is used. The loop stops after one line, and no line is added when nothing
            // matches.
            for (i in showers.indices) {
                val shower: MeteorShower = showers[i]
                if (name == null || shower.name == name) {
                    result.add(resources.getString(shower.catalogIndex))
                    break
                }
            }
        } else if (ephemerisType === EphemerisType.Rainbow) {
            // The rainbow text needs y0() to differ from Moon priority, and then either Sun
            // priority or minElevation at or above the Horizon threshold.
            if ((plan.y0() != SunMoonLightState.LightPriority.Moon.ordinal) &&
                (sunInfo.minElevation
                        >= AltitudeThresholds.Horizon.value()
                        || plan.y0() == SunMoonLightState.LightPriority.Sun.ordinal)
            ) {
                result.add(resources.getString(StringResourceIds.text_rainbow))
            } else if (sunInfo.minElevation
                < -9
                && sunInfo.minAzimuth
                >= AltitudeThresholds.Horizon.value()
                || plan.y0() == SunMoonLightState.LightPriority.Moon.ordinal
            ) {
                result.add(resources.getString(StringResourceIds.text_moonbow))
            }
        } else if (ephemerisType === EphemerisType.CloudDistance) {
            result.add(resources.getString(StringResourceIds.ephemeris_pages_cloud_distance))
        } else if (ephemerisType === EphemerisType.Timelapse) {
            result.add(resources.getString(StringResourceIds.ephemeris_pages_timelapse))
        } else if (ephemerisType === EphemerisType.Sequence) {
            result.add(resources.getString(StringResourceIds.ephemeris_pages_sequence))
        } else if (ephemerisType === EphemerisType.Eclipses) {
            // Any q1() other than -1 selects the solar eclipse text, and -1 selects the lunar one.
            if (plan.q1() != -1) {
                result.add(resources.getString(StringResourceIds.help_topic_ephemeris_solar_eclipse))
            } else {
                result.add(resources.getString(StringResourceIds.help_topic_ephemeris_lunar_eclipse))
            }
        } else if (ephemerisType === EphemerisType.Tide) {
            result.add(resources.getString(StringResourceIds.ephemeris_pages_tide))
        } else if (ephemerisType === EphemerisType.TideSearch) {
            result.add(resources.getString(StringResourceIds.ephemeris_pages_tide_search))
        } else if (ephemerisType === EphemerisType.SatellitePass) {
            val satInfo: String? =
                SatelliteTracker.satelliteName
            // A non-null satellite name is localized and added before the page label; the !!
            // throws if localize returns null.
            if (satInfo != null) {
                result.add(
                    OrbitAnalyzer.localize(
                        MainActivity.activity, satInfo
                    )!!
                )
            }
            // The pass label is added even when no satellite name is known.
            result.add(resources.getString(StringResourceIds.ephemeris_pages_satellite_pass))
        } else if (ephemerisType === EphemerisType.SatelliteTransit) {
            val satInfo: String? =
                SatelliteTracker.satelliteName
            if (satInfo != null) {
                result.add(
                    OrbitAnalyzer.localize(
                        MainActivity.activity, satInfo
                    )!!
                )
            }
            result.add(resources.getString(StringResourceIds.ephemeris_pages_satellite_transit))
        } else if (ephemerisType === EphemerisType.RocketTransit) {
            // Rocket and flight names are added as they are, with no localization and no extra
            // label.
            val rocket: String? = RocketTracker.rocketName
            if (rocket != null) {
                result.add(rocket)
            }
        } else if (ephemerisType === EphemerisType.AirplaneTransit) {
            val flight: String? = FlightState.flightId
            if (flight != null) {
                result.add(flight)
            }
        } else if (ephemerisType === EphemerisType.Landmark) {
            // Up to three names can come from the selected landmark, its group and the camera
            // location; each is added only when it is non-null and non-empty.
            val landmark = LandmarkCache.selectedLandmark
            if (landmark != null) {
                if (landmark.name != null && landmark.name!!.isNotEmpty()) {
                    result.add(landmark.name!!)
                }
            }
            val landGroup = LandmarkCache.getGroupLandmark()
            if (landGroup != null) {
                if (landGroup.name != null && landGroup.name!!.isNotEmpty()) {
                    result.add(landGroup.name!!)
                }
            }
            val location = LandmarkCache.getCurrentCameraLocation()
            if (location != null) {
                if (location.name?.isNotEmpty() == true) {
                    result.add(location.name!!)
                }
            }
        }
        // The mode label is appended after the type label, and modes other than DoF, Panorama and
        // Drone add nothing.
        if (mode === CaptureMode.DoF) {
            result.add(resources.getString(StringResourceIds.tools_dof))
        } else if (mode === CaptureMode.Panorama) {
            result.add(resources.getString(StringResourceIds.tools_panorama))
        } else if (mode === CaptureMode.Drone) {
            result.add(resources.getString(StringResourceIds.label_drone))
        }
        // Removes any repeats collected across the sections, keeping each string's first position.
        result = distinct(result)
        return result
    }

    /**
     * Keeps the first occurrence of each string in input order, because HashSet.add returns false
     * for a repeat. Example: ["A","B","A","C"] yields ["A","B","C"], and an empty input yields an
     * empty list.
     */
    fun distinct(inputList: List<String>): MutableList<String> {
        val added: MutableSet<String?> = HashSet()
        val result: MutableList<String> = ArrayList()
        for (item: String in inputList) {
            if (added.add(item)) {
                result.add(item)
            }
        }
        return result
    }
}
