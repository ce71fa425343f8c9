package com.dorvodor.photographertools.common.simulate

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.content.res.ResourcesCompat
import app.astro.AltitudeThresholds
import calendar.CalendarUtil
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.ColorRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import app.datetime.DateFormatter
import privaro.TimeUtils
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import provider.ElevationResult
import app.ephemeris2.EclipseCache
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import app.ephemeris2.TrackCursor
import geo.LatLng2
import app.overlay.OverlayState
import app.solar.SunPosition
import app.solar.SunTimes
import java.util.Calendar
import kotlin.math.max

class StarsLayer : AbstractViewFinderLayer() {
    private var cachedMarkers: MutableList<Marker>? = null
    private lateinit var mArrowRect: Rect
    private lateinit var mPaintBitmap: Paint
    private lateinit var mMoonriseBitmap: Bitmap
    private lateinit var mMoonsetBitmap: Bitmap

    private lateinit var mPaintUmbra: Paint
    private lateinit var mPaintPenumbra: Paint
    private var horizonPaint: Paint? = null
    private var fillPaint: Paint? = null
    private var infoPaint: Paint? = null
    private val textBounds3 = Rect()

    class MarkerDetail {
        var marker: Marker? = null
            private set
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

    private fun drawTimeLabel2(x: Float, y: Float, width: Float, height: Float, symbolSize: Float, type: Int,
                               theme: Resources.Theme, canvas: Canvas, originalAlpha: Int, time: Calendar) {
        val vf = viewFinder!!
        val point = vf.screenToSky(x, y)
        val left = point.x * width
        val top = point.y * height

        if (isInView(left, top, width, height, symbolSize)) {
            // A type other than 0, 1 or 2 keeps whatever colour the paint already had.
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

            // This leaves the text paint centred and fully opaque, not at originalAlpha.
            mPaintText!!.textAlign = Paint.Align.CENTER
            mPaintText!!.alpha = 0xFF
        }
    }

    private fun handleLayerResult(result: ElevationResult?) {
        // A null result does nothing. A missing elevation only redraws, and the error is shown
        // only when an elevation is present.
        if (result?.getElevation() == null) {
            result?.let {
                invalidate()
            }
        } else if (result.isError()) {
            showError(result)
        }
    }

