/*
 * Draws the scales and frame markings over a viewfinder frame: a compass band under the frame, an
 * elevation scale on its right edge, an optional altitude scale on its left edge, bands for
 * atmospheric phenomena, panorama frame spans, corner and edge markers and a center crosshair.
 * drawLayer shifts the canvas to the frame's top-left corner and calls drawScale, then
 * drawPanoramaTicks in panorama mode. Screen positions come from the viewFinder's projection as
 * fractions of the frame. Altitude and height values go through two caches, which are cleared
 * whenever the camera elevation or the camera or scene position changes.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import app.datetime.ColorResolver
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.ephemeris2.SkySettings
import app.overlay.CaptureMode
import app.overlay.OverlayState
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import geo.LatLng2

/**
 * Draws the bearing and elevation scales around the viewfinder frame,
 * the frame corner markers and the center crosshair.
 */
class ScaleLayer : AbstractViewFinderLayer {
    /**
     * Memoized results of GeoMath.rangeForElevation, keyed by elevation angle; filled by
     * computeHeight and cleared together with altitudeCache.
     */
    val heightCache = mutableMapOf<Double, Double>()
    /**
     * Memoized elevation angles, keyed by the height passed to computeAltitude; valid only for the
     * inputs stored in the three fields below.
     */
    val altitudeCache = mutableMapOf<Double, Double>()
    /**
     * Camera position, scene position and camera elevation that the caches were last computed for;
     * invalidateCacheIfChanged compares against them.
     */
    var lastCameraLatLng: LatLng2? = null
    var lastSceneLatLng: LatLng2? = null
    var lastCameraElevation: Double? = null

    /**
     * Set up in init, which every constructor calls, before any drawing happens.
     */
    private lateinit var linePaint: Paint
    private lateinit var markerPaint: Paint
    private lateinit var panoramaLinePaint: Paint
    private lateinit var errorTextPaint: Paint
    private lateinit var gridTextPaint: Paint
    private lateinit var centerTextPaint: Paint
    private lateinit var valueTextPaint: Paint

    /**
     * Each constructor runs init, so the lateinit paints are ready before the first draw.
     */
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { init() }

    /**
     * Builds the paints once. The text paints start as copies of mPaintText and then get their own
     * alignment, color and scale text size.
     */
    override fun init() {
        super.init()
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ColorResolver.resolveColor(context, ColorRes.info)
        }

        markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ColorResolver.resolveColor(context, ColorRes.viewfinder_marker)
            // Markers are slightly translucent, so the image behind them stays partly visible.
            alpha = 200
        }

        panoramaLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)
            color = ColorResolver.resolveColor(context, ColorRes.panorama_line)
        }

        gridTextPaint = Paint(mPaintText).apply {
            textAlign = Paint.Align.LEFT
            color = ColorResolver.resolveColor(context, ColorRes.grid_line)
            textSize = resources.getDimension(DimenRes.scaleText)
        }

        errorTextPaint = Paint(mPaintText).apply {
            textAlign = Paint.Align.LEFT
            color = ColorResolver.resolveColor(context, ColorRes.error_value)
            textSize = resources.getDimension(DimenRes.scaleText)
        }

        centerTextPaint = Paint(mPaintText).apply {
            textAlign = Paint.Align.CENTER
            color = ColorResolver.resolveColor(context, ColorRes.grid_line)
            textSize = resources.getDimension(DimenRes.scaleText)
        }

        valueTextPaint = Paint(mPaintText).apply {
            textAlign = Paint.Align.CENTER
            color = ColorResolver.resolveColor(context, ColorRes.value)
            textSize = resources.getDimension(DimenRes.scaleText)
        }
    }

    override fun drawLayer(canvas: Canvas, vf: RectF?) {
        // After this shift, frame-relative coordinates work directly, and labels outside the frame
        // use negative or over-size offsets. The reverse shift at the end restores the canvas for
        // the layers that draw later.
        canvas.translate(vf!!.left, vf.top)
        drawScale(canvas, vf, viewFinder!!.viewBearing1, viewFinder!!.viewBearing2, viewFinder!!.viewElevation1, viewFinder!!.viewElevation2)

        // In panorama mode, also mark the frame boundaries of the panorama
        if (OverlayState.getMode() == CaptureMode.Panorama) {
            drawPanoramaTicks(canvas, vf)
        }

        canvas.translate(-vf.left, -vf.top)
    }

    /**
     * Draws the panorama frame boundary lines along the bottom and the right edge,
     * stacking overlapping lines in rows.
     */
    private fun drawPanoramaTicks(canvas: Canvas, vf: RectF) {
        // Each row of lines starts tickCount * 2 stroke widths inward from the bottom or right
        // edge, and tickCount wraps after pxSinceTick rows, so neighboring spans that overlap sit
        // on separate rows. With offset 10 and FOV 50, the ratio is 10 * 1.1 / 50 = 0.22, and
        // ceil(1 / 0.78) = 2 rows, alternating.
        val os = OverlayState

        // Horizontal: one line per frame column
        if (os.getColumnCount() > 1 && os.getColumnCount() <= 30) {
            var tickBearing = ViewfinderGeometry.horizonLeftBound() - os.getColumnRemainder()
            val pxSinceTick = Math.ceil(1.0 / (1.0 - os.getColumnOffset() * 1.1 / os.getHorizontalFov())).toInt()
            var tickCount = 0
            var i = 0
            while (i < os.getColumnCount()) {
                // Each span covers one horizontal FOV from the frame's start bearing, normalized
                // so it can wrap past north.
                val nextBearing = DepthOfFieldCalculator.normalizeAngle(tickBearing + os.getHorizontalFov())
                val p1 = viewFinder!!.projectToScreen(tickBearing, 0.0, i == 0)
                val p2 = viewFinder!!.projectToScreen(nextBearing, 0.0, i == 0)
                tickCount++
                val tickSkipFactor = 2
                // With stroke width 2, the first row sits 4 px above the bottom edge and the
                // second row 8 px above it.
                val y = vf.height() - tickCount * tickSkipFactor * panoramaLinePaint.strokeWidth
                val x1 = vf.width() * p1.x
                val x2 = vf.width() * p2.x
                canvas.drawLine(x1, y, x2, y, panoramaLinePaint)
                if (tickCount >= pxSinceTick) tickCount = 0
                // Successive frames begin one column step apart, which can be less than the FOV,
                // so the spans overlap.
                tickBearing = DepthOfFieldCalculator.normalizeAngle(tickBearing + os.getColumnStep())
                i++
            }
        }

        // Vertical: one line per frame row
        if (os.getRowCount() > 1 && os.getRowCount() <= 30) {
            // Same stacking as the columns, but along the right edge. Elevations are not
            // normalized, since they don't wrap.
            var tickElev = ViewfinderGeometry.topEdge() - os.getRowRemainder()
            val pxSinceTick = Math.ceil(1.0 / (1.0 - os.getRowOffset() * 1.1 / os.getVerticalFov())).toInt()
            var tickCount = 0
            var i = 0
            while (i < os.getRowCount()) {
                val nextElev = tickElev + os.getVerticalFov()
                val p1 = viewFinder!!.screenToSky(0.0, tickElev)
                val p2 = viewFinder!!.screenToSky(0.0, nextElev)
                tickCount++
                val tickSkipFactor = 2
                val x = vf.width() - tickCount * tickSkipFactor * panoramaLinePaint.strokeWidth
                val y1 = vf.height() * p1.y
                val y2 = vf.height() * p2.y
                canvas.drawLine(x, y1, x, y2, panoramaLinePaint)
                if (tickCount >= pxSinceTick) tickCount = 0
                tickElev += os.getRowStep()
                i++
            }
        }
    }

    /**
     * Draws a colored band with a label covering the altitude range
     * of an atmospheric phenomenon.
     */
    private fun drawMarkerBand(canvas: Canvas, x: Float, vfHeight: Float, cameraElevation: Double, phenomenon: AtmosphericPhenomenon) {
        // The clip keeps the band inside the frame's height, so it never covers the compass band
        // drawn below the frame.
        val saveCount = canvas.save()
        canvas.clipRect(0, 0, canvas.width, vfHeight.toInt())

        // The two ends of the phenomenon's altitude range become elevation angles from the camera
        // toward the scene, then screen fractions at the current heading.
        val alt1 = computeAltitude(cameraElevation, (phenomenon.altitudeRange.first as Number).toDouble())
        val alt2 = computeAltitude(cameraElevation, (phenomenon.altitudeRange.second as Number).toDouble())
        val screen1 = viewFinder!!.screenToSky(OverlayState.getHeading(), alt1)
        val screen2 = viewFinder!!.screenToSky(OverlayState.getHeading(), alt2)

        // Skip when out of the visible range
        if (screen1.y < 0f || screen2.y > 1f) { canvas.restoreToCount(saveCount); return }

        // Clamp to [0, 1]
        val y1 = if (screen1.y > 1f) 1f else screen1.y
        val y2 = if (screen2.y < 0f) 0f else screen2.y

        // linePaint is shared with the scale ticks, so its color and style are saved here and put
        // back after the band is drawn.
        val origColor = linePaint.color
        val origStyle = linePaint.style
        linePaint.color = ColorResolver.resolveColor(PlanItApp.appContext, phenomenon.color)
        linePaint.style = Paint.Style.FILL_AND_STROKE

        // Offset the second band by 10px
        val xOffset = if (phenomenon.index == 1) 10f else 0f
        // The band is 20 px wide and starts 5 px right of x. For index 1 the left edge moves 10 px
        // further right, so two bands stay distinguishable. The label starts 10 px right of x plus
        // the band width and is centered vertically on the band.
        canvas.drawRect(xOffset + (x + 5f), y1 * vfHeight, x + 5f + 20f, y2 * vfHeight, linePaint)
        mPaintText!!.textAlign = Paint.Align.LEFT
        val label = PlanItApp.appContext.getString(phenomenon.name)
        canvas.drawText(label, x + 5f * 2 + 20f, (y1 + y2) * vfHeight / 2 + mTextHeight / 2, mPaintText!!)

        linePaint.color = origColor
        linePaint.style = origStyle
        canvas.restoreToCount(saveCount)
    }

    /**
     * Multiplies height by 1000 before the call and caches the result per height; the cache is
     * checked for staleness first.
     */
    private fun computeAltitude(cameraElevation: Double, height: Double): Double {
        invalidateCacheIfChanged(cameraElevation)
        return altitudeCache.getOrPut(height) {
            GeoMath.elevationAngle(OverlayState.effectivePosition!!, cameraElevation, OverlayState.effectiveScenePosition!!, height * 1000.0)
        }
    }

    /**
     * Caches the rangeForElevation result per elevation angle; drawScale multiplies it by 1000
     * before formatting it for display.
     */
    private fun computeHeight(cameraElevation: Double, altitude: Double): Double {
        invalidateCacheIfChanged(cameraElevation)
        return heightCache.getOrPut(altitude) {
            GeoMath.rangeForElevation(OverlayState.effectivePosition!!, cameraElevation, OverlayState.effectiveScenePosition!!, altitude)
        }
    }

    /**
     * Base length is a third of the text height, +2 px on multiples of 10 and +1 px on multiples
     * of 5. With mTextHeight 30: index 20 → 12, 15 → 11, 7 → 10. The index is the integer part of
     * the degree value.
     */
    private fun tickLength(tickIndex: Int): Int {
        var tickLength = (mTextHeight / 3.0).toInt()
        if (tickIndex % 10 == 0) tickLength += 2 else if (tickIndex % 5 == 0) tickLength += 1
        return tickLength
    }

    /**
     * Pick a nice tick interval (in degrees) based on the visible span.
     */
    private fun pickTickStep(span: Double): Double {
        // Returns the first step whose span limit is not exceeded. For example, a 40° span gives
        // 5° ticks, about eight per frame.
        return when {
            span <= 1.0 -> 0.1
            span <= 2.0 -> 0.2
            span <= 5.0 -> 0.5
            span <= 10.0 -> 1.0
            span <= 30.0 -> 2.0
            span <= 50.0 -> 5.0
            span <= 100.0 -> 10.0
            span <= 180.0 -> 15.0
            span <= 270.0 -> 30.0
            else -> 45.0
        }
    }

    /**
     * Clears both caches if any input that their values depend on differs from the last call, then
     * records the new inputs.
     */
    private fun invalidateCacheIfChanged(cameraElevation: Double) {
        if (lastCameraElevation != cameraElevation ||
            OverlayState.effectivePosition != lastCameraLatLng ||
            OverlayState.effectiveScenePosition != lastSceneLatLng) {
            lastCameraElevation = cameraElevation
            lastCameraLatLng = OverlayState.effectivePosition
            lastSceneLatLng = OverlayState.effectiveScenePosition
            altitudeCache.clear()
            heightCache.clear()
        }
    }

    /**
     * Rounds to one decimal place below the magnitude's order. For magnitude 0.35: floor(log10) =
     * -1, so step = 0.01, and 1.2345 becomes rint(123.45) * 0.01 = 1.23. Math.rint rounds halves
     * to the even neighbor.
     */
    private fun roundToStep(value: Double, magnitude: Double): Double {
        val step = Math.pow(10.0, Math.floor(Math.log10(magnitude)) - 1)
        return Math.rint(value / step) * step
    }

    /**
     * With isP5Enabled off it draws the full compass, elevation, altitude and phenomenon scales;
     * with it on, only the numeric readouts at the center. The frame markers and the optional
     * crosshair are drawn in both cases.
     */
    protected fun drawScale(canvas: Canvas, vf: RectF?, bearing1: Double, bearing2: Double, elevation1: Double, elevation2: Double) {
        vf ?: return
        // NaN stands for "no camera elevation", and every altitude-dependent drawing below checks
        // for it.
        val cameraElevation = OverlayState.effectivePosition?.let { ElevationManager.instance.getElevation(it) } ?: Double.NaN
        val vfHeight = vf.height()
        val vfWidth = vf.width()

        if (!MainActivity.isP5Enabled) {
        // --- HORIZONTAL COMPASS BAND (below the frame) ---

        // Normalize bearing2 > bearing1
        val adjustedBearing2 = if (bearing2 <= bearing1) bearing2 + 360 else bearing2
        val viewElevation = viewFinder!!.viewElevation
        val span = DepthOfFieldCalculator.positiveAngleDiff(bearing1, adjustedBearing2)
        val tickInterval = pickTickStep(span)

        // Draw direction ticks along an adaptive interval between left and right bearings
        val firstTickBearing = Math.floor(bearing1 / tickInterval) * tickInterval
        // Ticks snap outward to the interval. For 350–380 with a 2° step, ticks run 350, 352 …
        // 378, and % 360 turns 360 into 0, which is labeled North.
        val endTickBearing = Math.ceil(adjustedBearing2 / tickInterval) * tickInterval
        var tickBearing = firstTickBearing
        while (tickBearing < endTickBearing) {
            val displayBearing = tickBearing % 360
            val x = viewFinder!!.screenToSky(displayBearing, viewElevation).x
            // Ticks that project outside the frame width are skipped, but the bearing still
            // advances so the loop ends.
            if (x < 0f || x > 1f) { tickBearing += tickInterval; continue }
            val tlen = tickLength(displayBearing.toInt())
            canvas.drawLine(x * vfWidth, vfHeight + 1, x * vfWidth, vfHeight + 1 + tlen, linePaint)
            // Passes 0 for whole-degree ticks and 1 for fractional ones as the formatter's second
            // argument.
            val whole = if (Math.ceil(tickBearing) == tickBearing) 1 else 0
            val s: CharSequence = StringUtils.formatDegreeValue(displayBearing, whole xor 1)
            // Cardinal directions get their name instead of the degree value
            val dirLabel = when (displayBearing) {
                0.0 -> context.getString(StringResourceIds.direction_north)
                45.0 -> context.getString(StringResourceIds.direction_northeast)
                90.0 -> context.getString(StringResourceIds.direction_east)
                135.0 -> context.getString(StringResourceIds.direction_southeast)
                180.0 -> context.getString(StringResourceIds.direction_south)
                225.0 -> context.getString(StringResourceIds.direction_southwest)
                270.0 -> context.getString(StringResourceIds.direction_west)
                315.0 -> context.getString(StringResourceIds.direction_northwest)
                else -> {
                    canvas.drawText(s, 0, s.length, x * vfWidth, vfHeight + mTextHeight * 2, centerTextPaint)
                    null
                }
            }
            if (dirLabel != null) {
                canvas.drawText(dirLabel, 0, dirLabel.length, x * vfWidth, vfHeight + mTextHeight * 2, valueTextPaint)
            }
            tickBearing += tickInterval
        }

        val centerBearing = viewFinder!!.viewBearing

        // --- VERTICAL ELEVATION SCALE (right edge) ---
        val elevationSpan = elevation2 - elevation1
        val elevationInterval = pickTickStep(elevationSpan)
        // The loop walks downward from the tick at or above the top edge. For elevations -5.3 to
        // 12.7 (span 18, step 2), it visits 14, 12 … -4 and stops above -6.
        val edgeElevationStart = Math.ceil(elevation2 / elevationInterval) * elevationInterval
        val edgeElevationEnd = Math.floor(elevation1 / elevationInterval) * elevationInterval
        var tickElevation = edgeElevationStart
        while (tickElevation > edgeElevationEnd) {
            val y = viewFinder!!.screenToSky(centerBearing, tickElevation).y
            // The elevation still decreases before continue; without it the loop would repeat the
            // same tick forever.
            if (y < 0f || y > 1f) { tickElevation -= elevationInterval; continue }
            val tick = y * vfHeight
            val xstart = 1
            val tlen = tickLength(tickElevation.toInt())
            canvas.drawLine(vfWidth + xstart.toFloat(), tick, vfWidth + xstart + tlen.toFloat(), tick, linePaint)

            val whole = if (Math.ceil(tickElevation) == tickElevation) 1 else 0
            val s: CharSequence = StringUtils.formatSignedDegrees(tickElevation, whole xor 1)
            // Elevations below the horizon are labeled in the error color.
            canvas.drawText(s,  0, s.length,  vfWidth + mTextHeight / 1.5f, tick + mTextHeight / 2,
                    if (tickElevation < 0) errorTextPaint else gridTextPaint
            )

            if (SkySettings.isShowAltitudeScale) {
                // Altitude labels need both locks, both positions and a known camera elevation,
                // because heights are computed along the camera-to-scene geometry.
                if (OverlayState.isCameraLocked()
                    && OverlayState.isSceneLocked()
                    && OverlayState.effectivePosition != null
                    && OverlayState.effectiveScenePosition != null
                    && !cameraElevation.isNaN()) {

                    canvas.drawLine(-1f, tick, -1f - tlen, tick, linePaint)

                    val height1 = computeHeight(cameraElevation, tickElevation)

                    // Non-positive or NaN heights are skipped. The step repeats before each
                    // continue so the loop still advances.
                    if (!(height1 > 0)) { tickElevation -= elevationInterval; continue }
                    // The height one step higher serves as a scale. The label keeps one digit
                    // below the order of the gap between the two heights, and if heights don't
                    // increase, the tick gets no label.
                    val height2 = computeHeight(cameraElevation, tickElevation + elevationInterval)

                    if (!(height2 > height1)) { tickElevation -= elevationInterval; continue }
                    val rounded = roundToStep((height1), height2 - height1)
                    val h = StringUtils.formatWithUnits(MainActivity.unitNames, rounded * 1000.0)
                    // gridTextPaint is shared with the right-hand labels, so its right alignment
                    // for the left side is reset immediately after use.
                    gridTextPaint.textAlign = Paint.Align.RIGHT
                    canvas.drawText(h,  0, h.length,  -mTextHeight / 1.5f, tick + mTextHeight / 2,  gridTextPaint)
                    gridTextPaint.textAlign = Paint.Align.LEFT
                }
            }

            tickElevation -= elevationInterval
        }

        // --- PHENOMENA MARKERS ---
        if (SkySettings.isShowAtmosphericPhenomenon) {
            // Uses the same preconditions as the altitude scale; each phenomenon gets its own
            // band.
            if (OverlayState.isCameraLocked()
                && OverlayState.isSceneLocked()
                && OverlayState.effectivePosition != null
                && OverlayState.effectiveScenePosition != null
                && !cameraElevation.isNaN()) {
                for (phenomenon in AtmosphereModel.getPhenomena() as List<AtmosphericPhenomenon>) {
                    drawMarkerBand(canvas, x, vfHeight, cameraElevation, phenomenon)
                }
            }
        }
        } else {
            // Center crosshair readout - bearing
            val bearingStr: CharSequence = StringUtils.formatDegreeValue(OverlayState.getHeading(), 1)
            // A 10 px tick at the bottom center, with the current heading written below it.
            canvas.drawLine(vfWidth / 2f, vfHeight + 1f, vfWidth / 2f, vfHeight + 1f + 10, linePaint)
            canvas.drawText(bearingStr,  0, bearingStr.length,  vfWidth / 2f, mTextHeight * 2 + vfHeight, centerTextPaint)

            // Center crosshair readout - elevation
            val elevStr: CharSequence = StringUtils.formatSignedDegrees(OverlayState.getElevationAngle(), 1)
            canvas.drawLine(vfWidth + 1f, vfHeight / 2f, vfWidth + 1f + 10, vfHeight / 2f, linePaint)
            // The elevation readout appears in the error color when OverlayState reports the
            // elevation as clamped.
            canvas.drawText(elevStr,  0, elevStr.length,  mTextHeight / 2 + vfWidth + mTextHeight, vfHeight / 2f + mTextHeight / 2,
                if (MainActivity.isP5Enabled && OverlayState.isElevationClamped()) errorTextPaint else gridTextPaint
            )
        }

        // Markers
        val markerSize = this.width / 40f
        val markerHeight = markerSize / 5
        // Four bars, each 2 * markerSize long, sit at the midpoints of the top, bottom, left and
        // right edges.
        canvas.drawRect(vfWidth / 2f - markerSize, 0f, vfWidth / 2f + markerSize, markerHeight, markerPaint)
        canvas.drawRect(vfWidth / 2f - markerSize, vfHeight - markerHeight, vfWidth / 2f + markerSize, vfHeight.toFloat(), markerPaint)
        canvas.drawRect(0f, vfHeight / 2f - markerSize, markerHeight, vfHeight / 2f + markerSize, markerPaint)
        canvas.drawRect(vfWidth - markerHeight, vfHeight / 2f - markerSize, vfWidth.toFloat(), vfHeight / 2f + markerSize, markerPaint)

        // Each pair of rectangles forms an L-shaped bracket in one corner. The vertical arm starts
        // at the horizontal arm's thickness, so the two don't overlap.
        canvas.drawRect(0f, 0f, 2 * markerSize, markerHeight, markerPaint)
        canvas.drawRect(0f, markerHeight, markerHeight, 2 * markerSize, markerPaint)
        canvas.drawRect(vfWidth - 2 * markerSize, 0f, vfWidth.toFloat(), markerHeight, markerPaint)
        canvas.drawRect(vfWidth - markerHeight, markerHeight, vfWidth.toFloat(), 2 * markerSize, markerPaint)
        canvas.drawRect(0f, vfHeight - markerHeight, 2 * markerSize, vfHeight.toFloat(), markerPaint)
        canvas.drawRect(0f, vfHeight - 2 * markerSize, markerHeight, vfHeight - markerHeight, markerPaint)
        canvas.drawRect(vfWidth - 2 * markerSize, vfHeight - markerHeight, vfWidth.toFloat(), vfHeight.toFloat(), markerPaint)
        canvas.drawRect(vfWidth - markerHeight, vfHeight - 2 * markerSize, vfWidth.toFloat(), vfHeight - markerHeight, markerPaint)

        // Center crosshair, drawn with a background outline
        if (MainActivity.isAutoSave) {
            // A wider, half-transparent line in the background color goes down first, then a thin
            // info-colored line over it, so the crosshair stays visible on both light and dark
            // scenes.
            linePaint.alpha = 128
            linePaint.strokeWidth = resources.getDimension(DimenRes.smallStrokeWidth)
            linePaint.color = ColorResolver.resolveColor(context, ColorRes.background)

            canvas.drawLine(vfWidth / 2f - markerSize, vfHeight / 2f, vfWidth / 2f + markerSize, vfHeight / 2f, linePaint)
            canvas.drawLine(vfWidth / 2f, vfHeight / 2f - markerSize, vfWidth / 2f, vfHeight / 2f + markerSize, linePaint)

            linePaint.strokeWidth = resources.getDimension(DimenRes.tinyStrokeWidth)
            linePaint.color = ColorResolver.resolveColor(context, ColorRes.info)

            canvas.drawLine(vfWidth / 2f - markerSize, vfHeight / 2f, vfWidth / 2f + markerSize, vfHeight / 2f, linePaint)
            canvas.drawLine(vfWidth / 2f, vfHeight / 2f - markerSize, vfWidth / 2f, vfHeight / 2f + markerSize, linePaint)

            // Restores full opacity, since linePaint is shared with the other scale drawing.
            linePaint.alpha = 255
        }
    }
}
