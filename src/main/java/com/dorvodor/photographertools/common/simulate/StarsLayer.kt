package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Log

import androidx.core.content.res.ResourcesCompat

import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.ElevationCurvature
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker

import app.astro.AltitudeThresholds
import app.astro.Asteroid
import app.astro.AstroCalculator
import app.astro.CelestialObject
import app.astro.Comet
import app.astro.Constellation
import app.astro.DeepSkyObject
import app.astro.EphemerisResult
import app.astro.MeteorShower
import app.astro.MilkyWayArea
import app.astro.Planet
import app.astro.ResultKeys
import app.astro.SunCalc
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.DrawUtils
import app.datetime.Logger
import app.datetime.ToastHelper
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.dof.TimeUtils as CalendarHelper
import app.ephemeris.AsteroidRepository
import app.ephemeris.CometRepository
import app.ephemeris.Constellations
import app.ephemeris.DeepSkyCatalog
import app.ephemeris.PlanetCatalog
import app.ephemeris.SkyObjectCatalog
import app.ephemeris2.ColorUtils2
import app.ephemeris2.EclipseCache
import app.ephemeris2.EphemerisCache2
import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.SkySettings
import app.ephemeris2.StarColors
import app.ephemeris2.TrackCursor
import app.overlay.CaptureMode
import app.overlay.OverlayState
import app.solar.AstroProvider
import app.solar.SunPosition
import app.solar.SunTimes
import app.sync.PhotoDatabase

import calendar.CalendarUtil
import app.astro.DeepSkyObject as Nebula
import geo.AngleUtils
import geo.LatLng2
import app.numbers.LocalizedNumbers
import privaro.TimeUtils
import provider.ElevationResult
import settings.DefaultSettings

