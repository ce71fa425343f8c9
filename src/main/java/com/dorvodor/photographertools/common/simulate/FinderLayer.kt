/*
 * Draws a finder overlay on the sky view. The overlay is a rounded frame with crosshair lines
 * around the tracked bearing window, plus bars along the top and left edges for the sun's or
 * moon's azimuth and altitude span. drawLayer draws only when the finder is enabled and the view
 * mode is Finder, calling drawScopeFrame and then drawSunMoonRanges. Both read shared state from
 * CelestialEventTracker and scale the normalized points from viewFinder.projectToScreen by rect's
 * width and height. init builds the paints and reads the bitmap heights that size the frame, so it
 * must run before drawing.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.MainActivity
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.CelestialEventTracker
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import kotlin.math.max
import com.dorvodor.photographertools.common.simulate.ViewfinderGeometry as RangeUtils

class FinderLayer : AbstractViewFinderLayer {

    private lateinit var fillPaint: Paint
    private lateinit var strokePaint: Paint
    var mPaintSunFill: Paint? = null
    var mPaintMoonFill: Paint? = null

    /**
     * Bitmap heights in pixels, read in init; the one for the current body sets a lower bound on
     * the frame margin in drawScopeFrame.
     */
    private var sunSize: Float = 0f
    private var moonSize: Float = 0f

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Builds the frame from lastAngle widened by rangeSpan on each side and centerLatitude widened
     * by centerLongitude up and down, then draws it clipped to rect. Does nothing while viewFinder
     * is null, and throws once viewFinder is set if rect is null.
     */
    private fun drawScopeFrame(canvas: Canvas, rect: RectF?) {
        // A lastAngle of -1.0 means no target is set, so only a full-width horizontal line is
        // drawn, and only in portrait.
        val noALign = CelestialEventTracker.lastAngle == -1.0

        viewFinder?.let {
            val refBearing = DepthOfFieldCalculator.normalizeAngle(CelestialEventTracker.lastAngle - CelestialEventTracker.rangeSpan)
            val twinBearing = DepthOfFieldCalculator.normalizeAngle(CelestialEventTracker.lastAngle + CelestialEventTracker.rangeSpan)
            val refPoint = it.projectToScreen(refBearing, CelestialEventTracker.centerLatitude, false)
            val twinPoint = it.projectToScreen(twinBearing, CelestialEventTracker.centerLatitude, false)

            // centerLongitude acts as a half-height: a centerLatitude of 20 and a centerLongitude
            // of 5 give edges at 25 and 15 before clampLatitude.
            val topLatitude = DepthOfFieldCalculator.clampLatitude(CelestialEventTracker.centerLatitude + CelestialEventTracker.centerLongitude)
            val bottomLatitude = DepthOfFieldCalculator.clampLatitude(CelestialEventTracker.centerLatitude - CelestialEventTracker.centerLongitude)
            val topPoint = it.projectToScreen(CelestialEventTracker.lastAngle, topLatitude, false)
            val bottomPoint = it.projectToScreen(CelestialEventTracker.lastAngle, bottomLatitude, true)
            // The center is projected with the flag true first; if its x falls outside the span
            // between the two edge points, it is projected again with false and that result is
            // used.
            var centerPoint = it.projectToScreen(CelestialEventTracker.lastAngle, CelestialEventTracker.centerLatitude, true)
            val x = centerPoint.x
            if (x > twinPoint.x || x < refPoint.x) {
                centerPoint = it.projectToScreen(CelestialEventTracker.lastAngle, CelestialEventTracker.centerLatitude, false)
            }
            // nothing of the scope is in view: push it off screen
            if (!DepthOfFieldCalculator.isAngleInRange(CelestialEventTracker.lastAngle, it.viewBearing1, it.viewBearing2) &&
                    !DepthOfFieldCalculator.isAngleInRange(refBearing, it.viewBearing1, it.viewBearing2) &&
                    !DepthOfFieldCalculator.isAngleInRange(twinBearing, it.viewBearing1, it.viewBearing2) &&
                    !DepthOfFieldCalculator.isAngleInRange(it.viewBearing1, refBearing, twinBearing) &&
                    !DepthOfFieldCalculator.isAngleInRange(it.viewBearing2, refBearing, twinBearing)) {
                // 1.5 is above 1, so the mappings below put these x values 100 px past the right
                // edge, where the clip hides them.
                refPoint.x = 1.5f
                twinPoint.x = 1.5f
                centerPoint.x = 1.5f
            }

            rect!!
            // positions outside [0, 1] are placed 100 px beyond the frame
            val x0 = rect.left + when {
                (centerPoint.x > 1) -> rect.width() + 100f
                (centerPoint.x < 0) -> -100f
                else -> centerPoint.x * rect.width()
            }
            // Same mapping for each coordinate: a normalized 0.25 in a 400 px wide rect whose left
            // is 20 gives 20 + 100 = 120.
            val x1 = rect.left + when {
                (refPoint.x > 1) -> rect.width() + 100f
                (refPoint.x < 0) -> -100f
                else -> refPoint.x * rect.width()
            }
            val x2 = rect.left + when {
                (twinPoint.x > 1) -> rect.width() + 100f
                (twinPoint.x < 0) -> -100f
                else -> twinPoint.x * rect.width()
            }
            val y0 = rect.top + when {
                (centerPoint.y > 1) -> rect.height() + 100f
                (centerPoint.y < 0) -> -100f
                else -> centerPoint.y * rect.height()
            }
            val y1 = rect.top + when {
                (topPoint.y > 1) -> rect.height() + 100f
                (topPoint.y < 0) -> -100f
                else -> topPoint.y * rect.height()
            }
            val y2 = rect.top + when {
                (bottomPoint.y > 1) -> rect.height() + 100f
                (bottomPoint.y < 0) -> -100f
                else -> bottomPoint.y * rect.height()
            }
            // A bodyType of 0 uses the sun bitmap height; any other value uses the moon's.
            val size = if (CelestialEventTracker.eventType.bodyType == 0) sunSize else moonSize

            // Half of rect's width per unit of horizontalAngleOfView: a 1080 px rect with a view
            // angle of 60 gives 9.
            val horizontalAngle = (rect.width() / it.horizontalAngleOfView / 2).toFloat()

            val minSize = size / 8
            // Margin around the edge points is half the larger of that value and an eighth of the
            // bitmap height, plus two stroke widths: 9 against a 96 px bitmap (12) with a 3 px
            // stroke gives 6 + 6 = 12 px.
            val midWidth = max(horizontalAngle, minSize) / 2
            val lineWidth = midWidth + strokePaint.strokeWidth * 2
            // save and clipRect bound every line and arc to rect; restore drops the clip before
            // drawSunMoonRanges runs.
            canvas.save()
            canvas.clipRect(rect)
            if (!MainActivity.isLandscape()) {
                if (noALign) {
                    canvas.drawLine(rect.left, y0, rect.right, y0, strokePaint)
                } else {
                    // The horizontal crosshair at the center's y stops lineWidth outside each side
                    // edge, leaving the frame interior clear.
                    canvas.drawLine(rect.left, y0, x1 - lineWidth, y0, strokePaint)
                    canvas.drawLine(x2 + lineWidth, y0, rect.right, y0, strokePaint)
                }
            }

            if (!noALign) {
                if (!MainActivity.isLandscape()) {
                    // Vertical crosshair above and below the frame, drawn only in portrait.
                    canvas.drawLine(x0, rect.top, x0, y1 - lineWidth, strokePaint)
                    canvas.drawLine(x0, y2 + lineWidth, x0, rect.bottom, strokePaint)
                }
                // The corner arcs use double the stroke width. The reset two lines down matters
                // beyond this frame, because lineWidth reads strokePaint.strokeWidth on the next
                // draw.
                strokePaint.strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth) *2
                // Each arc is a quarter circle of radius lineWidth around a corner point: 180–270
                // top-left, 90–180 bottom-left, 0–90 bottom-right, 270–360 top-right.
                canvas.drawArc(RectF(x1 - lineWidth, y1 - lineWidth, x1 + lineWidth, y1 + lineWidth), 180f, 90f, false, strokePaint)
                canvas.drawArc(RectF(x1 - lineWidth, y2 - lineWidth, x1 + lineWidth, y2 + lineWidth), 90f, 90f, false, strokePaint)
                canvas.drawArc(RectF(x2 - lineWidth, y2 - lineWidth, x2 + lineWidth, y2 + lineWidth), 0f, 90f, false, strokePaint)
                canvas.drawArc(RectF(x2 - lineWidth, y1 - lineWidth, x2 + lineWidth, y1 + lineWidth), 270f, 90f, false, strokePaint)
                strokePaint.strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)
                // The straight edges sit lineWidth outside the corner points and meet the arc
                // ends, closing a rounded rectangle.
                canvas.drawLine(x1, y1 - lineWidth, x2, y1 - lineWidth, strokePaint)
                canvas.drawLine(x1, y2 + lineWidth, x2, y2 + lineWidth, strokePaint)
                canvas.drawLine(x1 - lineWidth, y1, x1 - lineWidth, y2, strokePaint)
                canvas.drawLine(x2 + lineWidth, y1, x2 + lineWidth, y2, strokePaint)
            }
            canvas.restore()
        }
    }

    /**
     * Draws the azimuth span azi1..azi2 as a horizontal bar near rect's top, only when it overlaps
     * the view's bearing range; the endpoints are projected at elevation 0 and the clip trims
     * whatever lies outside rect.
     */
    private fun drawBearingRange(canvas: Canvas, rect: RectF?, azi1: Double, azi2: Double) {
        if (RangeUtils.intersects(viewFinder!!.viewBearing1, viewFinder!!.viewBearing2, azi1, azi2)) {
            val leftPoint: PointF = viewFinder!!.projectToScreen(azi1, 0.0, true)
            val rightPoint: PointF = viewFinder!!.projectToScreen(azi2, 0.0, false)
            val paint = (if (CelestialEventTracker.eventType.bodyType == 0) mPaintSunFill else mPaintMoonFill)!!
            // A stroke is centered on its line, so sitting two stroke widths below the top keeps
            // the whole bar thickness inside the clip.
            val y = rect!!.top + 2 * paint.strokeWidth
            canvas.save()
            canvas.clipRect(rect)
            canvas.drawLine(rect.left + rect.width() * leftPoint.x, y, rect.left + rect.width() * rightPoint.x, y, paint)
            canvas.restore()
        }
    }

    /**
     * Vertical counterpart of drawBearingRange: draws the altitude span as a bar near rect's left
     * edge, with the overlap tested by intersectsWrap instead of intersects.
     */
    private fun drawElevationRange(canvas: Canvas, rect: RectF?, elev1: Double, elev2: Double) {
        if (RangeUtils.intersectsWrap(viewFinder!!.viewElevation1, viewFinder!!.viewElevation2, elev1, elev2)) {
            val topPoint: PointF = viewFinder!!.projectToScreen(0.0, elev1, true)
            val bottomPoint: PointF = viewFinder!!.projectToScreen(0.0, elev2, false)
            val paint = (if (CelestialEventTracker.eventType.bodyType == 0) mPaintSunFill else mPaintMoonFill)!!
            val x = rect!!.left + 2 * paint.strokeWidth
            canvas.save()
            canvas.clipRect(rect)
            canvas.drawLine(x, rect.top + rect.height() * topPoint.y, x, rect.top + rect.height() * bottomPoint.y, paint)
            canvas.restore()
        }
    }

    private fun drawSunMoonRanges(canvas: Canvas, rect: RectF?) {
        val result = CelestialEventTracker.currentResult

        // The split pair rangeOne/rangeTwo replaces min/max azimuth when they are exactly 360
        // apart or either is negative or NaN; the negated >= 0 tests are also true for NaN. The
        // pair is drawn only if all four bounds are non-zero, otherwise no azimuth bar appears.
        if (Math.abs(result.minAzimuth - result.maxAzimuth) == 360.0
                || !(result.minAzimuth >= 0) || !(result.maxAzimuth >= 0)) {
            if (result.rangeOne[0] != 0.0 && result.rangeOne[1] != 0.0
                    && result.rangeTwo[0] != 0.0 && result.rangeTwo[1] != 0.0) {
                drawBearingRange(canvas, rect, result.rangeOne[0], result.rangeOne[1])
                drawBearingRange(canvas, rect, result.rangeTwo[0], result.rangeTwo[1])
            }
        } else {
            drawBearingRange(canvas, rect, result.minAzimuth, result.maxAzimuth)
        }

        // A minimum altitude of exactly -90 skips the elevation bar.
        if (result.minAltitude == -90.0) {
            return
        }
        if (result.maxAzimuth == 90.0) {
            return
        }
        drawElevationRange(canvas, rect, result.minAltitude, result.maxAltitude)
    }

    /**
     * The frame is drawn before the range bars, so the bars land on top of it.
     */
    override fun drawLayer(canvas: Canvas, rect: RectF?) {
        if (MainActivity.isFinderEnabled() && SkySettings.viewMode == EphemerisType.Finder) {
            drawScopeFrame(canvas, rect)
            drawSunMoonRanges(canvas, rect)
        }
    }

    /**
     * Runs from every constructor. loadBitmaps has to come before the sun and moon bitmap heights
     * are read at the end.
     */
    override fun init() {
        super.init()

        SkyBitmaps.loadBitmaps(context)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL
        fillPaint.isFilterBitmap = true
        fillPaint.isDither = true

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.alpha = 128
        strokePaint.strokeWidth = (resources.getDimension(DimenRes.smallStrokeWidth))
        strokePaint.color = resources.getColor(ColorRes.finder_scope)

        mPaintSunFill = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintSunFill!!.color = resources.getColor(ColorRes.sun)
        mPaintSunFill!!.strokeWidth = (resources.getDimension(DimenRes.smallStrokeWidth))
        mPaintSunFill!!.style = Paint.Style.STROKE

        mPaintMoonFill = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintMoonFill!!.color = resources.getColor(ColorRes.moon)
        mPaintMoonFill!!.strokeWidth = (resources.getDimension(DimenRes.smallStrokeWidth))
        mPaintMoonFill!!.style = Paint.Style.STROKE

        sunSize = SkyBitmaps.getSunBitmap().height.toFloat()
        moonSize = SkyBitmaps.getMoonBitmap().height.toFloat()
    }
}
