/*
 * Geodetic and solar helpers sit on one shared object. inverseGeodesic iterates an ellipsoid
 * solution for distance and azimuth, and bearing, distanceAndBearing, distanceVector,
 * geodesicDistance and the destination solvers all rely on it. Elevation-style results
 * (lookAngles, elevationAngle, pitchBetween, rangeForElevation) turn each point into an
 * Earth-centred position vector with its surface normal, then compare the line of sight with the
 * observer's normal. The observer's vector is memoised in private mutable fields keyed on
 * latitude, longitude and altitude, so repeated calls from the same spot reuse it. Feature area
 * and length totals and a low-precision sun position are also here.
 */
package app.dof

import geo.AngleUtils
import geo.LatLng2
import app.dof.JulianDate
import app.shape.AlignmentMarker
import app.shape.FeatureBase
import app.shape.GeoPoint
import app.shape.PolylineShape
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

object GeoMath {
    val distanceSteps = intArrayOf(
        0,
        50000000,
        100000000,
        200000000,
        400000000,
    )

    val zoomDistances = intArrayOf(
        0,
        25000000,
        50000000,
        100000000,
        200000000,
        400000000,
    )

    var coordinateSystem: CoordinateSystem = CoordinateSystem.GEOCENTRIC

    /**
     * Equatorial radius in metres; with polarRadius it sets the flattening in inverseGeodesic and
     * the bounds of earthRadiusAt.
     */
    private const val equatorialRadius = 6378137.0

    /**
     * Polar radius in metres; inverseGeodesic scales its final arc by this value.
     */
    val polarRadius = 6356752.314245

    /**
     * Returns geodesic distance in metres, initial azimuth in degrees, and the elevation in
     * degrees of B seen from A, in that order; the first two share one inverseGeodesic call.
     */
    fun distanceVector(latLngA: LatLng2, fromAltitude: Double, latLngB: LatLng2, toAltitude: Double): Triple<Double, Double, Double> {
        val forward = inverseGeodesic(latLngA, latLngB)
        val distance = forward.first
        val azimuth = forward.second
        val verticalAngle = elevationAngle(latLngA, fromAltitude, latLngB, toAltitude)
        return Triple(distance, azimuth, verticalAngle)
    }

    /**
     * Delegates to the iterative solver so the result matches the ellipsoid distance, not just the
     * spherical guess.
     */
    fun destination(latLng: LatLng2, distanceMeters: Double, azimuthDegrees: Double): LatLng2 =
        solveDestination(latLng, distanceMeters, azimuthDegrees)

    fun bearing(from: LatLng2, to: LatLng2): Double = inverseGeodesic(from, to).second

    fun distanceAndBearing(from: LatLng2, to: LatLng2): Pair<Double, Double> = inverseGeodesic(from, to)

    /**
     * The latitude is in radians, because earthRadiusAt feeds it straight to cos and sin.
     */
    fun getEarthRadius(lat: Double): Double =
        earthRadiusAt(lat)

    /**
     * Starts from a spherical guess and refines it: each round measures the ellipsoidal distance
     * and azimuth from the origin to the candidate. It accepts the candidate within 0.5 m and
     * 0.01°, otherwise it shifts the candidate. After 20 corrections the last candidate is
     * returned whether or not it passed the test.
     */
    fun solveDestination(latLng: LatLng2, distanceMeters: Double, azimuthDegrees: Double): LatLng2 {
        var candidate = destinationPoint(latLng, distanceMeters, azimuthDegrees)
        repeat(20) {
            val (distance, azimuth) = inverseGeodesic(latLng, candidate)
            if (abs(distance - distanceMeters) < 0.5 && abs(azimuth - azimuthDegrees) < 0.01) {
                return candidate
            }
            // The step is the difference between the wanted and the measured offset, so both the
            // distance and the azimuth error are corrected.
            candidate = projectPoint(candidate, distanceMeters, azimuthDegrees, distance, azimuth)
        }
        return candidate
    }

    /**
     * Example: at 60° latitude, cos is 0.5, giving 55.66 km per degree.
     */
    fun kmPerDegreeLongitude(latitude: Double): Double =
        cos(latitude * (PI / 180.0)) * 111.32