import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Comparator

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class StarsLayer : AbstractViewFinderLayer {

    /**
     * Coordinate converter created in init. Every batch conversion in this class goes through it,
     * and setObserver/calc change its state before the per-body calls in drawMinorBodies and
     * drawSortedBodies.
     */
    private var calculator: SunCalc? = null
    // Cache
    private val cache = HashMap<CelestialObject, MutableList<PointF>>()
    /**
     * Meteor shower radiants. They are loaded on first use in drawPlanets and kept for the
     * lifetime of the layer.
     */
    private var markers: List<CelestialObject>? = null
    /**
     * North label set (the north word plus 24 hour marks at 89 degrees), created once by
     * drawCardinalLabels.
     */
    private var cachedMarkers: MutableList<CelestialObject>? = null
    /**
     * South label set from createSouthLabels, created once by drawCardinalLabels alongside
     * cachedMarkers.
     */
    private var planets: MutableList<CelestialObject>? = null
    /**
     * 72 reference objects created in init at 0, 5, ..., 355 degrees. drawSunAndMarkers converts
     * them in one batch and reads the result pairs by index.
     */
    private lateinit var bodies: MutableList<CelestialObject>
    private lateinit var mSunriseBitmap: Bitmap
    private lateinit var mSunsetBitmap: Bitmap
    /**
     * Source rect the size of SkyBitmaps.mStar0Bitmap. drawStar uses it as the source area when it
     * scales the meteor shower bitmap.
     */
    private lateinit var mStarRect: Rect
    /**
     * Half of this rect's width caps the arrow half-size in drawSunMoon and drawContent.
     */
    private lateinit var mArrowRect: Rect
    /**
     * Scratch rect for text measurement, shared by many label drawers. It only holds a valid size
     * right after a getTextBounds call.
     */
    private val textBounds3 = Rect()
    /**
     * Separate measurement rect, used only for the sun label in drawContent.
     */
    private val textBounds = Rect()
    /**
     * Shared paint for bitmaps, track paths, dots and bars. Methods change its color, alpha, style
     * and xfermode, so each caller sets what it needs, and several restore alpha or style
     * afterwards.
     */
    private lateinit var mPaintBitmap: Paint
    private lateinit var mPaintUmbra: Paint
    private lateinit var mPaintPenumbra: Paint
    private lateinit var mPaintDisabledUmbra: Paint
    private lateinit var mPaintDisabledPenumbra: Paint
    /**
     * Gets a zero-saturation color filter in init, so icons drawn with it (sequence moon and sun
     * icons) appear in gray.
     */
    private lateinit var mPaintDisabledBitmap: Paint

    private lateinit var mMoonriseBitmap: Bitmap
    private lateinit var mMoonsetBitmap: Bitmap

    /**
     * Overwritten in drawMarker with the size of the rendered marker bitmap just before it is
     * drawn.
     */
    private var bounds: Rect? = null
    /**
     * Seven rainbow colors from resources. The first arc reads them from last to first and the
     * second arc from first to last.
     */
    private var colors: IntArray? = null
    /**
     * Pixel size of the tinyStrokeWidth dimension. It is the stroke width of most paints and the
     * dpi argument of initPaints.
     */
    private var stepCount = 0
    /**
     * Pixel size of smallStrokeWidth. It becomes the crosshair stroke, which drawCrosshair also
     * uses as the circle radius.
     */
    private var smallStrokeWidth: Int = 0

    // Paint
    private var fillPaint: Paint? = null
    /**
     * Text size read from the tinyText dimension and given to every label paint.
     */
    private var lastRadius = 0f
    /**
     * Stroke for the skyline and the flat horizon line. drawLayer halves its alpha while markers
     * are drawn with O5 enabled.
     */
    private var horizonPaint: Paint? = null
    /**
     * Crosshair fill. drawCrosshair sets its color on each call.
     */
    private var circlePaint2: Paint? = null
    /**
     * STROKE paint for marker outlines and the white icon dot and stem. drawMarker changes its
     * color for each marker.
     */
    private var paintFill: Paint? = null
    /**
     * Half-transparent fill drawn under each marker shape before the outline.
     */
    private var horizonPaint2: Paint? = null
    /**
     * Rainbow arc stroke. drawAltitudeGrid sets its color, alpha and width for each band.
     */
    private var gridPaint: Paint? = null
    /**
     * Star and asteroid dot fill. tintPaint recolors it for each object.
     */
    private var circlePaint3: Paint? = null
    /**
     * Stroke for constellation trail paths, recolored by tintPaint for each object.
     */
    private var paintGrid: Paint? = null
    /**
     * Fill for the Milky Way halo circles. Its color and alpha are set per circle.
     */
    private var haloPaint: Paint? = null
    /**
     * Label text for stars, planets, nebulae, the sun and the moon. Its color is changed by
     * tintPaint or set directly before each label.
     */
    private var infoPaint: Paint? = null
    /**
     * Label text for meteor showers, recolored by tintPaint for each shower.
     */
    private var labelStrokePaint: Paint? = null
    /**
     * Marker name text, centered. Its color comes from the marker color resource.
     */
    private var markerTextPaint: Paint? = null
    private var constellationLinePaint: Paint? = null
    private var constellationNamePaint: Paint? = null
    /**
     * Day-colored sky fill used by drawLayer when the sun is at or above 0 degrees.
     */
    private var outlinePaint: Paint? = null
    /**
     * Sky fill for night and blended colors. drawLayer rewrites its color every frame.
     */
    private var labelPaint: Paint? = null

    /**
     * 0 draws halo circles along the whole band. 1 draws the border image set, and higher values
     * draw the area image set. Any value above 0 also dims and shrinks the halos.
     */
    private val showCelestialObjects: Int
        get() = SkySettings.showCelestialObjects

    /**
     * Recomputed on every read: it looks up markers inside a square around the effective position,
     * sized from the set tolerance. The !! means a null position throws.
     */
    private val visibleMarkers: List<Marker>
        get() {
            val d = OverlayState.effectivePosition
            val maxDistance = SkySettings.getSetTolerance(false)
            val bounds = MapHelper.getSquareBounds(d!!, maxDistance.toDouble())
            return PhotoDatabase.findVisibleMarkers(bounds)
        }

    /**
     * Image strength used by the image drawMilkyWay in MilkyWaySeeker mode: 0.6 with O5, 0.8 in
     * landscape or auto-save, and 1.0 otherwise.
     */
    private val factor: Double
        get() = if (MainActivity.isO5Enabled()) {
            0.6
        } else if (MainActivity.isLandscape() || MainActivity.isAutoSave) {
            0.8
        } else {
            1.0
        }

    /**
     * Sorts farther markers first. When c2 is farther the result is positive, so c1 goes after c2.
     * The difference is truncated to Int, so distances differing by less than 1 compare as equal.
     */
    private fun compareByDistance(c1: MarkerDetail, c2: MarkerDetail): Int {
        val distance1 = MapHelper.distanceMeters(OverlayState.effectivePosition, c1.location)
        val distance2 = MapHelper.distanceMeters(OverlayState.effectivePosition, c2.location)
        return (distance2 - distance1).toInt()
    }

    /**
     * The location constructor leaves marker null. Only the Marker constructor attaches a
     * Marker, taking its coordinate as the location.
     */
    class MarkerDetail {
        var marker: Marker? = null
            private set
        /**
         * Null only if the location constructor is given null. drawMarkers and drawHorizon
         * dereference it with !!.
         */
        var location: LatLng2?
            private set

        constructor(location: LatLng2?) {
            this.location = location
        }

        constructor(marker: Marker) {
            this.marker = marker
            this.location = marker.coordinate
        }
    }

    /**
     * A marker paired with its distance, the geodesic result multiplied by 1000. drawMarkers2
     * sorts these pairs and derives opacity from them.
     */
    internal class MarkerDistance(mMarker: Marker, val distance: Double) {
        val marker: Marker = mMarker
    }

    /**
     * Projects one marker and draws it in one of four forms. Height 0 with a width gives a surface
     * band, width 0 with a height gives a flag pole, both set gives a perspective structure, and
     * both 0 gives the rendered icon on a stem (only with showMarker set). Height, width and
     * heightAbove are stored in thousandths and divided by 1000. opacity scales the icon's size
     * and offset, not its alpha.
     */
    private fun drawMarker(canvas: Canvas, rect: RectF?, marker1: Marker, opacity: Double) {
        val markerSize = 4.0f

        val theme = context.theme
        val position = OverlayState.effectivePosition
        // Calculate elevation
        var sourceElevation = ElevationManager.dataSource().getElevation(position!!)
        // While the observer's elevation is unknown (NaN), a fetch is started whose completion
        // either toasts an error or invalidates the view, and 0 is used for this frame.
        if (sourceElevation.isNaN()) {
            ElevationManager.dataSource().requestElevation(position!!, true) { result ->
                if (result != null && result.error != null) {
                    if (result.isFallback) {
                        showError(result)
                    }
                } else if (result != null && result.isComplete) {
                    invalidate()
                }
            }
            sourceElevation = 0.0
        }
        // Observer eye height, derived from the ground elevation by
        // ElevationCurvature.addMarkerElevation.
        val markerElevation = ElevationCurvature.addMarkerElevation(sourceElevation, position!!)

        // Ground under the marker. If the cached lookup returns null, the observer's own elevation
        // is used.
        val groundElevation = ElevationManager.dataSource().lookup(
            context.applicationContext, marker1.coordinate
        )?.let { asl -> asl } ?: sourceElevation
        val height = (marker1.height / 1000.0) // in meters
        val width = (marker1.width / 1000.0) // in meters
        val displayHeight = height
        val surfaceElevation = (marker1.heightAbove / 1000.0) // in meters
        val drawMarker = marker1.showMarker
        // fromSeaLevel markers measure base and top from 0 instead of from the local ground.
        val effectiveGroundElevation = if (marker1.fromSeaLevel) 0.0 else groundElevation
        // Base of the marker, measured from the ground or from sea level
        val topAnglePoint = GeoMath.lookAngles(
            position!!,
            markerElevation,
            marker1.coordinate,
            effectiveGroundElevation + surfaceElevation,
        ).let {
            // The base point's azimuth and altitude become view fractions, which the next two
            // lines scale to pixels.
            viewFinder!!.screenToSky(it.azimuth, it.altitude)
        }
        val markerPosition = topAnglePoint.x * rect!!.width()
        val markerPositionY = topAnglePoint.y * rect.height()
        val markerName = marker1.name ?: ""
        val isShowName = shouldShowMarker(marker1)
        if (isShowName) {
            // The name is measured only when it will be drawn, so textBounds3 then holds this
            // marker's text size.
            markerTextPaint!!.getTextBounds(markerName, 0, markerName.length, textBounds3)
        }

        // Any nonzero size leads to a drawn shape. Both sizes 0 fall through to the icon branch.
        if (height != 0.0 || width != 0.0) {
            // Draw structure
            val strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)

            if (isShowName) {
                markerTextPaint!!.textAlign = Paint.Align.CENTER
            }

            // Top point: with height 0 it is taken at ground + width; otherwise at ground +
            // heightAbove + height.
            val newAngles = if (height == 0.0) {
                GeoMath.lookAngles(position, markerElevation, marker1.coordinate, effectiveGroundElevation + width)
            } else {
                GeoMath.lookAngles(position, markerElevation, marker1.coordinate, effectiveGroundElevation + height + surfaceElevation)
            }
            val newPoint = viewFinder!!.screenToSky(newAngles.azimuth, newAngles.altitude)

            val newPointX = newPoint.x * rect.width()
            val newPointY = newPoint.y * rect.height()
            val markerIcon = marker1.iconID
            // Outline color comes from the marker's icon through MarkerHelper, resolved with the
            // current theme.
            paintFill!!.color =
                ResourcesCompat.getColor(
                    resources,
                    MarkerHelper.getMarkerColor(markerIcon),
                    theme
                )

            if (height == 0.0 || width == 0.0 ) {
                if (height == 0.0) { // Surface
                    // Surface: two ground points half the width to each side of the marker, at
                    // right angles (+/-90 degrees) to the azimuth under which it is seen, give the
                    // band's ends.
                    val bearingLeft = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth + 90.0)
                    val bearingRight = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth - 90.0)

                    val newPointLeft = GeoMath.lookAngles(position, markerElevation, bearingLeft, effectiveGroundElevation + surfaceElevation).let {
                        viewFinder!!.screenToSky(it.azimuth, it.altitude)
                    }
                    val newPointRight = GeoMath.lookAngles(position, markerElevation, bearingRight, effectiveGroundElevation + surfaceElevation).let {
                        viewFinder!!.screenToSky(it.azimuth, it.altitude)
                    }

                    // The band is strokeWidth pixels tall above the projected left-right line. It
                    // is filled translucently first, then outlined by the STROKE paint.
                    val circlePath = Path().apply {
                        moveTo(rect.width() * newPointLeft.x, rect.height() * newPointLeft.y)
                        lineTo(rect.width() * newPointRight.x, rect.height() * newPointRight.y)
                        lineTo(rect.width() * newPointRight.x, rect.height() * newPointRight.y - strokeWidth)
                        lineTo(rect.width() * newPointLeft.x, rect.height() * newPointLeft.y - strokeWidth)
                        close()
                    }
                    canvas.drawPath(circlePath, horizonPaint2!!)
                    canvas.drawPath(circlePath, paintFill!!)

                    if (isShowName) {
                        // Name sits centered above the band, one text height higher than its top
                        // edge.
                        canvas.drawText(markerName, markerPosition,
                            markerPositionY - strokeWidth - textBounds3.height(), markerTextPaint!!)
                    }
                } else { // Flag
                    // Flag: a pole strokeWidth wide, running from the base point up to the top
                    // point.
                    var path = Path()
                    path.moveTo(markerPosition -strokeWidth / 2, markerPositionY)
                    path.lineTo(markerPosition + strokeWidth / 2, markerPositionY)
                    path.lineTo(newPointX + strokeWidth / 2, newPointY)
                    path.lineTo(newPointX - strokeWidth / 2, newPointY)
                    path.close()
                    canvas.drawPath(path, horizonPaint2!!)
                    canvas.drawPath(path, paintFill!!)

                    if (isShowName) {
                        canvas.drawText(markerName, markerPosition,
                            min(min(markerPositionY, newPointY), newPointY) - textBounds3.height(), markerTextPaint!!)
                    }
                }
            } else { // Structure
                val heightInPixel = (abs(newPointY - markerPositionY) * width / height).toFloat()

                if (heightInPixel < paintFill!!.strokeWidth) {
                    paintFill!!.strokeWidth
                }

                // Structure: the same two side points as the surface case plus two more raised by
                // displayHeight make a quadrilateral whose corners follow perspective.
                val bearingLeft = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth + 90.0)
                val bearingRight = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth - 90.0)

                val newPointLeft = GeoMath.lookAngles(position, markerElevation, bearingLeft, effectiveGroundElevation + surfaceElevation).let {
                    viewFinder!!.screenToSky(it.azimuth, it.altitude)
                }
                val newPointRight = GeoMath.lookAngles(position, markerElevation, bearingRight, effectiveGroundElevation + surfaceElevation).let {
                    viewFinder!!.screenToSky(it.azimuth, it.altitude)
                }
                val newPointTopLeft = GeoMath.lookAngles(position, markerElevation, bearingLeft, effectiveGroundElevation + surfaceElevation + displayHeight).let {
                    viewFinder!!.screenToSky(it.azimuth, it.altitude)
                }
                val newPointTopRight = GeoMath.lookAngles(position, markerElevation, bearingRight, effectiveGroundElevation + surfaceElevation + displayHeight).let {
                    viewFinder!!.screenToSky(it.azimuth, it.altitude)
                }

                val rectPath = Path().apply {
                    moveTo(rect.width() * newPointLeft.x, rect.height() * newPointLeft.y)
                    lineTo(rect.width() * newPointRight.x, rect.height() * newPointRight.y)
                    lineTo(rect.width() * newPointTopRight.x, rect.height() * newPointTopRight.y)
                    lineTo(rect.width() * newPointTopLeft.x, rect.height() * newPointTopLeft.y)
                    close()
                }
                canvas.drawPath(rectPath, horizonPaint2!!)
                canvas.drawPath(rectPath, paintFill!!)

                if (isShowName) {
                    // Name is centered on the top point's x, one text height above the higher of
                    // the base and top points.
                    canvas.drawText(markerName, newPointX,
                        min(min(markerPositionY, newPointY), newPointY) - textBounds3.height(), markerTextPaint!!)
                }
            }
        } else if (drawMarker) {
            // renderMarkerNoSelection may return null, and then nothing is drawn for this marker.
            val bitmap =
                MarkerHelper.renderMarkerNoSelection(PlanItApp.appContext, marker1, isShowName)

            if (bitmap != null) {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                bounds = Rect(0, 0, bitmapWidth, bitmapHeight)
                val halfHeight = (bounds!!.height() / 2).toFloat()
                // Offset and drawn size scale with opacity. For a 40 px tall bitmap at opacity
                // 0.5, halfHeight is 20, the icon moves 10 px left and is drawn at half size.
                val bitmapHorizontalOffset = (halfHeight * opacity).toInt().toFloat()
                // With halfHeight 20, a marker at y = 100 puts the icon top at 20. At y = 60 the
                // result would be -20, so it is clamped to 0.
                val baseDrawingY =
                    max(0.0f, markerPositionY.toInt() - halfHeight * 4)  // Ensure the image stays within the canvas
                mPaintBitmap.alpha = 255

                // White dot at the exact projected position, joined by a line to the icon above.
                paintFill!!.color = Color.WHITE
                canvas.drawCircle(markerPosition, markerPositionY, markerSize, paintFill!!)

                val lineHeight1 = markerPositionY - markerSize.toInt() / 2
                val lineHeight2 = baseDrawingY + bitmapHorizontalOffset
                canvas.drawLine(
                    markerPosition,
                    lineHeight1,
                    markerPosition,
                    lineHeight2,
                    paintFill!!
                ) // Draw the line below the marker

                val originalBounds = bounds
                val destRect =
                    RectF(
                        markerPosition - bitmapHorizontalOffset,
                        baseDrawingY,
                        (markerPosition - bitmapHorizontalOffset + bitmap.width.toFloat() * opacity).toFloat(),
                        (baseDrawingY + bounds!!.height() * opacity).toFloat()
                    )
                // Drawn after the stem so the icon covers the line's upper end.
                canvas.drawBitmap(
                    bitmap,
                    originalBounds,
                    destRect,
                    mPaintBitmap
                ) // Draw the marker on top of the line
            }
        }
    }

    /**
     * Draws map markers as icons or shapes, farthest first, so nearer ones paint over them. A
     * marker is dropped when none of its show flags is set, its distance is not above 0 or not
     * below 8e8, or its bearing is outside viewBearing1..viewBearing2. The comparisons are negated
     * so that NaN distances are dropped as well.
     */
    private fun drawMarkers2(canvas: Canvas, rect: RectF?) {
        val sorted = visibleMarkers
            .mapNotNullTo(ArrayList()) { marker ->
                val dis = GeoMath.inverseGeodesic(OverlayState.effectivePosition, marker.coordinate)
                val dist = dis.first * 1000.0
                val angle = dis.second
                val isShowMarker = marker.showMarker
                val isShowName = marker.showName
                val isShowGround = marker.showGround

                if (!isShowMarker && !isShowName && !isShowGround || !(dis.first > 0.0) || !(dist < 8.0E8) ||
                    !DepthOfFieldCalculator.isAngleInRange(angle, viewFinder!!.viewBearing1, viewFinder!!.viewBearing2)
                ) {
                    null
                } else {
                    MarkerDistance(marker, dist)
                }
            }
            .let { markers ->
                if (markers.size > 1) {
                    // Sorted by descending distance, so the last entry is the nearest.
                    markers.sortWith(compareByDescending { it.distance })
                }
                markers
            }

        if (sorted.size > 0) {
            val markerList = sorted.map { it.marker.coordinate }.toMutableList()
            // The observer position is added to the batch so its elevation is fetched together
            // with the markers.
            markerList.add(OverlayState.effectivePosition!!)

            // Request elevations for all points once any of them is missing
            for (location in markerList) {
                // Points that already have a cached elevation are skipped. The first point without
                // one triggers a single batch request for all points, if the network is available.
                if (ElevationManager.dataSource().lookup(context.applicationContext, location) != null) {
                    continue
                }
                if (DeviceHelper.isNetworkAvailable(context)) {
                    ElevationManager.dataSource().requestElevations(markerList.toTypedArray()) { discrete ->
                        if (discrete != null && discrete.error != null) {
                            if (discrete.isFallback) {
                                showError(discrete)
                            }
                        } else if (discrete != null) {
                            invalidate()
                        }
                    }
                }
                // Exits after the first missing point, so at most one batch request is issued per
                // draw.
                break
            }

            val minDistance2 = sorted[sorted.size - 1].distance
            // Opacity is 0.1 + 0.9 * nearest / this. The nearest marker gets 1.0, one twice as far
            // gets 0.55, and very distant ones approach 0.1.
            sorted.forEach { distanceObj ->
                val opacity = 0.1 + (0.9 * minDistance2 / distanceObj.distance)
                drawMarker(canvas, rect, distanceObj.marker, opacity)
            }
        }
    }

    /**
     * Draws the Milky Way halo circles. It runs only in MilkyWaySeeker mode or with the sun at or
     * below 0 degrees, converts the 72 reference points for the current time in one batch, and
     * passes each visible point to the halo drawMilkyWay with its degree index.
     */
    private fun drawSunAndMarkers(canvas: Canvas, skyInfo: SunPosition, rect: RectF?) {
        val position = OverlayState.effectivePosition
        val canvasWidth = rect!!.width()
        val canvasHeight = rect.height()
        val isMilkyWaySeeker = SkySettings.viewMode == EphemerisType.MilkyWaySeeker

        if (isMilkyWaySeeker ||
            skyInfo.minElevation <= 0.0
        ) {
            val threadPos = position
            val endTimeMs = TimeUtils.currentCalendar().timeInMillis

            val objects = calculator!!.calcBatch(
                bodies,
                threadPos!!.latitude,
                threadPos.longitude,
                endTimeMs
            )

            val viewFinder = this.viewFinder!!
            // Center bearing is the panorama center in panorama mode and the device heading
            // otherwise.
            val centerLS = if (OverlayState.getMode() == CaptureMode.Panorama) OverlayState.getPanoramaCenter() else OverlayState.getHeading()
            val centerRA1 = viewFinder.screenToSky(centerLS - 0.5, viewFinder.viewElevation)
            val centerRA2 = viewFinder.screenToSky(centerLS + 0.5, viewFinder.viewElevation)
            // Pixel width of one degree of azimuth around that bearing at the view elevation; on a
            // 1200 px wide, 60-degree view this is about 20 px.
            val landingSlope = abs(centerRA1.x - centerRA2.x) * canvasWidth
            // Points 5 to 355 (71 of them) are drawn only when no Milky Way images are shown, or
            // in MilkyWaySeeker mode. Point 0 below is drawn whenever this block runs.
            if(showCelestialObjects == 0 || isMilkyWaySeeker) {
                for (i in 5.. 360 - 5 step 5) {
                    // Degree i maps to result pair 2k, 2k + 1 with k = i / 5. i * 2 / 5 equals i /
                    // 5 * 2 here because i is a multiple of 5.
                    val obj = objects[i/5*2+1].toFloat()
                    val sun = objects[i*2/5].toFloat()
                    if (viewFinder.isPointVisible(sun.toDouble(), obj.toDouble())) {
                        drawMilkyWay(canvas, canvasWidth, canvasHeight, sun.toDouble(), obj.toDouble(), i, landingSlope, isMilkyWaySeeker)
                    }
                }
            }

            // Point 0 is drawn last so its halo, bitmap and label lie over the neighboring halos.
            val obj = objects[1].toFloat()
            val sun = objects[0].toFloat()
            if (viewFinder.isPointVisible(sun.toDouble(), obj.toDouble())) {
                drawMilkyWay(canvas, canvasWidth, canvasHeight, sun.toDouble(), obj.toDouble(), 0, landingSlope, isMilkyWaySeeker)
            }
        }
    }

        /**
         * Draws one halo circle for reference point siderealTime (a degree index). The base radius
         * is half of horizonLineY, and the color and size grow toward the core near degree 0. Only
         * point 0 also draws the Milky Way bitmap and, when enabled, the center label.
         */
        private fun drawMilkyWay(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, ra: Double, dec: Double, siderealTime: Int, horizonLineY: Float, coreVisible: Boolean) {
            val point = viewFinder!!.screenToSky(ra, dec)
            val centerX = point.x * scaleWidth
            val centerY = point.y * scaleHeight
            var radius = horizonLineY / 2.0f
            val theme: Resources.Theme = context.theme
            var st = siderealTime
            // The visibility test uses three times the base radius as margin, before the radius is
            // enlarged near the core.
            if (isInView(centerX, centerY, scaleWidth, scaleHeight, radius * 3)) {

                // Indices above 180 wrap to negative values, so 355 becomes -5 and the window
                // around 0 is continuous.
                if (st > 180) {
                    st -= 360
                }

                // Between 0 and 50, p rises from 0 to 1. At 25, p = 0.5 and the radius grows by
                // horizonLineY to 1.5 × horizonLineY; at 0 it grows by 2 × horizonLineY to 2.5 ×
                // horizonLineY.
                if (st <= 50 && st >= 0) {
                    val p = st / 50f
                    val coreColor = ColorUtils2.blend(ResourcesCompat.getColor(resources, ColorRes.milky_way_core, theme), ResourcesCompat.getColor(resources, ColorRes.milky_way, theme), p)
                    haloPaint!!.color = coreColor
                    radius += 2 * horizonLineY * (1 - p)
                } else if (st < 0 && st >= -30) {
                    val p = -st / 30f
                    val coreColor = ColorUtils2.blend(ResourcesCompat.getColor(resources, ColorRes.milky_way_core, theme), ResourcesCompat.getColor(resources, ColorRes.milky_way, theme), p)
                    haloPaint!!.color = coreColor
                    radius += 2 * horizonLineY * (1 - p)
                } else {
                    haloPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.milky_way, theme)
                }

                // Base alpha is 68 when images are also shown and 255 otherwise. With images shown
                // and outside seeker mode, the circle also shrinks to a third.
                var alpha2 = if (showCelestialObjects > 0) 68 else 255
                if (showCelestialObjects > 0 && !coreVisible) {
                    radius /= 3.0f
                }
                // Outside seeker mode the factor is sun elevation / -18, clamped to 0..1: -9
                // degrees gives 0.5 and an alpha of 127, and any elevation at or above 0 gives 0.
                var mineZoFactor = if (coreVisible) {
                    1.0
                } else {
                    max(0.0, min(1.0, SkySettings.getPositionCache().minElevation / -18.0))
                }
                alpha2 = ((alpha2.toDouble() * mineZoFactor).toInt())
                haloPaint!!.alpha = alpha2
                canvas.drawCircle(centerX, centerY, radius, haloPaint!!)
                // Only point 0 draws the bitmap. A zero alpha, as in daylight, returns before the
                // bitmap and the label.
                if (st == 0) {
                    if (haloPaint!!.alpha == 0)
                        return
                    mPaintBitmap.alpha = haloPaint!!.alpha
                    val bitmap = SkyBitmaps.getMilkyWayBitmap(radius > 50.0f)
                    val sourceRect = Rect(0, 0, bitmap.width, bitmap.height)
                    val targetRect = RectF((centerX - radius), (centerY - radius), (centerX + radius), (centerY + radius))
                    canvas.drawBitmap(bitmap, sourceRect, targetRect, mPaintBitmap)

                    // Restores full alpha for the other users of the shared bitmap paint.
                    mPaintBitmap.alpha = 255

                    // Draw center of Milky Way
                    if (SkySettings.isShowMilkyWay) {
                        val label = resources.getString(StringResourceIds.text_milkyway_center)
                        infoPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.info, theme)
                        // The label fades with the same sun-elevation factor as the halo.
                        val alpha = 255 * mineZoFactor
                        infoPaint!!.alpha = alpha.toInt()
                        infoPaint!!.getTextBounds(label, 0, label.length, textBounds3)
                        val verticalOffset = textBounds3.height() / 2f
                        canvas.drawText(label, (centerX + radius + 4), (centerY + verticalOffset), infoPaint!!)
                        infoPaint!!.alpha = 255
                    }
                }
            }
        }

        /**
         * Draws a gray moon icon at each TrackCursor result, plus the eclipse shadow circles in
         * mode 2. Result maps are read with fixed keys and unchecked casts, so a missing or
         * non-Double entry throws. TimeUtils.s_cal is set to midnight of its date in place, and
         * drawMoonPath reads that same calendar.
         */
        private fun drawDisabledObjects(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, horizonLineY: Float) {
            TimeUtils.s_cal.run {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            mPaintText!!.textAlign = Paint.Align.RIGHT

            val size = TrackCursor.results!!.size
            val results = TrackCursor.results!!.toTypedArray()
            for (i in 0 until size) {
                val result = results[i]
                val ra = result[ResultKeys.RIGHT_ASCENSION] as Double
                val dec = result[ResultKeys.DECLINATION] as Double
                val point = viewFinder!!.screenToSky(dec, ra)
                val x = point.x * scaleWidth
                val y = point.y * scaleHeight
                // Margin is horizonLineY, the same value used as the icon's half-size.
                if (!isInView(x, y, scaleWidth, scaleHeight, horizonLineY)) {
                    continue
                }

                // The gray paint's alpha is reset to 255 for every icon.
                mPaintDisabledBitmap.alpha = 255
                val moonPhase = result[ResultKeys.PHASE] as Double?
                val paPrime = result[ResultKeys.POSITION_ANGLE] as Double?

                val moonBitmap = SkyBitmaps.getMoonIconBitmap(paPrime!!, moonPhase!!, horizonLineY > 50.0f)
                val sourceRect = Rect(0, 0, moonBitmap.width, moonBitmap.height)
                val targetRect = RectF((x - horizonLineY), (y - horizonLineY), (x + horizonLineY), (y + horizonLineY))
                canvas.drawBitmap(moonBitmap, sourceRect, targetRect, mPaintDisabledBitmap)

                if (TrackCursor.mode == 2) {
                    val shadowRa = result[ResultKeys.SHADOW_RIGHT_ASCENSION] as Double
                    val shadowDec = result[ResultKeys.SHADOW_DECLINATION] as Double
                    val umbraRadius = result[ResultKeys.UMBRA_RADIUS] as Double
                    val penumbraRadius = result[ResultKeys.PENUMBRA_RADIUS] as Double

                    val horComp = viewFinder!!.horizontalAngleOfView

                    val position = viewFinder!!.screenToSky(shadowDec, shadowRa)
                    val shadowX = position.x * scaleWidth
                    val shadowY = position.y * scaleHeight
                    // Angular radius in radians is turned into degrees, then into pixels with
                    // width / horizontal angle. 0.01 rad is about 0.573 degrees, which on a 1000
                    // px, 50-degree view is about 11.5 px.
                    val umbraRadiusOnScreen = (Math.toDegrees(umbraRadius) * scaleWidth / horComp).toFloat()
                    val penumbraRadiusOnScreen = (Math.toDegrees(penumbraRadius) * scaleWidth / horComp).toFloat()
                    // Umbra is drawn before penumbra, both centered on the shadow point.
                    canvas.drawCircle((shadowX), (shadowY), (umbraRadiusOnScreen), mPaintDisabledUmbra)
                    canvas.drawCircle((shadowX), (shadowY), (penumbraRadiusOnScreen), mPaintDisabledPenumbra)
                }
            }
        }

        /**
         * Traces the moon across 24 hours on a clone of s_cal, starting 12 hours before the top of
         * its current hour. Samples use advanceTime's altitude-dependent step, and full-hour
         * samples in view get hour labels. The computeRiseSet result's maxAltitude and setTime are
         * used as azimuth and altitude. Points go into one path, or into a second path once the
         * track jumps across the view, and both are smoothed and stroked in the moon color.
         */
        private fun drawMoonPath(canvas: Canvas, objectWithSunTime: SunTimes, referencePosition: SunPosition, scaleWidth: Float, scaleHeight: Float, horizonLineY: Float) {

            val theme = context.theme
            val cal = TimeUtils.s_cal.clone() as Calendar
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            cal.add(Calendar.HOUR, -12)

            mPaintText!!.textAlign = Paint.Align.RIGHT

            mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.moon, theme)
            val points0 = ArrayList<Point>()
            val points1 = ArrayList<Point>()
            val startTime = cal.timeInMillis
            // 86,400,000 ms is 24 hours after the start.
            val endTime = startTime + 86400000L
            var currentSign = 0
            var skip = false
            cal.set(Calendar.MILLISECOND, 0)

            // Without a location nothing is sampled, but the empty first path is still passed to
            // smoothPathThrough and drawn.
            if (referencePosition.location != null) {

                while (cal.timeInMillis <= endTime) {
                    val r = AstroProvider.moonCalc.computeRiseSet(referencePosition.location!!.latitude, referencePosition.location!!.longitude, cal.timeInMillis, EphemerisResult.getMaskBody(), SkySettings.observerHeight)
                    val az = r.maxAltitude
                    val alt = r.setTime
                    val nextPoint = viewFinder!!.screenToSky(az, alt)
                    val nextPointX = nextPoint.x * scaleWidth
                    val nextPointY = nextPoint.y * scaleHeight
                    // Which side of the view the point lies on: 1 right, -1 left, 0 inside
                    val sign = if (nextPoint.x > 1) {
                        1
                    } else if (nextPoint.x < 0) {
                        -1
                    } else {
                        0
                    }
                    // A jump straight from beyond one side to beyond the other (a product of -1,
                    // e.g. 1 then -1) starts the second path. Once set, skip stays true for the
                    // rest of the trace.
                    if (!skip && currentSign * sign == -1) {
                        skip = true
                    }

                    val p = Point(nextPointX.toInt(), nextPointY.toInt())
                    if (!skip) {
                        // Consecutive samples that round to the same pixel are added only once.
                        if (points0.size == 0 || p != points0[points0.size - 1]) {
                            points0.add(p)
                        }
                    } else if (points1.size == 0 || p != points1[points1.size - 1]) {
                        points1.add(p)
                    }

                    // Every advanceTime step lands on minute 0, second 0 as each hour begins, so
                    // labels mark full hours.
                    if (cal[Calendar.MINUTE] == 0 && cal[Calendar.SECOND] == 0) {
                        if (isInView(nextPointX, nextPointY, scaleWidth, scaleHeight, horizonLineY)) {
                            drawSunLabel(canvas, cal, nextPointX, nextPointY)
                        }
                    }

                    // Next time
                    advanceTime(cal, alt)
                    currentSign = sign
                }

            }

            // Style is switched to STROKE only for the paths and set back to FILL afterwards,
            // since other callers fill with this paint.
            mPaintBitmap.style = Paint.Style.STROKE

            val path0 = DrawUtils.smoothPathThrough(points0)
            canvas.drawPath(path0, mPaintBitmap)
            if (points1.size > 0) {
                val path1 = DrawUtils.smoothPathThrough(points1)
                canvas.drawPath(path1, mPaintBitmap)
            }
            mPaintBitmap.style = Paint.Style.FILL
            mPaintText!!.textAlign = Paint.Align.CENTER
        }

        /**
         * Draws one deep-sky object from its center and four corners; vertices holds four
         * azimuth/elevation pairs. Objects whose p0-p2 diagonal is under 10 px get a small icon
         * square. Larger ones get their type image, rotated and scaled to the corner shape. A name
         * is drawn only when light is true, the object is not a star cluster and a name exists.
         */
        private fun drawCelestialBody(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, ra: Double, dec: Double, vertices: DoubleArray, light: Boolean, isClustersOfStars: Boolean, nebula: Nebula) {
            val points = viewFinder!!.projectPoints(doubleArrayOf(ra, vertices[0], vertices[2], vertices[4], vertices[6]),
                    doubleArrayOf(dec, vertices[1], vertices[3], vertices[5], vertices[7]))
            val center = points[0]
            val p0 = points[1]
            val p1 = points[2]
            val p2 = points[3]
            val p3 = points[4]

            // Skipped only when every point is more than 1.5 view sizes off in both x and y. A
            // point far off in just one axis keeps the object.
            if (Math.abs(center.x) > 1.5f && Math.abs(center.y) > 1.5f &&
                    Math.abs(p0.x) > 1.5f && Math.abs(p0.y) > 1.5f &&
                    Math.abs(p3.x) > 1.5f && Math.abs(p3.y) > 1.5f &&
                    Math.abs(p1.x) > 1.5f && Math.abs(p1.y) > 1.5f &&
                    Math.abs(p2.x) > 1.5f && Math.abs(p2.y) > 1.5f) {
                return
            }

            val x = center.x * scaleWidth
            val y = center.y * scaleHeight



            // Diagonal length in pixels. It serves as the in-view margin and as the small icon's
            // half-size.
            val length = distanceOnScreen(scaleWidth, scaleHeight, p0, p2).toFloat()
            if (isInView(x, y, scaleWidth, scaleHeight, length)) {
                if (length < 10.0f) {
                    val drawable = resources.getDrawable(nebula.getIndex())
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    mPaintBitmap.alpha = 255
                    val sourceRect = Rect(0, 0, bitmap.width, bitmap.height)
                    val targetRect = RectF((x - length), (y - length), (x + length), (y + length))
                    canvas.drawBitmap(bitmap, sourceRect, targetRect, mPaintBitmap)

                    // Draw name
                    val label = SkyObjectCatalog.nebulaName(PlanItApp.resourceProvider, nebula)
                    if (isClustersOfStars || !light || label.isNullOrEmpty()) {
                        return
                    }

                    // tintPaint returns infoPaint itself with the StarColors color for 0.0, so the
                    // drawText call with infoPaint uses that color.
                    val tintPaint = tintPaint(infoPaint, 0.0)
                    tintPaint!!.getTextBounds(label, 0, label.length, textBounds3)

                    val labelX = (x + max(4.0f, length))
                    val labelY = (y + textBounds3.height() / 2).toFloat()
                    canvas.drawText(label, labelX, labelY, infoPaint!!)
                } else {
                    val drawable = resources.getDrawable(nebula.getTypeCode())
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    mPaintBitmap.alpha = 255

                    val horDistance = distanceOnScreen(scaleWidth, scaleHeight, p0, p1)
                    val verDistance = distanceOnScreen(scaleWidth, scaleHeight, p0, p3)
                    // Image size is the geometric mean of the two side lengths; sides of 30 and
                    // 120 px give 60 px. Images larger than five view widths are skipped.
                    val maxDistance = sqrt(horDistance * verDistance)

                    if (maxDistance > 5 * scaleWidth)
                        return

                    // Rotation is the angle between the p0→p3 and p0→p1 directions plus 45
                    // degrees.
                    val angle = AngleConverter.normalizeAngle(DrawUtils.pointFAngle(p3, p0), DrawUtils.pointFAngle(p1, p0)) + 45
                    val matrix = Matrix()
                    // Matrix steps: move the bitmap center to the origin, rotate, scale it to a
                    // maxDistance square, then move it to the average of the four corners.
                    matrix.preTranslate((-bitmap.width / 2).toFloat(), (-bitmap.height / 2).toFloat())
                    matrix.postRotate(angle.toFloat())
                    matrix.postScale((maxDistance / bitmap.width).toFloat(), (maxDistance / bitmap.height).toFloat())
                    matrix.postTranslate((p0.x + p3.x + p1.x + p2.x) * scaleWidth / 4.0f, (p0.y + p3.y + p1.y + p2.y) * scaleHeight / 4.0f)
                    canvas.drawBitmap(bitmap, matrix, mPaintBitmap)

                    // Draw name
                    val label = SkyObjectCatalog.nebulaName(PlanItApp.resourceProvider, nebula)
                    if (isClustersOfStars || !light || label.isNullOrEmpty()) {
                        return
                    }

                    val tintPaint = tintPaint(infoPaint, 0.0)
                    tintPaint!!.getTextBounds(label, 0, label.length, textBounds3)

                    val labelX = (x + max(4.0f, length))
                    val labelY = y + textBounds3.height() / 2
                    canvas.drawText(label, labelX, labelY, infoPaint!!)
                }
            }
        }

        /**
         * Converts all objects in one batch, then converts each object's vertices and draws it
         * when it is selected or nebulae are shown. An exception is logged per object, so one bad
         * entry does not stop the others.
         */
        private fun drawBodies(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, objects: List<Nebula>, referencePosition: LatLng2?, time: Long, light: Boolean, isClustersOfStars: Boolean) {
            val positions = calculator!!.calcBatch(objects, referencePosition!!.latitude, referencePosition.longitude, time)
            for (i in objects.indices) {
                val nebula = objects[i]

                try {
                    val x = positions[i * 2]
                    val y = positions[i * 2 + 1]
                    // Identity comparison: only the very instance held by SelectionState counts as
                    // selected.
                    val selected = SelectionState.selectedPoint === nebula
                    val vertices = calculator!!.calcBatch(nebula.getVertices(), referencePosition.latitude, referencePosition.longitude, time)

                    if (selected || SkySettings.isShowNebulae) {
                        drawCelestialBody(canvas, scaleWidth, scaleHeight, x, y, vertices, selected || light, isClustersOfStars, nebula)
                        // With nebulae hidden the list holds only the selected object, and this
                        // return ends the method after drawing it.
                        if (!SkySettings.isShowNebulae) {
                            return
                        }
                    }
                } catch (ex: Exception) {
                    Logger.log(StarsLayer::class.java.name, Log.getStackTraceString(ex))
                }
            }
        }

        private fun drawDeepSkyObjects(canvas: Canvas, referencePosition: LatLng2?, scaleWidth: Float, scaleHeight: Float, time: Long, light: Boolean, isClustersOfStars: Boolean) {
            if (SkySettings.isShowNebulae) {
                drawBodies(canvas, scaleWidth, scaleHeight, DeepSkyCatalog.objects, referencePosition, time, light, isClustersOfStars)
            } else {
                val objects: MutableList<Nebula> = ArrayList()
                // This branch is reached only when the selection is a DeepSkyObject (imported as
                // Nebula), so the cast holds.
                objects.add(SelectionState.selectedPoint as Nebula)
                drawBodies(canvas, scaleWidth, scaleHeight, objects, referencePosition, time, light, isClustersOfStars)
            }
        }

    /**
     * Used for comets and asteroids. With labels false (the type's show setting off), only the
     * selected body is positioned and drawn with its label; the caller reaches that case only when
     * the selection is of that type. Otherwise every body is updated, the visible ones are sorted
     * by descending magnitude value so smaller values draw last and on top, and each is drawn.
     */
    private fun drawMinorBodies(canvas: Canvas, scaleX: Float, scaleY: Float, bodies: List<Planet>, obs: LatLng2?, date: Long, labels: Boolean) {
        val viewFinder = viewFinder!!
        val fov = viewFinder.horizontalAngleOfView

        if (!labels) {
            // Draw Selected
            val planet = SelectionState.selectedPoint as Planet
            try {
                planet.updatePosition(obs!!.latitude(), obs.longitude(), date)
                // The observer is set from the body's name, distance and azimuth before calc. The
                // result's maxAltitude and setTime are stored on the body and then passed to
                // drawBody as azimuth and altitude.
                calculator!!.setObserver(CelestialObject(planet.name, planet.distance, planet.azimuth))
                val riseset = calculator!!.calc(obs.latitude(), obs.longitude(), date, EphemerisResult.getMaskBody())
                planet.maxAltitude = riseset.maxAltitude
                planet.setTime = riseset.setTime
                drawBody(canvas, scaleX, scaleY, planet.maxAltitude, planet.setTime, fov, true, planet)
            } catch (e: Exception) {
                Logger.error(StarsLayer::class.java.name, Log.getStackTraceString(e))
            }
            // Returns even after a caught failure, so a broken selection draws nothing.
            return
        }

        // Draw all
        val stars = ArrayList<Planet>()
        val count = bodies.size
        for (i in 0 until count) {
            val planet = bodies[i]

            try {
                planet.updatePosition(obs!!.latitude(), obs.longitude(), date)
                calculator!!.setObserver(CelestialObject(planet.name, planet.distance, planet.azimuth))
                val riseset = calculator!!.calc(
                    obs.latitude(), obs.longitude(), date, EphemerisResult.getMaskBody())

                planet.maxAltitude = riseset.maxAltitude
                planet.setTime = riseset.setTime
                val viewFinder1 = this.viewFinder!!
                val isVisible = viewFinder1.isPointVisible(planet.maxAltitude, planet.setTime)
                if (isVisible) {
                    stars.add(planet)
                }
            } catch (e: Exception) {
                Logger.error(StarsLayer::class.java.name, Log.getStackTraceString(e))
            }

        }

        val starArray = stars.toTypedArray()
        // Negated compare gives descending magnitude values, e.g. 5, 3, 1: brighter bodies are
        // drawn last.
        val comparator = Comparator<Planet> { a, b -> -a.magnitude.compareTo(b.magnitude) }
        Arrays.sort(starArray) { star1, star2 -> comparator.compare(star1, star2) }
        val length = starArray.size
        for (index in 0 until length) {
            val element = starArray[index]
            try {
                drawBody(canvas, scaleX, scaleY, element.maxAltitude, element.setTime, fov, labels, element)
            } catch (e: Exception) {
                Logger.error(StarsLayer::class.java.name, Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Draws one planet, comet or asteroid at (az, alt). Comets use the comet bitmap at native
     * size, rotated to point by the position angle toward the sun plus 180 degrees. Asteroids are
     * tinted dots four times the magnitude size. Other bodies draw their own bitmap scaled to the
     * magnitude size. r then sets the label's x offset.
     */
    private fun drawBody(canvas: Canvas, scaleX: Float, scaleY: Float, az: Double, alt: Double, fov: Double, labels: Boolean, planet: Planet) {
        val viewFinderView = viewFinder!!
        val screenPt = viewFinderView.screenToSky(az, alt)

        val cx: Float = screenPt.x * scaleX
        val cy: Float = screenPt.y * scaleY

        val res = resources
        val cometBitmap = planet is Comet
        val bitDrawable = if (cometBitmap) DrawableRes.view_comet else planet.getIndex()
        val bmp = (res.getDrawable(bitDrawable) as BitmapDrawable).bitmap

        val isAsteroid = planet is Asteroid
        // Half of getStarSize. For example magnitude 2 in a 40-degree view gives a raw size of 4
        // before nearestIso rounding.
        val len = if (cometBitmap) {
            bmp.width.toFloat()
        } else {
            getStarSize(planet.magnitude, fov) / 2f
        }

        var r = if (isAsteroid) len * 4f else len

        // Margin r already includes the asteroid factor of 4.
        if (!isInView(cx, cy, scaleX, scaleY, r)) {
            return
        }

        mPaintBitmap.alpha = 255

        if (cometBitmap) {
            val bmpRadiusX = bmp.width / 2
            val bmpRadiusY = bmp.height / 2

            // The cached sun position's minElevation and altitude fields are passed to
            // positionAngle as the sun's coordinates.
            val sunPlanet = SkySettings.getPositionCache()
            val sunAlt = sunPlanet.minElevation
            val sunAz = sunPlanet.altitude
            val posAngle = AstroCalculator.positionAngle(sunAlt, sunAz, alt, az)

            canvas.save()
            // Rotation happens around the comet's own center between save and restore, so later
            // drawing is not rotated.
            canvas.rotate(posAngle.toFloat() + 180, cx, cy)
            canvas.drawBitmap(bmp, cx - bmpRadiusX, cy - bmpRadiusY, mPaintBitmap)
            canvas.restore()
            // Comet labels are offset by a quarter of the bitmap width (half of the half-width).
            r = (bmpRadiusX shr 1).toFloat()
        } else if (isAsteroid) {
            val paint = tintPaint(circlePaint3, 0.0)!!
            canvas.drawCircle(cx, cy, r, paint)
            // Asteroid labels sit at twice the dot radius.
            r *= 2
        } else {
            val srcR = Rect(0, 0, bmp.width, bmp.height)
            val dstR = RectF(cx - r, cy - r, cx + r, cy + r)
            canvas.drawBitmap(bmp, srcR, dstR, mPaintBitmap)
        }

        // A string resource is used when catalogIndex is positive, otherwise the trimmed name. A
        // null name throws here.
        val name = if (planet.catalogIndex > 0) res.getString(planet.catalogIndex) else planet.name!!.trim()
        if (labels && !name.isEmpty()) {
            val paint = tintPaint(infoPaint, 0.0)!!
            paint.getTextBounds(name, 0, name.length, textBounds3)

            // Label starts at least 4 px right of the center.
            val starNameX = max(4f, r) + cx
            val starNameY: Float = cy + textBounds3.height() / 2
            canvas.drawText(name, starNameX, starNameY, infoPaint!!)
        }
    }

    /**
     * With stars null, it positions, filters and sorts the planets as drawMinorBodies does and
     * returns the new array. With an array passed in, it draws that array again without
     * recomputing. The two modes draw complementary parts: drawLayer's first call draws magnitude
     * values above 1, and its second call, after the sun drawing, draws magnitude 1 and brighter
     * on top.
     */
    private fun drawSortedBodies(canvas: Canvas, scaleX: Float, scaleY: Float, planets: List<Planet>, loc: LatLng2?, date: Long, labels: Boolean, sorted: Boolean, stars: Array<Planet>?): Array<Planet> {
        val viewFinderView = viewFinder!!
        val fov = viewFinderView.horizontalAngleOfView

        // Records whether an array was passed in before the parameter is shadowed by the local
        // stars below.
        val reused = stars != null
        val stars: Array<Planet> = if (stars == null) {
            val planetList = ArrayList<Planet>()

            val count = planets.size
            for (i in 0 until count) {
                val planet = planets[i]
                try {
                    planet.updatePosition(loc!!.latitude(), loc.longitude(), date)
                    calculator!!.setObserver(CelestialObject(planet.name, planet.distance, planet.azimuth))
                    val riseset = calculator!!.calc(
                        loc.latitude(), loc.longitude(), date, EphemerisResult.getMaskBody())
                    planet.maxAltitude = riseset.maxAltitude
                    planet.setTime = riseset.setTime

                    val viewFinder1 = viewFinder!!
                    val isVisible = viewFinder1.isPointVisible(planet.maxAltitude, planet.setTime)
                    if (isVisible) {
                        planetList.add(planet)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val starArray = planetList.toTypedArray()
            val comparator = Comparator<Planet> { a, b -> -a.magnitude.compareTo(b.magnitude) }
            Arrays.sort(starArray) { star1, star2 -> comparator.compare(star1, star2) }
            starArray
        } else {
            stars
        }

        val count = stars.size
        for (i in 0 until count) {
            val star = stars[i]
            try {
                val mag = star.magnitude

                // a freshly sorted array is drawn until the magnitude drops to 1,
                // a passed-in array only draws the bodies of magnitude 1 or less
                if (!reused) {
                    // Because of the descending sort, the first entry at or below 1 means all
                    // remaining entries are too, so the loop can stop.
                    if (mag <= 1) {
                        break
                    }
                } else if (mag > 1) {
                    continue
                }

                val target = SelectionState.selectedPoint
                // Labels are forced on for the selected body.
                drawBody(canvas, scaleX, scaleY, star.maxAltitude, star.setTime, fov, labels || target === star, star)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return stars
    }

    /**
     * Passes the planet catalog to drawSortedBodies. Pass null to compute and draw the fainter
     * part, or pass the returned array to draw the rest.
     */
    private fun drawAllBodies(canvas: Canvas, obs: LatLng2?, scaleX: Float, scaleY: Float,
                              date: Long, labels: Boolean, sorted: Boolean,
                              stars: Array<Planet>?): Array<Planet> {
        val planets = PlanetCatalog.getPlanets()
        return drawSortedBodies(canvas, scaleX, scaleY, planets, obs, date, labels, sorted, stars)
    }

    /**
     * Draws rainbow arcs around the antisolar point when the rainbow setting is on: seven bands
     * between 40 and 42 degrees, and seven more between 52 and 54 with the second rainbow enabled.
     * Degrees become pixels per axis with size / angular span of the view, so an arc is an ellipse
     * when the two scales differ.
     */
    private fun drawAltitudeGrid(canvas: Canvas, rectF: RectF?) {
        if (!SkySettings.isRainbowShown()) { return }
        val centerAzimuth = EphemerisCache2.centerAzimuth
        if (!centerAzimuth.isNaN()) {
            val width = rectF!!.width()
            val height = rectF.height()

            // Coordinates after this translate are relative to the bounds, and the clip keeps the
            // arcs inside them.
            canvas.translate(rectF.left, rectF.top)
            canvas.clipRect(RectF(0f, 0f, rectF.width(), rectF.height()))

            val center = EphemerisCache2.baseLatitude
            // Draws the antisolar bitmap at centerAzimuth and minus baseLatitude. The returned
            // fractions become the arc center.
            val ptF = drawBitmapAt(canvas, width, height, centerAzimuth, - center.toFloat().toDouble())!!
            val centerX: Float = ptF.x * width
            val centerY: Float = ptF.y * height

            val viewFinder = viewFinder!!
            val corner1Altitude: Double = viewFinder.viewElevation1
            val corner2Altitude: Double = viewFinder.viewElevation2
            val corner1Azimuth: Double = viewFinder.viewBearing1
            val corner2Azimuth: Double = viewFinder.viewBearing2

            val depthOfFieldCalculator = DepthOfFieldCalculator
            val diffBearing = depthOfFieldCalculator.positiveAngleDiff(corner1Azimuth, corner2Azimuth)
            val diffElevation = depthOfFieldCalculator.positiveAngleDiff(corner1Altitude, corner2Altitude)

            // 40 degrees in pixels: a 1000 px tall view spanning 50 degrees gives an 800 px
            // vertical radius. 42 degrees gives 840, so each of the 7 bands is (840 - 800) / 7 ≈
            // 5.7 px wide.
            var minHeight = (height.toDouble() * 40 / diffElevation).toFloat()
            var minWidth = (width.toDouble() * 40 / diffBearing).toFloat()
            val maxHeight = (height.toDouble() * 42 / diffElevation).toFloat()
            val maxWidth = (width.toDouble() * 42 / diffBearing).toFloat()

            val fractalCount = 7
            val delWidth = (maxWidth - minWidth) / fractalCount
            val delHeight = (maxHeight - minHeight) / fractalCount
            var index = 0

            while (true) {
                val iIndex = index
                if (index >= fractalCount) { break }

                // First arc reads the colors backwards, so the innermost band gets colors[6].
                val colorValue = colors!![fractalCount - 1 - iIndex]
                gridPaint!!.color = Color.argb(0x5a, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue))
                // Stroke width equals the band step, so neighboring bands touch without gaps.
                gridPaint!!.strokeWidth = delHeight

                val dx = delWidth * index
                val dy = delHeight * index

                val oval = RectF(centerX - minWidth - dx, centerY - minHeight - dy, centerX + minWidth + dx, centerY + minHeight + dy)
                // Arcs start at 180 degrees (the left side) and sweep 180 degrees for the upper
                // half, or 360 for a full ring.
                canvas.drawArc(oval, 180f, if (SkySettings.isCircularRainbow) 360f else 180f, false, gridPaint!!)

                index++
            }

            if (SkySettings.isSecondRainbow) {
                val minHeight2 = (height.toDouble() * 52 / diffElevation).toFloat()
                val minWidth2 = (width.toDouble() * 52 / diffBearing).toFloat()
                val maxHeight2 = (height.toDouble() * 54 / diffElevation).toFloat()
                val maxWidth2 = (width.toDouble() * 54 / diffBearing).toFloat()

                val delWidth2 = (maxWidth2 - minWidth2) / fractalCount
                val delHeight2 = (maxHeight2 - minHeight2) / fractalCount
                minWidth = minWidth2
                minHeight = minHeight2
                var index2 = 0

                while (true) {
                    val iIndex2 = index2
                    if (index2 >= fractalCount) { break }

                    // Second arc reads the colors forwards and uses a lower alpha (0x3c instead of
                    // 0x5a).
                    val colorValue2 = colors!![iIndex2]
                    gridPaint!!.color = Color.argb(0x3c, Color.red(colorValue2), Color.green(colorValue2), Color.blue(colorValue2))
                    gridPaint!!.strokeWidth = delHeight2

                    val dx2 = delWidth2 * index2
                    val dy2 = delHeight2 * index2

                    val oval2 = RectF(centerX - minWidth - dx2, centerY - minHeight - dy2, centerX + minWidth + dx2, centerY + minHeight + dy2)
                    canvas.drawArc(oval2, 180f, if (SkySettings.isCircularRainbow) 360f else 180f, false, gridPaint!!)

                    index2++
                }
            }
        }

        canvas.translate(-rectF!!.left, -rectF.top)
    }

    /**
     * Draws Milky Way area images into an offscreen bitmap the size of the view, then puts it on
     * the canvas once with SCREEN blending at alpha 0xEE × factor. In MilkyWaySeeker mode the
     * factor is the fixed view-dependent value. Otherwise it is sun elevation / -18 clamped to
     * 0..1, so -9 degrees gives alpha 119 and daylight gives 0. The bitmap paint's alpha and
     * xfermode are put back afterwards.
     */
    private fun drawMilkyWay(canvas: Canvas, displayWidth: Float, displayHeight: Float, milkyWayAreas: List<MilkyWayArea>, obs: LatLng2?, date: Long) {
        val fov = factor
        val factor = if (SkySettings.viewMode == EphemerisType.MilkyWaySeeker) {
            fov
        } else {
            val planet = SkySettings.getPositionCache()
            val angle = planet.minElevation

            val lMaxA = -18.0
            max(0.0, min(1.0, (angle / lMaxA)))
        }

        val oldXfermode = mPaintBitmap.xfermode
        val oldAlpha = mPaintBitmap.alpha
        mPaintBitmap.alpha = (0xEE * factor.toDouble()).toInt()
        mPaintBitmap.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)

        val intWidth = displayWidth.toInt()
        val intHeight = displayHeight.toInt()
        val bitmap = DrawUtils.obtainBitmap(PlanItApp.appContext, intWidth, intHeight)
        // The bitmap from obtainBitmap is erased to transparent so earlier content does not show
        // through.
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas2 = Canvas(bitmap)
        val solidRect = Rect(0, 0, intWidth, intHeight)
        canvas2.clipRect(solidRect)

        // Area centers are converted in one batch. Each area's corners are converted separately
        // inside the loop.
        val equ2Hor = calculator!!.calcBatch(milkyWayAreas, obs!!.latitude(), obs.longitude(), date)
        val count = milkyWayAreas.size

        var index = 0
        while (true) {
            val iIndex = index
            if (index >= count) {
                break
            }

            val area = milkyWayAreas[iIndex]
            val offset = iIndex * 2
            // A failing area is logged and the loop moves on to the next one.
            try {
                drawConstellationImage(canvas2, displayWidth, displayHeight,
                    equ2Hor[offset], equ2Hor[offset + 1],
                    calculator!!.calcBatch(area.corners, obs.latitude(), obs.longitude(), date), area)
            } catch (e: java.lang.Exception) {
                Logger.error(StarsLayer::class.java.name, Log.getStackTraceString(e))
            }
            index++
        }

        // The single composite uses the SCREEN mode and reduced alpha set above.
        canvas.drawBitmap(bitmap, 0f, 0f, mPaintBitmap)

        mPaintBitmap.alpha = oldAlpha
        mPaintBitmap.xfermode = oldXfermode
    }

    /**
     * Maps one area image onto its four projected corners with setPolyToPoly. It returns early
     * when all corners lie beyond the same edge, or when the image's on-screen size does not suit
     * the zoom.
     */
    private fun drawConstellationImage(canvas: Canvas, displayWidth: Float,
                                       displayHeight: Float, az: Double,
                                       alt: Double, equ2Hor: DoubleArray,
                                       milkyWayArea: MilkyWayArea) {
        val viewFinder = viewFinder!!
        val points = viewFinder.projectPoints(
            doubleArrayOf(az, equ2Hor[0], equ2Hor[2], equ2Hor[4], equ2Hor[6]),
            doubleArrayOf(alt, equ2Hor[1], equ2Hor[3], equ2Hor[5], equ2Hor[7]))
        val urF = points[1]
        val llF = points[2]
        val ulF = points[3]
        val lrF = points[4]

        val x = urF.x
        // Culls only when all four corners are off the same side. Corners spread across sides
        // still draw.
        if (x > 1 && llF.x > 1 && lrF.x > 1 && ulF.x > 1) { return }
        if (x < 0 && llF.x < 0 && lrF.x < 0 && ulF.x < 0) { return }
        val y = urF.y
        if (y > 1 && llF.y > 1 && lrF.y > 1 && ulF.y > 1) { return }
        if (y < 0 && llF.y < 0 && lrF.y < 0 && ulF.y < 0) { return }

        // Length of the edge between urF and ulF in pixels.
        val dist = distanceOnScreen(displayWidth, displayHeight, urF, ulF).toFloat()
        val fovWidth = 36
        // angleOfView is 36 / horizontal FOV and screenRatio is that edge length / view width. The
        // image is kept when they differ by at most a factor of 5; with a 36-degree FOV, edges
        // from 0.2 to 5 view widths are drawn.
        val angleOfView = fovWidth / OverlayState.getHorizontalFov()
        val screenRatio = (dist / displayWidth).toDouble()
        val limit = 5.0
        // skip images drawn far too large or far too small for the current view
        if (angleOfView > limit * screenRatio || angleOfView < screenRatio / limit) { return }

        val res = resources
        var bmp = (res.getDrawable(milkyWayArea.imageResId) as BitmapDrawable).bitmap

        val width = bmp.width
        val height = bmp.height

        val matrix = Matrix()
        // Bitmap corners top-right, bottom-right, bottom-left and top-left map to urF, llF, ulF
        // and lrF in that order.
        matrix.setPolyToPoly(
            floatArrayOf(width.toFloat(), 0.toFloat(), width.toFloat(), height.toFloat(), 0.toFloat(), height.toFloat(), 0.toFloat(), 0.toFloat()),
            0,
            floatArrayOf(urF.x * displayWidth, urF.y * displayHeight, llF.x * displayWidth, llF.y * displayHeight, ulF.x * displayWidth, ulF.y * displayHeight, lrF.x * displayWidth, lrF.y * displayHeight),
            0,
            4)
        canvas.drawBitmap(bmp, matrix, mPaintBitmap)
    }

    /**
     * Marks the scene point with a circle. With keep-screen-on set it uses the aligned color and
     * the full stroke width as radius; otherwise the scene color at half that radius.
     */
    private fun drawCrosshair(canvas: Canvas, rect: RectF?, point: PointF) {
        val width = rect!!.width()
        val height = rect.height()

        val x = point.x * width
        val y = point.y * height
        val theme = context.theme

        if (OverlayState.isKeepScreenOn()) {
            circlePaint2!!.color = ResourcesCompat.getColor(resources, ColorRes.distance_aligned, theme)
            canvas.drawCircle(x, y, circlePaint2!!.strokeWidth, circlePaint2!!)
        } else {
            circlePaint2!!.color = ResourcesCompat.getColor(resources, ColorRes.circle_scene, theme)
            canvas.drawCircle(x, y, circlePaint2!!.strokeWidth / 2, circlePaint2!!)
        }
    }

    /**
     * Draws one catalog object as a tinted dot, or for meteor showers as a bitmap chosen by zhr,
     * shown only while the shower is active on the current date. Labels appear for meteor showers,
     * when drawLabel is set, or for the selected object, but never for small dots. Objects without
     * a name are labeled with "HIP " and their subIndex.
     */
    private fun drawStar(canvas: Canvas, width: Float, height: Float,
                         azimuth: Double, altitude: Double, horizontalFieldOfView: Double, drawLabel: Boolean,
                         small: Boolean,
                         isMeteorShower: Boolean,
                         n: CelestialObject) {
        var drawLabel = drawLabel
        if (isMeteorShower) {
            val meteor = n as MeteorShower
            // Calendar months start at 0, hence the + 1.
            if (!meteor.isActiveOn(TimeUtils.getCalendar().get(Calendar.MONTH) + 1, TimeUtils.getCalendar().get(Calendar.DAY_OF_MONTH))) {
                return
            }
        }
        val p = viewFinder!!.screenToSky(azimuth, altitude)

        val x = p.x * width
        val y = p.y * height

        // Half of getStarSize for this magnitude and field of view, used as dot radius and margin.
        var distance = getStarSize(n.magnitude, horizontalFieldOfView) / 2.0f
        if (isInView(x, y, width, height, distance)) {
            if (isMeteorShower) {
                mPaintBitmap.alpha = 255
                val bitmap = SkyBitmaps.getMeteorShowerBitmap((n as MeteorShower).zhr)
                val rect = mStarRect
                // Meteor bitmap spans 8 half-sizes each way. The label offset then uses 4
                // half-sizes.
                val rectF = RectF(x - 8 * distance, y - 8 * distance, x + 8 * distance, y + 8 * distance)

                canvas.drawBitmap(bitmap, rect, rectF, mPaintBitmap)

                distance *= 4.0f
            } else {
                // Small dots are 0.5 px regardless of magnitude.
                val radius = if (small) 0.5f else distance
                canvas.drawCircle(x, y,
                        radius,
                        tintPaint(circlePaint3, n.hourAngle)!!)
            }

            val catalogIndex = n.catalogIndex
            val name = if (catalogIndex > 0) {
                resources.getString(catalogIndex)
            } else {
                val s = n.name
                if (s != null && s.trim().length != 0) s.trim() else "HIP " + n.subIndex
            }
            if (!drawLabel) {
                val pt = SelectionState.selectedPoint
                if (pt != null) {
                    // Identity comparison with the selection turns the label on for the selected
                    // object only.
                    drawLabel = pt === n
                }
            }
            if (!small && (drawLabel || isMeteorShower)) {
                if (name.isNotEmpty()) {

                    if (isMeteorShower) {
                        // Meteor shower labels use their own paint, tinted by hourAngle like the
                        // dots.
                        val paint = tintPaint(labelStrokePaint, n.hourAngle)!!
                        paint.getTextBounds(name, 0, name.length, textBounds3)

                        val x0 = x + max(4f, distance)
                        val y0 = y + textBounds3.height() / 2
                        canvas.drawText(name, x0, y0, labelStrokePaint!!)
                    } else {
                        val paint = tintPaint(infoPaint, n.hourAngle)!!
                        paint.getTextBounds(name, 0, name.length, textBounds3)

                        val x0 = x + max(4f, distance)
                        val y0 = y + textBounds3.height() / 2
                        canvas.drawText(name, x0, y0, infoPaint!!)
                    }

                }
            }
        }
    }

    /**
     * Builds a path from an object's cached trail points, visiting every second point. Off-screen
     * points only move the pen, the first on-screen point starts the path, later ones add a
     * quadratic curve through the point to the following one, and the last point adds a straight
     * line. A single cached point is drawn as a 0.5 px dot.
     */
    private fun drawConstellationPath(canvas: Canvas, n: CelestialObject, path: List<PointF>,
                                      width: Float, height: Float) {
        val p = Path()
        var started = false

        var i = 0
        while (i < path.size) {
            val p0 = path[i]

            if (path.size == 1) {
                canvas.drawCircle(p0.x, p0.y, 0.5f,
                        tintPaint(paintGrid, n.hourAngle)!!)
            } else {
                if (p0.x > width || p0.x < 0f || p0.y > height || p0.y < 0f) {
                    p.moveTo(p0.x, p0.y)
                } else if (!started) {
                    p.moveTo(p0.x, p0.y)
                    started = true
                } else {
                    if (i < path.size - 1) {
                        val p1 = path[i + 1]
                        p.quadTo(p0.x, p0.y, p1.x, p1.y)
                    } else {
                        p.lineTo(p0.x, p0.y)
                    }
                }
            }
            i += 2
        }
        // An object whose points all lay off screen gives a path with only moves, which still
        // counts as non-empty and is passed to drawPath.
        if (!p.isEmpty) {
            canvas.drawPath(p, tintPaint(paintGrid, n.hourAngle)!!)
        }
    }

    private fun drawPaths(canvas: Canvas, ps: Map<CelestialObject, List<PointF>>,
                          width: Float, height: Float) {
        for (n in ps.keys) {
            val path = ps[n]!!
            drawConstellationPath(canvas, n, path, width, height)
        }
    }

    /**
     * Converts all objects in one batch and draws those inside the view angles. The last three
     * flags shift meaning in the call below: enableAlign becomes drawStar's drawLabel, drawLabel
     * its small flag, and drawSpecial its meteor shower flag.
     */
    private fun drawStars(canvas: Canvas, width: Float, height: Float,
                          ns: List<CelestialObject>?, d: LatLng2?, time: Long,
                          enableAlign: Boolean,
                          drawLabel: Boolean,
                          drawSpecial: Boolean) {

        val data = calculator!!.calcBatch(ns, d!!.latitude, d.longitude, time)
        val v = viewFinder
        val horizontalFieldOfView = v!!.horizontalAngleOfView

        for (i in 0 until ns!!.size) {
            val n = ns[i]
            val azimuth = data[i * 2]
            val altitude = data[i * 2 + 1]

            if (viewFinder!!.isPointVisible(azimuth, altitude)) {
                drawStar(canvas, width, height,
                        azimuth, altitude,
                        horizontalFieldOfView,
                        enableAlign,
                        drawLabel,
                        drawSpecial,
                        n)
            }
        }
    }

    /**
     * Runs only for view modes with isFlagA. In Stars mode with tide mode and a time range, it
     * first samples star and planet positions across the range into cache and draws them as
     * trails. It then draws, inside the clipped and translated bounds, Milky Way images and halos,
     * constellations, stars and meteor showers, comets, asteroids, the fainter planets and
     * deep-sky objects. It returns the sorted planet array, or an empty array when the mode flag
     * is off.
     */
    private fun drawSkyObjects(canvas: Canvas, e: SunPosition, bounds: RectF?): Array<Planet> {
        var results = arrayOf<Planet>()
        if (SkySettings.viewMode.isFlagA) {
            val d = OverlayState.effectivePosition
            val width = bounds!!.width()
            val height = bounds.height()
            val time: Long = TimeUtils.nowMillis()
            val startOverride = SelectionState.startOverride

            // An override start or end from SelectionState wins over the stored time.
            val start = startOverride ?: SelectionState.startTime
            if (start != null) {
                val endOverride = SelectionState.endOverride
                val end = endOverride ?: SelectionState.endTime
                // Updates the selection state for the current position and time before the range
                // check.
                SelectionState.update(d, time)
                // end!! requires an end time whenever a start exists. Trails are drawn only while
                // now is more than 1 s past start and at most 1 s past end.
                if (SkySettings.viewMode == EphemerisType.Stars && SelectionState.tideMode &&
                        time > start + 1000 && time <= end!! + 1000) {

                    canvas.save()
                    canvas.clipRect(bounds)
                    canvas.translate(bounds.left, bounds.top)
                    // Trails run up to now or up to end, whichever is earlier.
                    val sliderEnd = if (time <= end) time else end
                    val range = (sliderEnd - start).toDouble()
                    // Trails are rebuilt from scratch every frame.
                    cache.clear()
                    var t = start
                    while (t < sliderEnd) {
                        if (time < start + 1000 || time > sliderEnd + 1000) break

                        // Appends, for this time, the position of every star in batches below
                        // riseSetDirections and of every planet to cache.
                        drawCelestialLabels(SkySettings.riseSetDirections, d, t, width, height)

                        // The step is range / 20,000 seconds, at least 10 s. A one-hour range
                        // (3,600,000 ms) gives 180 s, so about 20 samples.
                        val incr = max(10, (range / 20000.0).toInt())
                        t += incr * 1000L
                        if (t > sliderEnd) break
                    }
                    if (!cache.isEmpty()) {
                        drawPaths(canvas, cache, width, height)
                    }

                    canvas.restore()
                }
            }
            // Cardinal and hour labels appear only when the view is narrower than 20 degrees.
            if (viewFinder!!.horizontalAngleOfView < 20.0) {
                drawCardinalLabels(canvas, bounds, d, time)
            }

            canvas.save()
            canvas.clipRect(bounds)
            canvas.translate(bounds.left, bounds.top)
            System.currentTimeMillis()
            if (SkySettings.showPlanets || SkySettings.viewMode.isFlagB) {
                // Milky Way images: 1 uses the border set, higher values the area set. Halos
                // follow in drawSunAndMarkers.
                if (showCelestialObjects > 0) {
                    drawMilkyWay(canvas, width, height,
                            if (showCelestialObjects == 1) SkyObjectCatalog.getMilkyWayBorders() else SkyObjectCatalog.getMilkyWayAreas(),
                            d, time)
                }
                drawSunAndMarkers(canvas, e, bounds)
            }
            System.currentTimeMillis()
            if (SkySettings.isShowConstellationLines || SkySettings.isShowConstellationNames || SelectionState.selectedPoint is Constellation) {
                drawSelectableObjects(canvas, d, width, height, time, SkySettings.isShowConstellationNames, SkySettings.isShowConstellationLines)
            }
            System.currentTimeMillis()
            // Only star batches 0 and 1 are drawn here (magnitude argument 2), plus meteor showers
            // when enabled.
            drawPlanets(canvas, 2, d, width, height, time, SkySettings.isShowStarNames, false)
            if (SkySettings.isShowComets || SelectionState.selectedPoint is Comet) {
                drawDeepSky(canvas, d, width, height, time)
            }
            if (SkySettings.isShowAsteroids || SelectionState.selectedPoint is Asteroid) {
                drawAsteroids(canvas, d, width, height, time)
            }
            System.currentTimeMillis()
            // Draws the fainter planets and keeps the sorted array for drawLayer's second pass.
            results = drawAllBodies(canvas, d, width, height, time,
                    SkySettings.isShowPlanetNames, false, null)
            System.currentTimeMillis()
            try {
                if (SkySettings.isShowNebulae || SelectionState.selectedPoint is DeepSkyObject) {
                    drawDeepSkyObjects(canvas, d, width, height, time,
                            SkySettings.isShowNebulaNames, false)
                }
            } catch (ex: Exception) {

            }

            System.currentTimeMillis()
            canvas.restore()
        }

        return results
    }

    /**
     * Draws a gray sun icon at each TrackCursor result in view. Mode 0 reads the true altitude and
     * azimuth, other modes the apparent ones. Each result is read with unchecked casts, so missing
     * keys throw.
     */
    private fun drawTrackPoints(canvas: Canvas, width: Float, height: Float, radius: Float) {
        val calendar: Calendar = TimeUtils.getCalendar()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        mPaintText!!.textAlign = Paint.Align.RIGHT

        val count = TrackCursor.results!!.size
        val maps = TrackCursor.results!!.toTypedArray()
        for (i in 0 until count) {
            val map = maps[i]
            val altitude = map[if (TrackCursor.mode == 0) ResultKeys.altitude else ResultKeys.apparentAltitude] as Double
            val azimuth = map[if (TrackCursor.mode == 0) ResultKeys.azimuth else ResultKeys.apparentAzimuth] as Double
            val p = viewFinder!!.screenToSky(azimuth, altitude)
            val x = p.x * width
            val y = p.y * height
            if (isInView(x, y, width, height, radius)) {
                mPaintBitmap.alpha = 255
                val bitmap = SkyBitmaps.getSunBitmap(radius > 50f)
                val rect = Rect(0, 0, bitmap.width, bitmap.height)
                val rectF = RectF(x - radius, y - radius, x + radius, y + radius)
                canvas.drawBitmap(bitmap, rect, rectF, mPaintDisabledBitmap)
            }
        }
    }

    /**
     * Same tracing scheme as drawMoonPath, for the sun: starts at midnight of the calendar's date
     * and runs 24 hours, taking positions from the solar algorithm with refraction. The result's
     * declinationOffset and durationRate are used as azimuth and altitude, and a second path
     * starts once the track jumps across the view.
     */
    private fun drawSunPath(canvas: Canvas, e: SunPosition, width: Float, height: Float, margin: Float) {
        val theme = context.theme
        val calendar: Calendar = TimeUtils.getCalendar()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        mPaintText!!.textAlign = Paint.Align.RIGHT
        mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.sun, theme)

        var list: MutableList<Point> = ArrayList()
        var list2: MutableList<Point> = ArrayList()
        var down = false
        var lst = 0

        // Draw sun
        val endTime = calendar.timeInMillis + 86400000L
        calendar.set(Calendar.MILLISECOND, 0)

        // Without a location only the empty first path is drawn.
        val location = e.location

        if (location != null) {
            while (calendar.timeInMillis <= endTime) {
                val loc = AstroProvider.getSolarAlgorithm().calc(location.latitude,
                        location.longitude, calendar.timeInMillis, EphemerisResult.getMaskAll(),
                        DefaultSettings.refraction()
                )
                val azimuth = loc.declinationOffset
                val declination = loc.durationRate
                val viewFinder = viewFinder
                val p = viewFinder!!.screenToSky(azimuth, declination)
                val x = p.x * width
                val y = p.y * height
                // -1 beyond the left edge, 1 beyond the right, 0 inside. A product of -1 with the
                // previous sample means the track jumped across the view.
                val current = if (p.x > 1.0f) 1 else if (p.x < 0.0f) -1 else 0
                if (!down && lst * current == -1) down = true
                lst = current
                if (down) {
                    val point = Point(x.toInt(), y.toInt())
                    if (list2.size == 0 || point != list2[list2.size - 1]) {
                        list2.add(point)
                    }
                } else {
                    val point = Point(x.toInt(), y.toInt())
                    if (list.size == 0 || point != list[list.size - 1]) {
                        list.add(point)
                    }
                }

                // Hour labels appear at full-hour samples that lie in view within margin.
                if (calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0 && isInView(x, y, width, height, margin)) {
                    drawSunLabel(canvas, calendar, x, y)
                }
                advanceTime(calendar, declination)
            }
        }
        // Style is switched to STROKE for the paths and set back to FILL, as in drawMoonPath.
        mPaintBitmap.style = Paint.Style.STROKE
        val pathway = DrawUtils.smoothPathThrough(list)
        canvas.drawPath(pathway, mPaintBitmap)

        if (list2.size > 0) {
            val pathway2 = DrawUtils.smoothPathThrough(list2)
            canvas.drawPath(pathway2, mPaintBitmap)
        }
        mPaintBitmap.style = Paint.Style.FILL
        mPaintText!!.textAlign = Paint.Align.CENTER
    }

    /**
     * Draws a pair of time bars: drawTimeLabel at (x1, altitude) with the first time, and
     * drawTimeLabel2 at (x2, altitude) with the second. The text alpha comes from
     * twilightAlpha(altitude), and type chooses the colors: 0 sunrise/sunset, 1 moonrise/moonset,
     * 2 night.
     */
    private fun drawTwilight(canvas: Canvas, width: Float, height: Float, margin: Float,
                             calendar: Calendar?, calendar2: Calendar?, x1: Float, x2: Float,
                             altitude: Float, type: Int) {
        val theme = context.theme
        val a = twilightAlpha(altitude)
        drawTimeLabel(x1, altitude, width, height, margin, type, theme, canvas, a, calendar)
        drawTimeLabel2(x2, altitude, width, height, margin, type, theme, canvas, a, calendar2)

    }

    /**
     * Sets the paint's color from StarColors for the given value and returns the same paint, so
     * callers may draw with either reference. The paint stays tinted afterwards.
     */
    private fun tintPaint(paint: Paint?, hourAngle: Double): Paint? {
        val color = StarColors.colorFor(hourAngle)
        paint!!.color = color
        return paint
    }

    /**
     * Picks the next sample time from the current altitude: 5 seconds just above the horizon
     * threshold and below 6 degrees, 5-minute steps between -30 and 30, and 20-minute steps
     * otherwise. The first range lies inside the second, so it is checked first.
     */
    private fun advanceTime(calendar: Calendar, declination: Double) {
        if (declination < 6
                && declination > AltitudeThresholds.Horizon.value()) {
            calendar.add(Calendar.SECOND, 5)
        } else if (declination < 30
                && declination > -30) {
            calendar.set(Calendar.SECOND, 0)
            // Minute steps clear the seconds and snap to the next full hour: 10:57 becomes 11:00,
            // and in coarse mode 10:20 becomes 10:40 and then 11:00.
            if (calendar.get(Calendar.MINUTE) < 55) {
                calendar.add(Calendar.MINUTE, 5)
            } else {
                calendar.set(Calendar.MINUTE, 0)
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
        } else {
            calendar.set(Calendar.SECOND, 0)
            if (calendar.get(Calendar.MINUTE) < 40) {
                calendar.add(Calendar.MINUTE, 20)
            } else {
                calendar.set(Calendar.MINUTE, 0)
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
        }
    }

    /**
     * Raw size is (6 - magnitude) × min(2, 40 / min(fov, 40)). Magnitude 2 gives 4 at 40 degrees
     * and 8 at 10 degrees, where the factor is capped at 2. Results under 1 return 1, others are
     * rounded by nearestIso.
     */
    private fun getStarSize(magnitude: Double, horizontalFieldOfView: Double): Int {
        val ratio = 6
        val size = (ratio - magnitude) * Math.min(2.0, 40 / Math.min(horizontalFieldOfView, 40.0))

        return if (size < 1.0) {
            1
        } else LocalizedNumbers.nearestIso(size)
    }

    /**
     * Returns 255 above -0.833 degrees. Below it, -9 gives (1 - 9/18) × 100 + 80 = 130, and -18 or
     * lower gives 80.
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

    /**
     * Creates the star dot and constellation trail paints with stroke width dpi. init passes the
     * tiny stroke width in pixels.
     */
    private fun initPaints(dpi: Int) {
        circlePaint3 = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint3!!.strokeWidth = dpi.toFloat()
        circlePaint3!!.style = Paint.Style.FILL
        circlePaint3!!.textSize = lastRadius
        circlePaint3!!.strokeCap = Paint.Cap.ROUND

        paintGrid = Paint(Paint.ANTI_ALIAS_FLAG)
        paintGrid!!.strokeWidth = dpi.toFloat()
        paintGrid!!.style = Paint.Style.STROKE
        paintGrid!!.strokeCap = Paint.Cap.ROUND

    }

    /**
     * True when a circle of this radius at (x, y) overlaps the view enlarged by a tenth of its
     * size on every side. In a 1000 px wide view, x = 1090 with radius 0 is in and x = 1100 is
     * out.
     */
    private fun isInView(x: Float, y: Float, width: Float, height: Float, radius: Float): Boolean {

        val offset = 10f

        if (x + radius >= -width / offset && x - radius < width + width / offset && y + radius >= -height / offset && y - radius < height + height / offset) {
            return true
        }

        return false
    }

    /**
     * Pixel distance between two fractional points, scaling x by width and y by height before
     * measuring.
     */
    private fun distanceOnScreen(screenWidth: Float, screenHeight: Float, pointA: PointF?, pointB: PointF?): Double {
        return sqrt((pointA!!.x * screenWidth - pointB!!.x * screenWidth).toDouble().pow(2.0) + (pointA.y * screenHeight - pointB.y * screenHeight).toDouble().pow(2.0))
    }

    /**
     * showMarkerNames 2 shows every name, 1 only markers with showName set, and any other value
     * none.
     */
    private fun shouldShowMarker(marker: Marker): Boolean {
        return (SkySettings.showMarkerNames == 2 || (SkySettings.showMarkerNames == 1 && marker.showName))
    }

    /**
     * Draws star catalog batches 0 through magnitude - 1, then meteor showers when enabled or in
     * meteor shower mode. Denser batches get labels only in narrower views: batch 2 below 80
     * degrees, batch 3 below 40, and so on down to batch 6 below 5. The azimuth and elevation
     * parameters receive the view width and height from the caller.
     */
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

        if (SkySettings.isShowMeteorShower || SkySettings.viewMode == EphemerisType.MeteorShower) {
            // Radiants are fetched once and then reused from the markers field.
            if (markers == null) {
                markers = SkyEventCalculator.meteorShowerSource.radiants
            }
            drawStars(canvas, azimuth, elevation, markers, location, time, showAllStars, delayDraw, true)
        }

    }

    /**
     * A north label at 90 degrees plus 24 hour marks at 89 degrees, with the hour number as the
     * first coordinate. They are plain CelestialObjects, so drawStars converts and draws them like
     * catalog stars.
     */
    private fun createNorthLabels(): MutableList<CelestialObject> {
        val labels = ArrayList<CelestialObject>()

        labels.add(CelestialObject(context.getString(StringResourceIds.text_north), 0.0, 90.0, 4.0, 2.0))

        for (i in 0 .. 23) {
            labels.add(CelestialObject("${i}h", i * 1.0, 89.0, 5.0, 2.0))
        }

        return labels
    }

    /**
     * Draws the antisolar bitmap centered on the projected point when it is in view, and returns
     * the point as view fractions either way.
     */
    private fun drawBitmapAt(canvas: Canvas,
                             width: Float,
                             height: Float,
                             azimuth: Double,
                             elevation: Double): PointF {

        val viewFinder = viewFinder!!
        val point = viewFinder.screenToSky(azimuth, elevation)

        val pointX = point.x * width
        val pointY = point.y * height
        val size = SkyBitmaps.mAntisolarBitmap.width

        if (isInView(pointX, pointY, width, height, size.toFloat())) {
            mPaintBitmap.alpha = 255
            val bitmap = SkyBitmaps.mAntisolarBitmap
            canvas.drawBitmap(bitmap, point.x * width - size / 2, point.y * height - size / 2, mPaintBitmap)
        }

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

    /**
     * Loads asteroids from the repository and draws them with drawMinorBodies. Labels follow the
     * show-asteroids setting.
     */
    private fun drawAsteroids(
        canvas: Canvas,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
    ) {
        val asteroids = AsteroidRepository.getAsteroids(PlanItApp.app)
        drawMinorBodies(canvas, azimuth, elevation, asteroids, location, time, SkySettings.isShowAsteroids)
    }

    /**
     * Appends the pixel position to the object's trail list in cache, creating the list on first
     * use. The object is the map key, so its equality decides which samples share a trail.
     */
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

        val list = cache.getOrPut(obj) { ArrayList() }

        list.add(location)
    }
    /**
     * Draws the north and south label sets, created once, with labels on and full-size dots,
     * clipped and translated to the bounds.
     */
    private fun drawCardinalLabels(
        canvas: Canvas,
        rect: RectF?,
        location: LatLng2?,
        time: Long,
    ) {

        canvas.save()
        canvas.clipRect(rect!!)
        canvas.translate(rect.left, rect.top)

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

    /**
     * Draws nothing itself: it appends the positions of star batches 0 through magnitude - 1 and
     * of every planet to cache for the trail pass in drawSkyObjects.
     */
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
        // Planets are updated to this time and wrapped in new CelestialObjects built from name,
        // distance and azimuth before their positions are recorded.
        val bodies = planets.let { list ->
            val objects = mutableListOf<CelestialObject>()
            list.forEach { planet ->
                planet.updatePosition(location!!.latitude, location.longitude, time)
                objects.add(CelestialObject(planet.name, planet.distance, planet.azimuth))
            }
            objects
        }

        computeLabelPositions(bodies, location, time, width, height)
    }

    /**
     * Loads comets from the repository and draws them with drawMinorBodies. Labels follow the
     * show-comets setting.
     */
    private fun drawDeepSky(
        canvas: Canvas,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
    ) {

        val comets = CometRepository.getComets(PlanItApp.app)
        drawMinorBodies(canvas, azimuth, elevation, comets, location, time, SkySettings.isShowComets)

    }

    /**
     * Converts the objects in one batch and records each position with addLabelPoint.
     */
    private fun computeLabelPositions(stars: List<CelestialObject>, location: LatLng2?, time: Long, width: Float, height: Float) {
        val points = calculator!!.calcBatch(stars, location!!.latitude, location.longitude, time)

        for (i in stars.indices) {
            val obj = stars[i]

            val azimuth = points[i*2]
            val elevation = points[i*2+1]

            addLabelPoint(width, height, obj, azimuth, elevation)
        }
    }

    /**
     * Draws one constellation: its line segments when drawSelectedOverlay is set, and its name at
     * the projected center when selected is set.
     */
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
            // fillRouteNodes fills point.lineNodes before they are converted.
            SkySettings.fillRouteNodes(point)
            val nodes = point.lineNodes
            val points = calculator!!.calcBatch(nodes, location!!.latitude, location.longitude, time)
            // Each segment takes four values: start azimuth/elevation and end azimuth/elevation
            for (i in 0 until points.size - 3 step 4) {
                // Stopping at size - 3 keeps i + 3 in range: 8 values give i = 0 and 4.
                val p1 = viewFinder.screenToSky(points[i], points[i+1])
                val p2 = viewFinder.screenToSky(points[i+2], points[i+3])

                // Segments lying wholly beyond one edge are skipped. The rest are drawn only if at
                // least one end is inside the view angles.
                if ((p1.x < 0 && p2.x < 0) || (p1.x > 1 && p2.x > 1)) {
                    continue
                }
                if ((p1.y < 0 && p2.y < 0) || (p1.y > 1 && p2.y > 1)) {
                    continue
                }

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

    /**
     * Loads the constellations, converts their centers in one batch and draws each one. The
     * selected constellation always gets lines and name; the others follow the name and line
     * settings passed in.
     */
    private fun drawSelectableObjects(
        canvas: Canvas,
        location: LatLng2?,
        azimuth: Float,
        elevation: Float,
        time: Long,
        drawOutRectOverlay: Boolean,
        drawSelectedOverlay: Boolean,
    ) {
        val constellations = Constellations.loadConstellations()

        val points = calculator!!.calcBatch(constellations, location!!.latitude, location.longitude, time)

        for (i in constellations.indices) {
            val point = constellations[i]

            val azPos = points[i*2]
            val elevPos = points[i*2+1]
            val selected = SelectionState.selectedPoint === point

            val isSelected = drawOutRectOverlay || selected
            val drawSelected = drawSelectedOverlay || selected

            drawObjectLabel(canvas, location, azimuth, elevation, time, azPos, elevPos, isSelected, drawSelected, point)
        }
    }

    /**
     * Draws a colored bar at the projected point and the formatted time to its right at the given
     * text alpha. direction 0 gives the sunrise color, 1 moonrise, 2 night, and other values keep
     * the paint's previous color. Text alignment and alpha are restored afterwards.
     */
    private fun drawTimeLabel(azimuth: Float,
                              elevation: Float,
                              width: Float,
                              height: Float,
                              barWidth: Float,
                              direction: Int,
                              theme: Resources.Theme,
                              canvas: Canvas,
                              alpha: Int,
                              time: Calendar?) {

        val viewFinder = viewFinder!!
        val centerPoint = viewFinder.screenToSky(azimuth.toDouble(), elevation.toDouble())

        val pointX = centerPoint.x * width
        val pointY = centerPoint.y * height

        if (isInView(pointX, pointY, width, height, barWidth)) {
            mPaintBitmap.alpha = 255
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

            mPaintText!!.alpha = alpha
            mPaintText!!.textAlign = Paint.Align.LEFT

            val timeStr = DateFormatter.formatTimeOrPlaceholderCalendar(context, time)
            // Text is centered vertically on the bar using mTextHeight from the base class.
            canvas.drawText(timeStr, 0, timeStr.length, pointX + barWidth, pointY + mTextHeight / 2, mPaintText!!)

            mPaintText!!.textAlign = Paint.Align.CENTER
            mPaintText!!.alpha = 255
        }
    }

    /**
     * Draws the terrain skyline for one target between floor(start - 1) and ceil(end + 1) degrees
     * and returns the screen point that marks the target. With the furthest-distance setting on,
     * an elevation profile is sampled. For the scene (no marker) the skyline spans the full width
     * and gets a ground gradient; for a marker it is stroked in the marker's color. Without a
     * profile, flat ground is drawn at the given horizon point.
     */
    private fun drawHorizon(
        canvas: Canvas,
        rect: RectF?,
        detail: MarkerDetail,
        start: Double,
        end: Double,
        initDistancePoint: PointF,
    ): PointF {
        val theme = context.theme
        val startDegree = AngleUtils.normalizeAngle(floor(start - 1.0).toInt().toDouble()).toInt()
        // endDegree is startDegree plus the span plus 1 and may exceed 360. endDegrees is the same
        // value wrapped for the sampler, while the loop below uses endDegree so it keeps running
        // forward across north.
        val endDegree = AngleUtils.positiveAngleDiff(startDegree.toDouble(), AngleUtils.normalizeAngle(ceil(end + 1.0).toInt().toDouble()).toInt().toDouble()).toInt() + 1 + startDegree
        val endDegrees = AngleUtils.normalizeAngle(endDegree.toDouble()).toInt()

        val dem = if (SkySettings.isFurthestDistanceEnabled) {
            ElevationManager.dataSource()
                .sampleProfile(OverlayState.effectivePosition!!, detail.location!!, detail.marker == null, startDegree, endDegrees, true, false) { handleLayerResult(it) }
        } else {
            null
        }
        var navDegreePoint: PointF

        // A null profile (setting off, or no result from the sampler yet) takes the flat-ground
        // branch.
        if (dem != null) {
            val path = Path()
            val viewFinder = viewFinder
            val observerElevation = ElevationManager.getElevationOrNull(dem.origin, true) ?: 0.0
            // Sample indices hold samplesPerDegree samples per degree; 10 per degree turns degrees
            // 349..373 into indices 3490..3730.
            val startV = startDegree * dem.samplesPerDegree
            val endV = endDegree * dem.samplesPerDegree

            for (x in startV until endV) {
                // Azimuth is rounded to one decimal. Samples without a profile value are skipped.
                val azimuth = StringUtils.roundToOneDecimal(AngleUtils.normalizeAngle(x.toDouble() / dem.samplesPerDegree))
                val distance = dem.elevationAt(azimuth) ?: continue

                // The profile value is passed to elevationAngle as its distance argument, together
                // with the observer height from addMarkerElevation.
                val elevation = GeoMath.elevationAngle(dem.origin,
                    ElevationCurvature.addMarkerElevation(observerElevation, dem.origin), dem.target,  distance)

                navDegreePoint = viewFinder!!.screenToSky(azimuth, elevation)
                // For the scene, the path starts at the left edge at the first sample's height, so
                // the skyline spans the whole width.
                if (x == startV) {
                    if (detail.marker == null) {
                        path.moveTo(0f, rect!!.height() * navDegreePoint.y)
                        path.lineTo(rect.width() * navDegreePoint.x, rect.height() * navDegreePoint.y)
                    } else {
                        path.moveTo(rect!!.width() * navDegreePoint.x, rect.height() * navDegreePoint.y)
                    }
                } else {
                    path.lineTo(rect!!.width() * navDegreePoint.x, rect.height() * navDegreePoint.y)
                }
                // The scene's last sample extends the skyline to the right edge.
                if (detail.marker == null && x + 1 >= endV) {
                    path.lineTo(rect.width(), rect.height() * navDegreePoint.y)
                }

            }

            if (!path.isEmpty) {
                if (detail.marker == null) {
                    horizonPaint!!.color =
                        ResourcesCompat.getColor(resources, ColorRes.landscape, theme)
                    canvas.drawPath(path, horizonPaint!!)

                    // Closing along the bottom turns the skyline into a region, filled with a
                    // ground-to-transparent gradient from its top to its bottom.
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

            // The returned point aims at the target elevation raised by SkySettings.subjectHeight.
            val initLook = GeoMath.lookAngles(dem.origin, ElevationCurvature.addMarkerElevation(observerElevation, dem.origin), dem.target, dem.targetElevation + SkySettings.subjectHeight)

            navDegreePoint = viewFinder!!.screenToSky(initLook.azimuth, initLook.altitude)

            return navDegreePoint
        } else {
            // No elevation profile available: draw the flat ground instead
            drawGround(canvas, rect!!, initDistancePoint)

            // Flat-ground fallback: the point lies at the bearing to the target. For the scene,
            // OverlayState.getLongitude() is used as the altitude when it is a non-negative
            // number; otherwise subjectHeight is used.
            val heading = GeoMath.initialBearing(OverlayState.effectivePosition!!, detail.location!!)
            val distance = if (detail.marker == null) OverlayState.getLongitude() else 0.0
            val displayedDistance = if (!distance.isNaN() && distance >= 0) {
                distance
            } else {
                SkySettings.subjectHeight.toDouble()
            }
            val viewFinder = viewFinder!!
            navDegreePoint = viewFinder.screenToSky(heading, displayedDistance)
            return navDegreePoint
        }
    }

    /**
     * Same layout as drawTimeLabel, with the sunset, moonset and night colors for types 0, 1 and
     * 2.
     */
    private fun drawTimeLabel2(x: Float, y: Float, width: Float, height: Float, symbolSize: Float, type: Int,
                               theme: Resources.Theme, canvas: Canvas, originalAlpha: Int, time: Calendar?) {
        val vf = viewFinder!!
        val point = vf.screenToSky(x.toDouble(), y.toDouble())
        val left = point.x * width
        val top = point.y * height

        if (isInView(left, top, width, height, symbolSize)) {
            mPaintBitmap.alpha = 0xFF
            when (type) {
                0 ->
                    mPaintBitmap.color =
                        ResourcesCompat.getColor(resources,
                            ColorRes.sunset,
                            theme
                        )
                1 ->
                    mPaintBitmap.color =
                        ResourcesCompat.getColor(resources,
                            ColorRes.moonset,
                            theme
                        )
                2 ->
                    mPaintBitmap.color =
                        ResourcesCompat.getColor(resources,
                            ColorRes.night,
                            theme
                        )
            }

            val bitmapRect = computeBarRect(width, height, symbolSize, point)
            canvas.drawRect(bitmapRect, mPaintBitmap)

            mPaintText!!.alpha = originalAlpha
            mPaintText!!.textAlign = Paint.Align.LEFT
            val hour = DateFormatter.formatTimeOrPlaceholderCalendar(
                context, time)
            canvas.drawText(hour, 0,
                hour.length, left + symbolSize, top + mTextHeight / 2,
                mPaintText!!
            )

            mPaintText!!.textAlign = Paint.Align.CENTER
            mPaintText!!.alpha = 0xFF
        }
    }

    /**
     * Profile sampling callback. A result without an elevation invalidates the view so the next
     * frame samples again, and an error result that has an elevation shows a toast.
     */
    private fun handleLayerResult(result: ElevationResult?) {
        if (result?.getElevation() == null) {
            result?.let {
                invalidate()
            }
        } else if (result.isError()) {
            showError(result)
        }
    }

    /**
     * Flat ground: a landscape-colored line across the full width at the horizon point's height,
     * with a rectangle below it filled by a vertical ground-to-transparent gradient.
     */
    private fun drawGround(canvas: Canvas, rect: RectF,
                           horizonPoint: PointF) {
        val theme = context.theme
        horizonPaint!!.color =
            ResourcesCompat.getColor(resources,
                ColorRes.landscape,
                theme
            )
        fillPaint!!.shader = LinearGradient(0f,
            rect.height() * horizonPoint.y, 0f, rect.height().toFloat(), ResourcesCompat.getColor(resources,
                ColorRes.ground,
                theme), 0x0, Shader.TileMode.CLAMP
        )
        canvas.drawLine(0f, rect.height() * horizonPoint.y, rect.width().toFloat(), rect.height() * horizonPoint.y, horizonPaint!!)
        canvas.drawRect(
            0f, rect.height() * horizonPoint.y, rect.width().toFloat(), rect.height().toFloat(),
            fillPaint!!
        )
    }

    /**
     * Draws a dot three stroke widths in radius and the hour text to its left; the callers set
     * mPaintText to right alignment. A plus or minus one-day suffix is added when the time falls
     * on the next or previous day relative to now.
     */
    private fun drawSunLabel(canvas: Canvas, time: Calendar, x: Float, y: Float) {
        val symbolSize = mPaintBitmap.getStrokeWidth() * 3
        canvas.drawCircle(x, y, symbolSize, mPaintBitmap)
        var hour = DateFormatter.formatHour(context, time)
        if (CalendarUtil.instance.isNextDay(TimeUtils.now(), time)) {
            hour += " (+" + PlanItApp.resourceProvider.resources.getString(StringResourceIds.text_one_day) + ")"
        } else if (CalendarUtil.instance.isPreviousDay(TimeUtils.now(), time)) {
            hour += " (-" + PlanItApp.resourceProvider.resources.getString(StringResourceIds.text_one_day) + ")"
        }
        canvas.drawText(hour, x - mPaintBitmap.getStrokeWidth() * 4, y + mTextHeight / 2,
            mPaintText!!
        )
    }

    /**
     * Draws the terrain and map markers, except during eclipse animation. It collects the locked
     * scene and every ground-shown marker within 8e8 and the view's bearing range, sorts them
     * farthest first and draws a skyline for each; with none it draws flat ground. It then draws
     * marker icons when a search radius is set, and a crosshair at the scene point.
     */
    protected fun drawMarkers(canvas: Canvas, boundingRect: RectF?) {
        // Don't render in eclipse animation.
        if (SkySettings.viewMode == EphemerisType.Eclipses) {
            val vf = viewFinder!!
            if (vf.isAnimating()) {
                return
            }
        }

        val vf = viewFinder!!
        // Horizon point at the view bearing and altitude 0, used by every flat-ground fallback.
        val horizonPoint = vf.screenToSky(vf.viewBearing.toDouble(), 0.0)

        canvas.save()
        canvas.clipRect(boundingRect!!)
        canvas.translate(boundingRect.left, boundingRect.top)

        var markerPoint: PointF? = null
        val addedMarkers = ArrayList<MarkerDetail>()
        val markerMap = HashMap<LatLng2, Marker>()

        // Add scene
        if (OverlayState.isSceneLocked()) {
            val distance = MapHelper.distanceMeters(OverlayState.effectivePosition, OverlayState.effectiveScenePosition)
            if (distance <= 8e8) {
                addedMarkers.add(MarkerDetail(OverlayState.effectiveScenePosition))
            }
        }

        // Add markers
        visibleMarkers.forEach {
            // Only markers with showGround take part in skyline drawing. Icons come later from
            // drawMarkers2.
            if (it.showGround) {
                val (distance, azimuth) = GeoMath.inverseGeodesic(OverlayState.effectivePosition, it.coordinate)
                if (distance * 1000 < 8e8 && DepthOfFieldCalculator.isAngleInRange(azimuth, vf.viewBearing1, vf.viewBearing2)) {
                    addedMarkers.add(MarkerDetail(it))
                    markerMap[it.coordinate] = it
                }
            }
        }

        addedMarkers.sortWith { m1, m2 -> compareByDistance(m1, m2) }

        if (addedMarkers.size != 0) {
            for (marker in addedMarkers) {
                val bearing = GeoMath.initialBearing(OverlayState.effectivePosition!!, marker.location!!)
                val isScene = marker.marker == null
                // Markers get a profile window of a third of the view angle, at least 2 degrees,
                // on each side of their bearing; a 60-degree view gives ±20 degrees. The scene
                // uses the whole view range.
                val angleOfView = Math.max(2.0, vf.horizontalAngleOfView / 3)
                val bearing1 = DepthOfFieldCalculator.normalizeAngle(bearing - angleOfView)
                val bearing2 = DepthOfFieldCalculator.normalizeAngle(bearing + angleOfView)
                val bearing1Local = if (isScene) vf.viewBearing1 else bearing1
                val bearing2Local = if (isScene) vf.viewBearing2 else bearing2
                val point = drawHorizon(canvas, boundingRect, marker,
                    bearing1Local, bearing2Local, horizonPoint)

                // Only the scene's returned point is kept, for the crosshair.
                if (isScene) {
                    markerPoint = point
                }
            }
        } else {
            drawGround(canvas, boundingRect, horizonPoint)
        }

        if (SkySettings.searchRadius(false) > 0) {
            drawMarkers2(canvas, boundingRect)
        }

        if (markerPoint != null) {
            drawCrosshair(canvas, boundingRect, markerPoint)
        }
        canvas.restore()
    }

    /**
     * Draws the moon items: the moon track, gray sequence icons, moonrise and moonset bars with
     * arrows and times in rise-and-set mode, and the moon icon with name and eclipse shadows. The
     * canvas is translated to the bounds on entry and back on exit.
     */
    protected fun drawSunMoon(canvas: Canvas, riseSetResult: SunTimes, positionResult: SunPosition,
                              boundingRect: RectF?) {
        if (!MainActivity.isS6Enabled()) {
            return
        }

        val theme = context.theme
        canvas.translate(boundingRect!!.left, boundingRect.top)
        val width = boundingRect.width()
        val height = boundingRect.height()

        val vf = viewFinder!!
        val horizontalAngleOfView = vf.horizontalAngleOfView
        // Icon half-size: siderealTime × width / field of view × 1.5, at least 2 px. A value of
        // 0.5 on a 1000 px, 50-degree view gives 15 px.
        var bitmapSize = ((positionResult.siderealTime*2) * width / horizontalAngleOfView / 2 * 1.5).toFloat()
        if (bitmapSize < 2) {
            bitmapSize = 2f
        }

        // Arrow half-width is 1.5 degrees in pixels, capped at half the arrow bitmap's width.
        var arrowWidth = (1.5f * width / horizontalAngleOfView).toFloat()
        if (arrowWidth > mArrowRect.width() / 2) {
            arrowWidth = (mArrowRect.width() / 2).toFloat()
        }

        // Draw moon path
        if (SkySettings.isMoonEnabled() && SkySettings.isSunMoonTrack()) {
            drawMoonPath(canvas, riseSetResult, positionResult, width, height, bitmapSize)
        }

        // Draw disabled objects
        val cursor = TrackCursor
        // Gray sequence icons appear in cursor modes 1 and 2 of Sequence mode, and only once
        // results exist.
        if ((cursor.mode == 1 || cursor.mode == 2) && SkySettings.viewMode == EphemerisType.Sequence) {
            if (cursor.results != null) {
                drawDisabledObjects(canvas, width, height, bitmapSize)
            }
        }

        // Draw moonrise and moonset
        if (SkySettings.viewMode == EphemerisType.RiseAndSet) {
            if (SkySettings.isMoonEnabled() &&
                riseSetResult.twilightStart != null) {
                // Moonrise bar on the horizon (altitude 0) at twilightStartAzimuth, with its arrow
                // above and the time to the right.
                val point = vf.screenToSky(riseSetResult.twilightStartAzimuth, 0.0)
                val left = point.x * width
                val top = point.y * height

                if (isInView(left, top, width, height, bitmapSize)) {
                    mPaintBitmap.color =
                        ResourcesCompat.getColor(resources,
                            ColorRes.moonrise,
                            theme
                        )

                    val bitmapRect = computeBarRect(width, height, bitmapSize, point)
                    canvas.drawRect(bitmapRect, mPaintBitmap)

                    canvas.drawBitmap(mMoonriseBitmap, mArrowRect, RectF((left - arrowWidth),
                        top - bitmapSize / 6 - arrowWidth * 2 - 2,
                        (left + arrowWidth), top - bitmapSize / 6 - 2), mPaintBitmap)
                    mPaintText!!.textAlign = Paint.Align.LEFT
                    val hour = DateFormatter.formatTimeOrPlaceholder(
                        context, riseSetResult.twilightStart!!, TimeUtils.timeZone
                    )
                    canvas.drawText(hour, 0,
                        hour.length, (left + bitmapSize).toFloat(), top, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }

            if (SkySettings.isMoonEnabled() &&
                riseSetResult.twilightEnd != null) {
                // Moonset bar, placed like the moonrise bar at twilightEndAzimuth.
                val point = vf.screenToSky(riseSetResult.twilightEndAzimuth, 0.0)
                val left = point.x * width
                val top = point.y * height
                if (isInView(left, top, width, height, bitmapSize)) {
                    mPaintBitmap.color =
                        ResourcesCompat.getColor(resources,
                            ColorRes.moonset,
                            theme
                        )
                    val bitmapRect = computeBarRect(width, height, bitmapSize, point)
                    canvas.drawRect(bitmapRect, mPaintBitmap)

                    canvas.drawBitmap(mMoonsetBitmap, mArrowRect, RectF((left - arrowWidth),
                        top - bitmapSize / 6 - arrowWidth * 2 - 2,
                        left + arrowWidth, top - bitmapSize / 6 - 2), mPaintBitmap)
                    mPaintText!!.textAlign = Paint.Align.LEFT
                    val hour = DateFormatter.formatTimeOrPlaceholder(
                        context, riseSetResult.twilightEnd!!, TimeUtils.timeZone
                    )
                    canvas.drawText(hour, 0,
                        hour.length, (left + bitmapSize).toFloat(), top, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }
        }

        // Draw moon
        if (SkySettings.isMoonEnabled()) {
            val point = vf.screenToSky(positionResult.azimuth, positionResult.minAzimuth)
            val left = point.x * width
            val top = point.y * height

            if (isInView(left, top, width, height, bitmapSize)) {
                val bitmap = SkyBitmaps.getMoonIconBitmap(positionResult.rightAscension, positionResult.declination, bitmapSize > 50)
                val bitmapRect = Rect(0,  0, bitmap.getWidth(), bitmap.getHeight())
                // The icon is drawn at alpha 192 with O5 enabled and fully opaque otherwise.
                mPaintBitmap.alpha = if (MainActivity.isO5Enabled()) 192 else 0xFF
                // Below the horizon threshold the icon is square. Otherwise its vertical half-size
                // is multiplied by maxAzimuth.
                if (positionResult.minAzimuth < AltitudeThresholds.Horizon.value()) {
                    canvas.drawBitmap(
                        bitmap, bitmapRect,
                        RectF((left - bitmapSize), top - bitmapSize, left + bitmapSize, top + bitmapSize),
                        mPaintBitmap
                    )
                } else {
                    // Near the horizon the moon is drawn scaled vertically
                    canvas.drawBitmap(
                        bitmap, bitmapRect,
                        RectF(left - bitmapSize, top - (bitmapSize * positionResult.maxAzimuth).toFloat(),
                            left + bitmapSize, (bitmapSize * positionResult.maxAzimuth).toFloat() + top),
                        mPaintBitmap
                    )
                }

                if (SkySettings.isShowMoonName) {
                    val moonLabel = resources.getString(StringResourceIds.text_moon)
                    infoPaint!!.setColor(
                        ResourcesCompat.getColor(resources,
                            ColorRes.info,
                            theme
                        )
                    )
                    infoPaint!!.getTextBounds(moonLabel, 0, moonLabel.length, textBounds3)
                    canvas.drawText(
                        moonLabel, left + max(
                            4.0f,
                            bitmapSize
                        ), top + textBounds3.height() / 2, infoPaint!!
                    )
                }

                // Eclipse shadows in Eclipses mode, or in Sequence cursor mode 2, drawn only while
                // the moon icon is in view.
                if (SkySettings.viewMode == EphemerisType.Eclipses ||
                    (SkySettings.viewMode == EphemerisType.Sequence &&
                            cursor.mode == 2)) {
                    val et = EclipseCache
                    val point = vf.screenToSky(et.ephemerisX, et.defaultAltitude)
                    val left = point.x * width
                    val top = point.y * height

                    // Radians to degrees to pixels, as in drawDisabledObjects.
                    val umbraRadius = (Math.toDegrees(et.ephemerisV) * width / horizontalAngleOfView).toFloat()
                    val penumbraRadius = (Math.toDegrees(et.ephemerisW) * width / horizontalAngleOfView).toFloat()
                    canvas.drawCircle(left, top, umbraRadius, mPaintUmbra)
                    canvas.drawCircle(left, top, penumbraRadius, mPaintPenumbra)
                }
            }
        }
        canvas.translate(-boundingRect.left, -boundingRect.top)
    }

    /**
     * Per-frame entry point. With S6 enabled and bounds given, it fills the sky background, draws
     * the sky objects and sun items, redraws the bright planets on top and adds the moon items.
     * Markers are drawn when M5 is enabled, or when the map is loaded outside auto-save and O5.
     * The rainbow grid comes last whenever S6 is enabled.
     */
    override fun drawLayer(canvas: Canvas, scale: RectF?) {
        SkyBitmaps.loadBitmaps(context)

        // Refreshes the view finder's angles first, so every projection in this frame uses the
        // same view.
        viewFinder!!.refresh()

        val theme = context.theme
        if (MainActivity.isS6Enabled() && scale != null) {
            val landscape = MainActivity.isO5Enabled() || MainActivity.isLandscape() || MainActivity.isAutoSave
            // Draw sky background
            if (showCelestialObjects > 0 && !landscape) {
                if (!(SkySettings.getPositionCache().location != null)) {
                    labelPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_night, theme)
                    canvas.drawRect(scale, labelPaint!!)
                } else {
                    val position = SkySettings.getPositionCache()

                     // Same three-way choice as SkyLayer: night below -18, day at or above 0, and
                     // a blend by elevation / -18 in between, so -6 gives 1/3.
                     if (position.minElevation < CELESTIAL_TWILIGHT_ANGLE) {
                         labelPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_night, theme)
                         canvas.drawRect(scale, labelPaint!!)
                     } else if (position.minElevation >= 0) {
                         canvas.drawRect(scale, outlinePaint!!)
                     } else {
                         labelPaint!!.color = ColorUtils2.blendColors(ResourcesCompat.getColor(resources, ColorRes.sky_day, theme), ResourcesCompat.getColor(resources, ColorRes.sky_night, theme), position.minElevation / CELESTIAL_TWILIGHT_ANGLE)
                         canvas.drawRect(scale, labelPaint!!)
                     }
                }
            }

            val position = SkySettings.getPositionCache()
            val internalState = drawSkyObjects(canvas, position, scale)

            // The returned array holds the sorted planets. Passing it back below draws only
            // magnitude 1 and brighter, above the sun and track drawings.
            if (internalState != null) {
                val riseSetCalculator = SkySettings.getRiseSetCalculator()

                drawContent(canvas, riseSetCalculator, position, scale)

                val center = OverlayState.effectivePosition

                val earthTime = TimeUtils.nowMillis()

                val w = scale.width()
                val h = scale.height()
                canvas.save()
                canvas.clipRect(scale)
                canvas.translate(scale.left, scale.top)
                drawAllBodies(canvas, center, w, h, earthTime, SkySettings.isShowPlanetNames, false, internalState)

                canvas.restore()

                drawSunMoon(canvas, riseSetCalculator, position, scale)
            }
        }

        if (MainActivity.isM5Enabled() || (MainActivity.isMapLoaded && !MainActivity.isAutoSave && !MainActivity.isO5Enabled())) {
            if (MainActivity.isO5Enabled()) {
                // With O5 the skyline is drawn at half alpha, and full alpha is restored right
                // after.
                horizonPaint!!.alpha = 128
            }
            drawMarkers(canvas, scale)
            if (MainActivity.isO5Enabled()) {
                horizonPaint!!.alpha = 255
            }
        }

        if (MainActivity.isS6Enabled()) {
            drawAltitudeGrid(canvas, scale)
        }
    }

    /**
     * Creates the paints, loads the shared bitmaps, reads dimensions and builds the 72 reference
     * objects. Every constructor calls it, and no draw can run before it because the lateinit and
     * nullable paints are only set here.
     */
    override fun init() {
        super.init()
        SkyBitmaps.loadBitmaps(context)

        stepCount = resources.getDimensionPixelSize(DimenRes.tinyStrokeWidth)
        smallStrokeWidth = resources.getDimensionPixelSize(DimenRes.smallStrokeWidth)
        lastRadius = resources.getDimension(DimenRes.tinyText)

        calculator = SunCalc()

        initPaints(stepCount)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint!!.style = Paint.Style.FILL
        fillPaint!!.strokeWidth = stepCount.toFloat()
        horizonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        horizonPaint!!.style = Paint.Style.STROKE
        horizonPaint!!.color = resources.getColor(ColorRes.landscape)
        horizonPaint!!.strokeWidth = stepCount.toFloat()
        circlePaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint2!!.style = Paint.Style.FILL_AND_STROKE
        circlePaint2!!.alpha = 128
        circlePaint2!!.color = resources.getColor(ColorRes.circle_scene)
        circlePaint2!!.strokeWidth = smallStrokeWidth.toFloat()
        paintFill = Paint(Paint.ANTI_ALIAS_FLAG)
        paintFill!!.color = resources.getColor(ColorRes.target_viewfinder_line)
        paintFill!!.style = Paint.Style.STROKE
        paintFill!!.strokeWidth = 4f
        paintFill!!.strokeCap = Paint.Cap.BUTT
        horizonPaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        horizonPaint2!!.color = resources.getColor(ColorRes.target_viewfinder)
        horizonPaint2!!.style = Paint.Style.FILL
        horizonPaint2!!.alpha = 128
        haloPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        haloPaint!!.style = Paint.Style.FILL
        var theme = context.theme
        haloPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.milky_way, theme)
        haloPaint!!.strokeCap = Paint.Cap.ROUND
        infoPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        infoPaint!!.strokeWidth = stepCount.toFloat()
        infoPaint!!.style = Paint.Style.FILL
        infoPaint!!.textSize = lastRadius
        infoPaint!!.textAlign = Paint.Align.LEFT
        infoPaint!!.strokeCap = Paint.Cap.ROUND
        labelStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelStrokePaint!!.strokeWidth = stepCount.toFloat()
        labelStrokePaint!!.style = Paint.Style.FILL
        labelStrokePaint!!.textSize = lastRadius
        labelStrokePaint!!.textAlign = Paint.Align.LEFT
        labelStrokePaint!!.strokeCap = Paint.Cap.ROUND
        markerTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        markerTextPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.marker, theme)
        markerTextPaint!!.strokeWidth = stepCount.toFloat()
        markerTextPaint!!.style = Paint.Style.FILL
        markerTextPaint!!.textSize = lastRadius
        markerTextPaint!!.textAlign = Paint.Align.CENTER
        constellationNamePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        constellationNamePaint!!.strokeWidth = stepCount.toFloat()
        constellationNamePaint!!.color = ResourcesCompat.getColor(resources, ColorRes.constellation_name, theme)
        constellationNamePaint!!.style = Paint.Style.FILL
        constellationNamePaint!!.textSize = lastRadius
        constellationNamePaint!!.textAlign = Paint.Align.LEFT
        constellationNamePaint!!.strokeCap = Paint.Cap.ROUND
        constellationLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        constellationLinePaint!!.strokeWidth = stepCount.toFloat()
        constellationLinePaint!!.color = ResourcesCompat.getColor(resources, ColorRes.constellation_line, theme)
        constellationLinePaint!!.style = Paint.Style.STROKE

        bodies = ArrayList()
        var i = 0
        // Reference objects at 0, 5, ..., 355 degrees; equatorialCoords(i, 0) supplies their two
        // coordinates, 72 in total.
        while (i < 360) {
            val position = SunCalc.equatorialCoords(i.toDouble(), 0.0)
            val celestialObject = CelestialObject(i.toString(), position[0], position[1], 0.0, 0.0)
            (bodies as ArrayList<CelestialObject>).add(celestialObject)
            i += 5
        }

        mPaintBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintBitmap.style = Paint.Style.FILL
        mPaintBitmap.isFilterBitmap = true
        mPaintBitmap.strokeWidth = stepCount.toFloat()
        mPaintBitmap.isDither = true
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gridPaint!!.style = Paint.Style.STROKE
        gridPaint!!.strokeWidth = stepCount.toFloat()

        colors = IntArray(7)
        colors!![0] = resources.getColor(ColorRes.rainbow_1)
        colors!![1] = resources.getColor(ColorRes.rainbow_2)
        colors!![2] = resources.getColor(ColorRes.rainbow_3)
        colors!![3] = resources.getColor(ColorRes.rainbow_4)
        colors!![4] = resources.getColor(ColorRes.rainbow_5)
        colors!![5] = resources.getColor(ColorRes.rainbow_6)
        colors!![6] = resources.getColor(ColorRes.rainbow_7)

        mPaintUmbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintUmbra.style = Paint.Style.FILL
        mPaintUmbra.color = ResourcesCompat.getColor(resources, ColorRes.umbra, theme)

        mPaintPenumbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintPenumbra.style = Paint.Style.FILL
        mPaintPenumbra.color = ResourcesCompat.getColor(resources, ColorRes.penumbra, theme)

        mPaintDisabledUmbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDisabledUmbra.style = Paint.Style.FILL
        mPaintDisabledUmbra.color = ResourcesCompat.getColor(resources, ColorRes.umbra_disabled, theme)

        mPaintDisabledPenumbra = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDisabledPenumbra.style = Paint.Style.FILL
        mPaintDisabledPenumbra.color = ResourcesCompat.getColor(resources, ColorRes.penumbra_disabled, theme)

        mPaintDisabledBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintDisabledBitmap.style = Paint.Style.FILL
        mPaintDisabledBitmap.isFilterBitmap = true
        mPaintDisabledBitmap.isDither = true

        val cm = ColorMatrix()
        // Zero saturation makes everything drawn with the disabled paint gray.
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        mPaintDisabledBitmap.colorFilter = f
        var widht = SkyBitmaps.mStar0Bitmap.width
        var height = SkyBitmaps.mStar0Bitmap.height
        mStarRect = Rect(0, 0, widht, height)

        var d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_sunrise_arrow, theme) as BitmapDrawable
        mSunriseBitmap = d.bitmap
        d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_sunset_arrow, theme) as BitmapDrawable
        mSunsetBitmap = d.bitmap
        widht = mSunriseBitmap.width
        height = mSunriseBitmap.height
        // mArrowRect is sized from the sunrise arrow bitmap only.
        mArrowRect = Rect(0, 0, widht, height)

        d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_moonrise_arrow, theme) as BitmapDrawable
        mMoonriseBitmap = d.bitmap
        d = ResourcesCompat.getDrawable(context.resources, DrawableRes.label_moonset_arrow, theme) as BitmapDrawable
        mMoonsetBitmap = d.bitmap


        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outlinePaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_day, theme)
        outlinePaint!!.style = Paint.Style.FILL_AND_STROKE

        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.sky_night, theme)
        labelPaint!!.style = Paint.Style.FILL_AND_STROKE
    }

    companion object {
        private const val CELESTIAL_TWILIGHT_ANGLE: Double = -18.0
    }

    /**
     * Draws the sun items: the sun track, sequence track points, sunrise and sunset bars with
     * arrows and times in RiseAndSet and BlueGolden modes, twilight time bars in Twilight and
     * BlueGolden modes, and the sun icon with optional name. The canvas is translated on entry and
     * back on exit, so coordinates here are relative to the bounds.
     */
    protected fun drawContent(canvas: Canvas, riseSetResult: SunTimes, positionResult: SunPosition, bound: RectF?) {
        if (!MainActivity.isS6Enabled()) return

        // get the theme
        val theme = context.theme

        canvas.translate(bound!!.left, bound.top)

        val width = bound.width()
        val height = bound.height()

        // Sun radius: hourAngle × 2 degrees in pixels, halved, times about 2.31, at least 2 px.
        // hourAngle 0.25 on a 1000 px, 50-degree view gives about 11.5 px.
        var radius = (width * (positionResult.hourAngle * 2) / viewFinder!!.horizontalAngleOfView / 2 * 2.307692307692308).toFloat()

        if (radius < 2.0f) {
            radius = 2.0f
        }

        var rectEdge = (width * 1.5f / viewFinder!!.horizontalAngleOfView).toFloat()

        if (rectEdge > mArrowRect.width() / 2) rectEdge = (mArrowRect.width() / 2).toFloat()

        // The sun track is drawn before the bars and the icon, so they lie on top of it.
        if (SkySettings.isSunEnabled() && SkySettings.isSunMoonTrack()) drawSunPath(canvas, positionResult, width, height, radius)

        if ((TrackCursor.mode == 0 || TrackCursor.mode == 2) &&
                SkySettings.viewMode == EphemerisType.Sequence && TrackCursor.results != null) {
            drawTrackPoints(canvas, width, height, radius)
        }

        if (SkySettings.viewMode == EphemerisType.RiseAndSet || SkySettings.viewMode == EphemerisType.BlueGolden) {
            if (SkySettings.isSunEnabled()) {
                // Draw Sunrise
                val pointF = viewFinder!!.screenToSky(riseSetResult.sunriseAzimuth, 0.0)
                val x = pointF.x * width
                val y = pointF.y * height

                // A bar is drawn only when the point is in view and a sunrise time exists.
                var drawRect = isInView(x, y, width, height, radius) && riseSetResult.sunrise != null

                if (drawRect) {
                    mPaintBitmap.alpha = 255
                    mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.sunrise, theme)

                    var arrowRect2 = computeBarRect(width, height, rectEdge, pointF)
                    canvas.drawRect(arrowRect2, mPaintBitmap)

                    // The arrow sits directly above the bar, two rectEdge tall.
                    arrowRect2 = RectF(x - rectEdge, y - rectEdge / 6 - rectEdge * 2 - 2, x + rectEdge, y - rectEdge / 6 - 2)

                    canvas.drawBitmap(mSunriseBitmap, mArrowRect, arrowRect2, mPaintBitmap)

                    mPaintText!!.textAlign = Paint.Align.LEFT
                    val ds = DateFormatter.formatTimeOrPlaceholder(context, riseSetResult.sunrise!!, TimeUtils.timeZone)
                    canvas.drawText(ds, 0, ds.length, x + rectEdge, y, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }

            if (SkySettings.isSunEnabled()) {
                // Draw Sunset
                var pointF = viewFinder!!.screenToSky(riseSetResult.sunsetAzimuth, 0.0)
                val x = pointF!!.x * width
                val y = pointF.y * height

                var drawRect = isInView(x, y, width, height, radius) && riseSetResult.sunset != null

                if (drawRect) {
                    mPaintBitmap.alpha = 255
                    mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.sunset, theme)

                    var arrowRect2 = computeBarRect(width, height, rectEdge, pointF)
                    canvas.drawRect(arrowRect2, mPaintBitmap)

                    arrowRect2 = RectF(x - rectEdge, y - rectEdge / 6 - rectEdge * 2 - 2, x + rectEdge, y - rectEdge / 6 - 2)

                    canvas.drawBitmap(mSunsetBitmap, mArrowRect, arrowRect2, mPaintBitmap)

                    mPaintText!!.textAlign = Paint.Align.LEFT
                    val ds = DateFormatter.formatTimeOrPlaceholder(context, riseSetResult.sunset!!, TimeUtils.timeZone)
                    canvas.drawText(ds, 0, ds.length, x + rectEdge, y, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }

        }

        val zoneId = TimeUtils.zoneId
        // Four bar pairs at altitudes 0, -6, -12 and -18, all with the type 0 colors. The altitude
        // also sets the text alpha through twilightAlpha.
        if (SkySettings.viewMode == EphemerisType.Twilight) {
            val twilightState = SkySettings.getTwilightState()
            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(riseSetResult.sunrise, zoneId!!), CalendarHelper.toCalendar(riseSetResult.sunset, zoneId),
                    riseSetResult.sunriseAzimuth.toFloat(), riseSetResult.sunsetAzimuth.toFloat(), 0f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.setTime, zoneId), CalendarHelper.toCalendar(twilightState.highTransitTime, zoneId),
                    twilightState.riseAzimuth.toFloat(), twilightState.azimuth.toFloat(), -6f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.duskTime, zoneId), CalendarHelper.toCalendar(twilightState.civilDawnTime, zoneId),
                    twilightState.dawnAltitude.toFloat(), twilightState.duskAltitude.toFloat(), -12f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.civilDuskTime, zoneId), CalendarHelper.toCalendar(twilightState.noonTime, zoneId),
                    twilightState.civilDawnAltitude.toFloat(), twilightState.civilDuskAltitude.toFloat(), -18f, 0)
        }

        // Bars at altitudes 6, -4, -10 and -18. Only the last pair uses the night color (type 2).
        if (SkySettings.viewMode == EphemerisType.BlueGolden) {
            val twilightState = SkySettings.getTwilightState()
            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.nauticalDawnTime, zoneId!!), CalendarHelper.toCalendar(twilightState.nauticalDuskTime, zoneId),
                    twilightState.nauticalDawnAltitude.toFloat(), twilightState.nauticalDuskAltitude.toFloat(), 6f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.astroDawnTime, zoneId), CalendarHelper.toCalendar(twilightState.astroDuskTime, zoneId),
                    twilightState.astroDawnAltitude.toFloat(), twilightState.astroDuskAltitude.toFloat(), -4f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.moonriseTime, zoneId), CalendarHelper.toCalendar(twilightState.moonsetTime, zoneId),
                    twilightState.moonriseAzimuth.toFloat(), twilightState.moonsetAzimuth.toFloat(), -10f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.civilDuskTime, zoneId), CalendarHelper.toCalendar(twilightState.noonTime, zoneId),
                    twilightState.civilDawnAltitude.toFloat(), twilightState.civilDuskAltitude.toFloat(), -18f, 2)
        }

        if (SkySettings.isSunEnabled()) {
            val pointF = viewFinder!!.screenToSky(positionResult.altitude, positionResult.minElevation)
            val x = pointF!!.x * width
            val y = pointF.y * height

            var drawRect = isInView(x, y, width, height, radius)

            if (drawRect) {
                // Below the horizon threshold the sun fades with twilightAlpha. Above it the alpha
                // is 192 with O5 and 255 otherwise.
                mPaintBitmap.alpha = if (positionResult.minElevation < AltitudeThresholds.Horizon.value()) {
                    twilightAlpha(positionResult.minElevation.toFloat())
                } else {
                    if (MainActivity.isO5Enabled()) {
                        192
                    } else {
                        255
                    }
                }

                val sunBitmap = SkyBitmaps.getSunBitmap(radius > 50)
                val rect = Rect(0, 0, sunBitmap.width, sunBitmap.height)

                // Below the threshold the sun is square. Otherwise its vertical half-size is
                // multiplied by maxElevation.
                if (positionResult.minElevation < AltitudeThresholds.Horizon.value()) {
                    val sunRect = RectF(x - radius, y - radius, x + radius, y + radius)

                    canvas.drawBitmap(sunBitmap, rect, sunRect, mPaintBitmap)
                } else {
                    val sunRect = RectF(x - radius, y - (radius * positionResult.maxElevation).toFloat(), x + radius,
                            (radius * positionResult.maxElevation).toFloat() + y)

                    canvas.drawBitmap(sunBitmap, rect, sunRect, mPaintBitmap)
                }

                if (SkySettings.isShowSunName) {
                    val label = resources.getString(StringResourceIds.text_sun)
                    infoPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.info, theme)
                    infoPaint!!.getTextBounds(label, 0, label.length, textBounds)
                    val modifiedRadius: Float

                    modifiedRadius = Math.max(4.0f, radius)
                    canvas.drawText(label, x + modifiedRadius, y + textBounds.height() / 2, infoPaint!!)
                }
            }
        }

        canvas.translate(-bound.left, -bound.top)
    }

