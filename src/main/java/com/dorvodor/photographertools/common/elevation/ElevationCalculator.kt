/*
 * Computes terrain profiles along straight lines over elevation tiles and checks them against
 * sight lines on a spherical Earth. sampleLine or findHorizonIndex fill an ElevationProfile's
 * pathPoints and pointMap with samples. computeProfileAngles, computeProfileValues,
 * computeMinAngle and buildProfileWithBase then derive each sample's distance, angle and vertical
 * offset, using the law-of-cosines and law-of-sines helpers at the bottom. findSegments groups
 * per-sample clearance ratios into ElevationSegment runs, and getElevationColors turns clearance
 * into hues. Every lookup goes through the ElevationDataSource singleton, and nothing is kept
 * between calls.
 */
package com.dorvodor.photographertools.common.elevation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import app.datetime.DialogHelper
import app.dof.GeoMath
import app.ephemeris2.ElevationConfig
import app.ephemeris2.SkySettings
import calendar.StringFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.ElevationCurvature
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.downloadlib.DownloadFastAdapterActivity
import geo.ElevationSegment
import geo.LatLng2
import terrain.ElevationPoint
import terrain.ElevationPoint2
import settings.DefaultSettings
import java.util.ArrayList
import java.util.Locale

/**
 * Stateless entry points for elevation-profile operations: profile construction,
 * horizon-obstruction search and segment extraction,
 * plus elevation-to-colour and "download elevation data" UI helpers.
 */
object ElevationCalculator {

    @JvmStatic
    fun hasElevationAt(latitude: Double, longitude: Double) =
        ElevationDataSource.getInstance().coverage.covers(latitude, longitude)

    @JvmStatic
    fun isCoveredPoint(latLng: LatLng2) = isCovered(latLng.lat, latLng.lng)
    /**
     * Any nonzero coverage index counts as covered; the profile builders check both endpoints
     * through here before sampling.
     */
    fun isCovered(latitude: Double, longitude: Double) =
        ElevationDataSource.getInstance().coverage.coverageIndex(latitude, longitude) != 0

    /**
     * Build an [ElevationProfile] from [latLng] looking outward at [azimuth] until
     * the terrain reaches the line at [maxAltitude]. Returns null when coverage
     * runs out or no obstruction is found within the rise tolerance distance.
     */
    fun buildProfileWithBase(
        latLng: LatLng2,
        maxAltitude: Double,
        azimuth: Double,
        minAltitude: Double
    ): ElevationProfile? {
        // The rise tolerance divided by 1000 both places the far endpoint and is the maxDistance
        // that ends the 10 m stepping in findHorizonIndex.
        val toleranceKm = SkySettings.getRiseTolerance(true) / 1000.0
        val destination = GeoMath.solveDestination(latLng, toleranceKm, azimuth)
        if (!isCoveredPoint(latLng) || !isCoveredPoint(destination)) return null

        val profile = ElevationProfile(latLng, destination)
        // Sample 0 is the observer point itself; without its elevation there is no base height for
        // the sight line, so the call gives up.
        val elevation = ElevationDataSource.getInstance().getElevation(latLng, true)?.toDouble() ?: return null
        profile.pathPoints.put(0, latLng)
        profile.pointMap.put(latLng, ElevationPoint2(latLng, elevation))

        // The sight line starts at ground elevation plus minAltitude, with a negative minAltitude
        // clamped to 0, so ground at 120 m with minAltitude −5 starts it at 120 m.
        val index = findHorizonIndex(profile, latLng, toleranceKm, maxAltitude, azimuth, elevation + Math.max(0.0, minAltitude))
        // Both -1 (missing data, or the first step already blocked) and 0 (no obstruction within
        // range) mean there is no usable profile.
        if (index <= 0) return null
        with(profile) {
            var minDepth = Double.MAX_VALUE
            val farthest = getPointAt(index)!!
            // index is at least 2 here, because findHorizonIndex returns -1 when sample 1 blocks,
            // so this loop always runs and replaces the MAX_VALUE seed; sample 0 is skipped.
            for (i in (index - 1) downTo 1) {
                val ep = getPointAt(i)!!
                // Clearance of each intermediate sample seen over the horizontal gap to the
                // blocking sample; for example, 20 m of clearance 200 m before it gives atan2(20,
                // 200) ≈ 0.0997 rad.
                ep.angle = Math.atan2(ep.verticalOffset, farthest.distance - ep.distance)
                if (ep.angle < minDepth) {
                    minDepth = ep.angle
                }
            }
            // baseElevation receives the smallest of these angles, in radians, not a height.
            baseElevation = minDepth
        }
        return profile
    }