    /**
     * Keeps the geodesic distance from center to latLngB but travels along azimuth range degrees,
     * so the third argument acts as the azimuth.
     */
    fun destinationFromTo(center: LatLng2, latLngB: LatLng2, range: Double): LatLng2 =
        solveDestination(center, geodesicDistance(center, latLngB), range)

    /**
     * Treats altitude as latitude and azimuth as longitude to build unit vectors, then returns the
     * slope in degrees of the chord between them: rise in z over the chord's x-y length. Example:
     * (0,0) and (90,0) give vectors (1,0,0) and (0,0,1), dz 1 over horizontal 1, so 45°.
     */
    fun centralAngle(point1: AltAz, point2: AltAz): Double {
        val startVec = toVector(point1.altitude, point1.azimuth)
        val endVec = toVector(point2.altitude, point2.azimuth)
        return AngleUtils.toDegrees(
            atan2(
                endVec.third - startVec.third,
                sqrt((endVec.first - startVec.first).pow(2) + (endVec.second - startVec.second).pow(2)),
            ),
        )
    }

    /**
     * Azimuth comes from the ellipsoid solution. Altitude is 90° minus the angle between the
     * observer's surface normal and the unit line of sight to the target. Coincident points have
     * no direction and yield 0. Only the observer's vector is cached; the target is rebuilt each
     * call.
     */
    fun lookAngles(latLngA: LatLng2, fromAltitude: Double, latLngB: LatLng2, toAltitude: Double): AltAz {
        val azimuth = inverseGeodesic(latLngA, latLngB).second
        val vectorFrom = cachedVectorState(latLngA, fromAltitude)
        val vectorTo = buildVectorState(latLngB, toAltitude)
        val unit = unitVectorBetween(vectorTo, vectorFrom)
        val altitude = if (unit != null) {
            val cosAngle = unit.x * vectorFrom.dx + unit.y * vectorFrom.dy + unit.z * vectorFrom.dz
            val elevation = 90.0 - Math.acos(cosAngle) * (180.0 / PI)
            elevation
        } else {
            0.0
        }
        return AltAz(altitude, azimuth)
    }

    /**
     * Same elevation math as lookAngles without the azimuth. Example: B at A's position but higher
     * makes the line of sight equal A's normal, the dot product 1, acos 0, so 90°.
     */
    fun elevationAngle(latLngA: LatLng2, altitude1: Double, latLngB: LatLng2, altitude2: Double): Double {
        val base = cachedVectorState(latLngA, altitude1)
        val other1 = buildVectorState(latLngB, altitude2)
        val unit = unitVectorBetween(other1, base)
        return if (unit != null) {
            val cosAngle = unit.x * base.dx + unit.y * base.dy + unit.z * base.dz
            90.0 - Math.acos(cosAngle) * (180.0 / PI)
        } else {
            0.0
        }
    }

    /**
     * Gives the direction of travel from a1 to a2 above the horizontal, in degrees. The azimuth
     * step is shrunk by cos of the mean altitude, and abs keeps the result within −90..90.
     * Example: (0,0) to (10,10) has mean 5°, horizontal 9.96, so about 45.1°.
     */
    fun equirectangularAngle(a1: AltAz, a2: AltAz): Double {
        val deltaAltitude = a2.altitude - a1.altitude
        val deltaAzimuth = a2.azimuth - a1.azimuth
        val midpoint = AngleUtils.toRadians((a1.altitude + a2.altitude) / 2.0)
        return AngleUtils.toDegrees(
            atan2(
                deltaAltitude,
                abs(deltaAzimuth) * cos(midpoint),
            ),
        )
    }

    /**
     * Returns tan(pitch)·d − tan(elevation)·d, where d is the straight-line range. This is the
     * vertical gap at the target between a line leaving at pitchDegrees and the line of sight.
     * Example: d 1000, pitch 10°, elevation 5° gives 176.3 − 87.5 ≈ 88.8; positive means the
     * pitched line passes above.
     */
    fun pitchBetween(latLngA: LatLng2, fromAltitude: Double, latLngB: LatLng2, toAltitude: Double, pitchDegrees: Double): Double {
        val origin = cachedVectorState(latLngA, fromAltitude)
        val target = buildVectorState(latLngB, toAltitude)
        val unit = unitVectorBetween(target, origin)
        val distance = vectorDistance(origin, target)
        return if (unit != null) {
            val cosAngle = unit.x * origin.dx + unit.y * origin.dy + unit.z * origin.dz
            val verticalAngle = 90.0 - Math.acos(cosAngle) * (180.0 / PI)
            tan(AngleUtils.toRadians(pitchDegrees)) * distance - tan(AngleUtils.toRadians(verticalAngle)) * distance
        } else {
            atan(pitchDegrees) * distance
        }
    }

