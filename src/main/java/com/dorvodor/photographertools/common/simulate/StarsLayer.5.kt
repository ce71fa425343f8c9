package com.dorvodor.photographertools.common.simulate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.res.ResourcesCompat
import app.astro.AltitudeThresholds
import app.astro.Asteroid
import app.astro.CelestialObject
import app.astro.Comet
import app.astro.Constellation
import app.astro.DeepSkyObject
import app.astro.EphemerisResult
import app.astro.MeteorShower
import app.astro.Planet
import app.astro.ResultKeys
import app.astro.SunCalc
import app.ephemeris.SkyObjectCatalog
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.ColorRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import privaro.TimeUtils
import app.datetime.DrawUtils
import geo.LatLng2
import numbers.LocalizedNumbers
import app.overlay.OverlayState
import settings.DefaultSettings
import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import app.ephemeris2.StarColors
import app.ephemeris2.TrackCursor
import app.solar.AstroProvider
import app.solar.SunPosition
import app.sync.PhotoDatabase
import java.util.Calendar
import kotlin.math.max

class StarsLayer : AbstractViewFinderLayer {

    private val showCelestialObjects: Int
        get() = SkySettings.celestialObjectsLevel

    private var calculator: SunCalc? = null

    /**
     * This is recomputed on every read. It covers markers inside a square around the effective
     * position, sized by the set tolerance.
     */
    private val visibleMarkers: List<Marker>
        get() {
            val d = OverlayState.getEffectivePosition()
            val maxDistance = SkySettings.getSetTolerance(false)
            val bounds = MapHelper.getSquareBounds(d, maxDistance)
            return PhotoDatabase.filterMarkers(bounds)
        }

    private var markers: List<*>? = null

    private var bodies: List<*>? = null

    /**
     * The checks are ordered: O5 wins over landscape or auto-save, and the default scale is 1.0.
     */
    private val factor: Double
        get() = if (MainActivity.isO5Enabled) {
            0.6
        } else if (MainActivity.isLandscape || MainActivity.isAutoSave) {
            0.8
        } else {
            1.0
        }

    private var sunriseBitmap: Bitmap? = null
    private lateinit var mStarRect: Rect
    private lateinit var mPaintBitmap: Paint
    private lateinit var mPaintDisabledBitmap: Paint
    private var iconRect: Rect? = null
    private var colors: IntArray? = null
    private var lastRadius: Float = 0.toFloat()
    private var circlePaint: Paint? = null
    private var circlePaint2: Paint? = null
    private var gridPaint: Paint? = null
    private var circlePaint3: Paint? = null
    private var paintGrid: Paint? = null
    private var haloPaint: Paint? = null
    private var infoPaint: Paint? = null
    private var labelStrokePaint: Paint? = null
    private var markerTextPaint: Paint? = null
    private var constellationNamePaint: Paint? = null
    private var outlinePaint: Paint? = null
    private var labelPaint: Paint? = null
    private val cache = HashMap<CelestialObject, List<PointF>>()
    private val textBounds3 = Rect()

    class MarkerPoint {
        var marker: Marker? = null
            private set
        var location: LatLng2?
            private set

        constructor(location: LatLng2?) {
            this.location = location
        }

        // The location is taken from the marker once, at construction.
        constructor(marker: Marker) {
            this.marker = marker
            location = marker.latLng
        }
    }

    private fun drawCrosshair(canvas: Canvas, rect: RectF?, point: PointF) {
        val width = rect!!.width()
        val height = rect.height()

        val x = point.x * width
        val y = point.y * height
        val theme = context.theme

        // With keep-screen-on the dot uses the aligned colour at full stroke-width radius;
        // otherwise half that radius.
        if (OverlayState.isKeepScreenOn()) {
            circlePaint2!!.color = ResourcesCompat.getColor(resources, ColorRes.distance_aligned, theme)
            canvas.drawCircle(x, y, circlePaint2!!.strokeWidth, circlePaint2!!)
        } else {
            circlePaint2!!.color = ResourcesCompat.getColor(resources, ColorRes.circle_scene, theme)
            canvas.drawCircle(x, y, circlePaint2!!.strokeWidth / 2, circlePaint2!!)
        }
    }