    /** Maximum slope angle, in degrees, of the profile from [latLng] towards [azimuth]. */
    fun maxSlopeAt(latLng: LatLng2, azimuth: Double): Double? {
        val toleranceKm = SkySettings.getRiseTolerance(true) / 1000.0
        val destination = GeoMath.solveDestination(latLng, toleranceKm, azimuth)
        if (!isCoveredPoint(latLng) || !isCoveredPoint(destination)) return null
        val profile = createProfileTo(latLng, destination)
        if (profile == null || profile.error != null) return null
        if (profile.getElevationPoints().isEmpty()) return null
        // angle0 is null, so vertical offsets are zeroed and only distances and angles are set
        // before computeExtremes and computeBaseAndDepth run.
        computeProfileAngles(profile.getElevationPoints(), latLng, destination, null)
        profile.computeExtremes(true)
        profile.computeBaseAndDepth()
        return Math.toDegrees(profile.maxSlope)
    }

    fun getElevationColors(elevationPoints: List<ElevationPoint2>): IntArray {
        // A null result (missing first, last or middle sample) yields an empty array rather than
        // one colour per point.
        val values = computeProfileValues(elevationPoints) ?: return IntArray(0)

        val colors = IntArray(elevationPoints.size)
        // Both endpoints are fixed to pure green instead of mapped, since computeProfileValues
        // never writes ret[0] and the last sample is where its sight line ends.
        colors[0] = Color.argb(255, 0, 255, 0)
        colors[elevationPoints.size - 1] = Color.argb(255, 0, 255, 0)
        for (i in 1 until elevationPoints.size - 1) {
            colors[i] = elevationToColor(values[i])
        }

        return colors
    }

    /**
     * Open the download screen for the given elevation data files once storage
     * access is available.
     */
    fun downloadElevationData(
        activity: Activity,
        elevationFiles: List<ElevationPoint>
    ) {
        // Permission is requested through the shared MainActivity instance, while the download
        // screen is launched from the passed activity.
        MainActivity.activity.runWithStoragePermission {
            downloadElevationFiles(activity, elevationFiles)
        }
    }

    private fun downloadElevationFiles(
        activity: Activity,
        elevationFiles: List<ElevationPoint>
    ) {
        val folder = ElevationDataSource.getInstance().storageDirectory

        // Without a storage directory the user sees an error dialog and no download starts.
        if (folder == null) {
            DialogHelper.showMessageOnly(
                activity,
                StringResourceIds.menu_offline_elevation,
                StringResourceIds.error_no_access_to_storage,
                StringResourceIds.action_close
            )
            return
        }

        val downloadUrlTemplate = asUrl(
            PlanItApp.resourceProvider.getString(StringResourceIds.planit_url_hgt_file_download_api_request)
        )

        val urls = ArrayList<String>()

        // Names ending in .hgt lose that suffix before going into the template, so tile.hgt
        // becomes tile; other names are used whole.
        for (elevationFile in elevationFiles) {
            if (elevationFile.fileName.endsWith(".hgt")) {
                urls.add(StringFormatter.format(downloadUrlTemplate, elevationFile.fileName.substring(0, elevationFile.fileName.length - 4)))
            } else {
                urls.add(StringFormatter.format(downloadUrlTemplate, elevationFile.fileName))
            }
        }

        // An empty file list launches nothing.
        if (urls.size > 0) {
            val intent = Intent(activity, DownloadFastAdapterActivity::class.java)
            intent.putStringArrayListExtra("EXTRA_URLS", urls)
            intent.putExtra("EXTRA_TITLE", activity.getString(StringResourceIds.menu_offline_elevation_download))
            intent.putExtra("EXTRA_SUB_TITLE",
                StringFormatter.format(activity.getString(StringResourceIds.message_long_press), activity.getString(StringResourceIds.menu_offline_elevation).lowercase(Locale.getDefault())))
            intent.putExtra("EXTRA_FOLDER", folder.path)
            // The .hgt suffix removed from the URL names is passed on separately here.
            intent.putExtra("EXTRA_SUFFIX", ".hgt")
            intent.putExtra("EXTRA_ALL_FILES", false)
            // The result comes back to the passed activity's onActivityResult under request code
            // 1021.
            activity.startActivityForResult(intent, 1021)
        }
    }

