package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.res.ResourcesCompat
import app.astro.SunCalc
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.ElevationCurvature as MarkerFinder
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.elevation.ElevationManager
import app.datetime.DeviceHelper
import geo.LatLng2
import app.overlay.CaptureMode
import app.overlay.OverlayState
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkySettings
import app.solar.SunPosition
import privaro.TimeUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class StarsLayer(context: Context) : AbstractViewFinderLayer(context) {

    companion object

    private var calculator: SunCalc? = null
    // Cache
    private val cache = HashMap<Any, Any>()
    private var markers: List<Marker>? = null
    private var cachedMarkers: List<Marker>? = null
    private var planets: List<Any>? = null
    private var bodies: List<Any>? = null
    private var sunriseBitmap: Bitmap? = null
    private var sunsetBitmap: Bitmap? = null
    private var screenRect: Rect? = null
    private var arrowRect: Rect? = null
    private val textBounds3 = Rect()
    private lateinit var mPaintBitmap: Paint

    private var paintPath: Paint? = null
    private var paintPenumbra: Paint? = null
    private var paintDisabledUmbra: Paint? = null
    private var circlePaint: Paint? = null
    private var paintAux: Paint? = null

    private var moonriseBitmap: Bitmap? = null
    private var moonsetBitmap: Bitmap? = null

    private var bounds: Rect? = null
    private var colors: IntArray? = null
    private var stepCount = 0
    private var colorCount = 0

    // Paint
    private var fillPaint: Paint? = null
    private var lastRadius = 0f
    private var horizonPaint: Paint? = null
    private var circlePaint2: Paint? = null
    private var paintFill: Paint? = null
    private var horizonPaint2: Paint? = null
    private var gridPaint: Paint? = null
    private var circlePaint3: Paint? = null
    private var paintGrid: Paint? = null
    private var haloPaint: Paint? = null
    private var infoPaint: Paint? = null
    private var labelStrokePaint: Paint? = null
    private var markerTextPaint: Paint? = null
    private var constellationLinePaint: Paint? = null
    private var constellationNamePaint: Paint? = null
    private var outlinePaint: Paint? = null
    private var labelPaint: Paint? = null

    /**
     * Truncating the meter difference to Int makes markers less than 1 m apart compare as equal.
     * Larger distances sort first, so the order is farthest to nearest.
     */
    private fun compareByDistance(c1: MarkerDetail, c2: MarkerDetail): Int {
        val distance1 = MapHelper.distanceMeters(OverlayState.effectivePosition, c1.location)
        val distance2 = MapHelper.distanceMeters(OverlayState.effectivePosition, c2.location)
        return (distance2 - distance1).toInt()
    }

    /**
     * The primary constructor leaves marker null. Only the secondary constructor attaches a
     * Marker, taking its coordinate as the location.
     */
    class MarkerDetail(val location: LatLng2?) {
        var marker: Marker? = null
            private set

        constructor(marker: Marker) : this(marker.coordinate) {
            this.marker = marker
        }
    }

    /**
     * Pairs a marker with its distance, which is the inverse-geodesic distance multiplied by 1000.
     */
    private class MarkerDistance(mMarker: Marker, val distance: Double) {
        val marker: Marker = mMarker
    }

    private fun drawMarker(canvas: Canvas, rect: RectF?, marker1: Marker, opacity: Double) {
        val markerSize = 4.0f

        val theme = context.theme
        val position = OverlayState.effectivePosition
        // Calculate elevation
        var sourceElevation = ElevationManager.dataSource().elevationAt(position)
        // With no cached elevation, this frame draws with 0.0 and starts an async request. A
        // successful, non-cancelled result redraws with the real value.
        if (sourceElevation.isNaN()) {
            ElevationManager.dataSource().requestElevation(position!!, true) { result ->
                if (result != null && result.error != null) {
                    // Failed lookups are surfaced only when the result is reportable. Otherwise
                    // they are dropped silently.
                    if (result.isReportable) {
                        showError(result)
                    }
                } else if (result != null && !result.isCancelled) {
                    invalidate()
                }
            }
            sourceElevation = 0.0
        }
        val markerElevation = MarkerFinder.addMarkerElevation(sourceElevation, position)

        // If the marker's own ground elevation is not cached, the viewer's elevation stands in for
        // it.
        val groundElevation = ElevationManager.dataSource().fetchElevation(
            context.applicationContext, marker1.coordinate
        )?.let { asl -> asl } ?: sourceElevation
        val height = (marker1.height / 1000.0) // in meters
        val width = (marker1.width / 1000.0) // in meters
        val displayHeight = height
        // Raises the marker's base above the ground by heightAbove.
        val surfaceElevation = (marker1.heightAbove / 1000.0) // in meters
        val drawMarker = marker1.isShowMarker
        // Sea-level markers ignore terrain, so their heights act as absolute altitudes.
        val effectiveGroundElevation = if (marker1.isFromSeaLevel) 0.0 else groundElevation
        // Base of the marker, measured from the ground or from sea level
        val topAnglePoint = GeoMath.lookAngles(
            position!!,
            markerElevation,
            marker1.coordinate,
            effectiveGroundElevation + surfaceElevation,
        ).let {
            // screenToSky output is multiplied by the rect size below, so x and y are fractions of
            // the drawing rect.
            viewFinder!!.screenToSky(it.azimuth, it.altitude)
        }
        val markerPosition = topAnglePoint.x * rect!!.width()
        val markerPositionY = topAnglePoint.y * rect.height()
        val markerName = marker1.name ?: ""
        // textBounds3 is shared, so its height is only valid for this marker when the name is
        // shown.
        val isShowName = shouldShowMarker(marker1)
        if (isShowName) {
            markerTextPaint!!.getTextBounds(markerName, 0, markerName.length, textBounds3)
        }

        if (height != 0.0 || width != 0.0) {
            // Draw structure
            val strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)

            if (isShowName) {
                // Centered text places each label's middle on the marker's x. The paint keeps this
                // alignment for later draws.
                markerTextPaint!!.textAlign = Paint.Align.CENTER
            }

            // For a flat surface, only the azimuth of this point is used, to orient the band
            // across the line of sight.
            val newAngles = if (height == 0.0) {
                GeoMath.lookAngles(position, markerElevation, marker1.coordinate, effectiveGroundElevation + width)
            } else {
                GeoMath.lookAngles(position, markerElevation, marker1.coordinate, effectiveGroundElevation + height + surfaceElevation)
            }
            val newPoint = viewFinder!!.screenToSky(newAngles.azimuth, newAngles.altitude)

            val newPointX = newPoint.x * rect.width()
            val newPointY = newPoint.y * rect.height()
            val markerIcon = marker1.iconID
            paintFill!!.color =
                ResourcesCompat.getColor(
                    resources,
                    MarkerHelper.getMarkerColor(markerIcon),
                    theme
                )

            // Shape depends on which dimension is zero. Zero height draws a surface band, zero
            // width draws a flag pole, and both non-zero draw a structure.
            if (height == 0.0 || width == 0.0 ) {
                if (height == 0.0) { // Surface
                    // Offsetting width/2 at azimuth ±90° places the two ends perpendicular to the
                    // viewer's line of sight.
                    val bearingLeft = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth + 90.0)
                    val bearingRight = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth - 90.0)

                    val newPointLeft = GeoMath.lookAngles(position, markerElevation, bearingLeft, effectiveGroundElevation + surfaceElevation).let {
                        viewFinder!!.screenToSky(it.azimuth, it.altitude)
                    }
                    val newPointRight = GeoMath.lookAngles(position, markerElevation, bearingRight, effectiveGroundElevation + surfaceElevation).let {
                        viewFinder!!.screenToSky(it.azimuth, it.altitude)
                    }

                    val circlePath = Path().apply {
                        moveTo(rect.width() * newPointLeft.x, rect.height() * newPointLeft.y)
                        lineTo(rect.width() * newPointRight.x, rect.height() * newPointRight.y)
                        // The band is always strokeWidth pixels thick, drawn upward from the
                        // projected edge.
                        lineTo(rect.width() * newPointRight.x, rect.height() * newPointRight.y - strokeWidth)
                        lineTo(rect.width() * newPointLeft.x, rect.height() * newPointLeft.y - strokeWidth)
                        close()
                    }
                    // The outline paint goes first so the fill is drawn over it. Reversing the
                    // order would hide the fill.
                    canvas.drawPath(circlePath, horizonPaint2!!)
                    canvas.drawPath(circlePath, paintFill!!)

                    if (isShowName) {
                        canvas.drawText(markerName, markerPosition,
                            markerPositionY - strokeWidth - textBounds3.height(), markerTextPaint!!)
                    }
                } else { // Flag
                    var path = Path()
                    // A strokeWidth-wide quad from the base point to the projected top point.
                    path.moveTo(markerPosition -strokeWidth / 2, markerPositionY)
                    path.lineTo(markerPosition + strokeWidth / 2, markerPositionY)
                    path.lineTo(newPointX + strokeWidth / 2, newPointY)
                    path.lineTo(newPointX - strokeWidth / 2, newPointY)
                    path.close()
                    canvas.drawPath(path, horizonPaint2!!)
                    canvas.drawPath(path, paintFill!!)

                    if (isShowName) {
                        // The label sits one text height above whichever end is higher on screen,
                        // meaning the smaller y.
                        canvas.drawText(markerName, markerPosition,
                            min(min(markerPositionY, newPointY), newPointY) - textBounds3.height(), markerTextPaint!!)
                    }
                }
            } else { // Structure
                val heightInPixel = (abs(newPointY - markerPositionY) * width / height).toFloat()

                if (heightInPixel < paintFill!!.strokeWidth) {
                    paintFill!!.strokeWidth
                }

                val bearingLeft = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth + 90.0)
                val bearingRight = GeoMath.solveDestination(marker1.coordinate, width / 2, newAngles.azimuth - 90.0)

                val newPointLeft = GeoMath.lookAngles(position, markerElevation, bearingLeft, effectiveGroundElevation + surfaceElevation).let {
                    viewFinder!!.screenToSky(it.azimuth, it.altitude)
                }
                val newPointRight = GeoMath.lookAngles(position, markerElevation, bearingRight, effectiveGroundElevation + surfaceElevation).let {
                    viewFinder!!.screenToSky(it.azimuth, it.altitude)
                }
                // The top corners reuse the base bearings, raised by the structure height. The
                // result is a quad, not a true box.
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
                    canvas.drawText(markerName, newPointX,
                        min(min(markerPositionY, newPointY), newPointY) - textBounds3.height(), markerTextPaint!!)
                }
            }
        } else if (drawMarker) {
            // This branch runs only when both height and width are zero and isShowMarker is set.
            val bitmap =
                MarkerHelper.renderMarkerNoSelection(MainActivity.appContext, marker1, isShowName)

            if (bitmap != null) {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                bounds = Rect(0, 0, bitmapWidth, bitmapHeight)
                val halfHeight = (bounds!!.height() / 2).toFloat()
                // Opacity scales the drawn icon size, not its transparency, which stays at alpha
                // 255. For example, a 40 px tall bitmap at opacity 0.5 gives an offset of 10 and a
                // 20 px tall icon.
                val bitmapHorizontalOffset = (halfHeight * opacity).toInt().toFloat()
                // The icon's top sits two bitmap heights above the marker point. For example, a 40
                // px bitmap at y=300 gives 220.
                val baseDrawingY =
                    max(0.0f, markerPositionY.toInt() - halfHeight * 4)  // Ensure the image stays within the canvas
                mPaintBitmap.alpha = 255

                paintFill!!.color = Color.WHITE
                canvas.drawCircle(markerPosition, markerPositionY, markerSize, paintFill!!)

                // The connector runs from the dot down to halfway into the scaled icon.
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
                canvas.drawBitmap(
                    bitmap,
                    originalBounds,
                    destRect,
                    mPaintBitmap
                ) // Draw the marker on top of the line
            }
        }
    }

    private fun drawMarkers2(canvas: Canvas, rect: RectF?) {
        // Markers with no visible part, at zero or NaN distance, at or beyond 8.0E8, or outside
        // the view bearings are dropped. So every kept distance is positive, and the opacity
        // division below cannot divide by zero.
        val sorted = visibleMarkers
            .mapNotNullTo(ArrayList()) { marker ->
                val dis = GeoMath.inverseGeodesic(OverlayState.effectivePosition, marker.coordinate)
                val dist = dis.first * 1000.0
                val angle = dis.second
                val isShowMarker = marker.isShowMarker
                val isShowName = marker.isShowName
                val isShowGround = marker.isShowGround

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
                    // Farthest first, so nearer markers are painted over farther ones.
                    markers.sortWith(compareByDescending { it.distance })
                }
                markers
            }

        if (sorted.size > 0) {
            val markerList = sorted.map { it.marker.coordinate }.toMutableList()
            // The viewer's position is included so one batch request also covers the source
            // elevation.
            markerList.add(OverlayState.effectivePosition!!)

            // Request elevations for all points once any of them is missing
            for (location in markerList) {
                if (ElevationManager.dataSource().fetchElevation(context.applicationContext, location) != null) {
                    continue
                }
                if (DeviceHelper.isNetworkAvailable(context)) {
                    ElevationManager.dataSource().requestElevations(markerList.toTypedArray()) { discrete ->
                        if (discrete != null && discrete.error != null) {
                            if (discrete.isReportable) {
                                showError(discrete)
                            }
                        } else if (discrete != null) {
                            invalidate()
                        }
                    }
                }
                break
            }

            // The last entry is the nearest, after the descending sort.
            val minDistance2 = sorted[sorted.size - 1].distance
            sorted.forEach { distanceObj ->
                val opacity = 0.1 + (0.9 * minDistance2 / distanceObj.distance)
                drawMarker(canvas, rect, distanceObj.marker, opacity)
            }
        }
    }

    private fun drawStars(canvas: Canvas, skyInfo: SunPosition, rect: RectF?) {
        val position = OverlayState.effectivePosition
        val canvasWidth = rect!!.width()
        val canvasHeight = rect.height()
        val isMilkyWaySeeker = SkySettings.viewMode == EphemerisType.MilkyWaySeeker

        // Sky objects are only computed in Milky Way seeker mode or when skyInfo.minElevation is
        // at or below zero.
        if (isMilkyWaySeeker ||
            skyInfo.minElevation <= 0.0
        ) {
            val threadPos = position
            val endTimeMs = TimeUtils.currentCalendar().timeInMillis

            // The result is a flat array of value pairs. Pair k sits at indexes 2k and 2k+1.
            val objects = calculator!!.calcBatch(
                bodies,
                threadPos!!.latitude,
                threadPos.longitude,
                endTimeMs
            )

            val viewFinder = this.viewFinder!!
            val centerLS = if (OverlayState.viewMode == CaptureMode.Panorama) OverlayState.centerDistance else OverlayState.heading
            val centerRA1 = viewFinder.screenToSky(centerLS - 0.5, viewFinder.viewElevation)
            val centerRA2 = viewFinder.screenToSky(centerLS + 0.5, viewFinder.viewElevation)
            // The horizontal pixel span of one unit (±0.5) around the view center, measured at the
            // current view elevation.
            val landingSlope = abs(centerRA1.x - centerRA2.x) * canvasWidth
            if(showCelestialObjects == 0 || isMilkyWaySeeker) {
                // i/5 runs over 1..71, so this draws pairs 1 to 71. Pair 0 is handled separately
                // below.
                for (i in 5.. 360 - 5 step 5) {
                    val obj = objects[i/5*2+1].toFloat()
                    val sun = objects[i*2/5].toFloat()
                    if (viewFinder.isInView(sun.toDouble(), obj.toDouble())) {
                        drawMilkyWay(canvas, canvasWidth, canvasHeight, sun.toDouble(), obj.toDouble(), i, landingSlope, isMilkyWaySeeker)
                    }
                }
            }

            // Pair 0 is drawn whenever it is in view, regardless of showCelestialObjects.
            val obj = objects[1].toFloat()
            val sun = objects[0].toFloat()
            if (viewFinder.isInView(sun.toDouble(), obj.toDouble())) {
                drawMilkyWay(canvas, canvasWidth, canvasHeight, sun.toDouble(), obj.toDouble(), 0, landingSlope, isMilkyWaySeeker)
            }
        }
    }

}