    private fun drawStar(canvas: Canvas, width: Float, height: Float,
                         azimuth: Double, altitude: Double, horizontalFieldOfView: Double, drawLabel: Boolean,
                         small: Boolean,
                         isMeteorShower: Boolean,
                         n: CelestialObject) {
        var drawLabel = drawLabel
        if (isMeteorShower) {
            val meteor = n as MeteorShower
            // Calendar.MONTH is zero-based, hence +1. Showers not active on today's date are not
            // drawn at all.
            if (!meteor.isActiveOn(TimeUtils.getCalendar().get(Calendar.MONTH) + 1, TimeUtils.getCalendar().get(Calendar.DAY_OF_MONTH))) {
                return
            }
        }
        val p = viewFinder!!.screenToSky(azimuth, altitude)

        val x = p.x * width
        val y = p.y * height

        var distance = getStarSize(n.getMagnitude(), horizontalFieldOfView) / 2.0f
        // Using the star radius as margin keeps stars that straddle the edge of the view.
        if (isInView(x, y, width, height, distance)) {
            if (isMeteorShower) {
                mPaintBitmap.alpha = 255
                val bitmap = SkyBitmaps.getMeteorShowerBitmap((n as MeteorShower).radiant)
                val rect = mStarRect
                // The radiant icon is 16 radii wide. The radius is then widened so the label sits
                // clear of the icon.
                val rectF = RectF(x - 8 * distance, y - 8 * distance, x + 8 * distance, y + 8 * distance)

                canvas.drawBitmap(bitmap, rect, rectF, mPaintBitmap)

                distance *= 4.0f
            } else {
                // Small mode draws a half-pixel dot and never a label.
                val radius = if (small) 0.5f else distance
                canvas.drawCircle(x, y,
                        radius,
                        tintPaint(circlePaint3, n.getHourAngle())!!)
            }

            val catalogIndex = n.getCatalogIndex()
            // A positive catalog index is a string resource id. Otherwise the trimmed name is
            // used, or "HIP" plus the sub-index when the name is blank.
            val name = if (catalogIndex > 0) {
                resources.getString(catalogIndex)
            } else {
                val s = n.getName()
                if (s != null && s.trim().length != 0) s.trim() else "HIP " + n.getSubIndex()
            }
            if (!drawLabel) {
                val pt = SelectionState.selectedPoint
                if (pt != null) {
                    // The selected object is labelled even when labels are off, matched by
                    // identity.
                    drawLabel = pt === n
                }
            }
            if (!small && (drawLabel || isMeteorShower)) {
                if (name.isNotEmpty()) {

                    if (isMeteorShower) {
                        val paint = tintPaint(labelStrokePaint, n.getHourAngle())!!
                        paint.getTextBounds(name, 0, name.length, textBounds3)

                        // The label starts at least 4 px right of the star. Adding half the text
                        // height centres it vertically on the star.
                        val x0 = x + max(4f, distance)
                        val y0 = y + textBounds3.height() / 2
                        canvas.drawText(name, x0, y0, labelStrokePaint!!)
                    } else {
                        val paint = tintPaint(infoPaint, n.getHourAngle())!!
                        paint.getTextBounds(name, 0, name.length, textBounds3)

                        val x0 = x + max(4f, distance)
                        val y0 = y + textBounds3.height() / 2
                        canvas.drawText(name, x0, y0, infoPaint!!)
                    }

                }
            }
        }
    }

