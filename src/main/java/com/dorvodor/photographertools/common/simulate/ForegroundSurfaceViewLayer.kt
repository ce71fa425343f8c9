/*
 * Draws a rainbow overlay on top of the viewfinder. It reads the marker's sky position from
 * EphemerisCache2 and the current view angles from viewFinder. initPaint must run before drawing,
 * because it loads the bitmaps, creates the paints and fills the seven-colour table that
 * drawRainbow reads. drawOverlay holds MainActivity.drawLock and refreshes the viewfinder. It then
 * clips to the draw rectangle and hands off to drawRainbow, which positions the marker and draws
 * the arcs around it.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.EphemerisCache2
import app.ephemeris2.SkyBitmaps
import app.ephemeris2.SkySettings
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.MainActivity

class ForegroundSurfaceViewLayer : BackgroundUIView {
    private var tinyStrokeWidth = 0

    private lateinit var bitmapPaint: Paint

    var mPaintRainbow: Paint? = null

    private lateinit var rainbowColors: IntArray

    constructor(context: Context): super(context)

    constructor(context: Context, attr: AttributeSet?): super(context, attr)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int): super(context, attr, defStyle)

    /**
     * Converts the sky position to a view point and draws the antisolar bitmap centred there.
     * screenToSky returns fractions of the view, so scaleX and scaleY (the view size) turn them
     * into pixels. The unscaled point is returned so the caller can reuse it as the rainbow
     * centre, and it is returned even when the bitmap is skipped as off-screen.
     */
    private fun drawSunMarker(canvas: Canvas, scaleX: Float, scaleY: Float, azimuth: Double, altitude: Double): PointF {
        val viewFinder = viewFinder!!
        val ret = viewFinder.screenToSky(azimuth.toFloat().toDouble(), altitude.toFloat().toDouble())!!

        val v1 = ret.x * scaleX
        val v2 = ret.y * scaleY
        val bitmap = SkyBitmaps.mAntisolarBitmap
        val width = bitmap.width

        if (isWithinBounds(v1, v2, scaleX, scaleY, width.toFloat())) {
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(SkyBitmaps.mAntisolarBitmap,
                    v1 - (width / 2).toFloat(), v2 - (width / 2).toFloat(), bitmapPaint)
        }
        return ret
    }

    // Allows a margin of a tenth of the view on each side
    private fun isWithinBounds(xPos: Float, yPos: Float, w: Float, h: Float, maxR: Float): Boolean {
        val gap = 10f
        // Example with w = 1000 and maxR = 50: the check passes for xPos from -150 up to just
        // under 1150.
        return xPos + maxR >= -w / gap && xPos - maxR < w + w / gap && yPos + maxR >= -h / gap && yPos - maxR < h + h / gap
    }

    override fun initPaint() {
        super.initPaint()

        // Bitmaps must be loaded here because drawSunMarker reads SkyBitmaps.mAntisolarBitmap.
        SkyBitmaps.loadBitmaps(context)

        val resources = resources
        tinyStrokeWidth = resources.getDimensionPixelSize(DimenRes.tinyStrokeWidth)
        applyStrokeWidth(tinyStrokeWidth)

        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapPaint.style = Paint.Style.FILL
        bitmapPaint.isFilterBitmap = true
        bitmapPaint.strokeWidth = tinyStrokeWidth.toFloat()
        bitmapPaint.isDither = true

        mPaintRainbow = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintRainbow!!.style = Paint.Style.STROKE
        mPaintRainbow!!.strokeWidth = tinyStrokeWidth.toFloat()
        // The seven band colours are fetched once here, so drawRainbow does no resource lookups
        // per frame.
        rainbowColors = IntArray(7)
        rainbowColors[0] = ResourcesCompat.getColor(resources, ColorRes.rainbow_1, context.theme)
        rainbowColors[1] = ResourcesCompat.getColor(resources, ColorRes.rainbow_2, context.theme)
        rainbowColors[2] = ResourcesCompat.getColor(resources, ColorRes.rainbow_3, context.theme)
        rainbowColors[3] = ResourcesCompat.getColor(resources, ColorRes.rainbow_4, context.theme)
        rainbowColors[4] = ResourcesCompat.getColor(resources, ColorRes.rainbow_5, context.theme)
        rainbowColors[5] = ResourcesCompat.getColor(resources, ColorRes.rainbow_6, context.theme)
        rainbowColors[6] = ResourcesCompat.getColor(resources, ColorRes.rainbow_7, context.theme)
    }

    override fun drawOverlay(canvas: Canvas, drawRect: RectF?) {
        // The lock stops the viewfinder state and cache from being read while another holder of
        // MainActivity.drawLock works on them.
        synchronized(MainActivity.drawLock) {
            if (drawRect != null) {
                SkyBitmaps.loadBitmaps(this.context)
                val viewFinder = viewFinder!!
                // The view bearings and elevations that drawRainbow reads come from this refresh.
                viewFinder.refresh()
                canvas.clipRect(drawRect)
                if (MainActivity.isS6Enabled()) {
                    drawRainbow(canvas, drawRect)
                }
            }
        }
    }

    private fun drawRainbow(canvas: Canvas, boundingRect: RectF) {
        if (SkySettings.isRainbowShown()) {

            // A NaN centre azimuth means there is no position to centre the arcs on, so nothing is
            // drawn.
            if (!EphemerisCache2.centerAzimuth.isNaN()) {
                var ret: PointF

                val width = boundingRect.width()
                val height = boundingRect.height()

                // From here on, drawing uses coordinates local to the bounding rectangle.
                canvas.translate(boundingRect.left, boundingRect.top)
                canvas.clipRect(RectF(0f, 0f, boundingRect.width(), boundingRect.height()))
                // The marker is placed at the negated baseLatitude as its altitude, and its view
                // point becomes the arc centre.
                ret = drawSunMarker(canvas, width, height, EphemerisCache2.centerAzimuth.toFloat().toDouble(), -EphemerisCache2.baseLatitude.toFloat().toDouble())
                val cx = ret.x * width
                val cy = ret.y * height

                val viewFinder = viewFinder!!

                val az1 = viewFinder.viewBearing1
                val az2 = viewFinder.viewBearing2
                val alt1 = viewFinder.viewElevation1
                val alt2 = viewFinder.viewElevation2
                val horizontalView = DepthOfFieldCalculator.positiveAngleDiff(az1, az2)
                val verticalView = DepthOfFieldCalculator.positiveAngleDiff(alt1, alt2)

                // Pixels per unit of view angle times 40 and 42 give the inner and outer radii of
                // the main bow. Example: width 1000 and horizontalView 50 give rx1 = 800 and rx2 =
                // 840, so xGap is about 5.7.
                val rx1 = (width.toDouble() * 40 / horizontalView).toFloat()
                val ry1 = (height.toDouble() * 40 / verticalView).toFloat()
                val rx2 = (width.toDouble() * 42 / horizontalView)
                val ry2 = (height.toDouble() * 42 / verticalView)

                val xGap = (rx2.toFloat() - rx1.toFloat()) / 7
                val yGap = (ry2.toFloat() - ry1.toFloat()) / 7

                // Each band is one of seven concentric arcs stepped outward by one gap. The stroke
                // width is yGap on both axes. The colour table is walked backwards here and
                // forwards in the second bow, so the two bows have their colours in opposite
                // order.
                for (i in 0 until 7) {
                    val color = rainbowColors[6 - i]
                    mPaintRainbow!!.color = Color.argb(90, Color.red(color), Color.green(color), Color.blue(color))
                    mPaintRainbow!!.strokeWidth = yGap;
                    canvas.drawArc(RectF(cx - rx1 - xGap * i, cy - ry1 - yGap * i, cx + rx1 + xGap * i, cy + ry1 + yGap * i),
                            180f, if (SkySettings.isCircularRainbow) 360f else 180f, false, mPaintRainbow!!)
                }

                if (SkySettings.isSecondRainbow) {
                    // The second bow uses radii of 52 to 54 in the same units and a fainter alpha
                    // of 60, against 90 for the main bow.
                    val rx3 = (width.toDouble() * 52 / horizontalView).toFloat()
                    val ry3 = (height.toDouble() * 52 / verticalView).toFloat()
                    val rx4 = (width.toDouble() * 54 / horizontalView)
                    val ry4 = (height.toDouble() * 54 / verticalView)

                    val xGap = (rx4.toFloat() - rx3.toFloat()) / 7
                    val yGap = (ry4.toFloat() - ry3.toFloat()) / 7
                    for (i in 0 until 7) {
                        val color = rainbowColors[i]
                        mPaintRainbow!!.color = Color.argb(60, Color.red(color), Color.green(color), Color.blue(color))
                        mPaintRainbow!!.strokeWidth = yGap;
                        canvas.drawArc(RectF(cx - rx3 - xGap * i, cy - ry3 - yGap * i, cx + rx3 + xGap * i, cy + ry3 + yGap * i),
                                180f, if (SkySettings.isCircularRainbow) 360f else 180f, false, mPaintRainbow!!)
                    }
                }
            }
            canvas.translate(-boundingRect.left, -boundingRect.top)
        }
    }

    private fun applyStrokeWidth(width: Int) {
    }
}