    /**
     * Uses a sphere of 6 371 000 m. Example: a 1000 m surface arc with a 1000 m altitude change
     * gives sqrt(2)·1000 ≈ 1414 m.
     */
    fun haversineDistance(latLng1: LatLng2, altitude1: Double, latLng2: LatLng2, altitude2: Double): Double {
        val lat1 = latLng1.latitudeRadians
        val lon1 = latLng1.longitudeRadians
        val lat2 = latLng2.latitudeRadians
        val lon2 = latLng2.longitudeRadians
        val latitudeDelta = lat2 - lat1
        val longitudeDelta = lon2 - lon1
        val haversineSum = sin(latitudeDelta / 2.0).pow(2) +
            cos(lat1) * cos(lat2) * sin(longitudeDelta / 2.0).pow(2)
        val radius = 6371000.0
        // Straight-line distance combining the surface arc and the altitude difference
        return sqrt(
            (atan2(sqrt(haversineSum), sqrt(1.0 - haversineSum)) * 2.0 * radius).pow(2) +
                (altitude2 - altitude1).pow(2),
        )
    }

    /**
     * first must be non-null, since the !! throws otherwise.
     */
    fun vectorDistance(first: Vector2?, bp: Vector2): Double {
        val dx = first!!.x - bp.x
        val dy = first.y - bp.y
        val dz = first.z - bp.z
        return sqrt(dx * dx + dy * dy + dz * dz)
    }

    /**
     * Finds the altitude at latLngB whose elevation seen from A equals the goal, assuming
     * elevation grows with altitude. It brackets from [−1000, 1000] m, doubling high until reached
     * or past 1e8, and returns NaN if never reached or for ±90° inputs. If the goal lies below the
     * elevation at −1000, bisection converges to −1000. A's vector comes from the cache for every
     * probe.
     */
    fun rangeForElevation(latLngA: LatLng2, fromAltitude: Double, latLngB: LatLng2, elevation: Double): Double {
        if (elevation >= 90.0) return Double.NaN
        if (elevation <= -90.0) return Double.NaN

        var low = -1000.0
        var high = 1000.0
        var highElevation = elevationAt(latLngA, fromAltitude, latLngB, high)

        while (highElevation < elevation && high <= 1.0E8) {
            low = high
            high *= 2.0
            highElevation = elevationAt(latLngA, fromAltitude, latLngB, high)
        }

        if (highElevation < elevation) return Double.NaN

        // Sixty halvings shrink even a wide bracket far below metre size; the midpoint of the
        // final bracket is returned.
        repeat(60) {
            val middle = 0.5 * (low + high)
            val middleElevation = elevationAt(latLngA, fromAltitude, latLngB, middle)
            if (middleElevation < elevation) {
                low = middle
            } else {
                high = middle
            }
        }

        return 0.5 * (low + high)
    }

    /**
     * Only AlignmentMarker features count; every other kind is skipped.
     */
    fun polygonsArea(geometries: List<FeatureBase>): Double =
        geometries
            .filterIsInstance<AlignmentMarker>()
            .sumOf { polygonArea(it.points) }

    /**
     * Only PolylineShape features count; every other kind is skipped.
     */
    fun polylinesLength(geometries: List<FeatureBase>): Double =
        geometries
            .filterIsInstance<PolylineShape>()
            .sumOf { pathLength(it.vertices) }

