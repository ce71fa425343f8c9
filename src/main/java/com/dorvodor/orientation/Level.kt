package com.dorvodor.orientation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The viewfinder's level: a line through the centre tilted by the device's roll and moved up or
 * down by its pitch (pixels per degree from the view's height over 90 degrees), read from the
 * data provider on each draw.
 */
class Level : View {
    interface DataProvider {
        fun isAvailable(): Boolean
        fun getRoll(): Float
        fun getPitch(): Float
    }

    var dataProvider: DataProvider? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = 0xFFFFFF00.toInt()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val provider = dataProvider ?: return
        if (!provider.isAvailable()) return
        val cx = width / 2f
        val cy = height / 2f + provider.getPitch() * height / 90f
        val half = width / 3f
        canvas.save()
        canvas.rotate(-provider.getRoll(), cx, cy)
        canvas.drawLine(cx - half, cy, cx + half, cy, paint)
        canvas.restore()
    }
}