    /**
     * Scans samples from the far end back towards the observer and groups consecutive samples
     * whose computeMinAngle ratio exceeds farElevationAngleOffset into one ElevationSegment. A
     * segment's start is its farthest sample and its end its nearest. minAngleSum is the ratio at
     * the start and maxAngleSum the ratio at the end, not sums. Samples at or under
     * distanceThreshold break any run.
     */
    private fun findSegments(profile: ElevationProfile,
                             distanceThreshold: Int,
                             closeElevationAngleOffset: Double,
                             farElevationAngleOffset: Double,
                             projectedHorizonAngle: Double?
    ): List<ElevationSegment> {
        val eps = profile.getElevationPoints()
        val segments = ArrayList<ElevationSegment>()
        val nearPoint = eps[0]
        var minAngleSum = 0.0
        var maxAngleSum = 0.0
        var segmentStart: LatLng2? = null
        var segmentEnd: LatLng2? = null
        var inSegment = false

        for (i in eps.size - 1 downTo 0) {
            val ep = eps[i]
            val farEnough = ep.distance > distanceThreshold
            // A negative minElevationStep turns the height check off; otherwise a sample must rise
            // more than that step above sample 0.
            val aboveGround = if (ElevationConfig.minElevationStep >= 0) {
                ep.elevation!! - nearPoint.elevation!! > ElevationConfig.minElevationStep
            } else {
                true
            }
            val elevationAngle = GeoMath.elevationAngle(ep.latLng, ep.elevation!!, nearPoint.latLng, nearPoint.elevation!!)
            // A sample qualifies only when it is far enough, high enough and, if a projected
            // horizon angle is given, seen at or above it; closeElevationAngleOffset goes to
            // computeMinAngle as an added height at the observer.
            val elevationAngleOffset: Double? = if (!farEnough || !aboveGround) {
                null
            } else if (projectedHorizonAngle == null || elevationAngle >= projectedHorizonAngle) {
                computeMinAngle(i, eps, closeElevationAngleOffset)
            } else {
                null
            }

            // The negated comparison also closes a run when the ratio is NaN.
            if (elevationAngleOffset == null || !(elevationAngleOffset > farElevationAngleOffset)) {
                if (segmentStart != null && segmentEnd != null) {
                    segments.add(ElevationSegment(segmentStart, segmentEnd, minAngleSum, maxAngleSum))
                    segmentStart = null
                    segmentEnd = null
                    inSegment = false
                }
                continue
            }

            // Only the first sample of a run sets the start and its ratio; every later one moves
            // the end and overwrites maxAngleSum.
            if (!inSegment) {
                segmentStart = ep.latLng
                minAngleSum = elevationAngleOffset
                inSegment = true
            }

            segmentEnd = ep.latLng

            maxAngleSum = elevationAngleOffset
        }

        return segments
    }

    /**
     * Find the segments of the profile starting at [latLng] that stand clear of
     * the line of sight from the start point.
     */
    fun findSegmentsNear(
        latLng: LatLng2,
        distance: Double,
        height: Int,
        maxDistance: Int,
        closeElevationAngleOffset: Double,
        farElevationAngleOffset: Double
    ): List<ElevationSegment>? {
        // distance is passed as the bearing and maxDistance as the length of the line.
        val profile = createProfileAt(latLng, distance, maxDistance)
        if (profile != null) {
            // With no projected horizon angle, findSegments skips its horizon filter; height
            // becomes the sample distance threshold.
            val projectedHorizonAngle: Double? = null
            return findSegments(profile, height, closeElevationAngleOffset, farElevationAngleOffset, projectedHorizonAngle)
        }
        return null
    }

    /**
     * Build a straight-line [ElevationProfile] from [center] to [edge]. Returns
     * null if either endpoint is outside elevation-data coverage. Fills
     * the profile's samples via [sampleLine].
     */
    fun createProfileTo(center: LatLng2, edge: LatLng2): ElevationProfile? {
        if (isCoveredPoint(center) && isCoveredPoint(edge)) {
            val profile = ElevationProfile(center, edge)
            // Sample the line every 90 m.
            val distance = GeoMath.geodesicDistance(center, edge)
            // sampleLine returns true on every path, so null here comes only from the coverage
            // check.
            if (sampleLine(profile, distance, 90.0)) {
                return profile
            }
        }
        return null
    }