    private fun drawConstellationPath(canvas: Canvas, n: CelestialObject, path: List<PointF>,
                                      width: Float, height: Float) {
        val p = Path()
        var started = false

        var i = 0
        // Points are consumed in pairs. path[i] is the control point and path[i + 1] the end of a
        // quadratic segment. Any point outside the view starts a new subpath instead of joining,
        // so off-screen samples leave gaps rather than long strokes.
        while (i < path.size) {
            val p0 = path[i]

            // A single-point path is drawn as a half-pixel dot, since no segment can be formed.
            if (path.size == 1) {
                canvas.drawCircle(p0.x, p0.y, 0.5f,
                        tintPaint(paintGrid, n.getHourAngle())!!)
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
                        // On the final point there is no partner for a curve, so a straight line
                        // closes the path.
                        p.lineTo(p0.x, p0.y)
                    }
                }
            }
            i += 2
        }
        if (!p.isEmpty) {
            canvas.drawPath(p, tintPaint(paintGrid, n.getHourAngle())!!)
        }
    }

    private fun drawPaths(canvas: Canvas, ps: Map<CelestialObject, List<PointF>>,
                          width: Float, height: Float) {
        for (n in ps.keys) {
            val path = ps[n]!!
            drawConstellationPath(canvas, n, path, width, height)
        }
    }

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
            // calcPosBatch returns a flat array: azimuth at 2*i and altitude at 2*i + 1 for the
            // i-th object in ns.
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

    private fun drawSkyObjects(canvas: Canvas, e: SunPosition, bounds: RectF?): Array<Planet> {
        var results = arrayOf<Planet>()
        if (SkySettings.spanLevel.isEnabled) {
            val d = OverlayState.getEffectivePosition()
            val width = bounds!!.width()
            val height = bounds.height()
            val time: Long = TimeUtils.nowMillis()
            val startOverride = SelectionState.startOverride

            val start = startOverride ?: SelectionState.startTime
            if (start != null) {
                val endOverride = SelectionState.endOverride
                val end = endOverride ?: SelectionState.endTime
                SelectionState.update(d, time)
                if (SkySettings.spanLevel == EphemerisType.Stars && SelectionState.tideMode &&
                        time > start + 1000 && time <= end!! + 1000) {

                    // Drawing inside this block uses coordinates relative to bounds and is clipped
                    // to it. The matching restore undoes both.
                    canvas.save()
                    canvas.clipRect(bounds)
                    canvas.translate(bounds.left, bounds.top)
                    val sliderEnd = if (time <= end) time else end
                    val range = (sliderEnd - start).toDouble()
                    // The cache is emptied before sampling, so paths from a previous frame are not
                    // drawn again below.
                    cache.clear()
                    var t = start
                    while (t < sliderEnd) {
                        if (time < start + 1000 || time > sliderEnd + 1000) break

                        drawCelestialLabels(SkySettings.labelStyle, d, t, width, height)

                        // The step is range / 20 ms, about 20 samples across the span, but never
                        // under 10 seconds. A 4-hour span (14,400,000 ms) gives 720-second steps.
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
            // Cardinal labels are drawn only when zoomed in below a 20° horizontal view.
            if (viewFinder!!.horizontalAngleOfView < 20.0) {
                drawCardinalLabels(canvas, bounds, d, time)
            }

            canvas.save()
            canvas.clipRect(bounds)
            canvas.translate(bounds.left, bounds.top)
            System.currentTimeMillis()
            if (SkySettings.showPlanets || SkySettings.spanLevel.isLarge) {
                if (showCelestialObjects > 0) {
                    // Level 1 draws only the Milky Way outline; higher levels draw the filled
                    // areas.
                    drawMilkyWay(canvas, width, height,
                            if (showCelestialObjects == 1) SkyObjectCatalog.getMilkyWayBorders() else SkyObjectCatalog.getMilkyWayAreas(),
                            d, time)
                }
                drawSunAndMarkers(canvas, e, bounds)
            }
            System.currentTimeMillis()
            if (SkySettings.showSelection || SkySettings.lockScreenOn || SelectionState.selectedPoint is Constellation) {
                drawSelectableObjects(canvas, d, width, height, time, SkySettings.lockScreenOn, SkySettings.showSelection)
            }
            System.currentTimeMillis()
            drawPlanets(canvas, 2, d, width, height, time, SkySettings.showStarLabels, false)
            if (SkySettings.showComets || SelectionState.selectedPoint is Comet) {
                drawDeepSky(canvas, d, width, height, time)
            }
            if (SkySettings.showAsteroids || SelectionState.selectedPoint is Asteroid) {
                drawAsteroids(canvas, d, width, height, time)
            }
            System.currentTimeMillis()
            results = drawAllBodies(canvas, d, width, height, time,
                    SkySettings.showPlanetList, false, null)
            System.currentTimeMillis()
            try {
                if (SkySettings.showDeepSky || SelectionState.selectedPoint is DeepSkyObject) {
                    drawDeepSkyObjects(canvas, d, width, height, time,
                            SkySettings.showDeepSkyLabels, false)
                }
            } catch (ex: Exception) {

            }

            System.currentTimeMillis()
            canvas.restore()
        }

        return results
    }

    private fun drawTrackPoints(canvas: Canvas, width: Float, height: Float, radius: Float) {
        val calendar: Calendar = TimeUtils.getCalendar()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        mPaintText!!.textAlign = Paint.Align.RIGHT

        val count = TrackCursor.points!!.size
        val maps = TrackCursor.points!!.toTypedArray()
        for (i in 0 until count) {
            val map = maps[i]
            // Coordinate mode 0 uses geometric positions; any other mode uses apparent (refracted)
            // ones.
            val altitude = map[if (TrackCursor.coordinateMode == 0) ResultKeys.altitude else ResultKeys.apparentAltitude] as Double
            val azimuth = map[if (TrackCursor.coordinateMode == 0) ResultKeys.azimuth else ResultKeys.apparentAzimuth] as Double
            val p = viewFinder!!.screenToSky(azimuth, altitude)
            val x = p.x * width
            val y = p.y * height
            if (isInView(x, y, width, height, radius)) {
                mPaintBitmap.alpha = 255
                // The larger track bitmap is chosen once the radius exceeds 50 px.
                val bitmap = SkyBitmaps.getTrackBitmap(radius > 50f)
                val rect = Rect(0, 0, bitmap.width, bitmap.height)
                val rectF = RectF(x - radius, y - radius, x + radius, y + radius)
                canvas.drawBitmap(bitmap, rect, rectF, mPaintDisabledBitmap)
            }
        }
    }

    private fun drawSunPath(canvas: Canvas, e: SunPosition, width: Float, height: Float, margin: Float) {
        val theme = context.theme
        val calendar: Calendar = TimeUtils.getCalendar()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        mPaintText!!.textAlign = Paint.Align.RIGHT
        mPaintBitmap.color = ResourcesCompat.getColor(resources, ColorRes.sun, theme)

        var list: MutableList<Point?> = ArrayList()
        var list2: MutableList<Point?> = ArrayList()
        var down = false
        var lst = 0

        // Draw sun
        val endTime = calendar.timeInMillis + 86400000L
        calendar.set(Calendar.MILLISECOND, 0)

        val location = e.location

        if (location != null) {
            while (calendar.timeInMillis <= endTime) {
                val loc = AstroProvider.getSolarAlgorithm().calculateEvent(location.latitude,
                        location.longitude, calendar.timeInMillis, EphemerisResult.sunEvent.eventType(),
                        DefaultSettings.refraction()
                )
                val azimuth = loc.declinationOffset
                val declination = loc.durationRate
                val viewFinder = viewFinder
                val p = viewFinder!!.screenToSky(azimuth, declination)
                val x = p.x * width
                val y = p.y * height
                // current is -1, 0 or 1 for left of, inside or right of the view. A product of -1
                // means the track jumped straight from one side to the other. From then on points
                // go to list2, so the smoothed path does not draw a line across the whole view.
                // Once split, it never switches back.
                val current = if (p.x > 1.0f) 1 else if (p.x < 0.0f) -1 else 0
                if (!down && lst * current == -1) down = true
                lst = current
                if (down) {
                    val point = Point(x.toInt(), y.toInt())
                    // Points are truncated to whole pixels, and repeats of the last point are
                    // dropped so the smoothing sees no zero-length segments.
                    if (list2.size == 0 || point != list2[list2.size - 1]) {
                        list2.add(point)
                    }
                } else {
                    val point = Point(x.toInt(), y.toInt())
                    if (list.size == 0 || point != list[list.size - 1]) {
                        list.add(point)
                    }
                }

                // Hour labels need a sample exactly on the hour, which advanceTime provides in its
                // coarse steps.
                if (calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0 && isInView(x, y, width, height, margin)) {
                    drawSunLabel(canvas, calendar, x, y)
                }
                advanceTime(calendar, declination)
            }
        }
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

    private fun drawTwilight(canvas: Canvas, width: Float, height: Float, margin: Float,
                             calendar: Calendar, calendar2: Calendar, x1: Float, x2: Float,
                             altitude: Float, type: Int) {
        val theme = context.theme
        val a = twilightAlpha(altitude)
        drawTimeLabel(x1, altitude, width, height, margin, type, theme, canvas, a, calendar)
        drawTimeLabel2(x2, altitude, width, height, margin, type, theme, canvas, a, calendar2)

    }

    /**
     * This mutates the shared paint and returns the same instance, so every caller sets the colour
     * right before drawing.
     */
    private fun tintPaint(paint: Paint?, hourAngle: Double): Paint? {
        val color = StarColors.colorFor(hourAngle)
        paint!!.color = color
        return paint
    }

    /**
     * The sampling step depends on how high the sun is. Between the horizon threshold and 6° it
     * steps 5 seconds so rise and set are traced finely. Within ±30° it steps 5 minutes, and
     * beyond that 20 minutes. The coarse branches zero the seconds and snap to the next full hour
     * instead of overshooting it, so hourly samples exist for the label check in drawSunPath. For
     * example, minute 57 goes to :00 of the next hour, not :02.
     */
    private fun advanceTime(calendar: Calendar, declination: Double) {
        if (declination < 6
                && declination > AltitudeThresholds.Horizon.value()) {
            calendar.add(Calendar.SECOND, 5)
        } else if (declination < 30
                && declination > -30) {
            calendar.set(Calendar.SECOND, 0)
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
     * Star radius in pixels is (6 - magnitude) times a zoom factor of 40 / min(fov, 40), capped at
     * 2. Magnitude 1 at a 60° view gives 5 * 1 = 5; at a 10° view it gives 5 * 2 = 10. Magnitude 5
     * or dimmer rounds below 1 and is clamped to 1.
     */
    private fun getStarSize(magnitude: Double, horizontalFieldOfView: Double): Int {
        val ratio = 6
        val size = (ratio - magnitude) * Math.min(2.0, 40 / Math.min(horizontalFieldOfView, 40.0))

        return if (size < 1.0) {
            1
        } else LocalizedNumbers.round(size).toInt()
    }
}
