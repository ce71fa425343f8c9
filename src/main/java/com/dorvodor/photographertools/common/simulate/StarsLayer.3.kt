package com.dorvodor.photographertools.common.simulate

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.Log

import androidx.core.content.res.ResourcesCompat
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.ColorRes
import com.dorvodor.photographertools.common.StringResourceIds
import app.datetime.Logger
import util.SmoothPath

import java.util.Calendar

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import app.solar.SunTimes
import app.solar.SunPosition
import astronomy.moon

import ephemeris.Nebula
import app.astro.ResultKeys
import ephemeris.RiseSetResult
import app.astro.SunCalc

import geo.LatLng2

import privaro.TimeUtils

import com.dorvodor.photographertools.common.simulate.AngleConverter

import app.ephemeris2.SkySettings
import app.ephemeris2.TrackCursor
import app.ephemeris2.SkyBitmaps
import sky.ColorUtils2
import app.ephemeris2.SelectionState

import config.AltitudeSettings

import app.ephemeris.SkyObjectCatalog
import app.ephemeris.DeepSkyCatalog

internal class StarsLayer : AbstractViewFinderLayer() {
    private var calculator: SunCalc? = null
    private lateinit var mPaintBitmap: Paint
    private lateinit var paintPath: Paint
    private lateinit var paintPenumbra: Paint
    private lateinit var mPaintDisabledUmbra: Paint
    private lateinit var mPaintDisabledPenumbra: Paint
    private lateinit var mPaintDisabledBitmap: Paint
    private lateinit var horizonPaint2: Paint
    private var haloPaint: Paint? = null
    private var infoPaint: Paint? = null
    private lateinit var constellationNamePaint: Paint
    private lateinit var labelPaint: Paint
    private val textBounds3 = Rect()
        /**
         * Draws the galactic-core glow; siderealTime is in degrees and sets the halo colour and
         * size, and the core bitmap is drawn only when it is exactly 0.
         */
        private fun drawMilkyWay(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, ra: Double, dec: Double, siderealTime: Int, horizonLineY: Float, coreVisible: Boolean) {
            val point = viewFinder!!.screenToSky(ra, dec)
            val centerX = point.x * scaleWidth
            val centerY = point.y * scaleHeight
            var radius = horizonLineY / 2.0f
            val theme: Resources.Theme = context.theme
            var st = siderealTime
            // The view test uses three times the base radius as margin, because the radius can
            // grow to 2.5 times horizonLineY below.
            if (isInView(centerX, centerY, scaleWidth, scaleHeight, radius * 3)) {

                // Folds the angle into (-180, 180] so the windows on either side of 0 can be
                // tested as plain ranges.
                if (st > 180) {
                    st -= 360
                }

                // Over 0..50 the colour moves from core to plain Milky Way and the extra radius
                // shrinks; for example st = 25 gives p = 0.5 and adds one horizonLineY.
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

                // Alpha drops to 68 when other celestial objects are shown.
                var alpha2 = if (showCelestialObjects > 0) 68 else 255
                if (showCelestialObjects > 0 && !coreVisible) {
                    radius /= 3.0f
                }
                var mineZoFactor = if (coreVisible) {
                    1.0
                } else {
                    // Outside the core, brightness scales with how far the sun gets below the
                    // horizon, reaching full at -18 degrees; sun at -9 gives 0.5, and a sun that
                    // stays at or above the horizon gives 0.
                    max(0.0, min(1.0, SkySettings.sunInfo.minAltitudeOfSun / -18.0))
                }
                alpha2 = ((alpha2.toDouble() * mineZoFactor).toInt())
                haloPaint!!.alpha = alpha2
                canvas.drawCircle(centerX, centerY, radius, haloPaint!!)
                if (st == 0) {
                    // A halo faded to nothing also skips the bitmap and the label.
                    if (haloPaint!!.alpha == 0)
                        return
                    mPaintBitmap.alpha = haloPaint!!.alpha
                    // The larger bitmap is picked once the halo radius passes 50 px.
                    val bitmap = SkyBitmaps.getMilkyWayBitmap(radius > 50.0f)
                    val sourceRect = Rect(0, 0, bitmap.width, bitmap.height)
                    val targetRect = RectF((centerX - radius), (centerY - radius), (centerX + radius), (centerY + radius))
                    canvas.drawBitmap(bitmap, sourceRect, targetRect, mPaintBitmap)

                    // mPaintBitmap is shared with other drawing, so its alpha goes back to opaque.
                    mPaintBitmap.alpha = 255

                    // Draw center of Milky Way
                    if (SkySettings.showCenterLabel) {
                        val label = resources.getString(StringResourceIds.text_milkyway_center)
                        infoPaint!!.color = ResourcesCompat.getColor(resources, ColorRes.info, theme)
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

        private fun drawDisabledObjects(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, horizonLineY: Float) {
            // Truncates the shared calendar to midnight; later users of TimeUtils.s_cal see this
            // change.
            TimeUtils.s_cal.run {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            mPaintText!!.textAlign = Paint.Align.RIGHT

            val size = TrackCursor.results!!.size
            // Works on an array copy of the results.
            val results = TrackCursor.results!!.toTypedArray()
            for (i in 0 until size) {
                val result = results[i]
                val ra = result[ResultKeys.RIGHT_ASCENSION] as Double
                val dec = result[ResultKeys.DECLINATION] as Double
                val point = viewFinder!!.screenToSky(dec, ra)
                val x = point.x * scaleWidth
                val y = point.y * scaleHeight
                if (!isInView(x, y, scaleWidth, scaleHeight, horizonLineY)) {
                    continue
                }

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
                    // Radii come in radians and are turned into pixels by the share of the
                    // horizontal angle of view; 0.0122 rad (about 0.7 degrees) on a 60-degree,
                    // 1080 px view gives about 12.6 px.
                    val umbraRadiusOnScreen = (Math.toDegrees(umbraRadius) * scaleWidth / horComp).toFloat()
                    val penumbraRadiusOnScreen = (Math.toDegrees(penumbraRadius) * scaleWidth / horComp).toFloat()
                    canvas.drawCircle((shadowX), (shadowY), (umbraRadiusOnScreen), mPaintDisabledUmbra)
                    canvas.drawCircle((shadowX), (shadowY), (penumbraRadiusOnScreen), mPaintDisabledPenumbra)
                }
            }
        }

        private var sunsetBitmap: Bitmap? = null
        private var arrowRect: Rect? = null

        /**
         * Traces the moon over 24 hours, from 12 hours before the current whole hour to 12 hours
         * after.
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
            // 86400000 ms is one day.
            val endTime = startTime + 86400000L
            var currentSign = 0
            var skip = false
            cal.set(Calendar.MILLISECOND, 0)

            if (referencePosition.location != null) {

                while (cal.timeInMillis <= endTime) {
                    val r = moon.computeRiseSet(referencePosition.location!!.latitude, referencePosition.location!!.longitude, cal.timeInMillis, RiseSetResult.riseSetMode, AltitudeSettings.altitudeOffset)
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
                    // When consecutive samples jump from one side of the view straight to the
                    // other, the rest of the track goes to a second path so no line is drawn
                    // across the screen; once set, skip stays set.
                    if (!skip && currentSign * sign == -1) {
                        skip = true
                    }

                    val p = Point(nextPointX.toInt(), nextPointY.toInt())
                    if (!skip) {
                        // Consecutive samples that round to the same pixel are stored once.
                        if (points0.size == 0 || p != points0[points0.size - 1]) {
                            points0.add(p)
                        }
                    } else if (points1.size == 0 || p != points1[points1.size - 1]) {
                        points1.add(p)
                    }

                    // Time labels go only on whole hours.
                    if (cal[Calendar.MINUTE] == 0 && cal[Calendar.SECOND] == 0) {
                        if (isInView(nextPointX, nextPointY, scaleWidth, scaleHeight, horizonLineY)) {
                            drawSunLabel(canvas, cal, nextPointX, nextPointY)
                        }
                    }

                    // Next time
                    advanceTime(cal, alt)
                    // The side of this sample becomes the reference for the next one.
                    currentSign = sign
                }

            }

            // Paths are stroked; the fill style and centred text alignment are restored for later
            // drawing.
            mPaintBitmap.style = Paint.Style.STROKE

            val path0 = SmoothPath.smoothPathThrough(points0)
            canvas.drawPath(path0, mPaintBitmap)
            if (points1.size > 0) {
                val path1 = SmoothPath.smoothPathThrough(points1)
                canvas.drawPath(path1, mPaintBitmap)
            }
            mPaintBitmap.style = Paint.Style.FILL
            mPaintText!!.textAlign = Paint.Align.CENTER
        }

        private fun drawCelestialBody(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, ra: Double, dec: Double, vertices: DoubleArray, light: Boolean, isClustersOfStars: Boolean, nebula: Nebula) {
            // Index 0 is the object centre; vertices holds four corners as x,y pairs, so its
            // entries 0..7 map to p0..p3.
            val points = viewFinder!!.projectPoints(doubleArrayOf(ra, vertices[0], vertices[2], vertices[4], vertices[6]),
                    doubleArrayOf(dec, vertices[1], vertices[3], vertices[5], vertices[7]))
            val center = points[0]
            val p0 = points[1]
            val p1 = points[2]
            val p2 = points[3]
            val p3 = points[4]

            // Skips the body only when every projected point lies beyond 1.5 on both axes; one
            // point near the view is enough to draw it.
            if (Math.abs(center.x) > 1.5f && Math.abs(center.y) > 1.5f &&
                    Math.abs(p0.x) > 1.5f && Math.abs(p0.y) > 1.5f &&
                    Math.abs(p3.x) > 1.5f && Math.abs(p3.y) > 1.5f &&
                    Math.abs(p1.x) > 1.5f && Math.abs(p1.y) > 1.5f &&
                    Math.abs(p2.x) > 1.5f && Math.abs(p2.y) > 1.5f) {
                return
            }

            val x = center.x * scaleWidth
            val y = center.y * scaleHeight



            // The p0 to p2 diagonal sets both the on-screen size and the view margin.
            val length = distanceOnScreen(scaleWidth, scaleHeight, p0, p2).toFloat()
            if (isInView(x, y, scaleWidth, scaleHeight, length)) {
                // Below 10 px a fixed messier icon is drawn, centred and sized by the diagonal.
                if (length < 10.0f) {
                    val drawable = resources.getDrawable(nebula.messier)
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    mPaintBitmap.alpha = 255
                    val sourceRect = Rect(0, 0, bitmap.width, bitmap.height)
                    val targetRect = RectF((x - length), (y - length), (x + length), (y + length))
                    canvas.drawBitmap(bitmap, sourceRect, targetRect, mPaintBitmap)

                    // Draw name
                    val label = SkyObjectCatalog.nebulaName(PlanItApp.resourceProvider, nebula)
                    if (isClustersOfStars || !light || label.isEmpty()) {
                        return
                    }

                    val tintPaint = infoPaint.updateTintPaint(0.0)
                    tintPaint!!.getTextBounds(label, 0, label.length, textBounds3)

                    // The label sits right of the body, at least 4 px from its centre.
                    val labelX = (x + max(4.0f, length))
                    val labelY = (y + textBounds3.height() / 2).toFloat()
                    canvas.drawText(label, labelX, labelY, infoPaint!!)
                } else {
                    val drawable = resources.getDrawable(nebula.ngc)
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    mPaintBitmap.alpha = 255

                    val horDistance = distanceOnScreen(scaleWidth, scaleHeight, p0, p1)
                    val verDistance = distanceOnScreen(scaleWidth, scaleHeight, p0, p3)
                    // The geometric mean of the two edges sets the bitmap size; edges of 40 and 90
                    // px give 60 px.
                    val maxDistance = sqrt(horDistance * verDistance)

                    // Bodies wider than five screen widths are not drawn.
                    if (maxDistance > 5 * scaleWidth)
                        return

                    val angle = AngleConverter.normalizeAngle(SmoothPath.pointFAngle(p3, p0), SmoothPath.pointFAngle(p1, p0)) + 45
                    val matrix = Matrix()
                    // The bitmap is centred on the origin before rotation and scaling so both act
                    // about its middle; then it is moved to the mean of the four corners.
                    matrix.preTranslate((-bitmap.width / 2).toFloat(), (-bitmap.height / 2).toFloat())
                    matrix.postRotate(angle.toFloat())
                    matrix.postScale((maxDistance / bitmap.width).toFloat(), (maxDistance / bitmap.height).toFloat())
                    matrix.postTranslate((p0.x + p3.x + p1.x + p2.x) * scaleWidth / 4.0f, (p0.y + p3.y + p1.y + p2.y) * scaleHeight / 4.0f)
                    canvas.drawBitmap(bitmap, matrix, mPaintBitmap)

                    // Draw name
                    val label = SkyObjectCatalog.nebulaName(PlanItApp.resourceProvider, nebula)
                    if (isClustersOfStars || !light || label.isEmpty()) {
                        return
                    }

                    val tintPaint = infoPaint.updateTintPaint(0.0)
                    tintPaint!!.getTextBounds(label, 0, label.length, textBounds3)

                    val labelX = (x + max(4.0f, length))
                    val labelY = y + textBounds3.height() / 2
                    canvas.drawText(label, labelX, labelY, infoPaint!!)
                }
            }
        }

        private fun drawBodies(canvas: Canvas, scaleWidth: Float, scaleHeight: Float, objects: List<Nebula>, referencePosition: LatLng2?, time: Long, light: Boolean, isClustersOfStars: Boolean) {
            // Positions come back as interleaved x,y pairs, one pair per object.
            val positions = calculator!!.calcBatch(objects, referencePosition!!.latitude, referencePosition.longitude, time)
            for (i in objects.indices) {
                val nebula = objects[i]

                // A failure for one object is logged and the loop moves on to the next.
                try {
                    val x = positions[i * 2]
                    val y = positions[i * 2 + 1]
                    val selected = SelectionState.selectedPoint === nebula
                    val vertices = calculator!!.calcBatch(nebula.vertices, referencePosition.latitude, referencePosition.longitude, time)

                    if (selected || SkySettings.showDeepSkyCatalog) {
                        drawCelestialBody(canvas, scaleWidth, scaleHeight, x, y, vertices, selected || light, isClustersOfStars, nebula)
                        // With the catalog hidden, only the selected object is drawn and the loop
                        // stops after it.
                        if (!SkySettings.showDeepSkyCatalog) {
                            return
                        }
                    }
                } catch (ex: Exception) {
                    Logger.log(StarsSurfaceViewLayer::class.java.name, Log.getStackTraceString(ex))
                }
            }
        }

        private fun drawStars(canvas: Canvas, referencePosition: LatLng2?, scaleWidth: Float, scaleHeight: Float, time: Long, light: Boolean, isClustersOfStars: Boolean) {
            if (SkySettings.showDeepSkyCatalog) {
                drawBodies(canvas, scaleWidth, scaleHeight, DeepSkyCatalog.objects, referencePosition, time, light, isClustersOfStars)
            } else {
                val objects: MutableList<Nebula> = ArrayList()
                // With the catalog hidden, the selected point must be a Nebula, or this cast
                // throws.
                objects.add(SelectionState.selectedPoint as Nebula)
                drawBodies(canvas, scaleWidth, scaleHeight, objects, referencePosition, time, light, isClustersOfStars)
            }
        }

}