    fun createProfileAt(center: LatLng2, degree: Double, distance: Int): ElevationProfile? {
        return createProfileTo(center, GeoMath.solveDestination(center, distance.toDouble(), degree))
    }

    /**
     * Walk the straight line from the profile's start to its end and fill
     * [ElevationProfile.pointMap]/[ElevationProfile.pathPoints] with one
     * sample per [resX] metres. Samples without elevation data are left out
     * of the point map.
     */
    private fun sampleLine(
        profile: ElevationProfile,
        distance: Double,
        resX: Double
    ): Boolean {
        // n whole steps give n + 1 samples including both ends; 1000 m at 90 m gives n = 11, a
        // step of about 90.9 m and 12 samples.
        val n = (distance / resX).toInt()
        // Positions are interpolated linearly in latitude and longitude degrees, while distances
        // grow in equal steps of distance / n.
        val latStep = (profile.endPoint.lat - profile.startPoint.lat) / n
        val lngStep = (profile.endPoint.lng - profile.startPoint.lng) / n
        val step = distance / n
        var location = profile.startPoint
        var meterDistance = 0.0

        var i = 0
        while (i <= n) {
            // Every index gets a path point, but pointMap only gets samples that have elevation,
            // so the two can differ in size.
            profile.pathPoints.put(i, location)
            val elevation = ElevationDataSource.getInstance().getElevation(location, true)
            if (elevation != null) {
                val ep = ElevationPoint2(location, elevation.toDouble())
                ep.distance = meterDistance
                profile.pointMap.put(location, ep)
            }

            location = LatLng2(location.lat + latStep, location.lng + lngStep)
            meterDistance += step
            i += 1
        }

        return true
    }

    /**
     * Step outward from [startLatLng] in 10 m increments along [azimuth] until the
     * terrain comes within the minimum clearance of the line at [maxAltitude].
     * Returns that sample's index, -1 when elevation data is missing or the first
     * sample already blocks, and 0 once [maxDistance] is passed.
     */
    fun findHorizonIndex(
        line: ElevationProfile,
        startLatLng: LatLng2,
        maxDistance: Double,
        maxAltitude: Double,
        azimuth: Double,
        startAltitude: Double
    ): Int {
        // The Earth radius at the start latitude is used for every step.
        val radius = GeoMath.getEarthRadius(startLatLng.latitude)
        var i = 1
        var distance: Double
        do {
            // Sample i lies 10·i from the start (i = 3 at 30) and is stored under index i in
            // pathPoints; index 0 is set by the caller.
            distance = 10.0 * i
            val destination = GeoMath.solveDestination(startLatLng, distance, azimuth)
            val destinationAltitude = ElevationDataSource.getInstance().getElevation(destination, true)
                ?: return -1
            val ep = ElevationPoint2(destination, destinationAltitude.toDouble())
            line.pathPoints.put(i, ep.latLng)
            line.pointMap.put(ep.latLng, ep)
            ep.distance = distance
            val angle = Math.toRadians(90 - maxAltitude)
            // solveSide gets the central angle to the sample, the start's distance from Earth's
            // centre and 90° minus maxAltitude; subtracting radius turns its result into a height
            // b that can be compared with terrain elevation.
            val c = solveSide(MapHelper.getCentralAngle(startLatLng, destination), radius + startAltitude, angle)
            val b = c - radius

            // A positive verticalOffset is the gap from the terrain up to the sight line at this
            // sample.
            ep.verticalOffset = b - ep.elevation!!

            if (ep.verticalOffset <= DefaultSettings.minClearance) {
                // Blocking at the very first step counts as failure, so a returned index is either
                // -1, 0 or at least 2.
                if (i == 1) return -1
                // The profile is cut at the blocking sample: its distance, position and elevation
                // become the profile's total distance and end.
                line.totalDistance = ep.distance
                line.endPoint = ep.latLng
                line.endElevation = ep.elevation!!
                return i
            }

            i++
        } while (!(distance > maxDistance))

        return 0
    }