    /**
     * Low-precision solar ephemeris. Julian centuries from JD 2 415 020 drive polynomial mean
     * anomaly, mean longitude and eccentricity; the equation of centre plus a node correction give
     * apparent longitude. The Kepler ellipse gives distance. The result is the distance in km and
     * its three components rotated from the ecliptic by the obliquity.
     */
    fun sunPosition(julianDay: Double): SunPosition {
        val daysSinceJ1900 = julianDay - 2_415_020.0
        // deltaT takes a year (1900 plus elapsed days over 365.25) and its value is divided by 86
        // 400 so it adds in days.
        val centuriesTt = (daysSinceJ1900 + deltaT(1900 + daysSinceJ1900 / 365.25) / 86_400.0) / 36_525.0

        val meanAnomalyRad = SunPosition.toRadians(
            SunPosition.mod(
                SunPosition.mod(35_999.049_75 * centuriesTt, 360.0) + 358.475_83 -
                    (0.000_003_3 * centuriesTt + 0.000_15) * SunPosition.square(centuriesTt),
                360.0,
            ),
        )
        val meanLongitudeRad = SunPosition.toRadians(
            SunPosition.mod(
                SunPosition.mod(36_000.768_92 * centuriesTt, 360.0) + 279.696_68 +
                    SunPosition.square(centuriesTt) * 0.000_302_5,
                360.0,
            ),
        )
        val eccentricity = 0.016_751_04 - (0.000_000_126 * centuriesTt + 0.000_041_8) * centuriesTt

        val center = (1.919_46 - (0.000_014 * centuriesTt + 0.004_789) * centuriesTt) * sin(meanAnomalyRad) +
            (0.020_094 - 0.000_1 * centuriesTt) * sin(2.0 * meanAnomalyRad)
        // Equation of centre in degrees: the sin M, sin 2M and sin 3M terms, converted to radians.
        val centerRad = SunPosition.toRadians(sin(3.0 * meanAnomalyRad) * 0.000_293 + center)

        val nodeRad = SunPosition.toRadians(SunPosition.mod(259.18 - 1934.142 * centuriesTt, 360.0))

        // Subtracts aberration and the nutation term driven by nodeRad, then wraps into [0, 2π).
        val apparentLongitude = SunPosition.mod(
            meanLongitudeRad + centerRad - SunPosition.toRadians(0.005_69 - sin(nodeRad) * 0.004_79),
            Math.PI * 2.0,
        )

        val trueAnomaly = SunPosition.mod(meanAnomalyRad + centerRad, Math.PI * 2.0)
        // Ellipse radius a(1−e²)/(1+e·cos ν) with a slightly above 1 AU.
        val distanceAu = (1.0 - SunPosition.square(eccentricity)) * 1.000_000_2 / (eccentricity * cos(trueAnomaly) + 1.0)

        // Mean obliquity polynomial plus a cos(node) nutation term, in radians.
        val obliquity = SunPosition.toRadians(
            23.452_294 - ((0.000_001_64 - 0.000_000_503 * centuriesTt) * centuriesTt + 0.013_012_5) * centuriesTt +
                cos(nodeRad) * 0.002_56,
        )

        val distanceKm = distanceAu * 149_597_870.691
        return SunPosition(
            distanceKm,
            distanceKm * cos(apparentLongitude),
            sin(apparentLongitude) * distanceKm * cos(obliquity),
            sin(apparentLongitude) * distanceKm * sin(obliquity),
        )
    }

