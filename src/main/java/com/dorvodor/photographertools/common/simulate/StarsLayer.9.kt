package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.ColorRes
import com.dorvodor.photographertools.common.StringResourceIds

import app.datetime.DateFormatter
import app.datetime.ToastHelper

import app.solar.SunPosition
import app.solar.SunTimes

import app.astro.AltitudeThresholds

import geo.LatLng2

import privaro.TimeUtils

import app.dof.TimeUtils as CalendarHelper

import provider.ElevationResult

import app.ephemeris2.EphemerisType
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import app.ephemeris2.TrackCursor

class StarsLayer : AbstractViewFinderLayer {
    private lateinit var mSunriseBitmap: Bitmap
    private lateinit var mSunsetBitmap: Bitmap
    private lateinit var mArrowRect: Rect
    private lateinit var mPaintBitmap: Paint
    private var showCelestialObjects = 0
    private var namePaint: Paint? = null
    private var bestWidth = 0f
    private var stackPaint: Paint? = null
    private var circlePaint: Paint? = null
    private var infoPaint: Paint? = null
    private val textBounds = Rect()

    protected fun drawContent(canvas: Canvas, riseSetResult: SunTimes, positionResult: SunPosition, bound: RectF?) {
        if (!MainActivity.isSkyLayerEnabled()) return

        // get the theme
        val theme = context.theme

        canvas.translate(bound!!.left, bound.top)

        val width = bound.width()
        val height = bound.height()

        // Example: width 1000, hourAngle 0.26 and horizontalAngleOfView 60 give 1000 * 0.52 / 60 /
        // 2 * 2.3077, about 10 px.
        var radius = (width * (positionResult.hourAngle * 2) / viewFinder!!.horizontalAngleOfView / 2 * 2.307692307692308).toFloat()

        // Keeps the sun at least 2 px in radius when the view is zoomed far out or hourAngle is
        // near zero.
        if (radius < 2.0f) {
            radius = 2.0f
        }

        // Example: width 1000 and a 60 degree view give 25. The cap below is half the arrow
        // bitmap's width, worked out in integer division.
        var rectEdge = (width * 1.5f / viewFinder!!.horizontalAngleOfView).toFloat()

        if (rectEdge > mArrowRect.width() / 2) rectEdge = (mArrowRect.width() / 2).toFloat()

        if (SkySettings.isSunVisible && SkySettings.isSunPathVisible) drawSunPath(canvas, positionResult, width, height, radius)

        if ((TrackCursor.mode == 0 || TrackCursor.mode == 2) &&
                SkySettings.viewMode == EphemerisType.Sequence && TrackCursor.results != null) {
            drawPlanets(canvas, width, height, radius)
        }

        if (SkySettings.viewMode == EphemerisType.RiseAndSet || SkySettings.viewMode == EphemerisType.BlueGolden) {
            if (SkySettings.isSunVisible) {
                // Draw Sunrise
                val pointF = viewFinder!!.screenToSky(riseSetResult.sunriseAzimuth, 0.0)
                val x = pointF.x * width
                val y = pointF.y * height

                var drawRect = isInView(x, y, width, height, radius) && riseSetResult.sunrise != null

                if (drawRect) {
                    mPaintBitmap.alpha = 255
                    mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.sunrise, theme)

                    // The bar is a thin strip centred on the horizon point. The arrow bitmap is
                    // drawn in a separate box above it.
                    var arrowRect2 = computeBarRect(width, height, rectEdge, pointF)
                    canvas.drawRect(arrowRect2, mPaintBitmap)

                    // The arrow box is 2*rectEdge on each side, and its bottom sits 2 px above the
                    // bar's top edge (y - rectEdge/6).
                    arrowRect2 = RectF(x - rectEdge, y - rectEdge / 6 - rectEdge * 2 - 2, x + rectEdge, y - rectEdge / 6 - 2)

                    canvas.drawBitmap(mSunriseBitmap, mArrowRect, arrowRect2, mPaintBitmap)

                    // Alignment is switched to LEFT only for this label and set back to CENTER
                    // after it, because other text drawn with mPaintText expects CENTER.
                    mPaintText!!.textAlign = Paint.Align.LEFT
                    // The !! here relies on drawRect having already checked that sunrise is
                    // non-null.
                    val ds = DateFormatter.formatTime(context, riseSetResult.sunrise!!, TimeUtils.timeZone)
                    canvas.drawText(ds, 0, ds.length, x + rectEdge, y, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }

            if (SkySettings.isSunVisible) {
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
                    // The !! here relies on drawRect having already checked that sunset is
                    // non-null.
                    val ds = DateFormatter.formatTime(context, riseSetResult.sunset!!, TimeUtils.timeZone)
                    canvas.drawText(ds, 0, ds.length, x + rectEdge, y, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }

        }

        val zoneId = TimeUtils.zoneId
        if (SkySettings.viewMode == EphemerisType.Twilight) {
            val twilightState = SkySettings.twilightState
            // Throws if no zone id is set. The later calls reuse the zone id as checked here.
            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(riseSetResult.sunrise, zoneId!!), CalendarHelper.toCalendar(riseSetResult.sunset, zoneId),
                    riseSetResult.sunriseAzimuth.toFloat(), riseSetResult.sunsetAzimuth.toFloat(), 0f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.setTime, zoneId), CalendarHelper.toCalendar(twilightState.highTransitTime, zoneId),
                    twilightState.riseAzimuth.toFloat(), twilightState.azimuth.toFloat(), -6f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.duskTime, zoneId), CalendarHelper.toCalendar(twilightState.civilDawnTime, zoneId),
                    twilightState.dawnAltitude.toFloat(), twilightState.duskAltitude.toFloat(), -12f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.civilDuskTime, zoneId), CalendarHelper.toCalendar(twilightState.noonTime, zoneId),
                    twilightState.civilDawnAltitude.toFloat(), twilightState.civilDuskAltitude.toFloat(), -18f, 0)
        }

        if (SkySettings.viewMode == EphemerisType.BlueGolden) {
            val twilightState = SkySettings.twilightState
            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.nauticalDawnTime, zoneId!!), CalendarHelper.toCalendar(twilightState.nauticalDuskTime, zoneId),
                    twilightState.nauticalDawnAltitude.toFloat(), twilightState.nauticalDuskAltitude.toFloat(), 6f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.astroDawnTime, zoneId), CalendarHelper.toCalendar(twilightState.astroDuskTime, zoneId),
                    twilightState.astroDawnAltitude.toFloat(), twilightState.astroDuskAltitude.toFloat(), -4f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.moonriseTime, zoneId), CalendarHelper.toCalendar(twilightState.moonsetTime, zoneId),
                    twilightState.moonriseAzimuth.toFloat(), twilightState.moonsetAzimuth.toFloat(), -10f, 0)

            drawTwilight(canvas, width, height, rectEdge, CalendarHelper.toCalendar(twilightState.civilDuskTime, zoneId), CalendarHelper.toCalendar(twilightState.noonTime, zoneId),
                    twilightState.civilDawnAltitude.toFloat(), twilightState.civilDuskAltitude.toFloat(), -18f, 2)
        }

        if (SkySettings.isSunVisible) {
            val pointF = viewFinder!!.screenToSky(positionResult.altitude, positionResult.minElevation)
            val x = pointF!!.x * width
            val y = pointF.y * height

            var drawRect = isInView(x, y, width, height, radius)

            if (drawRect) {
                // Below the altitude threshold, the fade comes from twilightAlpha. Above it, the
                // sun is drawn fully opaque, or at 192 of 255 when the screen is dimmed.
                mPaintBitmap.alpha = if (positionResult.minElevation < AltitudeThresholds.Horizon.value()) {
                    twilightAlpha(positionResult.minElevation.toFloat())
                } else {
                    if (MainActivity.isDimmed()) {
                        192
                    } else {
                        255
                    }
                }

                // The larger sun bitmap is used once the radius passes 50 px.
                val sunBitmap = SkyBitmaps.getSunBitmap(radius > 50)
                val rect = Rect(0, 0, sunBitmap.width, sunBitmap.height)

                // Below the threshold the sun is drawn as a square box. Above it, the box height
                // is scaled by maxElevation while the width stays 2*radius.
                if (positionResult.minElevation < AltitudeThresholds.Horizon.value()) {
                    val sunRect = RectF(x - radius, y - radius, x + radius, y + radius)

                    canvas.drawBitmap(sunBitmap, rect, sunRect, mPaintBitmap)
                } else {
                    val sunRect = RectF(x - radius, y - (radius * positionResult.maxElevation).toFloat(), x + radius,
                            (radius * positionResult.maxElevation).toFloat() + y)

                    canvas.drawBitmap(sunBitmap, rect, sunRect, mPaintBitmap)
                }

                if (SkySettings.isSunLabelVisible) {
                    val label = resources.getString(StringResourceIds.text_sun)
                    infoPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.info, theme)
                    infoPaint!!.getTextBounds(label, 0, label.length, textBounds)
                    val modifiedRadius: Float

                    // A 4 px minimum keeps the label off the centre of a very small sun.
                    modifiedRadius = Math.max(4.0f, radius)
                    // Adding half the text height, using integer division, places the baseline so
                    // the label sits roughly centred on the sun vertically.
                    canvas.drawText(label, x + modifiedRadius, y + textBounds.height() / 2, infoPaint!!)
                }
            }
        }

        canvas.translate(-bound.left, -bound.top)
    }

/**
 * pointF holds fractions of the view size. The bar is rectEdge wide and rectEdge/3 tall, centred
 * on the point. For example, rectEdge 24 gives a 24 x 8 bar.
 */
protected fun computeBarRect(width: Float, height: Float, rectEdge: Float, pointF: PointF?): RectF {
    val x = pointF!!.x
    val y = pointF.y

    return RectF(x * width - rectEdge / 2, y * height - rectEdge / 6,
            x * width + rectEdge / 2, y * height + rectEdge / 6)
}

protected fun showError(result: ElevationResult) {
    var resultMessage : String?
    if (result.message != null && result.message!!.trim().isNotEmpty()) {
        resultMessage = result.message
    } else {
        resultMessage = context.getString(StringResourceIds.error_unknown)
    }

    ToastHelper.showToast(context, resultMessage!!)
}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object

    private class MarkerEntry(var mMarker: Marker, var value: Double)

    class MarkerLocation {
        var marker: Marker? = null
        var location: LatLng2?

        constructor(location: LatLng2?) {
            this.location = location
        }

        constructor(marker: Marker) {
            this.marker = marker
            location = marker.location
        }
    }

}
