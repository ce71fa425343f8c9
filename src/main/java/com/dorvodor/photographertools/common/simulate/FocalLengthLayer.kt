/*
 * Draws centered corner-mark frames showing how much of the current view a focal length would
 * cover, with a millimeter label under each frame. drawLayer draws the optional guide focal
 * lengths first and the current OverlayState focal length last. drawFocalFrame gets each axis's
 * field of view from DepthOfFieldCalculator and scales it to pixels against the viewfinder's own
 * angle of view.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.MainActivity
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.SkySettings
import kotlin.math.tan
import app.overlay.OverlayState

class FocalLengthLayer : AbstractViewFinderLayer {

    private lateinit var focalPaint: Paint
    private lateinit var activePaint: Paint
    private lateinit var textPaint: Paint

    constructor(context: Context): super(context) { init() }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) { init() }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) { init() }

    /**
     * Scales by the ratio of half-angle tangents: a 1000 px side with a view angle of 60 and a
     * target of 30 gives 1000 × 0.268 / 0.577 ≈ 464 px, truncated toward zero.
     */
    private fun fovToPixels(sensorPixels: Int, sensorFov: Double, targetFov: Double): Int {
        return (sensorPixels * tan(Math.toRadians(targetFov / 2.0)) / tan(Math.toRadians(sensorFov / 2.0))).toInt()
    }

    private fun drawFocalFrame(canvas: Canvas, hFov: Double, vFov: Double, focal: Double, isCurrent: Boolean) {
        val w = if (isCurrent) 3f else 2f
        // The axis flag is inverted between width and height according to OverlayState.isPortrait.
        val rectWidth = fovToPixels(viewFinder!!.viewWidth.toInt(), hFov, DepthOfFieldCalculator.fovAlongAxis(focal, !OverlayState.isPortrait()))
        val rectHeight = fovToPixels(viewFinder!!.viewHeight.toInt(), vFov, DepthOfFieldCalculator.fovAlongAxis(focal, OverlayState.isPortrait()))
        val tailWidth = (rectWidth / 6).toFloat()
        // Centers the frame. The translate below makes the marks frame-local, so it must stay
        // paired with the reverse translate at the end.
        val l = (width - rectWidth) / 2
        val t = (height - rectHeight) / 2
        canvas.translate(l.toFloat(), t.toFloat())
        val paint = if (isCurrent) activePaint else focalPaint
        // corner marks of the frame
        canvas.drawRect(0f, 0f, tailWidth, w, paint)
        // Each corner is two rects of thickness w (3 for the current frame, 2 for guides), with
        // tails a sixth of the frame width long: 464 gives 77.
        canvas.drawRect(0f, w, w, tailWidth, paint)
        canvas.drawRect(rectWidth.toFloat() - tailWidth, 0f, rectWidth.toFloat(), w, paint)
        canvas.drawRect(rectWidth.toFloat() - w, w, rectWidth.toFloat(), tailWidth, paint)
        canvas.drawRect(0f, rectHeight.toFloat() - w, tailWidth, rectHeight.toFloat(), paint)
        canvas.drawRect(0f, rectHeight - tailWidth, w, rectHeight - w, paint)
        canvas.drawRect(rectWidth.toFloat() - tailWidth, rectHeight.toFloat() - w, rectWidth.toFloat(), rectHeight.toFloat(), paint)
        canvas.drawRect(rectWidth - w, rectHeight - tailWidth, rectWidth.toFloat(), rectHeight - w, paint)
        textPaint.color = resources.getColor(if (isCurrent) ColorRes.active_value else ColorRes.focal_length)
        val txt = StringUtils.formatMillimeters(focal)
        canvas.drawText(txt, 0, txt.length, 0f, rectHeight + mTextHeight + 8f, textPaint)
        canvas.translate(-l.toFloat(), -t.toFloat())
    }

    override fun drawLayer(canvas: Canvas, rect: RectF?) {
        val hFov = viewFinder!!.horizontalAngleOfView
        val vFov = viewFinder!!.verticalAngleOfView

        if (MainActivity.isFocalLengthGuidesShown) {
            // Guides are truncated to whole numbers, so 35.7 is drawn and labeled as 35. A guide
            // whose whole part matches the current focal length is skipped.
            for (focal in SkySettings.focalLengthGuides) {
                val focalLength = focal.toInt()
                if (focalLength != OverlayState.getFocalLength().toInt()) {
                    drawFocalFrame(canvas, hFov, vFov, focalLength.toDouble(), false)
                }
            }
        }

        // The current frame is drawn whether or not guides are shown, and last, so it sits on top.
        drawFocalFrame(canvas, hFov, vFov, OverlayState.getFocalLength(), true)
    }

    override fun init() {
        super.init()

        focalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        focalPaint.style = Paint.Style.FILL
        focalPaint.color = resources.getColor(ColorRes.focal_length)
        // Alpha is set after color because setting the color also replaces the alpha.
        focalPaint.alpha = 200

        activePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        activePaint.style = Paint.Style.FILL
        activePaint.color = resources.getColor(ColorRes.active_value)
        activePaint.alpha = 200

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = (resources.getDimension(DimenRes.hintText))
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.color = resources.getColor(ColorRes.focal_length)
    }
}
