/*
 * A viewfinder layer that covers everything around a frame rectangle with a background-coloured
 * paint, created by init(), which every constructor calls.
 */
package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.dorvodor.photographertools.common.R.color as ColorRes

class ViewportLayer : AbstractViewFinderLayer {
    private lateinit var overlayPaint: Paint

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    // Masks everything outside the viewport rectangle.
    override fun drawLayer(canvas: Canvas, rect: RectF?) {
        // Full-width top and bottom bands plus left and right strips; top and bottom reach one
        // pixel into the frame. A null rect throws.
        canvas.drawRect(0f, 0f, width.toFloat(), rect!!.top + 1f, overlayPaint)
        canvas.drawRect(0f, rect.top, rect.left, rect.bottom, overlayPaint)
        canvas.drawRect(rect.right, rect.top, width.toFloat(), rect.bottom, overlayPaint)
        canvas.drawRect(0f, rect.bottom - 1f, width.toFloat(), height.toFloat(), overlayPaint)
    }

    override fun init() {
        super.init()
        // Anti-aliased fill-and-stroke paint in the background colour resource.
        overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = resources.getColor(ColorRes.background)
        }
    }
}