    /**
     * Spherical great-circle start bearing, shifted into [0, 360). Example: (0,0) to (0,10) has x
     * 0 and y positive, so 90°.
     */
    fun initialBearing(from: LatLng2, to: LatLng2): Double {
        val fromLat = from.latitudeRadians
        val toLat = to.latitudeRadians
        val longitudeDelta = AngleUtils.toRadians(to.longitudeDegrees - from.longitudeDegrees)
        val y = sin(longitudeDelta) * cos(toLat)
        val x = cos(fromLat) * sin(toLat) - sin(fromLat) * cos(toLat) * cos(longitudeDelta)
        return (AngleUtils.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    // Vincenty inverse solution on the ellipsoid: (distance, initial azimuth in degrees)
    fun inverseGeodesic(from: LatLng2?, to: LatLng2?): Pair<Double, Double> {
        // Both endpoints must be non-null; the !! throws otherwise.
        val lat1 = from!!.latitudeRadians
        val lon1 = from.longitudeRadians
        val lat2 = to!!.latitudeRadians
        val lon2 = to.longitudeRadians
        val equatorial = equatorialRadius
        val polar = polarRadius
        val flattening = (equatorial - polar) / equatorial
        val polarSquared = polar * polar
        val secondEccentricitySquared = (equatorial * equatorial - polarSquared) / polarSquared
        val longitudeDelta = lon2 - lon1
        val oneMinusFlattening = 1.0 - flattening
        // Reduced latitudes on the auxiliary sphere, from tan scaled by 1 − flattening.
        val reducedLat1 = atan(tan(lat1) * oneMinusFlattening)
        val reducedLat2 = atan(oneMinusFlattening * tan(lat2))
        val cosU1 = cos(reducedLat1)
        val cosU2 = cos(reducedLat2)
        val sinU1 = sin(reducedLat1)
        val sinU2 = sin(reducedLat2)
        val cosU1CosU2 = cosU1 * cosU2
        val sinU1SinU2 = sinU1 * sinU2
        var cosLambda = 0.0
        var coefficientA = 0.0
        var sinLambda = 0.0
        var sigma = 0.0
        var deltaSigma = 0.0
        var iteration = 0
        var lambda = longitudeDelta
        // Iterates the auxiliary longitude lambda until its relative change drops below 1e-12 or
        // 20 rounds pass; the final formulas use whatever values the last round left.
        while (iteration < 20) {
            cosLambda = cos(lambda)
            sinLambda = sin(lambda)
            val crossX = cosU2 * sinLambda
            val crossY = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda
            val sinSigma = sqrt(crossX * crossX + crossY * crossY)
            val cosSigma = sinU1SinU2 + cosU1CosU2 * cosLambda
            sigma = atan2(sinSigma, cosSigma)
            // Coincident points make sinSigma zero, so sinAlpha is forced to 0 instead of dividing
            // by zero.
            val sinAlpha = if (sinSigma == 0.0) 0.0 else cosU1CosU2 * sinLambda / sinSigma
            val cosSqAlpha = 1.0 - sinAlpha * sinAlpha
            // Along the equator cosSqAlpha is zero, so this term is set to 0.
            val cos2SigmaM = if (cosSqAlpha == 0.0) 0.0 else cosSigma - sinU1SinU2 * 2.0 / cosSqAlpha
            val uSquared = cosSqAlpha * secondEccentricitySquared
            coefficientA = 1.0 + uSquared / 16384.0 *
                ((-768.0 + (320.0 - 175.0 * uSquared) * uSquared) * uSquared + 4096.0)
            val coefficientB = uSquared / 1024.0 * (uSquared * ((74.0 - 47.0 * uSquared) * uSquared + -128.0) + 256.0)
            val coefficientC = flattening / 16.0 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * flattening + 4.0)
            val cos2SigmaMSquared = cos2SigmaM * cos2SigmaM
            deltaSigma = coefficientB * sinSigma * (
                cos2SigmaM + coefficientB / 4.0 * (
                    (cos2SigmaMSquared * 2.0 + -1.0) * cosSigma -
                        coefficientB / 6.0 * cos2SigmaM * (sinSigma * 4.0 * sinSigma + -3.0) * (cos2SigmaMSquared * 4.0 + -3.0)
                    )
                )
            val nextLambda = longitudeDelta + (1.0 - coefficientC) * flattening * sinAlpha *
                (sigma + coefficientC * sinSigma * (cos2SigmaM + coefficientC * cosSigma * (2.0 * cos2SigmaM * cos2SigmaM + -1.0)))
            if (abs((nextLambda - lambda) / nextLambda) < 1e-12) {
                break
            }
            iteration++
            lambda = nextLambda
        }
        // The distance passes through Float, so near 10 000 km it carries roughly 1 m of
        // granularity.
        val distance = (polar * coefficientA * (sigma - deltaSigma)).toFloat().toDouble()
        // Forward azimuth from the last lambda, moved into [0, 360) by
        // JulianDate.normalizeDegrees.
        val azimuth = JulianDate.normalizeDegrees(
            AngleUtils.toDegrees(atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)),
        )
        return Pair(distance, azimuth)
    }

    /**
     * Returns 0 when either endpoint is null instead of failing.
     */
    fun geodesicDistance(from: LatLng2?, to: LatLng2?): Double {
        if (from != null && to != null) {
            return inverseGeodesic(from, to).first
        }
        return 0.0
    }

