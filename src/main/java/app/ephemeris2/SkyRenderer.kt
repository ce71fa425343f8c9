/*
 * Draws the sky overlay over the map: elevation rings, sun and moon markers with rise/set lines
 * and hour tracks, the Milky Way, constellations, rainbows, shadows and cloud rings. draw picks
 * layers from SkySettings.viewMode, and most layers map azimuth/altitude to pixels through
 * projectToScreen around OverlayState's active point. Paints are built once in initPaints and
 * shared, so a layer's changes to alpha, width or filters carry into later layers unless set back.
 * setOverlayView must run before draw, since the bounds and radius getters dereference the view.
 * Each frame clears the camera-fixed flag, layers may set it, and keep-screen-on then follows it.
 */
package app.ephemeris2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.res.ResourcesCompat
import app.ephemeris2.ColorUtils2 as ColorUtils
import app.astro.CelestialObject
import app.astro.Constellation
import app.astro.EphemerisResult
import app.astro.AltitudeThresholds
import app.astro.PositionFactory
import app.astro.ResultKeys
import app.astro.SampaEphemeris
import app.astro.SunCalc
import app.datetime.DateFormatter
import app.datetime.DrawUtils
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.minezo.MapType
import app.overlay.OverlayState
import app.solar.AstroProvider
import app.solar.MoonTimes
import app.solar.SunPosition
import app.solar.SunTimes
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.StringResourceIds
import privaro.TimeUtils
import geo.LatLng2
import app.geometry.Matrix3
import geo.AngleUtils
import app.ephemeris2.ColorUtils2 as ColorAlpha
import com.solriza.photo.entity.Marker

/**
 * Custom drawing utility for the sky view overlay.
 *
 * Contains all paint objects, bitmaps, and drawing methods for the overlay layer.
 */
