/*
 * Shows a user-supplied picture inside the viewfinder rectangle, fitted without cropping and
 * centred, over a background fill. Setting imageBitmap scales large images down and invalidates
 * the view. drawLayer then fills the rectangle and draws the image at the largest size that fits
 * its aspect ratio. init must create backgroundPaint before drawing; each constructor calls it.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.dorvodor.photographertools.common.R.color as ColorRes

class PictureLayer : AbstractViewFinderLayer {
    var imageBitmap: Bitmap? = null
        set(value) {
            if (value != null && (value.width > 2048 || value.height > 2048)) {
                // Shrink so that neither side exceeds 2048 pixels
                val ratio = Math.min(2048.0/value.width, 2048.0/value.height)
                field = Bitmap.createScaledBitmap(value, (value.width * ratio).toInt(), (value.height * ratio).toInt(), true)
            } else {
                field = value
            }
            // Every assignment, including null, triggers a redraw.
            invalidate()
        }

    constructor(context: Context):super(context) { init() }

    constructor(context: Context, attr: AttributeSet?):super(context, attr) { init() }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int):super(context, attr, defStyle) { init() }

    private lateinit var backgroundPaint: Paint

    override fun drawLayer(canvas: Canvas, boundingRect: RectF?) {
        // The whole rectangle is filled first, so the bars left beside a fitted image show the
        // background colour.
        canvas.drawRect(boundingRect!!, backgroundPaint)

        val image = imageBitmap
        if (image != null) {
            canvas.save()
            canvas.clipRect(boundingRect)
            val imgWidth = image.width
            val imgHeight = image.height
            val imgRatio = (imgWidth.toFloat() / imgHeight).toFloat()
            val viewRatio = boundingRect.width() / boundingRect.height()
            // An image narrower in ratio than the view fills the full height and is centred
            // horizontally; w is half the drawn width. Example: a 1000x500 view and a square image
            // give w = 1000 / 2 / 2 * 1 = 250, so the image is 500 wide.
            if (imgRatio < viewRatio) {
                val w = boundingRect.width() / 2 / viewRatio * imgRatio
                canvas.drawBitmap(image, Rect(0, 0, imgWidth, imgHeight),
                        RectF(boundingRect.centerX() - w, boundingRect.top,
                                boundingRect.centerX() + w, boundingRect.bottom),
                        backgroundPaint)
            } else {
                // Otherwise the image fills the full width, and h is half the drawn height,
                // centred vertically.
                val h = boundingRect.height() / 2 / imgRatio * viewRatio
                canvas.drawBitmap(image, Rect(0, 0, imgWidth, imgHeight),
                        RectF(boundingRect.left, boundingRect.centerY() - h,
                                boundingRect.right, boundingRect.centerY() + h),
                        backgroundPaint)
            }
            canvas.restore()
        }
    }

    override fun init() {
        super.init()

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.setColor(resources.getColor(ColorRes.viewfinder_background))
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.isFilterBitmap = true
        backgroundPaint.isDither = true
    }
}