    /**
     * Geocentric radius of the ellipsoid at a latitude in radians: sqrt(((a²cos)² + (b²sin)²) /
     * ((a·cos)² + (b·sin)²)). It gives the equatorial radius at 0 and the polar radius at ±π/2.
     */
    private fun earthRadiusAt(latitude: Double): Double {
        val cosine = cos(latitude)
        val sine = sin(latitude)
        val ellipsoid = polarRadius * polarRadius * sine
        val polarEllipsoid = equatorialRadius * equatorialRadius * cosine
        val equatorial = equatorialRadius * cosine
        val polar = polarRadius * sine
        return sqrt(
            (polarEllipsoid * polarEllipsoid + ellipsoid * ellipsoid) /
                (equatorial * equatorial + polar * polar),
        )
    }

    /**
     * Scales tan(latitude) by a constant below 1, pulling the latitude toward the equator; input
     * and output are in radians.
     */
    private fun geocentricLatitude(latitude: Double): Double =
        atan(0.99330562000986 * tan(latitude))

    /**
     * Moves from the candidate by the vector gap between the wanted and the measured offsets.
     * Example: wanted 1000 m at 90°, measured 998 m at 90.02°, gives y ≈ 2 and x ≈ 0.35, a step of
     * about 2.03 m toward about 80°.
     */
    private fun projectPoint(
        origin: LatLng2,
        distanceMeters: Double,
        azimuthDegrees: Double,
        currentDistanceMeters: Double,
        currentAzimuthDegrees: Double,
    ): LatLng2 {
        val targetAzimuth = AngleUtils.toRadians(azimuthDegrees)
        val currentAzimuth = AngleUtils.toRadians(currentAzimuthDegrees)
        val y = sin(targetAzimuth) * distanceMeters - sin(currentAzimuth) * currentDistanceMeters
        val x = cos(targetAzimuth) * distanceMeters - cos(currentAzimuth) * currentDistanceMeters
        return destinationPoint(origin, sqrt(y * y + x * x), AngleUtils.toDegrees(atan2(y, x)))
    }

    /**
     * Shoelace sum over vertices projected to planar metres, with x shrunk by cos(latitude). The
     * modulo index closes the ring back to the first point, and null or fewer than 3 points give
     * 0.
     */
    private fun polygonArea(points: List<GeoPoint>?): Double {
        if (points == null || points.size < 3) {
            return 0.0
        }

        var area = 0.0
        for (index in points.indices) {
            val current = points[index].toLatLng()
            val next = points[(index + 1) % points.size].toLatLng()
            val currentX = current.longitudeDegrees * 111_319.490_793_273_57 *
                cos(current.latitudeDegrees * (PI / 180.0))
            val currentY = current.latitudeDegrees * 111_319.490_793_273_57
            val nextX = next.longitudeDegrees * 111_319.490_793_273_57 *
                cos(next.latitudeDegrees * (PI / 180.0))
            val nextY = next.latitudeDegrees * 111_319.490_793_273_57
            area += currentX * nextY - nextX * currentY
        }
        return abs(area / 2.0) * 10.0.pow(6.0)
    }

    /**
     * Single-entry cache for the observer vector. Its keys start as NaN, which never equals
     * anything, so the first call always builds.
     */
    private var cachedVector: Vector2? = null

    private var cachedLat = Double.NaN

    private var cachedLng = Double.NaN

    private var cachedAlt = Double.NaN

    /**
     * Builds the surface point from the geocentric latitude and the ellipsoid radius. The normal
     * instead uses the geodetic sines and cosines held by LatLng2 and is stored in dx, dy, dz for
     * the elevation dot products.
     */
    private fun buildVectorState(latLng: LatLng2, altitude: Double): Vector2 {
        val radius = getEarthRadius(latLng.latitudeRadians)
        val latRad = geocentricLatitude(latLng.latitudeRadians)
        val cosLat = cos(latRad)
        val sinLat = sin(latRad)
        val cosLng = latLng.cosLongitude
        val sinLng = latLng.sinLongitude
        val qx = cosLng * latLng.cosLatitude
        val qy = latLng.cosLatitude * sinLng
        val qz = latLng.sinLatitude
        val ptx = cosLng * cosLat
        val pty = cosLat * sinLng
        val ptz = sinLat
        // Surface point raised along the normal by the altitude
        return Vector2(
            ptx * radius + altitude * qx,
            pty * radius + altitude * qy,
            ptz * radius + altitude * qz,
            radius,
            qx,
            qy,
            qz,
        )
    }

