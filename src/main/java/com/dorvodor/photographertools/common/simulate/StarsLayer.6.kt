package com.dorvodor.photographertools.common.simulate

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.content.res.ResourcesCompat

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.ColorRes
import com.dorvodor.photographertools.common.ElevationCurvature as MarkerFinder
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import app.datetime.DateFormatter

import java.util.Calendar

import app.astro.CelestialObject
import app.astro.Constellation
import app.astro.SunCalc

import app.overlay.OverlayState

import geo.LatLng2

import geo.AngleUtils
import app.dof.GeoMath

import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.SkySettings

import app.ephemeris.AsteroidRepository
import app.ephemeris.CometRepository
import app.ephemeris.Constellations
import app.ephemeris.PlanetCatalog
import app.ephemeris.SkyObjectCatalog

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class StarsLayer : AbstractViewFinderLayer() {
    private val cache = HashMap<CelestialObject, MutableList<PointF>>()
    private var calculator: SunCalc? = null
    /**
     * Also reused for the south-pole labels in drawCardinalLabels.
     */
    private var planets: MutableList<CelestialObject>? = null
    private lateinit var mPaintBitmap: Paint
    private lateinit var paintFill: Paint
    private lateinit var paintDisabledUmbra: Paint
    private var fillPaint: Paint? = null
    private var markers: List<CelestialObject>? = null
    private var lastRadius = 0f
    private var horizonPaint: Paint? = null
    private lateinit var horizonPaint2: Paint
    private lateinit var circlePaint2: Paint
    private var circlePaint3: Paint? = null
    private var paintGrid: Paint? = null
    private lateinit var gridPaint: Paint
    private lateinit var infoPaint: Paint
    private lateinit var haloPaint: Paint
    private lateinit var outlinePaint: Paint

    private lateinit var markerTextPaint: Paint
    private lateinit var labelStrokePaint: Paint

    private var constellationNamePaint: Paint? = null
    private var constellationLinePaint: Paint? = null

    class MarkerDetail {
        var marker: Marker? = null
            private set
        var location: LatLng2? = null
            private set

        /**
         * With only a location and a null marker, drawHorizon treats this as the main horizon:
         * full width, ground filled.
         */
        constructor(location: LatLng2?) {
            this.location = location
        }

        constructor(marker: Marker) {
            this.marker = marker
            location = marker.coordinate
        }
    }

    /**
     * -0.833° is the standard sunrise/sunset altitude. At or above it the result is fully opaque.
     */
    private fun twilightAlpha(sunAltitude: Float): Int {
        val sunRise = -0.833
        val nightDuration = -18.0

        if (sunAltitude > sunRise) {
            return 255
        }

        // Fades from 180 just below sunrise down to 80 at astronomical night
        return ((1.0f - abs(max(nightDuration, sunAltitude.toDouble())) / abs(nightDuration)) * 100).toInt() + 80
    }

    private fun initPaints(dpi: Int) {
        circlePaint3 = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint3!!.strokeWidth = dpi.toFloat()
        circlePaint3!!.style = Paint.Style.FILL
        // textSize comes from lastRadius, so that must be set before this runs.
        circlePaint3!!.textSize = lastRadius
        circlePaint3!!.strokeCap = Paint.Cap.ROUND

        paintGrid = Paint(Paint.ANTI_ALIAS_FLAG)
        paintGrid!!.strokeWidth = dpi.toFloat()
        paintGrid!!.style = Paint.Style.STROKE
        paintGrid!!.strokeCap = Paint.Cap.ROUND

    }

    private fun isInView(x: Float, y: Float, width: Float, height: Float, radius: Float): Boolean {

        val offset = 10f

        // The view is widened by a tenth of its size on every side, plus the radius. For example,
        // with a width of 1000, x from -100 - radius up to 1100 + radius counts as in view.
        if (x + radius >= -width / offset && x - radius < width + width / offset && y + radius >= -height / offset && y - radius < height + height / offset) {
            return true
        }

        return false
    }

    private fun distanceOnScreen(screenWidth: Float, screenHeight: Float, pointA: PointF?, pointB: PointF?): Double {
        // Both points are in normalized 0..1 screen units and are scaled to pixels before
        // measuring. A null point throws.
        return sqrt((pointA!!.x * screenWidth - pointB!!.x * screenWidth).toDouble().pow(2.0) + (pointA.y * screenHeight - pointB.y * screenHeight).toDouble().pow(2.0))
    }

    private fun shouldShowMarker(marker: Marker): Boolean {
        // Mode 2 shows every marker, mode 1 only those with isShowName, and any other mode shows
        // none.
        return (SkySettings.markerLabelMode() == 2 || (SkySettings.markerLabelMode() == 1 && marker.isShowName))
    }

    private fun drawPlanets(
        canvas: Canvas,
        magnitude: Int,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
        showAllStars: Boolean,
        delayDraw: Boolean,
    ) {
        val viewFinder = viewFinder!!
        val horizontalAngleOfView = viewFinder.horizontalAngleOfView
        val loader = PlanItApp.resourceProvider

        // Batches are cumulative: a magnitude of n draws batches 0 through n-1, and anything below
        // 1 draws no stars.
        if (magnitude >= 1) {
            val stars = SkyObjectCatalog.getStarBatch0(loader)
            drawStars(canvas, 
                azimuth, elevation, stars,
                location, time, showAllStars, delayDraw, false
            )
        }

        if (magnitude >= 2) {
            val stars = SkyObjectCatalog.getStarBatch1(loader)
            drawStars(canvas, 
                azimuth, elevation, stars,
                location, time, showAllStars, delayDraw, false
            )
        }

        if (magnitude >= 3) {
            // From this batch on, showAllStars applies only when the horizontal angle of view is
            // narrow enough. The limit halves with each fainter batch, from 80° down to 5°.
            val stars = SkyObjectCatalog.getStarBatch2(loader)
            drawStars(canvas, azimuth, elevation, stars,
                location, time, showAllStars && horizontalAngleOfView < 80.0, delayDraw, false
            )
        }

        if (magnitude >= 4) {
            val stars = SkyObjectCatalog.getStarBatch3(loader)

            drawStars(canvas, azimuth, elevation, stars,
                location, time, showAllStars && horizontalAngleOfView < 40.0, delayDraw, false
            )
        }

        if (magnitude >= 5) {
            val stars = SkyObjectCatalog.getStarBatch4(loader)
            drawStars(canvas, azimuth, elevation, stars,
                location, time, showAllStars && horizontalAngleOfView < 20.0, delayDraw, false
            )
        }

        if (magnitude >= 6) {
            val stars = SkyObjectCatalog.getStarBatch5(loader)
            drawStars(canvas, azimuth, elevation, stars,
                location, time, showAllStars && horizontalAngleOfView < 10.0, delayDraw, false
            )
        }

        if (magnitude >= 7) {
            val stars = SkyObjectCatalog.getStarBatch6(loader)
            drawStars(canvas, azimuth, elevation, stars,
                location, time, showAllStars && horizontalAngleOfView < 5.0, delayDraw, false
            )
        }

        if (SkySettings.showMeteorShowers() || SkySettings.spanLevel == EphemerisType.MeteorShower) {
            // Meteor shower radiants are fetched once and reused on every later frame. The final
            // true marks them as radiants.
            if (markers == null) {
                markers = SkyEventCalculator.getMeteorShowerSource().radiants
            }
            drawStars(canvas, azimuth, elevation, markers, location, time, showAllStars, delayDraw, true)
        }

    }

    private fun createNorthLabels(): MutableList<CelestialObject> {
        val labels = ArrayList<CelestialObject>()

        labels.add(CelestialObject(context.getString(StringResourceIds.text_north), 0.0, 90.0, 4.0, 2.0))

        // One label per whole hour, 0h to 23h, each one degree off the 90 used for the pole label.
        for (i in 0 .. 23) {
            labels.add(CelestialObject("${i}h", i * 1.0, 89.0, 5.0, 2.0))
        }

        return labels
    }

    private fun drawBitmapAt(canvas: Canvas,
                             width: Float,
                             height: Float,
                             azimuth: Double,
                             elevation: Double): PointF {

        val viewFinder = viewFinder!!
        val point = viewFinder.screenToSky(azimuth, elevation)

        val pointX = point.x * width
        val pointY = point.y * height
        val size = SkyBitmaps.antisolarBitmap.width

        // The whole bitmap width is used as the visibility radius, so the bitmap is drawn while
        // any part may still show.
        if (isInView(pointX, pointY, width, height, size.toFloat())) {
            mPaintBitmap.alpha = 255
            val bitmap = SkyBitmaps.antisolarBitmap
            canvas.drawBitmap(bitmap, point.x * width - size / 2, point.y * height - size / 2, mPaintBitmap)
        }

        // The sky point is returned even when the bitmap is off screen and not drawn.
        return point
    }

    private fun createSouthLabels(): MutableList<CelestialObject> {
        val labels = ArrayList<CelestialObject>()

        labels.add(CelestialObject(context.getString(StringResourceIds.text_south), 0.0, -90.0, 4.0, 2.0))

        for (i in 0 .. 23) {
            labels.add(CelestialObject("${i}h", i * 1.0, -89.0, 5.0, 2.0))
        }

        return labels
    }

    private fun drawAsteroids(
        canvas: Canvas,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
    ) {
        val asteroids = AsteroidRepository.getAsteroids(PlanItApp.app)
        drawMinorBodies(canvas, azimuth, elevation, asteroids, location, time, SkySettings.showAsteroids())
    }

    private fun addLabelPoint(
        width: Float,
        height: Float,
        obj: CelestialObject,
        azimuth: Double,
        elevation: Double,
    ) {

        val viewFinder = viewFinder!!
        val point = viewFinder.screenToSky(azimuth, elevation)
        val location = PointF(point.x * width, point.y * height)

        // Points are appended, never replaced, so repeated calls for the same object add more
        // entries to its list.
        val list = cache.getOrPut(obj) { ArrayList() }

        list.add(location)
    }
    private fun drawCardinalLabels(
        canvas: Canvas,
        rect: RectF?,
        location: LatLng2?,
        time: Long,
    ) {

        // Drawing happens in rect-local coordinates clipped to rect; restore must pair with this
        // save.
        canvas.save()
        canvas.clipRect(rect!!)
        canvas.translate(rect.left, rect.top)

        // Both label lists are built once and reused, so their text stays as it was when they were
        // first built.
        if (cachedMarkers == null) {
            cachedMarkers = createNorthLabels()
        }

        if (planets == null) {
            planets = createSouthLabels()
        }


        drawStars(canvas, rect.width(), rect.height(), cachedMarkers, location, time, true, false, false)
        drawStars(canvas, rect.width(), rect.height(), planets, location, time, true, false, false)

        canvas.restore()

    }

    private fun drawCelestialLabels(
        magnitude: Int,
        location: LatLng2?,
        time: Long,
        width: Float,
        height: Float,
    ) {
        val loader = PlanItApp.resourceProvider

        if (magnitude >= 1) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch0(loader), location, time, width, height)
        }

        if (magnitude >= 2) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch1(loader), location, time, width, height)
        }

        if (magnitude >= 3) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch2(loader), location, time, width, height)
        }

        if (magnitude >= 4) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch3(loader), location, time, width, height)
        }

        if (magnitude >= 5) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch4(loader), location, time, width, height)
        }

        if (magnitude >= 6) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch5(loader), location, time, width, height)
        }

        if (magnitude >= 7) {
            computeLabelPositions(SkyObjectCatalog.getStarBatch6(loader), location, time, width, height)
        }

        val planets = PlanetCatalog.getPlanets()
        val bodies = planets.let { list ->
            val objects = mutableListOf<CelestialObject>()
            // Each planet is moved to the requested time before its label point is taken. A null
            // location throws here.
            list.forEach { planet ->
                planet.updatePosition(location!!.latitude, location.longitude, time)
                objects.add(CelestialObject(planet.name, planet.distance, planet.azimuth))
            }
            objects
        }

        computeLabelPositions(bodies, location, time, width, height)
    }

    private fun drawDeepSky(
        canvas: Canvas,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
    ) {

        val comets = CometRepository.getComets(PlanItApp.app)
        drawMinorBodies(canvas, azimuth, elevation, comets, location, time, SkySettings.showComets())

    }

    private fun computeLabelPositions(stars: List<CelestialObject>, location: LatLng2?, time: Long, width: Float, height: Float) {
        val points = calculator!!.calcBatch(stars, location!!.latitude, location.longitude, time)

        for (i in stars.indices) {
            val obj = stars[i]

            // calcPosBatch returns a flat array with an azimuth/elevation pair per object, so it
            // must hold at least 2 * stars.size values.
            val azimuth = points[i*2]
            val elevation = points[i*2+1]

            addLabelPoint(width, height, obj, azimuth, elevation)
        }
    }

    private fun drawObjectLabel(
        canvas: Canvas,
        location: LatLng2?,
        width: Float,
        height: Float,
        time: Long,
        azPos: Double,
        elevPos: Double,
        selected: Boolean,
        drawSelectedOverlay: Boolean,
        point: Constellation,
    ) {
        val viewFinder = viewFinder!!

        if (drawSelectedOverlay) {
            SkySettings.fillRouteNodes(point)
            val nodes = point.lineNodes
            val points = calculator!!.calcBatch(nodes, location!!.latitude, location.longitude, time)
            // Each segment takes four values: start azimuth/elevation and end azimuth/elevation
            for (i in 0 until points.size - 3 step 4) {
                val p1 = viewFinder.screenToSky(points[i], points[i+1])
                val p2 = viewFinder.screenToSky(points[i+2], points[i+3])

                // A segment with both ends past the same edge cannot cross the screen. For
                // example, x values of -0.2 and -0.1 are skipped, but -0.2 and 0.5 are kept.
                if ((p1.x < 0 && p2.x < 0) || (p1.x > 1 && p2.x > 1)) {
                    continue
                }
                if ((p1.y < 0 && p2.y < 0) || (p1.y > 1 && p2.y > 1)) {
                    continue
                }

                // Even inside the box, a segment is drawn only when the view finder reports at
                // least one endpoint as visible.
                if (viewFinder.isPointVisible(points[i], points[i + 1])
                    || viewFinder.isPointVisible(points[i + 2], points[i + 3])) {

                    canvas.drawLine(p1.x * width, p1.y * height, p2.x * width, p2.y * height, constellationLinePaint!!)
                }
            }


        }

        if (selected) {
            val point1 = viewFinder.screenToSky(azPos, elevPos)
            val nodeName = resources.getString(point.nameResId)
            canvas.drawText(nodeName, point1.x * width, point1.y * height, constellationNamePaint!!)
        }
    }

    private fun drawSelectableObjects(
        canvas: Canvas,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
        drawOutRectOverlay: Boolean,
        drawSelectedOverlay: Boolean,
    ) {
        val constellations = Constellations.getConstellations()

        val points = calculator!!.calcBatch(constellations, location!!.latitude, location.longitude, time)

        for (i in constellations.indices) {
            val point = constellations[i]

            val azPos = points[i*2]
            val elevPos = points[i*2+1]
            // Selection is compared by identity, not by equality.
            val selected = SelectionState.selectedPoint === point

            // The overlay flags force the name and lines on for every constellation, not just the
            // selected one.
            val isSelected = drawOutRectOverlay || selected
            val drawSelected = drawSelectedOverlay || selected

            drawObjectLabel(canvas, location, azimuth, elevation, time, azPos, elevPos, isSelected, drawSelected, point)
        }
    }

    private fun drawTimeLabel(azimuth: Float,
                              elevation: Float,
                              width: Float,
                              height: Float,
                              barWidth: Float,
                              direction: Int,
                              theme: Resources.Theme,
                              canvas: Canvas,
                              alpha: Int,
                              time: Calendar) {

        val viewFinder = viewFinder!!
        val centerPoint = viewFinder.screenToSky(azimuth.toDouble(), elevation.toDouble())

        val pointX = centerPoint.x * width
        val pointY = centerPoint.y * height

        if (isInView(pointX, pointY, width, height, barWidth)) {
            mPaintBitmap.alpha = 255
            // Only directions 0, 1 and 2 set a colour; any other value keeps whatever colour
            // mPaintBitmap last had.
            when (direction) {
                0 -> {
                    mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.sunrise, theme)
                }
                1 -> {
                    mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.moonrise, theme)
                }
                2 -> {
                    mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.night, theme)
                }
            }

            val rect = computeBarRect(width, height, barWidth, centerPoint)
            canvas.drawRect(rect, mPaintBitmap)

            // mPaintText is shared, so its alpha and alignment are restored afterwards to the 255
            // and CENTER other text drawing expects.
            mPaintText!!.alpha = alpha
            mPaintText!!.textAlign = Paint.Align.LEFT

            val timeStr = DateFormatter.formatTimeOrPlaceholderCalendar(context, time)
            // The text starts just right of the bar and is shifted by half the text height to sit
            // vertically centred on the point.
            canvas.drawText(timeStr, 0, timeStr.length, pointX + barWidth, pointY + mTextHeight / 2, mPaintText!!)

            mPaintText!!.textAlign = Paint.Align.CENTER
            mPaintText!!.alpha = 255
        }
    }

    private fun drawHorizon(
        canvas: Canvas,
        rect: RectF?,
        detail: MarkerDetail,
        start: Double,
        end: Double,
        initDistancePoint: PointF,
    ): PointF {
        val theme = context.theme
        // One whole degree of padding on each side, so the horizon line reaches past both screen
        // edges.
        val startDegree = AngleUtils.normalizeAngle(floor(start - 1.0).toInt().toDouble()).toInt()
        // endDegree is left unnormalized so it can pass 360 and the sample loop below runs upward
        // across north. For example, start 355.4 and end 4.2 give startDegree 354 and a span
        // reaching 367, which normalizes to 7 for the profile request.
        val endDegree = AngleUtils.positiveAngleDiff(startDegree.toDouble(), AngleUtils.normalizeAngle(ceil(end + 1.0).toInt().toDouble()).toInt().toDouble()).toInt() + 1 + startDegree
        val endDegrees = AngleUtils.normalizeAngle(endDegree.toDouble()).toInt()

        val dem = if (SkySettings.showElevationProfile()) {
            ElevationManager.getInstance()
                .loadProfile(OverlayState.effectivePosition!!, detail.location!!, detail.marker == null, startDegree, endDegrees, true, false) { handleLayerResult(this, it) }
        } else {
            null
        }
        var navDegreePoint: PointF

        if (dem != null) {
            val path = Path()
            val viewFinder = viewFinder
            // Sample indices advance samplesPerDegree steps per degree, so each x maps back to an
            // azimuth with one decimal.
            val startV = startDegree * dem.samplesPerDegree
            val endV = endDegree * dem.samplesPerDegree

            for (x in startV until endV) {
                val azimuth = StringUtils.roundToOneDecimal(AngleUtils.normalizeAngle(x.toDouble() / dem.samplesPerDegree))
                // Azimuths with no profile distance are skipped, leaving no point for that sample.
                val distance = dem.distanceAt(azimuth) ?: continue

                val elevation = GeoMath.elevationAngle(dem.observer,
                    MarkerFinder.addMarkerElevation(dem.observerElevation, dem.observer), dem.target,  distance)

                navDegreePoint = viewFinder!!.screenToSky(azimuth, elevation)
                if (x == startV) {
                    if (detail.marker == null) {
                        // With no marker, the line starts at the left edge at the first sample's
                        // height and is later carried to the right edge, so the ground spans the
                        // full width.
                        path.moveTo(0f, rect!!.height() * navDegreePoint.y)
                        path.lineTo(rect.width() * navDegreePoint.x, rect.height() * navDegreePoint.y)
                    } else {
                        path.moveTo(rect!!.width() * navDegreePoint.x, rect.height() * navDegreePoint.y)
                    }
                } else {
                    path.lineTo(rect!!.width() * navDegreePoint.x, rect.height() * navDegreePoint.y)
                }
                if (detail.marker == null && x + 1 >= endV) {
                    path.lineTo(rect.width(), rect.height() * navDegreePoint.y)
                }

            }

            if (!path.isEmpty) {
                if (detail.marker == null) {
                    horizonPaint!!.color =
                        ResourcesCompat.getColor(resources, ColorRes.landscape, theme)
                    // The open stroke is drawn before the path is closed; closing it first would
                    // also stroke the bottom and side edges added for the fill.
                    canvas.drawPath(path, horizonPaint!!)

                    // Closing down to the bottom corners turns the horizon line into a ground
                    // region, and its bounds drive the gradient from ground colour to transparent.
                    path.lineTo(rect!!.width().toFloat(), rect.height().toFloat())
                    path.lineTo(0f, rect.height().toFloat())
                    path.close()

                    val rectF = RectF()
                    path.computeBounds(rectF, false)

                    fillPaint!!.shader = LinearGradient(0f, rectF.top, 0f, rectF.bottom,
                        ResourcesCompat.getColor(resources, ColorRes.ground, theme),
                        Color.TRANSPARENT, Shader.TileMode.CLAMP)
                    canvas.drawPath(path, fillPaint!!)
                } else {
                    horizonPaint!!.color = ResourcesCompat.getColor(resources, MarkerHelper.getMarkerColor(detail.marker!!.iconID), theme)
                    canvas.drawPath(path, horizonPaint!!)
                }
            }

            // The returned point aims at the target elevation raised by SkySettings.routeIndex.
            val initLook = GeoMath.lookAngles(dem.observer, MarkerFinder.addMarkerElevation(dem.observerElevation, dem.observer), dem.target, dem.targetElevation + SkySettings.routeIndex)

            navDegreePoint = viewFinder!!.screenToSky(initLook.azimuth, initLook.elevation)

            return navDegreePoint
        } else {
            // No elevation profile available: draw the flat ground instead
            drawGround(canvas, rect, initDistancePoint)

            // Without a profile, the returned point sits on the bearing from the effective
            // position to the detail location.
            val heading = GeoMath.initialBearing(OverlayState.effectivePosition!!, detail.location!!)
            val distance = if (detail.marker == null) OverlayState.longitude else 0.0
            val displayedDistance = if (distance.isNaN() && distance >= 0) {
                distance
            } else {
                SkySettings.routeIndex.toDouble()
            }
            val viewFinder = viewFinder!!
            navDegreePoint = viewFinder.screenToSky(heading, displayedDistance)
            return navDegreePoint
        }
    }

    /**
     * Holds the north-pole labels from createNorthLabels; planets holds the south-pole ones.
     */
    private var cachedMarkers: MutableList<CelestialObject>? = null
}