/**
 * Bar centered on the fractional point, rectEdge wide and a third of rectEdge tall. rectEdge 30 at
 * (0.5, 0.5) in a 1000 × 800 view spans 485..515 by 395..405.
 */
protected fun computeBarRect(width: Float, height: Float, rectEdge: Float, pointF: PointF?): RectF {
    val x = pointF!!.x
    val y = pointF.y

    return RectF(x * width - rectEdge / 2, y * height - rectEdge / 6,
            x * width + rectEdge / 2, y * height + rectEdge / 6)
}

/**
 * Shows the result's message as a toast, or a generic unknown-error string when the message is
 * null or blank.
 */
protected fun showError(result: ElevationResult) {
    var resultMessage : String?
    if (result.message != null && result.message!!.trim().isNotEmpty()) {
        resultMessage = result.message
    } else {
        resultMessage = context.getString(StringResourceIds.error_unknown)
    }

    ToastHelper.showToast(context, resultMessage!!)
}

    /**
     * Each constructor runs init after the base constructor.
     */
    constructor(context: Context) : super(context) { init() }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }
}

/**
 * Orders MarkerDistance items farthest first. Any other element type fails the cast.
 */
class DescendingComparator : Comparator<Any?> {
    override fun compare(a1: Any?, a2: Any?): Int {
        val marker1 = a1 as StarsLayer.MarkerDistance
        val marker2 = a2 as StarsLayer.MarkerDistance

        return compareValues(marker2.distance, marker1.distance)
    }
}