    /**
     * Keys are compared by exact equality. With only one entry, alternating between two observers
     * rebuilds on every call.
     */
    private fun cachedVectorState(latLng: LatLng2, altitude: Double): Vector2 {
        if (
            cachedVector != null &&
            latLng.latitudeDegrees == cachedLat &&
            latLng.longitudeDegrees == cachedLng &&
            altitude == cachedAlt
        ) {
            return cachedVector!!
        }

        val state = buildVectorState(latLng, altitude)
        cachedVector = state
        cachedLat = latLng.latitudeDegrees
        cachedLng = latLng.longitudeDegrees
        cachedAlt = altitude
        return state
    }

    private fun elevationAt(from: LatLng2, fromAltitude: Double, to: LatLng2, altitude: Double): Double =
        elevationAngle(from, fromAltitude, to, altitude)

    private fun deltaT(year: Double): Double =
        32.184 + (year - 1972.0) * 0.001676 * 86_400.0

    /**
     * Sums geodesic distances of consecutive vertices only, without closing the path; fewer than 2
     * points give 0.
     */
    private fun pathLength(points: List<GeoPoint>): Double {
        if (points.size < 2) {
            return 0.0
        }

        var length = 0.0
        for (index in 0 until points.size - 1) {
            length += geodesicDistance(points[index].toLatLng(), points[index + 1].toLatLng())
        }
        return length * 1000.0
    }

    /**
     * Spherical direct formula using the local radius at the origin, with longitude wrapped once
     * into −180..180. Example: from (0,0), a distance of radius·π/2 at 90° lands at (0, 90).
     */
    fun destinationPoint(latLng: LatLng2, distanceMeters: Double, azimuthDegrees: Double): LatLng2 {
        val radius = getEarthRadius(latLng.latitudeRadians)
        val bearing = AngleUtils.toRadians(azimuthDegrees)
        val angularDistance = distanceMeters / radius
        val originSin = latLng.sinLatitude
        val originCos = latLng.cosLatitude
        val distanceCos = cos(angularDistance)
        val distanceSin = sin(angularDistance)
        val destinationLatitude = asin(originSin * distanceCos + originCos * distanceSin * cos(bearing))
        val destinationLongitude = latLng.longitudeRadians + atan2(
            sin(bearing) * distanceSin * originCos,
            distanceCos - originSin * sin(destinationLatitude),
        )
        var longitudeDegrees = AngleUtils.toDegrees(destinationLongitude)
        if (longitudeDegrees > 180.0) {
            longitudeDegrees -= 360.0
        }
        if (longitudeDegrees < -180.0) {
            longitudeDegrees += 360.0
        }
        return LatLng2(AngleUtils.toDegrees(destinationLatitude), longitudeDegrees)
    }

    /**
     * Unit vector from latitude and longitude in degrees.
     */
    private fun toVector(latitude: Double, longitude: Double): Triple<Double, Double, Double> {
        val latitudeRad = AngleUtils.toRadians(latitude)
        val longitudeRad = AngleUtils.toRadians(longitude)
        val x = cos(latitudeRad) * cos(longitudeRad)
        val y = cos(latitudeRad) * sin(longitudeRad)
        val z = sin(latitudeRad)
        return Triple(x, y, z)
    }

    /**
     * Direction from second to first, with w 1 and a zero normal. Identical positions have no
     * direction and return null, which callers treat as 0 elevation.
     */
    private fun unitVectorBetween(first: Vector2, second: Vector2): Vector2? {
        val dx = first.x - second.x
        val dy = first.y - second.y
        val dz = first.z - second.z
        val lengthSquared = dx * dx + dy * dy + dz * dz
        if (lengthSquared == 0.0) {
            return null
        }
        val length = sqrt(lengthSquared)
        return Vector2(dx / length, dy / length, dz / length, 1.0)
    }

    // Position (x, y, z), radius w and surface normal (dx, dy, dz)
    class Vector2(
        val x: Double,
        val y: Double,
        val z: Double,
        private val w: Double,
        val dx: Double = 0.0,
        val dy: Double = 0.0,
        val dz: Double = 0.0,
    )

    /** The east-west width in kilometres of a one-degree grid cell at the latitude. */
    fun cellWidth(latitude: Double): Double = 2 * PI * 6371.0 * cos(Math.toRadians(latitude)) / 360.0
}