class SkyRenderer(
    private val context: Context
) {
    /**
     * Null until setOverlayView is called; viewBounds, radius and the fallback line lengths
     * dereference it with !!, so any draw before it is set throws.
     */
    private var overlayView: OverlayView? = null
    /**
     * Filled lazily by drawMilkyWay with 360 objects built from SunCalc.equatorialCoords(i, 0) for
     * i = 0..359, then reused for every later frame.
     */
    private var constellations: MutableList<CelestialObject>? = null
    /**
     * Text size shared by sunPaint and moonPaint, read from the hintText dimension in initPaints.
     */
    private var hintTextSize = 0f
    /**
     * Every lateinit paint below is assigned in initPaints, which the init block runs, so they
     * exist before any draw method can read them.
     */
    private lateinit var sunrisePaint: Paint
    private lateinit var sunsetPaint: Paint
    private lateinit var sunPaint: Paint
    private lateinit var sunFillPaint: Paint
    private lateinit var moonrisePaint: Paint
    private lateinit var moonsetPaint: Paint
    private lateinit var moonPaint: Paint
    private lateinit var moonFillPaint: Paint
    private lateinit var sunStrokePaint: Paint
    private lateinit var moonStrokePaint: Paint
    private lateinit var hiddenPaint: Paint
    private lateinit var elevationCirclePaint: Paint
    private lateinit var starPaint: Paint
    private lateinit var milkyWayPaint: Paint
    private lateinit var labelPaint: Paint
    private lateinit var bitmapPaint: Paint
    private lateinit var overlayPaint: Paint
    private lateinit var targetPaint: Paint
    private lateinit var shadowLinePaint: Paint
    private lateinit var shadowPaint: Paint
    private lateinit var constellationLinePaint: Paint
    /**
     * Its width, not its center, is used as the inner projection radius, so body and rise/set
     * lines start at the edge of the center icon rather than at the exact center.
     */
    private lateinit var centerBitmap: Bitmap
    /**
     * The rise and set colors are the two ends that getFraction blends between for the sun and
     * moon markers; they are read once in initPaints.
     */
    private var sunriseColor = 0
    private var sunsetColor = 0
    private var moonriseColor = 0
    private var moonsetColor = 0
    private var hiddenColor = 0

    /**
     * A fresh Rect covering the whole view on each read; line segments are clipped to it before
     * drawing.
     */
    private val viewBounds: Rect
        get() {
            val v = overlayView!!
            return Rect(0, 0, v.width, v.height)
        }

    /**
     * Radius of the horizon ring in pixels, 0.3 of the shorter view side; a 1080 × 2400 view gives
     * 324 px.
     */
    private val radius: Float
        get() {
            val v = overlayView!!
            val r = Math.min(v.height, v.width).toDouble()
            return (r * if (isLargeScreen(context)) 0.3 else 0.3).toFloat()
        }

    /**
     * In CloudDistance mode this is the largest of the three search radii times 1000, otherwise 0;
     * the result is floored at 800,000,000. With radii 5, 12 and 8 the product is 12,000, so the
     * floor wins.
     */
    private val cloudDistance: Int
        get() {
            val distance = if (SkySettings.viewMode === EphemerisType.CloudDistance) {
                Math.max(
                    Math.max(
                        SolarAltitudeCache.searchRadiusHigh,
                        SolarAltitudeCache.searchRadiusMid
                    ), SolarAltitudeCache.searchRadiusLow
                ) * 1000
            } else 0.0
            return Math.max(distance.toInt(), 800000000)
        }

    /**
     * Runs initPaints at construction so bitmaps and paints are ready before setOverlayView or
     * draw can be called.
     */
    init {
        initPaints()
    }

    /**
     * Passing null is accepted, but the getters that use the view throw until a non-null view is
     * set again.
     */
    fun setOverlayView(overlayView: OverlayView?) {
        this.overlayView = overlayView
    }

    // Projects an azimuth/altitude onto the screen around the given center, rotated by the map bearing and tilt.
    private fun projectToScreen(radius: Float, center: Point?, azimuth: Double, altitude: Double): Point {
        // Bearing and tilt are read from the live map on every call, so projections follow map
        // rotation; MainActivity.mapView must be non-null.
        val bearing = MainActivity.mapView!!.bearing.toDouble()
        val tilt = MainActivity.mapView!!.tilt.toDouble()
        // Subtracting 90 turns compass azimuth into a screen angle: azimuth 0 gives −90°, so x = 0
        // and y = −1 put north straight up (screen y grows downward), and azimuth 90 gives x = 1,
        // east to the right.
        val azimuthRadians = Math.toRadians(azimuth - 90)
        // Altitude becomes angle from the zenith: altitude 0 gives sinPolar 1 (full radius), 30
        // gives sin 60 ≈ 0.866 of it, and 90 gives 0, collapsing to the center with z = 1.
        val polarRadians = Math.toRadians(90 - altitude)
        val sinPolar = Math.sin(polarRadians)
        val x = Math.cos(azimuthRadians) * sinPolar
        val y = Math.sin(azimuthRadians) * sinPolar
        val z = Math.cos(polarRadians)
        // The map bearing rotation is applied first, then the tilt rotation about x; rotations do
        // not commute, so swapping them changes the result whenever both are non-zero.
        val bearingRotation = Matrix3.rotationZ(AngleUtils.toRadians(-bearing))
        val rotated = bearingRotation.multiply(x, y, z)
        val tiltRotation = Matrix3.rotationX(AngleUtils.toRadians(tilt))
        val projected = tiltRotation.multiply(rotated.x, rotated.y, rotated.z)
        val origin = center!!
        // Only x and y of the rotated vector are used and z is dropped, an orthographic projection
        // scaled by radius and truncated to whole pixels.
        val scale = radius.toDouble()
        return Point(
            (origin.x + projected.x * scale).toInt(),
            (origin.y + scale * projected.y).toInt()
        )
    }

    // Mirrors the azimuth about the reflection axis (or its opposite, whichever is closer).
    private fun getMirroredAngle(azimuth: Double): Double {
        // The mirror axis lies 90° from the reflection angle; with reflectionAngle 0 the axis is
        // 90 and its opposite 270. The opposite is left unnormalized here and can exceed 360 when
        // axis is above 180.
        val axis = DepthOfFieldCalculator.normalizeAngle(SunMoonLightState.reflectionAngle + 90)
        val diff = DepthOfFieldCalculator.angleDifference(azimuth, axis, true)
        val oppositeAxis = 180 + axis
        val oppositeDiff = DepthOfFieldCalculator.angleDifference(azimuth, oppositeAxis, true)
        // Reflect across whichever of the two axis directions is nearer. If angleDifference gives
        // 30 for azimuth 60 and axis 90, azimuth is not above the axis, so the result is 90 + 30 =
        // 120.
        if (diff < oppositeDiff) {
            if (azimuth > axis) return axis - diff
            return axis + diff
        }
        // The opposite axis is normalized before it is compared with the azimuth, so a raw value
        // like 450 becomes 90 first.
        val normalizedOpposite = DepthOfFieldCalculator.normalizeAngle(oppositeAxis)
        if (azimuth > normalizedOpposite) return normalizedOpposite - oppositeDiff
        return normalizedOpposite + oppositeDiff
    }

    /**
     * Kotlin's && binds tighter than ||: true when extendedCelestialLines is 0, or when it is 1
     * and the point lies outside the view; any other setting gives false.
     */
    private fun isSimpleProjection(point: Point): Boolean {
        return SkySettings.extendedCelestialLines == 0 || SkySettings.extendedCelestialLines == 1 && !viewBounds.contains(point.x, point.y)
    }

    /**
     * drawBodyIcon draws mirrored reflection lines only when this holds: the reflection angle is a
     * number and the reflection overlay is shown.
     */
    private fun isCloudDataAvailable(): Boolean {
        return !SunMoonLightState.reflectionAngle.isNaN() && OverlayState.isReflectionShown()
    }

    /**
     * Pixel threshold for cloud circles and arcs; larger radii are not drawn, though
     * drawCloudBaseCircles still records their size.
     */
    private fun isWithinRange(distance: Int): Boolean {
        return distance < 3000
    }

    private fun drawElevationScale(canvas: Canvas) {
        // Nothing is drawn without an active point, since every ring and label is centered on it.
        val sceneCenterPoint = OverlayState.getActivePoint() ?: return
        // An unknown mapTypeId falls back to Normal. Hybrid, satellite and night maps get the
        // inverted ring color and an inverted text color; other types use the normal pair.
        val mapType = MapType.entries.getOrNull(MainActivity.mapView!!.mapTypeId) ?: MapType.Normal
        if (mapType == MapType.Hybrid || mapType == MapType.Satellite || mapType == MapType.Night) {
            elevationCirclePaint.setColor(ResourcesCompat.getColor(context.resources, ColorRes.elevation_circle_invert, context.theme))
            labelPaint.setColor(invertColor(ResourcesCompat.getColor(context.resources, ColorRes.elevation_text, context.theme)))
        } else {
            elevationCirclePaint.setColor(ResourcesCompat.getColor(context.resources, ColorRes.elevation_circle, context.theme))
            labelPaint.setColor(ResourcesCompat.getColor(context.resources, ColorRes.elevation_text, context.theme))
        }
        // When the altitude scale is off, both loops break after i = 0, so only the horizon ring
        // and its label appear, and labels drop to alpha 130.
        val isExpanded = SkySettings.isShowAltitudeScale
        labelPaint.setAlpha(if (isExpanded) 255 else 130)
        var i = 0
        while (i < 90) {
            // Ring radius for altitude i is radius·cos(i), the same as projectToScreen's sin(90 −
            // i) with no rotation; i = 60 gives half the horizon radius.
            val radius = (this.radius * Math.cos(Math.toRadians(i.toDouble()))).toFloat()
            // Expanded rings get stronger toward the zenith: alpha 30 at the horizon and 30 + 2·80
            // = 190 at 80°.
            elevationCirclePaint.setAlpha(30 + (if (isExpanded) i * 2 else 0))
            // The 0° and 10° rings are dashed: arcs of 39° start 3° past each 45° step, leaving 6°
            // gaps. The loop runs angle 0..360 inclusive, so nine arcs are drawn and the last
            // overlaps the first.
            if (i == 0 || i == 10) {
                val arcBounds = RectF(
                    sceneCenterPoint.x - radius, sceneCenterPoint.y - radius,
                    sceneCenterPoint.x + radius, sceneCenterPoint.y + radius
                )
                var angle = 0
                while (angle <= 360) {
                    canvas.drawArc(
                        arcBounds, (angle + 3).toFloat(),
                        39f, false, elevationCirclePaint
                    )
                    angle += 45
                }
            } else {
                canvas.drawCircle(
                    sceneCenterPoint.x.toFloat(), sceneCenterPoint.y.toFloat(),
                    radius, elevationCirclePaint
                )
            }
            if (!isExpanded) break
            i += 10
        }
        // The elevation symbol is prefixed to each signed degree value, e.g. the symbol followed
        // by +30 for the 30° ring.
        val label = context.resources.getString(StringResourceIds.symbol_elevation)
        elevationCirclePaint.setAlpha(if (isExpanded) 255 else 80)
        i = 0
        while (i < 90) {
            val radius = (this.radius * Math.cos(Math.toRadians(i.toDouble()))).toFloat()
            // The 10° ring gets no label. Labels here use rotation 0, which drawBoxedLabel places
            // below the center, the south side while the map is unrotated.
            if (i != 10) {
                drawBoxedLabel(
                    canvas,
                    label + StringUtils.formatSignedDegrees(i.toDouble(), 0),
                    radius, sceneCenterPoint, 0.0
                )
            }
            if (!isExpanded) break
            i += 10
        }
        // Compass letters reuse drawBoxedLabel, which draws below the center and then rotates
        // clockwise: 180 puts north at the top and 180 + 90 = 270 puts east on the right. No
        // letter is placed at 360, where the elevation labels sit.
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_north), radius, sceneCenterPoint,
            180.0
        )
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_northeast),
            radius, sceneCenterPoint, 180.0 + 45
        )
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_east), radius, sceneCenterPoint,
            180.0 + 90
        )
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_southeast),
            radius, sceneCenterPoint, 180.0 + 135
        )
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_southwest),
            radius, sceneCenterPoint, 180.0 + 225
        )
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_west), radius, sceneCenterPoint,
            180.0 + 270
        )
        drawBoxedLabel(
            canvas, context.getString(StringResourceIds.direction_northwest),
            radius, sceneCenterPoint, 180.0 + 315
        )
        // Both paints are shared with other layers, so full alpha is restored after the scale.
        elevationCirclePaint.setAlpha(255)
        labelPaint.setAlpha(255)
    }

    private fun drawBoxedLabel(
        canvas: Canvas, text: String, radius: Float,
        center: Point, angleDegrees: Double
    ) {
        // The background box is filled with elevationCirclePaint switched to FILL, then switched
        // back to STROKE, which the rings rely on. Padding is 4 px left and right and 2 px above
        // and below the text bounds.
        val textBounds = Rect()
        labelPaint.getTextBounds(text, 0, text.length, textBounds)
        elevationCirclePaint.setStyle(Paint.Style.FILL)
        // The canvas rotates about the center to move the bottom-anchored label to the wanted
        // bearing; an opposite rotate at the end undoes it instead of save/restore, so both calls
        // must stay paired.
        if (angleDegrees != 0.0) canvas.rotate(
            angleDegrees.toFloat(), center.x.toFloat(),
            center.y.toFloat()
        )
        val h2 = textBounds.height() / 2
        val w2 = textBounds.width() / 2
        val boxBounds = RectF(
            (center.x - w2 - 4).toFloat(), (center.y + radius - h2 - 2).toFloat(),
            (center.x + w2 + 4).toFloat(), (center.y + radius + h2 + 2).toFloat()
        )
        canvas.drawRoundRect(boxBounds, 3f, 3f, elevationCirclePaint)
        elevationCirclePaint.setStyle(Paint.Style.STROKE)
        // With labelPaint's CENTER alignment, the baseline at center.y + radius + h2 places the
        // text inside the box at the ring's bottom point.
        canvas.drawText(
            text, center.x.toFloat(),
            (center.y.toFloat() + radius + h2).toFloat(), labelPaint
        )
        if (angleDegrees != 0.0) canvas.rotate(-angleDegrees.toFloat(), center.x.toFloat(), center.y.toFloat())
    }

    /**
     * Each channel becomes 255 minus itself, e.g. (200, 50, 10) becomes (55, 205, 245); Color.rgb
     * returns a fully opaque color, so the input's alpha is not kept.
     */
    private fun invertColor(color: Int): Int {
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color))
    }

    private fun drawDirectionLabel(
        canvas: Canvas, text: String, screenPoint: Point,
        bearing: Double, paint: Paint
    ) {
        // Draws a flag at screenPoint: a triangle pointing at the point and a rounded box of white
        // text, to the right for bearings under 180 and to the left otherwise.
        val textBounds = Rect()
        // Text size is switched to tinyText here and set to scaleText at the end, not back to
        // whatever it held before the call.
        labelPaint.setTextSize(context.resources.getDimension(DimenRes.tinyText))
        labelPaint.getTextBounds(text, 0, text.length, textBounds)
        labelPaint.setTextAlign(if (bearing < 180) Paint.Align.LEFT else Paint.Align.RIGHT)
        // Flag sizes scale with text height: 20 px text gives an 18 px triangle and 6 px padding,
        // so the box is 4 × 6 = 24 px tall.
        val flagWidth = (textBounds.height() * 0.9).toInt()
        val padding = (textBounds.height() * 0.3).toInt()
        // Rotation adds −90 for bearings under 180 and +90 otherwise, then subtracts the map
        // bearing; bearing 60 on an unrotated map rotates by −30.
        val directionAngle =
            (bearing + (if (bearing < 180) -90 else 90) - MainActivity.mapView!!.bearing).toFloat()
        if (bearing != 0.0) canvas.rotate(directionAngle, screenPoint.x.toFloat(), screenPoint.y.toFloat())
        val triangle = Path().apply {
            moveTo(screenPoint.x.toFloat(), screenPoint.y.toFloat())
            val halfText = Math.ceil(textBounds.height() / 2.0).toFloat()
            if (bearing < 180) {
                lineTo((screenPoint.x + flagWidth).toFloat(), screenPoint.y - halfText)
                lineTo((screenPoint.x + flagWidth).toFloat(), screenPoint.y + halfText)
            } else {
                lineTo((screenPoint.x - flagWidth).toFloat(), screenPoint.y - halfText)
                lineTo((screenPoint.x - flagWidth).toFloat(), screenPoint.y + halfText)
            }
            close()
        }
        // The flag is drawn at full alpha with a 1 px stroke; the stroke width is restored right
        // after the triangle and the alpha after the box, because the paint belongs to the
        // caller's rise/set line.
        val prevAlpha = paint.getAlpha()
        paint.setAlpha(255)
        val prevStroke = paint.getStrokeWidth()
        paint.setStrokeWidth(1f)
        canvas.drawPath(triangle, paint)
        paint.setStrokeWidth(prevStroke)
        val flagBounds: RectF
        if (bearing < 180) {
            flagBounds = RectF(
                (screenPoint.x + flagWidth).toFloat(), (screenPoint.y - padding * 2).toFloat(),
                (screenPoint.x + flagWidth + textBounds.width() + padding * 2).toFloat(),
                (screenPoint.y + padding * 2).toFloat()
            )
            canvas.drawRoundRect(flagBounds, padding.toFloat(), padding.toFloat(), paint)
        } else {
            flagBounds = RectF(
                (screenPoint.x - flagWidth).toFloat(), (screenPoint.y - padding * 2).toFloat(),
                (screenPoint.x - flagWidth - textBounds.width() - padding * 2).toFloat(),
                (screenPoint.y + padding * 2).toFloat()
            )
            canvas.drawRoundRect(flagBounds, padding.toFloat(), padding.toFloat(), paint)
        }
        paint.setAlpha(prevAlpha)
        val prevTextColor = labelPaint.getColor()
        // Text is white on the colored flag; labelPaint's previous color is restored after
        // drawing.
        labelPaint.setColor(ResourcesCompat.getColor(context.resources, ColorRes.white, context.theme))
        canvas.drawText(
            text,
            (if (bearing < 180
                ) screenPoint.x + flagWidth + padding else screenPoint.x - flagWidth - padding).toFloat(),
            (screenPoint.y - textBounds.exactCenterY()).toFloat(), labelPaint
        )
        labelPaint.setColor(prevTextColor)
        canvas.rotate(-directionAngle, screenPoint.x.toFloat(), screenPoint.y.toFloat())
        labelPaint.setTextSize(context.resources.getDimension(DimenRes.scaleText))
    }

    private fun drawLabelAt(
        canvas: Canvas, text: String, angle: Float, paint: Paint
    ) {
        // No active point means no line; save and restore around the body keep any canvas changes
        // local.
        val screenPoint = OverlayState.getActivePoint() ?: return
        canvas.save()
        // The line starts at the center icon's edge, using its width as projection radius, at
        // altitude 0 along the given azimuth.
        val screenPixel = projectToScreen(
            centerBitmap.width.toFloat(), screenPoint,
            angle.toDouble(), 0.0
        )
        val screenBounds = viewBounds
        // Simple mode draws the long map-projected line. Otherwise riseSetDirections picks a
        // leader line with a flag (0), a leader line without one (2), or a shadowed line for any
        // other value.
        if (isSimpleProjection(screenPoint)) {
            drawBodyLine(canvas, angle, paint, screenPoint, screenPixel, screenBounds)
        } else {
            when (SkySettings.riseSetDirections) {
                0 -> drawLeaderLine(canvas, text, angle, paint, screenPoint, screenPixel, screenBounds, true)
                2 -> drawLeaderLine(canvas, text, angle, paint, screenPoint, screenPixel, screenBounds, false)
                else -> drawShadowedLine(canvas, angle, paint, screenPoint, screenPixel, screenBounds)
            }
        }
        canvas.restore()
    }

    private fun drawLeaderLine(
        canvas: Canvas, text: String, angle: Float, paint: Paint,
        screenPoint: Point, exitPoint: Point, bounds: Rect,
        showArrow: Boolean
    ) {
        val r = radius
        // The segment runs from the icon edge to the horizon ring and is clipped to the view; a
        // null clip means nothing is visible, so neither line nor flag is drawn.
        val endPoint = projectToScreen(r, screenPoint, angle.toDouble(), 0.0)
        val clipped = DrawUtils.clipSegmentToRect(exitPoint, endPoint, bounds)
        if (clipped != null) {
            val originalWidth = paint.getStrokeWidth()
            val originalAlpha = paint.getAlpha()
            val originalColor = paint.getColor()
            // The leader is drawn at half stroke width, never under 1 px, and alpha 196; width,
            // color and alpha are put back before the flag uses the same paint.
            paint.setStrokeWidth(Math.max(1f, originalWidth / 2))
            paint.setAlpha(196)
            canvas.drawLine(
                clipped[0].x.toFloat(), clipped[0].y.toFloat(),
                clipped[1].x.toFloat(), clipped[1].y.toFloat(), paint
            )
            paint.setStrokeWidth(originalWidth)
            paint.setColor(originalColor)
            paint.setAlpha(originalAlpha)
            if (showArrow) drawDirectionLabel(canvas, text, endPoint, angle.toDouble(), paint)
        }
    }

    private fun drawShadowedLine(
        canvas: Canvas, angle: Float, paint: Paint,
        screenPoint: Point, exitPoint: Point, bounds: Rect
    ) {
        val r = radius
        val endPoint = projectToScreen(r, screenPoint, angle.toDouble(), 0.0)
        val clipped = DrawUtils.clipSegmentToRect(exitPoint, endPoint, bounds)
        if (clipped != null) {
            // The shadow copy takes the line's width and alpha, is offset 1 px right and down, and
            // is drawn first so the colored line lies on top.
            shadowPaint.setStrokeWidth(paint.getStrokeWidth())
            shadowPaint.setAlpha(paint.getAlpha())
            canvas.drawLine(
                clipped[0].x + 1f, clipped[0].y + 1f,
                clipped[1].x + 1f, clipped[1].y + 1f, shadowPaint
            )
            canvas.drawLine(
                clipped[0].x.toFloat(), clipped[0].y.toFloat(),
                clipped[1].x.toFloat(), clipped[1].y.toFloat(), paint
            )
        }
    }

    private fun drawBodyLine(
        canvas: Canvas, angle: Float, paint: Paint,
        screenPoint: Point, exitPoint: Point, bounds: Rect
    ) {
        // Line length converts cloudDistance to pixels with the map scale; when the scale is 0 or
        // negative it falls back to eight times the larger view side.
        val metersPerPixel = MapHelper.getMetersPerPixel()
        // cloudDistance is at least 800,000,000, so at 10 meters per pixel this is 80,000,000 px
        // and the far branch is taken; the short branch needs a scale above cloudDistance divided
        // by the ring radius.
        val cloudDistancePixels = if (metersPerPixel > 0.0) {
            (cloudDistance / metersPerPixel).toFloat()
        } else {
            Math.max(overlayView!!.width, overlayView!!.height) * 8f
        }
        // A pixel length shorter than the ring radius gives a shadowed, full-width line to the
        // ring; otherwise a half-width line runs out to that length, clipped to the view.
        if (cloudDistancePixels < radius) {
            val endPoint = projectToScreen(radius, screenPoint, angle.toDouble(), 0.0)
            val clipped = DrawUtils.clipSegmentToRect(exitPoint, endPoint, bounds)
            if (clipped != null) {
                shadowPaint.setStrokeWidth(paint.getStrokeWidth())
                shadowPaint.setAlpha(paint.getAlpha())
                // The clipped ends pass through MainActivity.convertScreenPoints with the azimuth
                // before drawing, and the shadow and line are both drawn from the points it
                // leaves.
                MainActivity.convertScreenPoints(angle.toDouble(), clipped)
                canvas.drawLine(
                    clipped[0].x + 1f, clipped[0].y + 1f,
                    clipped[1].x + 1f, clipped[1].y + 1f, shadowPaint
                )
                canvas.drawLine(
                    clipped[0].x.toFloat(), clipped[0].y.toFloat(),
                    clipped[1].x.toFloat(), clipped[1].y.toFloat(), paint
                )
            }
        } else {
            val endPoint = projectToScreen(cloudDistancePixels, screenPoint, angle.toDouble(), 0.0)
            val clipped = DrawUtils.clipSegmentToRect(exitPoint, endPoint, bounds)
            if (clipped != null) {
                val originalWidth = paint.getStrokeWidth()
                paint.setStrokeWidth(Math.max(1f, originalWidth / 2))
                MainActivity.convertScreenPoints(angle.toDouble(), clipped)
                canvas.drawLine(
                    clipped[0].x.toFloat(), clipped[0].y.toFloat(),
                    clipped[1].x.toFloat(), clipped[1].y.toFloat(), paint
                )
                paint.setStrokeWidth(originalWidth)
            }
        }
    }

    private fun drawCircleAtAltitude(canvas: Canvas, altitude: Float, paint: Paint) {
        // The altitude argument goes into the azimuth slot of projectToScreen and drawBodyLine
        // with altitude 0, so the result is a straight line from the icon edge in that direction,
        // routed like drawLabelAt but never with flags.
        val screenPoint = OverlayState.getActivePoint() ?: return
        canvas.save()
        val screenPixel = projectToScreen(
            centerBitmap.width.toFloat(), screenPoint,
            altitude.toDouble(), 0.0
        )
        val screenBounds = viewBounds
        if (isSimpleProjection(screenPoint)) {
            drawBodyLine(canvas, altitude, paint, screenPoint, screenPixel, screenBounds)
        } else {
            drawShadowedLine(canvas, altitude, paint, screenPoint, screenPixel, screenBounds)
        }
        canvas.restore()
    }

    private fun drawHourMarkers(
        canvas: Canvas, paint: Paint, position: SunPosition,
        isSun: Boolean, start: Long?, end: Long?, startAngle: Double,
        endAngle: Double
    ) {
        // Without a location nothing is computed; without a start time, tracking begins at the
        // current time.
        val location = position.location ?: return
        val now = start ?: TimeUtils.currentMillis()
        // Truncates to the whole hour: 10:47:12 becomes 10:00:00, so every sample falls on an hour
        // mark.
        var startHour = now - now % 3600000
        // An end before that first hour becomes null, which turns off both the appended end point
        // and the moon's early stop.
        val endHour = end?.takeIf { it >= startHour }
        val markerPoints = ArrayList<Point>()
        val screenPoint = OverlayState.getActivePoint()
        // Dot radius is 1.5 times the paint's stroke width, and hour text sits six dot radii from
        // the track point.
        val radius = paint.strokeWidth * 1.5f
        canvas.save()
        if (screenPoint != null) {
            // Up to 24 hourly samples. With no active point no samples are taken, the list stays
            // empty and nothing else is drawn, which is what lets the later projections
            // dereference the point.
            for (i in 0..23) {
                var az: Double
                var alt: Double
                // Sun and moon use different providers, and the result fields read as azimuth and
                // altitude differ between the sun and moon branches.
                if (isSun) {
                    val sunPosition = PositionFactory.calculate(
                        AstroProvider.sunCalc, location.latitude, location.longitude, startHour,
                        EphemerisResult.getMaskBody(), 0.0
                    )
                    az = sunPosition.declinationOffset
                    alt = sunPosition.durationRate
                } else {
                    val moonPosition = PositionFactory.calculate(
                        AstroProvider.moonCalc, location.latitude, location.longitude, startHour,
                        EphemerisResult.getMaskBody(), 0.0
                    )
                    az = moonPosition.maxAltitude
                    alt = moonPosition.setTime
                }
                // Only samples above the horizon are kept: −0.833° for the sun, the usual
                // refraction-corrected sunrise altitude, and 0° for the moon.
                if (alt >= if (isSun) -0.833 else 0.0) {
                    val point = projectToScreen(this.radius, screenPoint, az, alt)
                    markerPoints.add(point)
                    // Text is pushed outward along the screen angle of the sample's azimuth, so
                    // labels sit beside the track rather than on it.
                    val angle = Math.toRadians(
                        OverlayState.toScreenAngle(az)
                    )
                    val cosA = Math.cos(angle)
                    val sinA = Math.sin(angle)
                    val timeZone = TimeUtils.timeZoneId
                    val hourText = DateFormatter.formatHour(
                        context,
                        app.dof.TimeUtils.calendarFor(startHour, timeZone)
                    )
                    canvas.drawText(
                        hourText,
                        point.x + cosA.toFloat() * (6 * radius),
                        point.y + (6 * radius) * sinA.toFloat(), paint
                    )
                }
                startHour += 3600000L
                // The moon loop stops once it passes the end hour; the sun always takes all 24
                // samples.
                if (!isSun && endHour != null && startHour > endHour) break
            }
        }
        if (markerPoints.isNotEmpty()) {
            // With a start time, the horizon point at startAngle is put first so the path begins
            // on the horizon.
            if (start != null) markerPoints.add(
                0, projectToScreen(
                    this.radius, screenPoint,
                    startAngle, 0.0
                )
            )
            // If all 24 samples are visible and there is no start, the first point is repeated to
            // close the loop; otherwise, with an end time, the horizon point at endAngle is
            // appended.
            if (markerPoints.size == 24 && start == null) markerPoints
                .add(markerPoints[0]) else if (endHour != null) markerPoints
                .add(
                    projectToScreen(
                        this.radius, screenPoint,
                        endAngle, 0.0
                    )
                )
            // The smoothed path is stroked at half width, then the paint goes to FILL with its
            // original width for the dots and is left in FILL style.
            val path = DrawUtils.smoothPathThrough(markerPoints)
            paint.setStyle(Paint.Style.STROKE)
            val prevStroke = paint.getStrokeWidth()
            paint.setStrokeWidth(prevStroke / 2)
            canvas.drawPath(path, paint)
            paint.setStyle(Paint.Style.FILL)
            paint.setStrokeWidth(prevStroke)
            // Dots skip the prepended start point and the appended end point, so only hourly
            // samples get circles.
            val startIndex = if (start == null) 0 else 1
            val endIndex = markerPoints.size - if (endHour == null) 0 else 1
            for (i in startIndex until endIndex) {
                val pt = markerPoints[i]
                canvas.drawCircle(pt.x.toFloat(), pt.y.toFloat(), radius, paint)
            }
        }
        canvas.restore()
    }

    private fun drawSunPosition(
        canvas: Canvas, sunTimes: SunTimes?, azimuth: Double,
        elevation: Double, farLabel: Boolean, useGrayscale: Boolean
    ) {
        // Grayscale is applied to both the bitmap and sun paints and undone in finally, so an
        // exception while drawing still leaves the shared paints with their previous filters.
        val sceneCenter = OverlayState.getActivePoint() ?: return
        canvas.save()
        var prevFilter: ColorFilter? = null
        var prevPaintFilter: ColorFilter? = null
        try {
            if (useGrayscale) {
                prevFilter = bitmapPaint.getColorFilter()
                prevPaintFilter = sunPaint.getColorFilter()
                val matrix = ColorMatrix().apply { setSaturation(0f) }
                val gray = ColorMatrixColorFilter(matrix)
                bitmapPaint.setColorFilter(gray)
                sunPaint.setColorFilter(gray)
            }
            val sunBitmap = SkyBitmaps.getSunBitmap()
            // The marker color moves from sunrise to sunset color by getFraction of the azimuth
            // between the two event azimuths; sunTimes must be non-null here or the !! throws.
            sunPaint.setColor(
                ColorUtils.blendColors(
                    sunriseColor,
                    sunsetColor, getFraction(
                        sunTimes!!.sunriseAzimuth,
                        sunTimes.sunsetAzimuth, azimuth
                    )
                )
            )
            // Below −0.833° both paints drop to alpha 60, the value getAlphaForAltitude returns in
            // that range, and go back to 255 after drawing.
            if (elevation < -0.833) {
                sunPaint.setAlpha(getAlphaForAltitude(elevation))
                bitmapPaint.setAlpha(getAlphaForAltitude(elevation))
            }
            drawBodyIcon(canvas, sunPaint, sceneCenter, sunBitmap, azimuth, elevation, farLabel, true)
            if (elevation < -0.833) {
                sunPaint.setAlpha(255)
                bitmapPaint.setAlpha(255)
            }
        } finally {
            if (useGrayscale) {
                bitmapPaint.setColorFilter(prevFilter)
                sunPaint.setColorFilter(prevPaintFilter)
            }
        }
        canvas.restore()
    }

    private fun drawCelestialBodies(
        canvas: Canvas, sunTimes: SunTimes?,
        position: SunPosition?
    ) {
        // Call order sets stacking: moon and sun hour tracks and rise/set lines first, then the
        // moon and sun markers, then the rainbow on top.
        if (SkySettings.isMoonEnabled() && SkySettings.showHourLabels
            && sunTimes != null && position != null
        ) drawHourMarkers(
            canvas, moonPaint, position, false, sunTimes.twilightStart,
            sunTimes.twilightEnd, sunTimes.twilightStartAzimuth, sunTimes.twilightEndAzimuth
        )
        if (SkySettings.isMoonEnabled()) {
            drawMoonriseLabel(canvas, sunTimes)
            drawMoonsetLabel(canvas, sunTimes)
        }
        if (SkySettings.isSunEnabled() && SkySettings.showHourLabels
            && sunTimes != null && position != null
        ) drawHourMarkers(
            canvas, sunPaint, position, true, sunTimes.sunrise,
            sunTimes.sunset, sunTimes.sunriseAzimuth, sunTimes.sunsetAzimuth
        )
        if (SkySettings.isSunEnabled()) {
            drawSunriseLabel(canvas, sunTimes)
            drawSunsetLabel(canvas, sunTimes)
        }
        // position must be non-null whenever the moon or sun is enabled, or the !! throws; its
        // fields are passed in the order drawMoonPosition and drawSunPosition expect.
        if (SkySettings.isMoonEnabled()) drawMoonPosition(
            canvas, sunTimes, position!!.azimuth, position.minAzimuth,
            position.rightAscension, position.declination, true, false
        )
        if (SkySettings.isSunEnabled()) drawSunPosition(
            canvas, sunTimes, position!!.altitude,
            position.minElevation, true, false
        )
        if (SkySettings.isRainbowShown()) drawRainbow(canvas)
    }

    private fun drawTwilightRings(
        canvas: Canvas, sunTimes: SunTimes?,
        sunTimes2: MoonTimes?
    ) {
        // Morning lines use the sunrise paint and evening lines the sunset paint at middle width;
        // each paint is set back to large width before its rise/set line is drawn with it.
        val largeWidth = context.resources.getDimensionPixelSize(DimenRes.largeStrokeWidth)
        val middleWidth = context.resources.getDimensionPixelSize(DimenRes.middleStrokeWidth)
        sunrisePaint.setStrokeWidth(middleWidth.toFloat())
        drawCloudRingA(canvas, sunTimes2, sunrisePaint)
        drawCloudRingF(canvas, sunTimes2, sunrisePaint)
        drawCloudRingC(canvas, sunTimes2, sunrisePaint)
        sunrisePaint.setStrokeWidth(largeWidth.toFloat())
        drawSunriseLabel(canvas, sunTimes)
        sunsetPaint.setStrokeWidth(middleWidth.toFloat())
        drawCloudRingG(canvas, sunTimes2, sunsetPaint)
        drawCloudRingL(canvas, sunTimes2, sunsetPaint)
        drawCloudRingI(canvas, sunTimes2, sunsetPaint)
        sunsetPaint.setStrokeWidth(largeWidth.toFloat())
        drawSunsetLabel(canvas, sunTimes)
    }

    private fun drawBlueGoldenHour(
        canvas: Canvas, sunTimes: SunTimes?,
        sunTimes2: MoonTimes?
    ) {
        val largeWidth = context.resources.getDimensionPixelSize(DimenRes.largeStrokeWidth)
        val middleWidth = context.resources.getDimensionPixelSize(DimenRes.middleStrokeWidth)
        // overlayPaint is set to black and drawn under the first morning and evening lines (A and
        // G); its width is set to 1 at the end.
        overlayPaint.setStrokeWidth(middleWidth.toFloat())
        overlayPaint.setColor(Color.BLACK)
        sunrisePaint.setStrokeWidth(middleWidth.toFloat())
        drawCloudRingA(canvas, sunTimes2, overlayPaint)
        drawCloudRingE(canvas, sunTimes2, sunrisePaint)
        drawCloudRingB(canvas, sunTimes2, sunrisePaint)
        drawCloudRingD(canvas, sunTimes2, sunrisePaint)
        sunrisePaint.setStrokeWidth(largeWidth.toFloat())
        drawSunriseLabel(canvas, sunTimes)
        sunsetPaint.setStrokeWidth(middleWidth.toFloat())
        drawCloudRingG(canvas, sunTimes2, overlayPaint)
        drawCloudRingK(canvas, sunTimes2, sunsetPaint)
        drawCloudRingH(canvas, sunTimes2, sunsetPaint)
        drawCloudRingJ(canvas, sunTimes2, sunsetPaint)
        sunsetPaint.setStrokeWidth(largeWidth.toFloat())
        drawSunsetLabel(canvas, sunTimes)
        overlayPaint.setStrokeWidth(1f)
    }

    private fun drawTwilightArc(
        canvas: Canvas, startAngle: Double,
        endAngle: Double, arcRadius: Double, transparent: Boolean,
        paintA: Paint?, paintB: Paint?
    ) {
        var arcRadius = arcRadius
        val screenCenter = OverlayState.getActivePoint() ?: return
        // Arc radius is capped at 1000 px before any projection.
        arcRadius = Math.min(arcRadius, 1000.0)
        val radiusPixels = arcRadius.toFloat()
        val startPoint = projectToScreen(radiusPixels, screenCenter, startAngle, 0.0)
        val endPoint = projectToScreen(radiusPixels, screenCenter, endAngle, 0.0)
        // The optional edge paint draws lines at both boundary azimuths, even when the fill paint
        // is missing.
        if (paintB != null) {
            drawCircleAtAltitude(canvas, startAngle.toFloat(), paintB)
            drawCircleAtAltitude(canvas, endAngle.toFloat(), paintB)
        }
        // Angles are measured on screen around the center, so map rotation and tilt are included;
        // the arc is drawn between these rather than the raw azimuths.
        val startDegrees = DrawUtils.pointAngle(startPoint, screenCenter)
        val endDegrees = DrawUtils.pointAngle(endPoint, screenCenter)
        val sweep = Math.abs(startDegrees - endDegrees)
        if (paintA == null) return
        if (startDegrees == endDegrees) return
        // Fill fades radially from the paint's color at the center to transparent at the radius;
        // the shader stays on the paint after this call.
        if (arcRadius != 0.0) {
            paintA.shader = RadialGradient(
                screenCenter.x.toFloat(), screenCenter.y.toFloat(),
                radiusPixels, paintA.getColor(), ColorAlpha.withAlpha(paintA.getColor(), 0),
                Shader.TileMode.MIRROR
            )
        }
        val cx = screenCenter.x
        val cy = screenCenter.y
        val bounds = RectF(
            (cx - arcRadius).toFloat(), (cy - arcRadius).toFloat(),
            (cx + arcRadius).toFloat(), (cy + arcRadius).toFloat()
        )
        // The arc under 180° between the two ends is drawn: start 350 and end 10 give sweep 340,
        // so the last case draws from 350 for 360 − 340 = 20°. transparent is drawArc's useCenter,
        // so true fills a wedge to the center.
        when {
            endDegrees >= startDegrees && sweep < 180 -> canvas.drawArc(
                bounds, startDegrees.toFloat(),
                sweep.toFloat(), transparent, paintA
            )
            endDegrees > startDegrees && sweep >= 180 -> canvas.drawArc(
                bounds, endDegrees.toFloat(),
                (360 - sweep).toFloat(), transparent, paintA
            )
            endDegrees <= startDegrees && sweep < 180 -> canvas.drawArc(
                bounds, endDegrees.toFloat(),
                sweep.toFloat(), transparent, paintA
            )
            endDegrees < startDegrees && sweep >= 180 -> canvas.drawArc(
                bounds, startDegrees.toFloat(),
                (360 - sweep).toFloat(), transparent, paintA
            )
        }
    }

    private fun drawSunriseLabel(canvas: Canvas, sunTimes: SunTimes?) {
        // Skipped when there is no sunrise; the line is drawn at alpha 240 and the paint then goes
        // back to 255.
        if (sunTimes == null || sunTimes.sunrise == null) return
        sunrisePaint.setAlpha(240)
        drawLabelAt(
            canvas, context.resources.getString(StringResourceIds.text_sunrise),
            sunTimes.sunriseAzimuth.toFloat(), sunrisePaint
        )
        sunrisePaint.setAlpha(255)
    }

    private fun drawMoonriseLabel(canvas: Canvas, sunTimes: SunTimes?) {
        // The moonrise line is gated on twilightStart and drawn at twilightStartAzimuth from the
        // same SunTimes object as the sun lines.
        if (sunTimes == null || sunTimes.twilightStart == null) return
        moonrisePaint.setAlpha(240)
        drawLabelAt(
            canvas, context.resources.getString(StringResourceIds.text_moonrise),
            sunTimes.twilightStartAzimuth.toFloat(), moonrisePaint
        )
        moonrisePaint.setAlpha(255)
    }

    private fun drawSunsetLabel(canvas: Canvas, sunTimes: SunTimes?) {
        if (sunTimes == null || sunTimes.sunset == null) return
        sunsetPaint.setAlpha(240)
        drawLabelAt(
            canvas, context.resources.getString(StringResourceIds.text_sunset),
            sunTimes.sunsetAzimuth.toFloat(), sunsetPaint
        )
        sunsetPaint.setAlpha(255)
    }

    private fun drawMoonsetLabel(canvas: Canvas, sunTimes: SunTimes?) {
        if (sunTimes == null || sunTimes.twilightEnd == null) return
        moonsetPaint.setAlpha(240)
        drawLabelAt(
            canvas, context.resources.getString(StringResourceIds.text_moonset),
            sunTimes.twilightEndAzimuth.toFloat(), moonsetPaint
        )
        moonsetPaint.setAlpha(255)
    }

    private fun drawCloudRingA(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        // Each ring helper returns when its gating field is null, sets an alpha, draws through
        // drawCircleAtAltitude and resets alpha to 255; the gating field and the drawn field
        // differ per helper.
        if (sunTimes2 == null || sunTimes2.civilDuskTime == null) return
        paint.setAlpha(50)
        drawCircleAtAltitude(
            canvas, sunTimes2.civilDawnAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingB(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.astroDawnTime == null) return
        paint.setAlpha(110)
        drawCircleAtAltitude(
            canvas, sunTimes2.astroDawnAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingC(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.riseAzimuth == null) return
        paint.setAlpha(90)
        drawCircleAtAltitude(
            canvas, sunTimes2.nauticalDawnAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingD(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.nauticalDawnTime == null) return
        paint.setAlpha(180)
        drawCircleAtAltitude(
            canvas, sunTimes2.dawnAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingE(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.moonriseAzimuth == null) return
        paint.setAlpha(80)
        drawCircleAtAltitude(
            canvas, sunTimes2.astroDuskAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingF(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.moonriseTime == null) return
        paint.setAlpha(70)
        drawCircleAtAltitude(
            canvas, sunTimes2.duskAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingG(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.lowTransitTime == null) return
        paint.setAlpha(50)
        drawCircleAtAltitude(
            canvas, sunTimes2.civilDuskAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingH(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.noonTime == null) return
        paint.setAlpha(110)
        drawCircleAtAltitude(
            canvas, sunTimes2.civilDuskAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingI(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.nauticalDuskTime == null) return
        paint.setAlpha(90)
        drawCircleAtAltitude(
            canvas, sunTimes2.nauticalDuskAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingJ(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.moonsetAzimuth == null) return
        paint.setAlpha(180)
        drawCircleAtAltitude(
            canvas, sunTimes2.moonsetAzimuth.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingK(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.moonsetTime == null) return
        paint.setAlpha(80)
        drawCircleAtAltitude(
            canvas, sunTimes2.moonsetAzimuth.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawCloudRingL(
        canvas: Canvas, sunTimes2: MoonTimes?,
        paint: Paint
    ) {
        if (sunTimes2 == null || sunTimes2.dawnTime == null) return
        paint.setAlpha(70)
        drawCircleAtAltitude(
            canvas, sunTimes2.lowTransitAltitude.toFloat(),
            paint
        )
        paint.setAlpha(255)
    }

    private fun drawMoonPosition(
        canvas: Canvas, sunTimes: SunTimes?,
        azimuth: Double, elevation: Double, raDegrees: Double,
        decDegrees: Double, farLabel: Boolean, useGrayscale: Boolean
    ) {
        // Same structure as drawSunPosition, but the icon depends on right ascension and
        // declination, the color blends moonrise to moonset using the twilight azimuths, and
        // dimming starts below 0° instead of −0.833°.
        val sceneCenter = OverlayState.getActivePoint() ?: return
        canvas.save()
        var prevFilter: ColorFilter? = null
        var prevPaintFilter: ColorFilter? = null
        try {
            if (useGrayscale) {
                prevFilter = bitmapPaint.getColorFilter()
                prevPaintFilter = moonPaint.getColorFilter()
                val matrix = ColorMatrix().apply { setSaturation(0f) }
                val gray = ColorMatrixColorFilter(matrix)
                bitmapPaint.setColorFilter(gray)
                moonPaint.setColorFilter(gray)
            }
            val moonBitmap = SkyBitmaps.getMoonIconBitmap(raDegrees, decDegrees)
            moonPaint.setColor(
                ColorUtils.blendColors(
                    moonriseColor,
                    moonsetColor, getFraction(
                        sunTimes!!.twilightStartAzimuth,
                        sunTimes.twilightEndAzimuth, azimuth
                    )
                )
            )
            if (elevation < 0) {
                // getAlphaForAltitude returns 60 only below −0.833, so a moon between −0.833 and 0
                // stays bright: −0.5 gives 60 + (1 − 0.5/18)·180 ≈ 235.
                moonPaint.setAlpha(getAlphaForAltitude(elevation))
                bitmapPaint.setAlpha(getAlphaForAltitude(elevation))
            }
            drawBodyIcon(canvas, moonPaint, sceneCenter, moonBitmap, azimuth, elevation, farLabel, true)
            if (elevation < 0) {
                moonPaint.setAlpha(255)
                bitmapPaint.setAlpha(255)
            }
        } finally {
            if (useGrayscale) {
                bitmapPaint.setColorFilter(prevFilter)
                moonPaint.setColorFilter(prevPaintFilter)
            }
        }
        canvas.restore()
    }

    private fun drawMeteorShower(
        canvas: Canvas, azimuth: Double,
        elevation: Double
    ) {
        val sceneCenter = OverlayState.getActivePoint() ?: return
        // Skipped when no shower is selected or no bitmap exists for it; the radiant is drawn with
        // its direction lines because noMarker is true.
        if (StarStore.getShowerName() == null) return
        val bitmap = SkyBitmaps.getMeteorBitmap(
            StarStore.getShowerName()
        ) ?: return
        canvas.save()
        if (elevation < 0) {
            starPaint.setAlpha(getAlphaForAltitude(elevation))
            bitmapPaint.setAlpha(getAlphaForAltitude(elevation))
        }
        drawBodyIcon(canvas, starPaint, sceneCenter, bitmap, azimuth, elevation, true, true)
        if (elevation < 0) {
            starPaint.setAlpha(255)
            bitmapPaint.setAlpha(255)
        }
        canvas.restore()
    }

    private fun drawStars(canvas: Canvas, azimuth: Double, elevation: Double) {
        val sceneCenter = OverlayState.getActivePoint() ?: return
        canvas.save()
        val target = SelectionState.selectedPoint
        // A selected constellation has no single icon; a null bitmap still draws the direction
        // line, and constellation lines are drawn afterwards.
        val starBitmap =
            if (target is Constellation) null else SkyBitmaps.getObjectBitmap(target)
        if (elevation < 0) {
            starPaint.setAlpha(getAlphaForAltitude(elevation))
            bitmapPaint.setAlpha(getAlphaForAltitude(elevation))
        }
        drawBodyIcon(canvas, starPaint, sceneCenter, starBitmap, azimuth, elevation, true, true)
        if (elevation < 0) {
            starPaint.setAlpha(255)
            bitmapPaint.setAlpha(255)
        }
        val target2 = SelectionState.selectedPoint
        if (target2 is Constellation) drawConstellations(canvas, target2)
        canvas.restore()
    }

    private fun drawConstellations(canvas: Canvas, constellation: Constellation) {
        val sceneCenter = OverlayState.getActivePoint() ?: return
        // Records this constellation as selected in SkySettings on every frame it is drawn.
        SkySettings.setSelectedConstellation(constellation)
        val center = OverlayState.getActivePosition()!!
        val time = TimeUtils.currentCalendar()
        val calc = AstroProvider.defaultCalc
        // calcBatch returns a flat array of azimuth and altitude pairs, one pair per line node,
        // for the current time at the active position.
        val coordinates = calc.calcBatch(
            constellation.lineNodes, center.latitude, center.longitude,
            time.timeInMillis, false
        )
        var i = 0
        // Nodes are taken two at a time as separate segments (0–1, 2–3, …), not as a polyline; i <
        // size − 3 keeps i + 3 in range, so 8 values give two segments.
        while (i < coordinates.size - 3) {
            val point1 = projectToScreen(
                radius, sceneCenter,
                coordinates[i], coordinates[i + 1]
            )
            val point2 = projectToScreen(
                radius, sceneCenter,
                coordinates[i + 2], coordinates[i + 3]
            )
            // A segment with either end below the horizon is drawn at half alpha.
            constellationLinePaint.setAlpha(
                if (coordinates[i + 1] < 0 || coordinates[i + 3] < 0) 128 else 255
            )
            canvas.drawLine(
                point1.x.toFloat(), point1.y.toFloat(), point2.x.toFloat(),
                point2.y.toFloat(), constellationLinePaint
            )
            i += 4
        }
    }

    private fun drawMilkyWay(canvas: Canvas) {
        // The active position is asserted non-null before the screen point is checked.
        val position = OverlayState.getActivePosition()!!
        val calendar = TimeUtils.currentCalendar()
        val sceneCenter = OverlayState.getActivePoint()
        if (sceneCenter == null) return
        if (constellations == null) {
            constellations = ArrayList<CelestialObject>()
            for (i in 0..359) {
                val eq = SunCalc.equatorialCoords(i.toDouble(), 0.0)
                constellations!!.add(CelestialObject("" + i, eq[0], eq[1], 0.0, 0.0))
            }
        }
        val isSeeker = SkySettings.viewMode === EphemerisType.MilkyWaySeeker
        val snapshot = SkySettings.getPositionCache()
        // Outside seeker mode the band is drawn only when minElevation is at or below 0; a NaN
        // also fails this test and skips drawing.
        if (!isSeeker && !(snapshot.minElevation <= 0.0)) return
        val coordinates = AstroProvider.defaultCalc.calcBatch(
            constellations!!,
            position.latitude, position.longitude, calendar.timeInMillis, false
        )
        // Band alpha grows as that elevation falls: 0 gives 0, −9 gives 102, and −18 or lower
        // gives the cap 204.
        val coreAlpha = (204 * Math.min(1.0, snapshot.minElevation / -18.0)).toInt()
        var milkyWayCorePoint: Point? = null
        var starSize = 0f
        var milkyWayCoreGreat = false
        var milkyWayCoreAlpha = 0
        var star = 0
        while (star < 360) {
            val altitude = coordinates[2 * star + 1].toFloat()
            // Neighbor indices wrap around the circle: point 0's previous is 359 and point 359's
            // next is 0.
            var prevStar = star - 1
            if (prevStar < 0) prevStar = star + 359
            var nextStar = star + 1
            if (nextStar >= 360) nextStar = star - 359
            val prevAltitude = coordinates[2 * prevStar + 1].toFloat()
            val nextAltitude = coordinates[2 * nextStar + 1].toFloat()
            if (altitude > 0) {
                val azimuth = coordinates[2 * star].toFloat()
                val point = projectToScreen(
                    radius, sceneCenter,
                    azimuth.toDouble(), altitude.toDouble()
                )
                var currStar = star
                // Indices are folded into −179..180 so the signed distance from point 0, treated
                // as the core, picks the color band.
                if (currStar > 180) currStar -= 360
                var dotSize = 5f
                // Within 50 points on one side and 30 on the other, color blends from core color
                // to band color and dot size shrinks from 25 to 5: currStar 25 gives prct 0.5 and
                // size 15, and −15 gives the same.
                if (currStar in 0..50) {
                    val prct = currStar / 50f
                    val color = ColorUtils.blendColors(
                        ResourcesCompat.getColor(context.resources, ColorRes.milky_way_core, context.theme),
                        ResourcesCompat.getColor(context.resources, ColorRes.milky_way, context.theme), prct.toDouble()
                    )
                    dotSize = (1 - prct) * 20f + 5f
                    milkyWayPaint.setColor(color)
                } else if (currStar < 0 && currStar >= -30) {
                    val prct = -currStar / 30f
                    val color = ColorUtils.blendColors(
                        ResourcesCompat.getColor(context.resources, ColorRes.milky_way_core, context.theme),
                        ResourcesCompat.getColor(context.resources, ColorRes.milky_way, context.theme), prct.toDouble()
                    )
                    dotSize = (1 - prct) * 20f + 5f
                    milkyWayPaint.setColor(color)
                } else {
                    milkyWayPaint.setColor(ResourcesCompat.getColor(context.resources, ColorRes.milky_way, context.theme))
                }
                // Seeker mode always uses alpha 204; other modes use the elevation-based
                // coreAlpha.
                if (isSeeker) milkyWayPaint.setAlpha(204) else milkyWayPaint.setAlpha(coreAlpha)
                // Point 0 is the core: it can fix the camera when within 0.1° of the locked
                // bearing, gets a direction line, and its position and dot size are kept for the
                // bitmap drawn after the loop.
                if (currStar == 0) {
                    milkyWayCoreAlpha = milkyWayPaint.getAlpha()
                    if (OverlayState.isSceneLocked()) {
                        val diff = DepthOfFieldCalculator.angleDifference(
                            OverlayState.getBearing(),
                            azimuth.toDouble(), true
                        )
                        if (Math.abs(diff) < 0.1 && altitude >= 0) OverlayState.setCameraFixed(true)
                    }
                    drawBodyIcon(canvas, milkyWayPaint, sceneCenter, null, azimuth.toDouble(), altitude.toDouble(), true, false)
                    milkyWayCorePoint = point
                    starSize = dotSize
                    milkyWayCoreGreat = true
                }
                // Direction lines also mark horizon crossings and local altitude peaks; one point
                // can pass several tests and be drawn more than once.
                if (prevAltitude <= 0 && nextAltitude >= 0) drawBodyIcon(
                    canvas, milkyWayPaint, sceneCenter,
                    null, azimuth.toDouble(), altitude.toDouble(), true, false
                )
                if (prevAltitude >= 0 && nextAltitude <= 0) drawBodyIcon(
                    canvas, milkyWayPaint, sceneCenter,
                    null, azimuth.toDouble(), altitude.toDouble(), true, false
                )
                if (altitude >= prevAltitude && altitude >= nextAltitude) drawBodyIcon(
                    canvas, milkyWayPaint, sceneCenter,
                    null, azimuth.toDouble(), altitude.toDouble(), true, false
                )
                // Only every fifth point gets a dot, at most 72 around the band.
                if (star % 5 == 0) canvas.drawCircle(
                    point.x.toFloat(),
                    point.y.toFloat(), dotSize, milkyWayPaint
                )
            }
            star++
        }
        // The core bitmap is scaled into a square of side twice its dot size, 50 px at point 0
        // where the size is 25.
        if (milkyWayCoreGreat && milkyWayCorePoint != null) {
            milkyWayPaint.setAlpha(milkyWayCoreAlpha)
            val milkyWayBitmap = SkyBitmaps.getMilkyWayBitmap()
            val x1 = milkyWayCorePoint.x.toFloat()
            val y1 = milkyWayCorePoint.y.toFloat()
            canvas.drawBitmap(
                milkyWayBitmap, Rect(0, 0, milkyWayBitmap.width, milkyWayBitmap.height), RectF(
                    x1 - starSize, y1 - starSize, x1 + starSize,
                    y1 + starSize
                ), milkyWayPaint
            )
        }
    }

    private fun drawLightShadow(canvas: Canvas) {
        val snapshot = SunMoonLightState
        // Both the subject shadow and the building shadows need a numeric light azimuth and sun
        // altitude.
        if (!snapshot.lightAzimuth.isNaN() && !snapshot.sunAltitude.isNaN()) {
            val mode = SkySettings
            // A subject height of 0 turns off the subject shadow; otherwise a dot marks the scene
            // center and a line runs to the point GeoMath.solveDestination returns.
            if (mode.subjectHeight != 0.0) {
                val sceneCenterPoint = OverlayState.getActivePoint()
                if (sceneCenterPoint != null) {
                    val sceneCenterPosition = OverlayState.effectiveScenePosition
                    if (sceneCenterPosition != null) {
                        val shadowPoint = MapHelper.toScreenPoint(
                            GeoMath.solveDestination(sceneCenterPosition, snapshot.shadowAzimuth, snapshot.oppositeAzimuth)
                        )
                        if (shadowPoint != null) {
                            canvas.drawCircle(sceneCenterPoint.x.toFloat(), sceneCenterPoint.y.toFloat(), 2f, targetPaint)
                            canvas.drawLine(
                                sceneCenterPoint.x.toFloat(), sceneCenterPoint.y.toFloat(),
                                shadowPoint.x.toFloat(), shadowPoint.y.toFloat(), shadowLinePaint
                            )
                        }
                    }
                }
            }
            // Building shadows are drawn only when enabled and the scene lies within the rise
            // tolerance of the map center.
            if (snapshot.enabled) {
                val sceneCenterPosition = OverlayState.effectiveScenePosition
                if (sceneCenterPosition != null &&
                    MapHelper.distanceMeters(sceneCenterPosition, MainActivity.mapView!!.center) <= SkySettings.getRiseTolerance(true)
                ) {
                    // Shadows point away from the light, at its azimuth plus 180, normalized.
                    val oppositeAzimuth = DepthOfFieldCalculator.normalizeAngle((snapshot.lightAzimuth + 180).toDouble())
                    for (marker in MainActivity.mapView!!.markers.filterIsInstance<Marker>()) {
                        // Only building markers with a non-zero height qualify; height and base
                        // height are divided by 1000 before use.
                        if (!MarkerHelper.isBuildingType(marker.iconID) || marker.height == 0.0) continue
                        val height = marker.height / 1000.0
                        var heightAbove = marker.heightAbove / 1000.0
                        // A sea-level height ignores the base height, so the building is handled
                        // as standing on the ground.
                        if (marker.fromSeaLevel) heightAbove = 0.0
                        // Ground buildings get one line from the base outward by
                        // divideByTan(height, sun altitude), limited to markers within the rise
                        // tolerance of the scene.
                        if (heightAbove == 0.0) {
                            if (height > 0) {
                                val domain = DepthOfFieldCalculator.divideByTan(height, SunMoonLightState.sunAltitude)
                                val markerPos = marker.coordinate
                                if (MapHelper.distanceMeters(sceneCenterPosition, markerPos) <= SkySettings.getRiseTolerance(true)) {
                                    val markerPoint = MapHelper.toScreenPoint(markerPos)
                                    val markerPoint2 = MapHelper.toScreenPoint(GeoMath.solveDestination(markerPos, domain, oppositeAzimuth))
                                    if (markerPoint != null && markerPoint2 != null) {
                                        canvas.drawLine(
                                            markerPoint.x.toFloat(), markerPoint.y.toFloat(),
                                            markerPoint2.x.toFloat(), markerPoint2.y.toFloat(), shadowLinePaint
                                        )
                                    }
                                }
                            }
                            continue
                        }
                        // Raised buildings get a line between the ends computed for the base
                        // height and the top height, so the shadow starts away from the footprint;
                        // negative values match neither branch and are skipped.
                        if (heightAbove > 0 && height > 0) {
                            val domain = DepthOfFieldCalculator.divideByTan(height + heightAbove, SunMoonLightState.sunAltitude)
                            val domain2 = DepthOfFieldCalculator.divideByTan(heightAbove, SunMoonLightState.sunAltitude)
                            val markerPos = marker.coordinate
                            if (MapHelper.distanceMeters(sceneCenterPosition, markerPos) <= SkySettings.getRiseTolerance(true)) {
                                val markerPoint = MapHelper.toScreenPoint(GeoMath.solveDestination(markerPos, domain, oppositeAzimuth))
                                val markerPoint2 = MapHelper.toScreenPoint(GeoMath.solveDestination(markerPos, domain2, oppositeAzimuth))
                                if (markerPoint2 != null && markerPoint != null) {
                                    canvas.drawLine(
                                        markerPoint2.x.toFloat(), markerPoint2.y.toFloat(),
                                        markerPoint.x.toFloat(), markerPoint.y.toFloat(), shadowLinePaint
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun drawRainbow(canvas: Canvas) {
        val sceneCenter = OverlayState.getActivePoint() ?: return
        // Half sizes come from the primary rainbow bitmap and also center the second rainbow's
        // icons.
        val halfW = SkyBitmaps.mRainbowBitmap.width / 2
        val halfH = SkyBitmaps.mRainbowBitmap.height / 2
        if (SkySettings.isRainbowShown()) {
            // The primary arc is drawn when spanA is a non-negative number, with boundary angle
            // 42; the second arc below uses offsetB and 54.
            if (!java.lang.Double.isNaN(EphemerisCache2.spanA) && EphemerisCache2.spanA >= 0) drawOrbitIcons(
                canvas, sceneCenter, halfW,
                halfH, EphemerisCache2.rightBound, EphemerisCache2.leftBound,
                EphemerisCache2.centerAzimuth, 42.0, SkyBitmaps.mRainbowBitmap
            )
        }
        if (SkySettings.isSecondRainbow) {
            if (!java.lang.Double.isNaN(EphemerisCache2.offsetB) && EphemerisCache2.offsetB >= 0) drawOrbitIcons(
                canvas, sceneCenter, halfW,
                halfH, EphemerisCache2.rightBoundB, EphemerisCache2.leftBoundB,
                EphemerisCache2.centerBase, 54.0, SkyBitmaps.mSecondRainbowBitmap
            )
        }
        // The antisolar icon sits at the negated baseLatitude as altitude, centered on its
        // projected point.
        if (SkySettings.isRainbowShown() && !java.lang.Double.isNaN(EphemerisCache2.centerAzimuth)) {
            val antisolarPoint = projectToScreen(
                radius, sceneCenter,
                EphemerisCache2.centerAzimuth.toFloat().toDouble(),
                -EphemerisCache2.baseLatitude.toFloat().toDouble()
            )
            // Alpha comes from getDimmedAlpha with floor 120; an altitude of 9 gives 120 + 0.5·135
            // = 187.
            bitmapPaint.setAlpha(
                getDimmedAlpha(
                    -EphemerisCache2.baseLatitude.toFloat().toDouble(),
                    120
                )
            )
            canvas.drawBitmap(
                SkyBitmaps.mAntisolarBitmap, (antisolarPoint.x
                        - SkyBitmaps.mAntisolarBitmap.width / 2).toFloat(), (antisolarPoint.y
                        - SkyBitmaps.mAntisolarBitmap.height / 2).toFloat(), bitmapPaint
            )
            bitmapPaint.setAlpha(255)
        }
    }

    private fun drawOrbitIcons(
        canvas: Canvas, sceneCenter: Point,
        halfW: Int, halfH: Int, startAngle: Double,
        endAngle: Double, baseAngle: Double, longBoundaryAngle: Double,
        bitmap: Bitmap
    ) {
        // Icons are spaced a tenth of the sweep apart and placed in mirrored pairs out from
        // baseAngle: a sweep of 100 gives step 10 and offsets 50, 40, …, 0 (the loop limit is 55),
        // so six pairs.
        val sweep = DepthOfFieldCalculator.positiveAngleDiff(
            startAngle.toFloat().toDouble(), endAngle.toFloat().toDouble()
        ).toFloat()
        val iconStep = sweep / 10f
        val startOffset = sweep / 2f
        var step = 0.0
        while (step < iconStep / 2 + startOffset) {
            val targetLatitude =
                DepthOfFieldCalculator.angleOffset(
                    EphemerisCache2.baseLatitude, startOffset - step,
                    longBoundaryAngle
                ).toFloat()
            val azimuthA =
                DepthOfFieldCalculator.normalizeAngle((baseAngle - (startOffset - step)).toFloat().toDouble())
            val pointA = projectToScreen(
                radius, sceneCenter,
                azimuthA, targetLatitude.toDouble()
            )
            // Each icon is rotated by its azimuth about its own center, and the rotation is undone
            // right after drawing.
            canvas.rotate(azimuthA.toFloat(), pointA.x.toFloat(), pointA.y.toFloat())
            canvas.drawBitmap(bitmap, (pointA.x - halfW).toFloat(), (pointA.y - halfH).toFloat(), bitmapPaint)
            canvas.rotate(-azimuthA.toFloat(), pointA.x.toFloat(), pointA.y.toFloat())
            val azimuthB =
                DepthOfFieldCalculator.normalizeAngle((baseAngle + (startOffset - step)).toFloat().toDouble())
            // At offset 0 both azimuths coincide and the second icon is skipped, so the 100°
            // example draws 11 icons, symmetric about baseAngle.
            if (Math.abs(azimuthA - azimuthB) > 1) {
                val pointB =
                    projectToScreen(radius, sceneCenter, azimuthB, targetLatitude.toDouble())
                canvas.rotate(azimuthB.toFloat(), pointB.x.toFloat(), pointB.y.toFloat())
                canvas.drawBitmap(bitmap, (pointB.x - halfW).toFloat(), (pointB.y - halfH).toFloat(), bitmapPaint)
                canvas.rotate(-azimuthB.toFloat(), pointB.x.toFloat(), pointB.y.toFloat())
            }
            step += iconStep.toDouble()
        }
    }

    fun draw(canvas: Canvas, width: Float, toRightEarth: Float) {
        // A zero-sized canvas returns before the camera flag is reset.
        if (canvas.width <= 0 || canvas.height <= 0) return
        // Cleared every frame; drawBodyIcon and drawMilkyWay set it again when the locked bearing
        // lines up with a body.
        OverlayState.setCameraFixed(false)
        // The tint is drawn first so every later layer lies on top of it.
        if (SkySettings.isShowColorChangeMapOverlay) drawOverlayTint(canvas, width, toRightEarth)
        // The elevation scale is drawn only while the map is neither rotated nor tilted.
        if (MainActivity.mapView!!.bearing == 0.0f && MainActivity.mapView!!.tilt == 0.0f) drawElevationScale(canvas)
        val sunTimes = SkySettings.getRiseSetCalculator()
        val sunPosition = SkySettings.getPositionCache()
        // Each mode draws the bodies plus its own layers; call order within a branch sets which
        // layers end up on top.
        when (SkySettings.viewMode) {
            EphemerisType.Twilight -> {
                val moonTimes = SkySettings.getTwilightState()
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawTwilightRings(canvas, sunTimes, moonTimes)
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
            EphemerisType.BlueGolden -> {
                val moonTimes = SkySettings.getTwilightState()
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawBlueGoldenHour(canvas, sunTimes, moonTimes)
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
            EphemerisType.Finder -> {
                val result = CelestialEventTracker.currentResult
                var fillPaint: Paint?
                var strokePaint: Paint?
                if (CelestialEventTracker.eventType.bodyType == 0) {
                    fillPaint = sunFillPaint
                    strokePaint = sunStrokePaint
                    if (result.minAzimuth < 180) {
                        strokePaint.setColor(sunriseColor)
                        fillPaint.setColor(sunriseColor)
                    } else {
                        strokePaint.setColor(sunsetColor)
                        fillPaint.setColor(sunsetColor)
                    }
                } else if (CelestialEventTracker.eventType.bodyType == 1) {
                    fillPaint = moonFillPaint
                    strokePaint = moonStrokePaint
                    if (result.minAzimuth < 180) {
                        strokePaint.setColor(moonriseColor)
                        fillPaint.setColor(moonriseColor)
                    } else {
                        strokePaint.setColor(moonsetColor)
                        fillPaint.setColor(moonsetColor)
                    }
                } else {
                    strokePaint = null
                    fillPaint = null
                }
                if (fillPaint != null && strokePaint != null) {
                    fillPaint.setAlpha(192)
                    val radius = this.radius
                    val sweep = Math.abs(result.minAzimuth - result.maxAzimuth)
                    // !(x >= 0) is true for negatives and NaN; in that case, or for a full 360°
                    // range, two sub-ranges are drawn, but only when all four bounds are non-zero.
                    if (sweep == 360.0 || !(result.minAzimuth >= 0) || !(result.maxAzimuth >= 0)) {
                        if (result.rangeOne[0] != 0.0 &&
                            result.rangeOne[1] != 0.0 &&
                            result.rangeTwo[0] != 0.0 &&
                            result.rangeTwo[1] != 0.0
                        ) {
                            drawTwilightArc(
                                canvas, result.rangeOne[0],
                                result.rangeOne[1], radius.toDouble(), true, fillPaint, strokePaint
                            )
                            drawTwilightArc(
                                canvas, result.rangeTwo[0],
                                result.rangeTwo[1], radius.toDouble(), true, fillPaint, strokePaint
                            )
                        }
                    } else drawTwilightArc(
                        canvas, result.minAzimuth, result.maxAzimuth,
                        radius.toDouble(), true, fillPaint, strokePaint
                    )
                }
                // Bodies are drawn after the arcs so the markers sit on top of them.
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
            EphemerisType.Stars -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawStars(
                    canvas, SelectionState.azimuth.toFloat().toDouble(),
                    SelectionState.elevation.toFloat().toDouble()
                )
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
            EphemerisType.MeteorShower -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawMeteorShower(
                    canvas, StarStore.getAzimuth().toFloat().toDouble(),
                    StarStore.getElevation().toFloat().toDouble()
                )
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
            EphemerisType.MilkyWay, EphemerisType.MilkyWaySeeker -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawMilkyWay(canvas)
            }
            EphemerisType.Sequence -> {
                // The sequence is drawn before the bodies, so the current sun and moon markers
                // cover the track.
                drawSequence(canvas)
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
            EphemerisType.LightShadow -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawLightShadow(canvas)
            }
            EphemerisType.Rainbow -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
                // drawRainbow runs here only when isRainbowShown is false; when it is true,
                // drawCelestialBodies has already called it.
                if (!SkySettings.isRainbowShown()) drawRainbow(canvas)
            }
            EphemerisType.CloudDistance -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                drawMilkyWay(canvas)
                drawCloudDistance(canvas)
            }
            else -> {
                drawCelestialBodies(canvas, sunTimes, sunPosition)
                if (SkySettings.viewMode === EphemerisType.Alignment && AlignmentConfig.isTargetType2) {
                    drawStars(
                        canvas, SelectionState.azimuth.toFloat().toDouble(),
                        SelectionState.elevation.toFloat().toDouble()
                    )
                }
                if (SkySettings.isShowMilkyWay) drawMilkyWay(canvas)
            }
        }
        // Keep-screen-on follows the camera flag and is changed only when the two disagree.
        if (OverlayState.isCameraFixed() && !OverlayState.isKeepScreenOn()) {
            OverlayState.setKeepScreenOn(true)
            return
        }
        if (!OverlayState.isCameraFixed() && OverlayState.isKeepScreenOn()) {
            OverlayState.setKeepScreenOn(false)
        }
    }

    private fun drawCloudDistance(canvas: Canvas) {
        // The horizon radii go into the base circles and the search radii into the coverage arcs,
        // both around the active position; it must be non-null.
        val screenPoint = OverlayState.getActivePosition()!!
        val sunTimes = SkySettings.getRiseSetCalculator()
        val state = SolarAltitudeCache
        val coverage = drawCloudBaseCircles(
            canvas, screenPoint, state.horizonRadiusLow,
            state.horizonRadiusMid, state.horizonRadiusHigh
        )
        // Coverage is null only when the active position has no screen point, and arcs and icons
        // are then skipped.
        if (coverage != null) {
            drawCloudCoverageArcs(
                canvas, screenPoint, sunTimes.sunriseAzimuth,
                sunTimes.sunsetAzimuth, state.searchRadiusLow, state.searchRadiusMid,
                state.searchRadiusHigh, coverage
            )
            // Three icon sets are drawn: sun horizon points, sun points and twilight points, each
            // at low, medium and high cloud levels.
            drawCloudIcons(
                canvas, state.sunHorizonLow, state.sunHorizonMid,
                state.sunHorizonHigh, DrawableRes.label_low_cloud_sun, DrawableRes.label_medium_cloud_sun,
                DrawableRes.label_high_cloud_sun
            )
            drawCloudIcons(
                canvas, state.sunPointLow, state.sunPointMid,
                state.sunPointHigh, DrawableRes.label_low_cloud_moon, DrawableRes.label_medium_cloud_moon,
                DrawableRes.label_high_cloud_moon
            )
            drawCloudIcons(
                canvas, state.twilightLow, state.twilightMid,
                state.twilightHigh, DrawableRes.label_low_cloud_mwc, DrawableRes.label_medium_cloud_mwc,
                DrawableRes.label_high_cloud_mwc
            )
        }
    }

    private fun drawCloudBaseCircles(
        canvas: Canvas, screenPoint: LatLng2,
        startAngle: Double, sunsetAngle: Double, dawnAngle: Double
    ): DoubleArray? {
        // For each value, the pixel radius is the screen distance from the center to the point
        // solveDestination returns for (position, value, 0.0).
        val centerPixel = MapHelper.toScreenPoint(screenPoint) ?: return null
        val strokeWidth = context.resources.getDimensionPixelSize(DimenRes.smallStrokeWidth)
        // Entries stay 0 for NaN inputs or points off the projection; a measured radius is stored
        // even when too large to draw.
        val sizes = DoubleArray(3)
        // bitmapPaint is reused for stroking; alpha and style are reset at the end, but color,
        // width and cap keep the values set here.
        bitmapPaint.setColor(Color.WHITE)
        bitmapPaint.setStrokeWidth(strokeWidth.toFloat())
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND)
        bitmapPaint.setStyle(Paint.Style.STROKE)
        if (!java.lang.Double.isNaN(startAngle)) {
            val startEdge = MapHelper.toScreenPoint(GeoMath.solveDestination(screenPoint, startAngle, 0.0))
            if (startEdge != null) {
                val sunriseRadius = DrawUtils.pointDistance(centerPixel, startEdge)
                if (isWithinRange(sunriseRadius)) {
                    bitmapPaint.setAlpha(240)
                    canvas.drawCircle(
                        centerPixel.x.toFloat(),
                        centerPixel.y.toFloat(), sunriseRadius.toFloat(), bitmapPaint
                    )
                }
                sizes[0] = sunriseRadius.toDouble()
            }
        }
        if (!java.lang.Double.isNaN(sunsetAngle)) {
            val startEdge2 = MapHelper.toScreenPoint(GeoMath.solveDestination(screenPoint, sunsetAngle, 0.0))
            if (startEdge2 != null) {
                val sunsetRadius = DrawUtils.pointDistance(centerPixel, startEdge2)
                if (isWithinRange(sunsetRadius)) {
                    bitmapPaint.setAlpha(200)
                    canvas.drawCircle(
                        centerPixel.x.toFloat(),
                        centerPixel.y.toFloat(), sunsetRadius.toFloat(), bitmapPaint
                    )
                }
                sizes[1] = sunsetRadius.toDouble()
            }
        }
        if (!java.lang.Double.isNaN(dawnAngle)) {
            val startEdge3 = MapHelper.toScreenPoint(GeoMath.solveDestination(screenPoint, dawnAngle, 0.0))
            if (startEdge3 != null) {
                val dawnRadius = DrawUtils.pointDistance(centerPixel, startEdge3)
                if (isWithinRange(dawnRadius)) {
                    bitmapPaint.setAlpha(160)
                    canvas.drawCircle(
                        centerPixel.x.toFloat(),
                        centerPixel.y.toFloat(), dawnRadius.toFloat(), bitmapPaint
                    )
                }
                sizes[2] = dawnRadius.toDouble()
            }
        }
        bitmapPaint.setAlpha(255)
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        return sizes
    }

    private fun drawCloudCoverageArcs(
        canvas: Canvas, screenPoint: LatLng2,
        startAngle: Double, sunsetAngle: Double, dawnAngle: Double,
        eveningAngle: Double, morningAngle: Double, referenceRadius: DoubleArray?
    ) {
        // startAngle and sunsetAngle carry the sunrise and sunset azimuths, the next three the
        // search radii, and referenceRadius the base-circle sizes from drawCloudBaseCircles.
        val centerPixel = MapHelper.toScreenPoint(screenPoint) ?: return
        val strokeWidth = context.resources.getDimensionPixelSize(DimenRes.middleStrokeWidth)
        bitmapPaint.setColor(Color.RED)
        bitmapPaint.setStrokeWidth(strokeWidth.toFloat())
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND)
        bitmapPaint.setStyle(Paint.Style.STROKE)
        if (!java.lang.Double.isNaN(dawnAngle)) {
            val sunrisePos = MapHelper.toScreenPoint(GeoMath.solveDestination(screenPoint, dawnAngle, startAngle))
            if (sunrisePos != null) {
                bitmapPaint.setAlpha(192)
                val sunriseRadius = DrawUtils.pointDistance(centerPixel, sunrisePos)
                if (isWithinRange(sunriseRadius)) {
                    // Half-angle is asin(base radius / search radius): a 100 px base on a 200 px
                    // circle gives 30°, so a 60° arc.
                    val arcHalfAngle = Math.toDegrees(
                        Math.asin(referenceRadius!![0] / sunriseRadius)
                    )
                    // Arc starts subtract 90 because Canvas angles start at 3 o'clock while
                    // azimuths start at north, both turning clockwise.
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - sunriseRadius).toFloat(),
                            (centerPixel.y - sunriseRadius).toFloat(), (
                                    centerPixel.x + sunriseRadius).toFloat(), (
                                    centerPixel.y + sunriseRadius).toFloat()
                        ), (startAngle - arcHalfAngle).toFloat() - 90f,
                        arcHalfAngle.toFloat() * 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - sunriseRadius).toFloat(),
                            (centerPixel.y - sunriseRadius).toFloat(), (
                                    centerPixel.x + sunriseRadius).toFloat(), (
                                    centerPixel.y + sunriseRadius).toFloat()
                        ), (sunsetAngle - arcHalfAngle).toFloat() - 90f,
                        arcHalfAngle.toFloat() * 2, false, bitmapPaint
                    )
                    // Inner arcs lie on a circle of twice the base radius and span half the
                    // half-angle, centered on the azimuth: 30° gives 15° starting at azimuth −
                    // 7.5.
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - 2 * referenceRadius[0]).toFloat(),
                            (centerPixel.y - 2 * referenceRadius[0]).toFloat(), (
                                    centerPixel.x + 2 * referenceRadius[0]).toFloat(),
                            (centerPixel.y + 2 * referenceRadius[0]).toFloat()
                        ), (startAngle - arcHalfAngle / 4).toFloat() - 90f,
                        arcHalfAngle.toFloat() / 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - 2 * referenceRadius[0]).toFloat(),
                            (centerPixel.y - 2 * referenceRadius[0]).toFloat(), (
                                    centerPixel.x + 2 * referenceRadius[0]).toFloat(),
                            (centerPixel.y + 2 * referenceRadius[0]).toFloat()
                        ), (sunsetAngle - arcHalfAngle / 4).toFloat() - 90f,
                        arcHalfAngle.toFloat() / 2, false, bitmapPaint
                    )
                }
            }
        }
        // Mid level repeats the low-level arcs with its own search radius, base size at index 1
        // and alpha 128.
        if (!java.lang.Double.isNaN(eveningAngle)) {
            val eveningPos = MapHelper.toScreenPoint(
                GeoMath.solveDestination(screenPoint, eveningAngle, startAngle)
            )
            if (eveningPos != null) {
                bitmapPaint.setAlpha(128)
                val eveningRadius = DrawUtils.pointDistance(centerPixel, eveningPos)
                if (isWithinRange(eveningRadius)) {
                    val arcHalfAngle2 = Math.toDegrees(
                        Math.asin(referenceRadius!![1] / eveningRadius)
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - eveningRadius).toFloat(),
                            (centerPixel.y - eveningRadius).toFloat(), (
                                    centerPixel.x + eveningRadius).toFloat(), (
                                    centerPixel.y + eveningRadius).toFloat()
                        ), (startAngle - arcHalfAngle2).toFloat() - 90f,
                        arcHalfAngle2.toFloat() * 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - eveningRadius).toFloat(),
                            (centerPixel.y - eveningRadius).toFloat(), (
                                    centerPixel.x + eveningRadius).toFloat(), (
                                    centerPixel.y + eveningRadius).toFloat()
                        ), (sunsetAngle - arcHalfAngle2).toFloat() - 90f,
                        arcHalfAngle2.toFloat() * 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - 2 * referenceRadius[1]).toFloat(),
                            (centerPixel.y - 2 * referenceRadius[1]).toFloat(), (
                                    centerPixel.x + 2 * referenceRadius[1]).toFloat(),
                            (centerPixel.y + 2 * referenceRadius[1]).toFloat()
                        ), (startAngle - arcHalfAngle2 / 4).toFloat() - 90f,
                        arcHalfAngle2.toFloat() / 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - 2 * referenceRadius[1]).toFloat(),
                            (centerPixel.y - 2 * referenceRadius[1]).toFloat(), (
                                    centerPixel.x + 2 * referenceRadius[1]).toFloat(),
                            (centerPixel.y + 2 * referenceRadius[1]).toFloat()
                        ), (sunsetAngle - arcHalfAngle2 / 4).toFloat() - 90f,
                        arcHalfAngle2.toFloat() / 2, false, bitmapPaint
                    )
                }
            }
        }
        // High level repeats them with index 2 and alpha 64.
        if (!java.lang.Double.isNaN(morningAngle)) {
            val morningPos = MapHelper.toScreenPoint(
                GeoMath.solveDestination(screenPoint, morningAngle, startAngle)
            )
            if (morningPos != null) {
                bitmapPaint.setAlpha(64)
                val morningRadius = DrawUtils.pointDistance(centerPixel, morningPos)
                if (isWithinRange(morningRadius)) {
                    val arcHalfAngle3 = Math.toDegrees(
                        Math.asin(referenceRadius!![2] / morningRadius)
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - morningRadius).toFloat(),
                            (centerPixel.y - morningRadius).toFloat(), (
                                    centerPixel.x + morningRadius).toFloat(), (
                                    centerPixel.y + morningRadius).toFloat()
                        ), (startAngle - arcHalfAngle3).toFloat() - 90f,
                        arcHalfAngle3.toFloat() * 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - morningRadius).toFloat(),
                            (centerPixel.y - morningRadius).toFloat(), (
                                    centerPixel.x + morningRadius).toFloat(), (
                                    centerPixel.y + morningRadius).toFloat()
                        ), (sunsetAngle - arcHalfAngle3).toFloat() - 90f,
                        arcHalfAngle3.toFloat() * 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - 2 * referenceRadius[2]).toFloat(),
                            (centerPixel.y - 2 * referenceRadius[2]).toFloat(), (
                                    centerPixel.x + 2 * referenceRadius[2]).toFloat(),
                            (centerPixel.y + 2 * referenceRadius[2]).toFloat()
                        ), (startAngle - arcHalfAngle3 / 4).toFloat() - 90f,
                        arcHalfAngle3.toFloat() / 2, false, bitmapPaint
                    )
                    canvas.drawArc(
                        RectF(
                            (centerPixel.x - 2 * referenceRadius[2]).toFloat(),
                            (centerPixel.y - 2 * referenceRadius[2]).toFloat(), (
                                    centerPixel.x + 2 * referenceRadius[2]).toFloat(),
                            (centerPixel.y + 2 * referenceRadius[2]).toFloat()
                        ), (sunsetAngle - arcHalfAngle3 / 4).toFloat() - 90f,
                        arcHalfAngle3.toFloat() / 2, false, bitmapPaint
                    )
                }
            }
        }
        // Alpha and style go back to 255 and FILL_AND_STROKE; color and stroke width stay as set
        // here.
        bitmapPaint.setAlpha(255)
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE)
    }

    private fun drawCloudIcons(
        canvas: Canvas, lowPoint: LatLng2?,
        midPoint: LatLng2?, highPoint: LatLng2?, lowIcon: Int, midIcon: Int,
        highIcon: Int
    ) {
        // Each level is drawn only when its point is known and projects onto the screen, centered
        // on it; the drawable is resolved on each call and must be a BitmapDrawable or the cast
        // throws.
        if (lowPoint != null) {
            val lowPixel = MapHelper.toScreenPoint(lowPoint)
            if (lowPixel != null) {
                val lowDrawable = ResourcesCompat.getDrawable(
                    context.getResources(), lowIcon,
                    context.getTheme()
                ) as BitmapDrawable
                val lowBitmap = lowDrawable.bitmap
                canvas.drawBitmap(
                    lowBitmap,
                    (lowPixel.x - lowBitmap.width / 2).toFloat(), (lowPixel
                            .y - lowBitmap.height / 2).toFloat(), bitmapPaint
                )
            }
        }
        if (midPoint != null) {
            val midPixel = MapHelper.toScreenPoint(midPoint)
            if (midPixel != null) {
                val midDrawable = ResourcesCompat.getDrawable(
                    context.getResources(), midIcon,
                    context.getTheme()
                ) as BitmapDrawable
                val midBitmap = midDrawable.bitmap
                canvas.drawBitmap(
                    midBitmap,
                    (midPixel.x - midBitmap.width / 2).toFloat(), (midPixel
                            .y - midBitmap.height / 2).toFloat(), bitmapPaint
                )
            }
        }
        if (highPoint != null) {
            val highPixel = MapHelper.toScreenPoint(highPoint)
            if (highPixel != null) {
                val highDrawable = ResourcesCompat.getDrawable(
                    context.getResources(), highIcon,
                    context.getTheme()
                ) as BitmapDrawable
                val highBitmap = highDrawable.bitmap
                canvas.drawBitmap(
                    highBitmap,
                    (highPixel.x - highBitmap.width / 2).toFloat(), (highPixel
                            .y - highBitmap.height / 2).toFloat(), bitmapPaint
                )
            }
        }
    }

    private fun drawSequence(canvas: Canvas) {
        // Results are read as maps keyed by ResultKeys, and at most 1000 entries are drawn.
        if (TrackCursor.results == null) return
        canvas.save()
        val size = (TrackCursor.results!!).size
        val results = TrackCursor.results as MutableList<Map<String, Any>>
        val count = Math.min(size, 1000)
        for (i in 0 until count) {
            val segment = results[i]
            val sunTimes = SkySettings.getRiseSetCalculator()
            // Mode 0 draws the sun from the primary keys, mode 1 the moon, and mode 2 both, with
            // the sun then read from the alternate keys.
            if (TrackCursor.mode == 0 || TrackCursor.mode == 2) {
                val azimuthValue: Any?
                val altitude: Any?
                azimuthValue =
                    if (TrackCursor.mode == 0) segment[ResultKeys.keyAzimuth] else segment[ResultKeys.keyAzimuthAlt]
                altitude = if (TrackCursor.mode == 0) segment[ResultKeys.keyAltitude] else segment[ResultKeys.keyAltitudeAlt]
                // Entries whose values are not Doubles are skipped without notice.
                if (azimuthValue is Double && altitude is Double) {
                    val az = azimuthValue
                    val el = altitude
                    // The first and last entries get direction lines (farLabel reaches
                    // drawBodyIcon as noMarker); every entry is drawn in grayscale.
                    val noLabel = i == 0 || i == size - 1
                    drawSunPosition(canvas, sunTimes, az, el, noLabel, true)
                }
            }
            if (TrackCursor.mode == 1 || TrackCursor.mode == 2) {
                val azimuthM = segment[ResultKeys.keyAzimuth]
                val altitude = segment[ResultKeys.keyAltitude]
                val raDeg = segment[ResultKeys.keyExtraA]
                val decDeg = segment[ResultKeys.keyExtraB]
                if (azimuthM is Double && altitude is Double && raDeg is Double && decDeg is Double) {
                    val alt = altitude.toFloat().toDouble()
                    val az = azimuthM
                    val ra = raDeg
                    val dec = decDeg
                    val noLabel = i == 0 || i == size - 1
                    drawMoonPosition(canvas, sunTimes, az, alt, ra, dec, noLabel, true)
                }
            }
        }
        canvas.restore()
    }

    private fun initPaints() {
        val res = context.resources
        val theme = context.theme
        // SkyBitmaps is loaded first, since every icon drawn later comes from it or from
        // centerBitmap.
        SkyBitmaps.loadBitmaps(context)
        val centerDrawable = ResourcesCompat.getDrawable(res, DrawableRes.view_center, theme) as BitmapDrawable
        centerBitmap = centerDrawable.bitmap
        // Paint(1) is Paint.ANTI_ALIAS_FLAG; bitmap filtering and dither smooth icons drawn scaled
        // or rotated.
        bitmapPaint = Paint(1).apply {
            setFilterBitmap(true)
            isDither = true
        }
        val largeWidth = res.getDimensionPixelSize(DimenRes.largeStrokeWidth)
        val smallWidth = res.getDimensionPixelSize(DimenRes.smallStrokeWidth)
        val tinyWidth = res.getDimensionPixelSize(DimenRes.tinyStrokeWidth)
        hintTextSize = res.getDimension(DimenRes.hintText)
        // Shadow paint is semi-transparent black; its width and alpha are overwritten from the
        // line paint before each shadow is drawn.
        shadowPaint = Paint(1).apply {
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = Color.BLACK
            alpha = 160
            style = Paint.Style.FILL_AND_STROKE
        }
        sunrisePaint = Paint(1).apply {
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = ResourcesCompat.getColor(res, ColorRes.sunrise, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        sunsetPaint = Paint(1).apply {
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = ResourcesCompat.getColor(res, ColorRes.sunset, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        sunPaint = Paint(1).apply {
            strokeWidth = smallWidth.toFloat()
            style = Paint.Style.FILL
            color = ResourcesCompat.getColor(res, ColorRes.sun, theme)
            setTextSize(hintTextSize)
            setTextAlign(Paint.Align.CENTER)
            setStrokeCap(Paint.Cap.ROUND)
        }
        // The fill paints and sunStrokePaint get their colors in draw's Finder branch.
        sunFillPaint = Paint(1).apply { style = Paint.Style.FILL_AND_STROKE }
        moonrisePaint = Paint(1).apply {
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = ResourcesCompat.getColor(res, ColorRes.moonrise, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        moonsetPaint = Paint(1).apply {
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = ResourcesCompat.getColor(res, ColorRes.moonset, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        moonPaint = Paint(1).apply {
            strokeWidth = smallWidth.toFloat()
            style = Paint.Style.FILL
            color = ResourcesCompat.getColor(res, ColorRes.moon, theme)
            setTextSize(hintTextSize)
            setTextAlign(Paint.Align.CENTER)
            setStrokeCap(Paint.Cap.ROUND)
        }
        sunStrokePaint = Paint(1).apply {
            strokeWidth = tinyWidth.toFloat()
            style = Paint.Style.FILL_AND_STROKE
        }
        moonStrokePaint = Paint(1).apply {
            strokeWidth = tinyWidth.toFloat()
            color = ResourcesCompat.getColor(res, ColorRes.moon, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        starPaint = Paint(1).apply {
            strokeWidth = smallWidth.toFloat()
            color = ResourcesCompat.getColor(res, ColorRes.star, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        milkyWayPaint = Paint(1).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = ResourcesCompat.getColor(res, ColorRes.milky_way, theme)
            strokeWidth = smallWidth.toFloat()
        }
        labelPaint = Paint(1).apply {
            strokeWidth = tinyWidth.toFloat()
            style = Paint.Style.FILL
            setTextSize(res.getDimension(DimenRes.scaleText))
            setTextAlign(Paint.Align.CENTER)
            setStrokeCap(Paint.Cap.ROUND)
            color = ResourcesCompat.getColor(res, ColorRes.elevation_text, theme)
        }
        hiddenPaint = Paint(1).apply {
            strokeWidth = tinyWidth.toFloat()
            color = ResourcesCompat.getColor(res, ColorRes.hidden, theme)
            style = Paint.Style.FILL_AND_STROKE
        }
        elevationCirclePaint = Paint(1).apply {
            strokeWidth = tinyWidth.toFloat()
            color = ResourcesCompat.getColor(res, ColorRes.elevation_circle, theme)
            style = Paint.Style.STROKE
        }
        moonFillPaint = Paint(1).apply { style = Paint.Style.FILL_AND_STROKE }
        overlayPaint = Paint(1).apply {
            color = Color.BLACK
            style = Paint.Style.FILL_AND_STROKE
        }
        shadowLinePaint = Paint(1).apply {
            color = ResourcesCompat.getColor(context.resources, ColorRes.shadow, theme)
            style = Paint.Style.STROKE
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
        }
        targetPaint = Paint(1).apply {
            color = ResourcesCompat.getColor(context.resources, ColorRes.target, theme)
            style = Paint.Style.STROKE
            strokeWidth = largeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
        }
        constellationLinePaint = Paint(1).apply {
            strokeWidth = tinyWidth.toFloat()
            color = ResourcesCompat.getColor(res, ColorRes.constellation_line, theme)
            setStyle(Paint.Style.STROKE)
        }
        // The rise and set colors are kept as ints for getFraction blending apart from the paints,
        // whose alpha and color change while drawing.
        sunriseColor = ResourcesCompat.getColor(res, ColorRes.sunrise, theme)
        sunsetColor = ResourcesCompat.getColor(res, ColorRes.sunset, theme)
        moonriseColor = ResourcesCompat.getColor(res, ColorRes.moonrise, theme)
        moonsetColor = ResourcesCompat.getColor(res, ColorRes.moonset, theme)
        hiddenColor = ResourcesCompat.getColor(res, ColorRes.hidden, theme)
    }

    private fun getDimmedAlpha(altitude: Double, maxAlpha: Int): Int {
        // Below 0 returns maxAlpha; from 0 upward alpha falls from 255 at 0 back to maxAlpha at 18
        // and above: with maxAlpha 120, altitude 9 gives 120 + 0.5·135 = 187.
        return if (altitude < 0) maxAlpha else maxAlpha + (
                (1f - Math.abs(Math.max(-18.0, altitude)) / 18.0) * (255 - maxAlpha)
                ).toInt()
    }

    private fun getAlphaForAltitude(altitude: Double): Int {
        // Below −0.833 returns 60; otherwise 60 + (1 − |alt|/18)·180, so 0 gives 240, 9 gives 150
        // and 18 gives 60, with alt clamped to at least −18 first.
        return if (altitude < -0.833) 60 else 60 + (
                (1 - Math.abs(Math.max(-18.0, altitude)) / 18.0) * 180
                ).toInt()
    }

    private fun getFraction(startAngle: Double, endAngle: Double, azimuth: Double): Double {
        // With a NaN event azimuth the fraction is azimuth/360. Between start 60 and end 300,
        // azimuth 180 gives 0.5. Outside, range is 120 and the fraction runs back: 330 gives (420
        // − 330)/120 = 0.75, and 30 becomes 390 and gives 0.25.
        return if (java.lang.Double.isNaN(startAngle) || java.lang.Double.isNaN(endAngle)) {
            azimuth / 360
        } else if (startAngle > azimuth || azimuth > endAngle) {
            val range = startAngle + 360 - endAngle
            val adjustedAzimuth = if (azimuth < startAngle) azimuth + 360 else azimuth
            (startAngle + 360 - adjustedAzimuth) / range
        } else {
            (azimuth - startAngle) / (endAngle - startAngle)
        }
    }

    private fun drawOverlayTint(canvas: Canvas, width: Float, toRightEarth: Float) {
        // Skipped when neither body is enabled; the full rectangle is tinted with
        // ColorUtils.skyColor of minElevation, minAzimuth and roundPhase(rightAscension) / 100.
        if (!SkySettings.isSunEnabled() && !SkySettings.isMoonEnabled()) return
        val snapshot = SkySettings.getPositionCache()
        val moonColor = ColorUtils.skyColor(
            snapshot.minElevation, snapshot.minAzimuth,
            SampaEphemeris.util.roundPhase(
                snapshot.rightAscension
            ) / 100.0
        )
        overlayPaint.setColor(moonColor)
        canvas.drawRect(
            0f, 0f, width,
            toRightEarth, overlayPaint
        )
    }

    private fun drawBodyIcon(
        canvas: Canvas, paint: Paint, centerPoint: Point,
        icon: Bitmap?, bearing: Double, elevation: Double,
        noMarker: Boolean, fixCamera: Boolean
    ) {
        // Elevations outside ±90 are ignored, so nothing, not even the icon, is drawn.
        if (elevation > 90 || elevation < -90) return
        // The camera counts as fixed when the scene is locked, the body is within 0.1° of the
        // locked bearing and at or above the horizon threshold.
        if (fixCamera
            && OverlayState.isSceneLocked()
            && Math.abs(
                DepthOfFieldCalculator.angleDifference(
                    OverlayState.getBearing(), bearing, true
                )
            ) < 0.1
            && elevation >= AltitudeThresholds.Horizon.value()
        ) OverlayState.setCameraFixed(true)
        // The inner point uses the center icon's width as radius and the anchor the ring radius;
        // lines run between them and the icon is centered on the anchor.
        val horizonLimit = projectToScreen(
            centerBitmap
                .width.toFloat(), centerPoint, bearing, elevation
        )
        val anchorPoint = projectToScreen(
            radius, centerPoint,
            bearing, elevation
        )
        val bounds = viewBounds
        val width = icon?.width ?: 0
        val height = icon?.height ?: 0
        // Markers with noMarker set get a clipped direction line from the icon edge to the anchor.
        if (noMarker) {
            val clipped = DrawUtils.clipSegmentToRect(horizonLimit, anchorPoint, bounds)
            if (clipped != null) canvas.drawLine(
                clipped[0].x.toFloat(), clipped[0].y.toFloat(),
                clipped[1].x.toFloat(), clipped[1].y.toFloat(), paint
            )
            // In simple projection a half-width line runs out along the bearing to the cloud
            // distance, and a dashed one runs the opposite way from the icon edge.
            if (isSimpleProjection(centerPoint)) {
                val metersPerPixel = MapHelper.getMetersPerPixel()
                val cloudDistancePixels = if (metersPerPixel > 0.0) {
                    (cloudDistance / metersPerPixel).toFloat()
                } else {
                    (Math.max(overlayView!!.width, overlayView!!.height) * 8).toFloat()
                }
                var lineWidth = paint.getStrokeWidth()
                paint.setStrokeWidth(Math.max(1f, lineWidth / 2))
                var lineEnd = projectToScreen(
                    cloudDistancePixels, centerPoint,
                    bearing, elevation
                )
                var clippedCloud = DrawUtils.clipSegmentToRect(horizonLimit, lineEnd, bounds)
                if (clippedCloud != null) {
                    MainActivity.convertScreenPoints(bearing, clippedCloud)
                    canvas.drawLine(
                        clippedCloud[0].x.toFloat(), clippedCloud[0].y.toFloat(),
                        clippedCloud[1].x.toFloat(), clippedCloud[1].y.toFloat(), paint
                    )
                }
                val oppositeBearing = bearing + 180
                lineEnd = projectToScreen(
                    cloudDistancePixels,
                    centerPoint, oppositeBearing, elevation
                )
                val oppositeHorizonLimit =
                    projectToScreen(centerBitmap.width.toFloat(), centerPoint, oppositeBearing, elevation)
                val cloudAheadLine =
                    DrawUtils.clipSegmentToRect(oppositeHorizonLimit, lineEnd, bounds)
                if (cloudAheadLine != null) {
                    // Dash pattern is 8 px on, 8 px off; the path effect is removed right after so
                    // later draws with this paint are solid.
                    paint.setPathEffect(DashPathEffect(floatArrayOf(8f, 8f), 0f))
                    MainActivity.convertScreenPoints(oppositeBearing, cloudAheadLine)
                    canvas.drawLine(
                        cloudAheadLine[0].x.toFloat(), cloudAheadLine
                            .get(0).y.toFloat(),
                        cloudAheadLine[1].x.toFloat(), cloudAheadLine[1].y.toFloat(), paint
                    )
                    paint.setPathEffect(null)
                }
                paint.setStrokeWidth(lineWidth)
            }
            // When reflection data is available and the body is above the horizon, a half-width
            // line at alpha 200 runs from the icon edge toward the mirrored bearing; alpha and
            // width are restored.
            if (isCloudDataAvailable() && elevation > 0.0) {
                val metersPerPixel = MapHelper.getMetersPerPixel()
                val cloudDistancePixels = if (metersPerPixel > 0.0) {
                    (cloudDistance / metersPerPixel).toFloat()
                } else {
                    (Math.max(overlayView!!.width, overlayView!!.height) * 8).toFloat()
                }
                var lineWidth = paint.getStrokeWidth()
                val lineAlpha = paint.getAlpha()
                paint.setAlpha(200)
                paint.setStrokeWidth(Math.max(1f, lineWidth / 2))
                val oppositeBearing = getMirroredAngle(bearing)
                val lineEnd = projectToScreen(
                    cloudDistancePixels, centerPoint,
                    oppositeBearing, elevation
                )
                val clippedCloud = DrawUtils.clipSegmentToRect(
                    horizonLimit, lineEnd, bounds
                )
                if (clippedCloud != null) {
                    MainActivity.convertScreenPoints(oppositeBearing, clippedCloud)
                    canvas.drawLine(
                        clippedCloud[0].x.toFloat(), clippedCloud[0].y.toFloat(),
                        clippedCloud[1].x.toFloat(), clippedCloud[1].y.toFloat(), paint
                    )
                }
                paint.setAlpha(lineAlpha)
                paint.setStrokeWidth(lineWidth)
            }
        }
        // The icon is centered on the anchor and drawn with bitmapPaint, so it takes any alpha or
        // grayscale filter the caller set on that paint.
        if (icon != null) {
            canvas.drawBitmap(icon, (anchorPoint.x - width / 2).toFloat(), (anchorPoint.y - height / 2).toFloat(), bitmapPaint)
        }
    }

    companion object {
        /**
         * True for LARGE and XLARGE layouts, since the masked size constants increase with screen
         * size.
         */
        fun isLargeScreen(context: Context): Boolean =
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