    /**
     * Per-sample distance, angle and vertical offset as seen from the first sample.
     * @param points sampled points (includes start and end)
     * @param startPoint first point of the line
     * @param endPoint last point of the line
     * @param angle0 if set, vertical offsets are measured against a line sloping at this angle; otherwise they are 0
     */
    fun computeProfileAngles(
        points: List<ElevationPoint2>,
        startPoint: LatLng2,
        endPoint: LatLng2,
        angle0: Double?
    ) {
        val point0 = points[0] ?: return
        val e0 = point0.elevation!!
        // Angles are measured from the eye at sample 0's elevation plus the observer height, not
        // from the ground.
        val referenceElevation = e0 + DefaultSettings.observerHeight()

        // Samples are taken as evenly spaced: the geodesic length is split into size − 1 equal
        // gaps, so 1000 m over 11 points gives 100 m and puts sample 3 at 300 m.
        val distance =
            GeoMath.geodesicDistance(startPoint, endPoint) / (points.size - 1)
        val lastIndex = points.size
        // Sample 0 is left untouched; its distance, angle and offset keep their previous values.
        for (i in 1 until lastIndex) {
            val elevationPoint = points[i] ?: continue

            elevationPoint.distance = i * distance

            // With angle0, the terrain is lowered by tan(angle0) times distance; at 45°, a 500 m
            // sample 100 m out becomes 400 m, and that is subtracted from the eye height.
            val offset0 = if (angle0 != null) {
                elevationPoint.elevation!! - Math.tan(Math.toRadians(angle0)) * elevationPoint.distance
            } else null

            var angle = Math.atan2(elevationPoint.elevation!! - referenceElevation, elevationPoint.distance)

            if (angle > Math.PI / 2) {
                angle -= Math.PI
            }

            if (offset0 != null) {
                elevationPoint.verticalOffset = referenceElevation - offset0
            } else {
                elevationPoint.verticalOffset = 0.0
            }
            elevationPoint.angle = angle
        }
    }

    /**
     * Smallest ratio of an intermediate sample's clearance angle to the angle
     * subtended by [distance] on the line of sight from sample 0 to sample [i];
     * 0 when an intermediate sample blocks that line.
     */
    private fun computeMinAngle(
        i: Int,
        elevationPoints: List<ElevationPoint2>,
        distance: Double
    ): Double {
        val point0 = elevationPoints[0] ?: return 0.0
        val pointI = elevationPoints[i] ?: return 0.0

        // endPoint names sample 0 and startPoint names sample i, the reverse of their order along
        // the line.
        val endPoint = point0.latLng
        val startPoint = pointI.latLng

        val angle = MapHelper.getCentralAngle(endPoint, startPoint)
        val radius = GeoMath.getEarthRadius(endPoint.latitude)

        // a is the far sample's distance from Earth's centre, raised by the minimum clearance; c
        // is the observer's, raised by distance, which therefore acts as a height offset.
        val a = radius + (pointI.elevation!! + DefaultSettings.minClearance)
        val c = point0.elevation!! + radius + distance

        // b is the straight sight-line length by the law of cosines, and aAngle is the angle at
        // sample i between its radius and that line.
        val b = solveThirdSide(a, c, angle)
        val aAngle = solveAngle(a, b, c)

        // aAngle0, the angle the height offset subtends across length b, is the divisor for every
        // ratio below.
        val aAngle0 = Math.atan2(Math.abs(distance), b)

        // Samples closer than the minimum distance are skipped only when no height is added.
        val checkHorizon = distance <= 0.0
        // Starting at 1.0 caps the result at 1.0, which is also what comes back when i is 1 and no
        // sample lies in between.
        var minAngleDiff = 1.0

        for (j in (i - 1) downTo 1) {
            val elevationPoint = elevationPoints[j]
            if (checkHorizon && elevationPoint.distance < ElevationConfig.minDistance) continue

            // Central angle back from sample i towards sample 0 in equal parts; i = 4 and j = 1
            // gives three quarters of the total.
            val lengthB = (i - j) * angle / i
            // The law of sines gives the sight line's distance from the centre at that central
            // angle.
            val bElement = solveSide(lengthB, a, aAngle)

            val verticalOffset = bElement - radius - elevationPoint.elevation!!
            // Any intermediate sample touching or rising above the sight line gives 0 at once.
            if (verticalOffset <= 0.0) {
                return 0.0
            } else {
                val elementRadius = radius + elevationPoint.elevation!!
                // elementAngle holds a chord length, and cElement is the angle at sample i towards
                // sample j's terrain; its difference from aAngle is the angular clearance.
                val elementAngle = solveThirdSide(a, elementRadius, lengthB)
                val cElement = solveAngle(a, elementAngle, elementRadius)
                val augAngleDiff = (aAngle - cElement) / aAngle0
                if (augAngleDiff < minAngleDiff) {
                    minAngleDiff = augAngleDiff
                }
            }
        }

        return minAngleDiff
    }