    private fun drawGround(canvas: Canvas, rect: RectF,
                           horizonPoint: PointF) {
        val theme = context.theme
        horizonPaint!!.color =
            ResourcesCompat.getColor(resources,
                ColorRes.landscape,
                theme
            )
        // The fill fades from the ground colour at the horizon to fully transparent at the bottom
        // edge. A new shader is built on every call.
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

    private fun drawSunLabel(canvas: Canvas, time: Calendar, x: Float, y: Float) {
        val symbolSize = mPaintBitmap.getStrokeWidth() * 3
        canvas.drawCircle(x, y, symbolSize, mPaintBitmap)
        var hour = DateFormatter.formatHourOnly(context, time)
        // Adds a ±one-day suffix when the time falls on the day after or before now.
        if (CalendarUtil.isNextDay(TimeUtils.now(), time)) {
            hour += " (+" + PlanItApp.resourceProvider.resources.getString(StringResourceIds.text_one_day) + ")"
        } else if (CalendarUtil.isPreviousDay(TimeUtils.now(), time)) {
            hour += " (-" + PlanItApp.resourceProvider.resources.getString(StringResourceIds.text_one_day) + ")"
        }
        canvas.drawText(hour, x - mPaintBitmap.getStrokeWidth() * 4, y + mTextHeight / 2,
            mPaintText!!
        )
    }

    protected fun drawMarkers(canvas: Canvas, boundingRect: RectF?) {
        // Don't render in eclipse animation.
        if (SkySettings.getViewMode() == EphemerisType.Eclipses) {
            val vf = viewFinder!!
            if (vf.isAnimating()) {
                return
            }
        }

        val vf = viewFinder!!
        val horizonPoint = vf.screenToSky(vf.viewBearing.toDouble(), 0.0)

        // Balanced by the restore at the end. The eclipse-animation return above comes before this
        // save, so it needs no restore.
        canvas.save()
        canvas.clipRect(boundingRect!!)
        canvas.translate(boundingRect.left, boundingRect.top)

        var markerPoint: PointF? = null
        val addedMarkers = ArrayList<MarkerDetail>()
        val markerMap = HashMap<LatLng2, Marker>()

        // Add scene
        if (OverlayState.isSceneLocked) {
            val distance = MapHelper.distanceMeters(OverlayState.effectivePosition, OverlayState.effectiveScenePosition)
            if (distance <= 8e8) {
                addedMarkers.add(MarkerDetail(OverlayState.effectiveScenePosition))
            }
        }

        // Add markers
        getVisibleMarkers().forEach {
            if (it.isShowGround) {
                val (distance, azimuth) = GeoMath.inverseGeodesic(OverlayState.effectivePosition, it.coordinate)
                // The geodesic distance is scaled by 1000 before the same 8e8 limit used for the
                // scene distance. Only markers whose azimuth falls between the view's two bearings
                // are kept.
                if (distance * 1000 < 8e8 && DepthOfFieldCalculator.isAngleInRange(azimuth, vf.viewBearing1, vf.viewBearing2)) {
                    addedMarkers.add(MarkerDetail(it))
                    markerMap[it.coordinate] = it
                }
            }
        }

        // drawHorizon runs in this sorted order, so each later entry paints over the earlier ones.
        addedMarkers.sortWith { m1, m2 -> compareByDistance(m1, m2) }

        if (addedMarkers.size != 0) {
            for (marker in addedMarkers) {
                val bearing = GeoMath.initialBearing(OverlayState.effectivePosition!!, marker.location!!)
                val isScene = marker.marker == null
                // The window half-width is a third of the horizontal view, but at least 2°. For
                // example, 60° gives ±20°, and 3° gives ±2°.
                val angleOfView = Math.max(2.0, vf.horizontalAngleOfView / 3)
                val bearing1 = DepthOfFieldCalculator.normalizeAngle(bearing - angleOfView)
                val bearing2 = DepthOfFieldCalculator.normalizeAngle(bearing + angleOfView)
                // The scene spans the whole view's bearings. Other markers get a window centred on
                // their own bearing.
                val bearing1Local = if (isScene) vf.viewBearing1 else bearing1
                val bearing2Local = if (isScene) vf.viewBearing2 else bearing2
                val point = drawHorizon(canvas, boundingRect, marker,
                    bearing1Local, bearing2Local, horizonPoint)

                if (isScene) {
                    markerPoint = point
                }
            }
        } else {
            // The plain ground gradient is drawn only when no scene or marker was added.
            drawGround(canvas, boundingRect, horizonPoint)
        }

        if (SkySettings.getDarkTolerance() > 0) {
            drawMarkers2(canvas, boundingRect)
        }

        // The crosshair is drawn after drawMarkers2, so it sits on top. markerPoint is set only by
        // the scene entry.
        if (markerPoint != null) {
            drawCrosshair(canvas, boundingRect, markerPoint)
        }
        canvas.restore()
    }

    protected fun drawSunMoon(canvas: Canvas, riseSetResult: SunTimes, positionResult: SunPosition,
                              boundingRect: RectF?) {
        if (!MainActivity.isS6Enabled) {
            return
        }

        val theme = context.theme
        // The early return above must stay before this translate, or the closing inverse translate
        // would be skipped.
        canvas.translate(boundingRect!!.left, boundingRect.top)
        val width = boundingRect.width()
        val height = boundingRect.height()

        val vf = viewFinder!!
        val horizontalAngleOfView = vf.horizontalAngleOfView
        // Reduces to siderealTime × 1.5 × pixels per degree. For example, siderealTime 0.5, width
        // 1000 and view 50° give 0.5 × 1.5 × 20 = 15 px, and the result is never below 2 px.
        var bitmapSize = ((positionResult.siderealTime*2) * width / horizontalAngleOfView / 2 * 1.5).toFloat()
        if (bitmapSize < 2) {
            bitmapSize = 2f
        }

        var arrowWidth = (1.5f * width / horizontalAngleOfView).toFloat()
        // Caps the arrow at half the arrow bitmap's width, using integer division. For example,
        // 1000 px over 50° gives 30, and a 40 px rect caps it at 20.
        if (arrowWidth > mArrowRect.width() / 2) {
            arrowWidth = (mArrowRect.width() / 2).toFloat()
        }

        // Draw moon path
        if (SkySettings.isMoonVisible && SkySettings.isMoonPathEnabled) {
            drawMoonPath(canvas, riseSetResult, positionResult, width, height, bitmapSize)
        }

        // Draw disabled objects
        val cursor = TrackCursor
        // Disabled objects are drawn only in Sequence view, in cursor modes 1 or 2, and only once
        // results exist.
        if ((cursor.getMode() == 1 || cursor.getMode() == 2) && SkySettings.getViewMode() == EphemerisType.Sequence) {
            if (cursor.getResults() != null) {
                drawDisabledObjects(canvas, width, height, bitmapSize)
            }
        }

        // Draw moonrise and moonset
        if (SkySettings.getViewMode() == EphemerisType.RiseAndSet) {
            if (SkySettings.isMoonVisible &&
                riseSetResult.getTwilightStart() != null) {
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

                    // The arrow is arrowWidth × 2 tall, with its bottom 2 px above the point where
                    // the bar's sixth of bitmapSize ends.
                    canvas.drawBitmap(mMoonriseBitmap, mArrowRect, RectF((left - arrowWidth),
                        top - bitmapSize / 6 - arrowWidth * 2 - 2,
                        (left + arrowWidth), top - bitmapSize / 6 - 2), mPaintBitmap)
                    // Text is drawn left-aligned beside the bar, then the paint is set back to
                    // CENTER for later drawing.
                    mPaintText!!.textAlign = Paint.Align.LEFT
                    val hour = DateFormatter.formatTimeOrPlaceholder(
                        context, riseSetResult.getTwilightStart()!!, TimeUtils.timeZone
                    )
                    canvas.drawText(hour, 0,
                        hour.length, (left + bitmapSize).toFloat(), top, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }

            if (SkySettings.isMoonVisible &&
                riseSetResult.getTwilightEnd() != null) {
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
                        context, riseSetResult.getTwilightEnd()!!, TimeUtils.timeZone
                    )
                    canvas.drawText(hour, 0,
                        hour.length, (left + bitmapSize).toFloat(), top, mPaintText!!)
                    mPaintText!!.textAlign = Paint.Align.CENTER
                }
            }
        }

        // Draw moon
        if (SkySettings.isMoonVisible) {
            val point = vf.screenToSky(positionResult.azimuth, positionResult.minAzimuth)
            val left = point.x * width
            val top = point.y * height

            if (isInView(left, top, width, height, bitmapSize)) {
                // The last argument asks for the larger variant only above 50 px.
                val bitmap = SkyBitmaps.getMoonIconBitmap(positionResult.rightAscension, positionResult.declination, bitmapSize > 50)
                val bitmapRect = Rect(0,  0, bitmap.getWidth(), bitmap.getHeight())
                // The alpha set here stays on mPaintBitmap for later draws that don't reset it.
                mPaintBitmap.alpha = if (MainActivity.isDimmed) 192 else 0xFF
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
                        RectF(left - bitmapSize, top - (bitmapSize * positionResult.verticalScale).toFloat(),
                            left + bitmapSize, (bitmapSize * positionResult.verticalScale).toFloat() + top),
                        mPaintBitmap
                    )
                }

                if (SkySettings.isMoonLabelVisible()) {
                    val moonLabel = resources.getString(StringResourceIds.text_moon)
                    infoPaint!!.setColor(
                        ResourcesCompat.getColor(resources,
                            ColorRes.info,
                            theme
                        )
                    )
                    infoPaint!!.getTextBounds(moonLabel, 0, moonLabel.length, textBounds3)
                    // The label starts at least 4 px right of the moon centre and is vertically
                    // centred by half its measured height.
                    canvas.drawText(
                        moonLabel, left + max(
                            4.0f,
                            bitmapSize
                        ), top + textBounds3.height() / 2, infoPaint!!
                    )
                }

                if (SkySettings.getViewMode() == EphemerisType.Eclipses ||
                    (SkySettings.getViewMode() == EphemerisType.Sequence &&
                            cursor.getMode() == 2)) {
                    // The shadow circles are nested inside the moon's in-view check, so they are
                    // never drawn while the moon is out of view.
                    val et = EclipseCache
                    val point = vf.screenToSky(et.ephemerisX, et.defaultAltitude)
                    val left = point.x * width
                    val top = point.y * height

                    // ephemerisV and ephemerisW are converted from radians to degrees, then to
                    // pixels per degree. For example, 0.01 rad ≈ 0.573° at 20 px/deg gives about
                    // 11.5 px.
                    val umbraRadius = (Math.toDegrees(et.ephemerisV) * width / horizontalAngleOfView).toFloat()
                    val penumbraRadius = (Math.toDegrees(et.ephemerisW) * width / horizontalAngleOfView).toFloat()
                    canvas.drawCircle(left, top, umbraRadius, mPaintUmbra)
                    canvas.drawCircle(left, top, penumbraRadius, mPaintPenumbra)
                }
            }
        }
        // Undoes the translate made at the top, without save/restore, so every path between the
        // two must keep the canvas matrix balanced.
        canvas.translate(-boundingRect.left, -boundingRect.top)
    }

}