    /**
     * Compute terrain values used for profile coloring. Returns null when the first,
     * the last or any other sample is missing.
     */
    fun computeProfileValues(points: List<ElevationPoint2>): DoubleArray? {
        val pointA = points[0] ?: return null
        val pointB = points[points.size -1] ?: return null

        // endPoint is the first sample and startPoint the last.
        val endPoint = pointA.latLng
        val startPoint = pointB.latLng

        val angle = MapHelper.getCentralAngle(endPoint, startPoint)
        // A fixed 6371000 m radius is used here, unlike the latitude-dependent
        // GeoMath.getEarthRadius used elsewhere.
        val radius = 6371000.0

        // The sight line runs from the first sample, raised by
        // ElevationCurvature.addMarkerElevation, to the last, raised by the observer height.
        val a = radius + ElevationCurvature.addMarkerElevation(pointA.elevation!!, endPoint)
        val c = radius + (pointB.elevation!! + DefaultSettings.observerHeight())

        // aAngle is the angle at the first sample between its radius and the sight line.
        val aAngle = solveAngle(a, solveThirdSide(a, c, angle), c)

        val ret = DoubleArray(points.size)

        for (i in 1 until points.size) {
            val elevationPoint = points[i] ?: return null

            // Central angle from the first sample to sample i, assuming even spacing.
            val lengthB = i * angle / (points.size - 1)
            val elementRadius = radius + elevationPoint.elevation!!
            val b = solveThirdSide(a, elementRadius, lengthB)
            // ib is the chord between two points at radius a separated by lengthB; it is stored as
            // the sample's distance in place of an arc length.
            val ib = solveThirdSide(a, a, lengthB)

            val cElement = solveAngle(a, b, elementRadius)
            val bElement = solveSide(lengthB, a, aAngle)

            val verticalOffset = bElement - radius - elevationPoint.elevation!!
            // Scale so that 50 m of clearance maps to 1.0
            ret[i] = verticalOffset / 50.0
            elevationPoint.verticalOffset = verticalOffset
            // Angular clearance seen from the first sample: the sight-line angle minus the angle
            // to this sample's terrain.
            elevationPoint.angle = aAngle - cElement
            elevationPoint.distance = ib
        }
        return ret
    }

    /** Maps a value to a hue between 30 and 144 degrees; values at or below 0 map to red. */
    @JvmStatic
    fun elevationToColor(elevation: Double): Int {
        val max = Math.max(0.0, Math.min(1.0, elevation))
        // A value of 0.5 gives hue 30 + 0.5·114 = 87; 1.0 or more gives 144; 0 and below give 0.
        val hsv = floatArrayOf(if (elevation <= 0.0) 0f else 30 + max.toFloat() * 114f, 1f, 1f)
        return Color.HSVToColor(hsv)
    }

    /**
     * Returns its input unchanged.
     */
    fun asUrl(url: String) = url

    /**
     * Law of cosines: the side opposite the included angle c, in radians, between sides a and b.
     */
    fun solveThirdSide(a: Double, b: Double, c: Double): Double {
        return Math.sqrt(a * a + b * b - 2 * a * b * Math.cos(c))
    }

    /**
     * Inverse law of cosines: the angle between sides a and b, opposite side c.
     */
    fun solveAngle(a: Double, b: Double, c: Double): Double {
        return Math.acos((a * a + b * b - c * c) / (2 * a * b))
    }

    /**
     * Law of sines in a triangle with angles c and bAngle: returns the side opposite bAngle, given
     * side a opposite the third angle π − c − bAngle.
     */
    fun solveSide(c: Double, a: Double, bAngle: Double): Double {
        return Math.sin(bAngle) * a / Math.sin(Math.PI - c - bAngle)
    }

    /**
     * The usual distance-to-horizon approximation sqrt(2·R·h); h = 100 m and R = 6371000 m give
     * about 35696 m.
     */
    fun computeSpan(elevation: Double, earthRadius: Double) =
        Math.sqrt(elevation * 2 * earthRadius);
}
