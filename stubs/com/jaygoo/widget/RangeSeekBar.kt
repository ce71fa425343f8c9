// Stand-in for Jay-Goo RangeSeekBar (not served): a single-thumb slider over [min, max]. It draws
// a track and a round thumb, moves the thumb with the finger (snapped to the steps when set) and
// reports the value to its listener; setProgress reports it as not from the user.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var min = 0f
    private var max = 100f
    private var value = 0f
    private var steps = 0
    private var radius = 12f
    private var mode = 1
    private var listener: OnRangeChangedListener? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 6f }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x1E, 0x88, 0xE5) }

    /** Thumb radius in dp. */
    fun setProgressRadius(radius: Float) {
        this.radius = radius
        requestLayout()
    }

    /** 1 = one thumb, 2 = a range; only the left thumb is drawn and moved here. */
    fun setSeekBarMode(mode: Int) {
        this.mode = mode
    }

    fun setRange(min: Float, max: Float) {
        this.min = min
        this.max = max
        setProgress(value)
    }

    /** Number of positions from min to max the thumb snaps to; 0 or 1 for none. */
    fun setSteps(steps: Int) {
        this.steps = steps
        setProgress(value)
    }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        this.listener = listener
    }

    fun setProgress(value: Float) {
        this.value = snap(value)
        invalidate()
        listener?.onRangeChanged(this, this.value, max, false)
    }

    private fun snap(v: Float): Float {
        val clamped = v.coerceIn(minOf(min, max), maxOf(min, max))
        if (steps < 2 || max == min) return clamped
        val step = (max - min) / (steps - 1)
        return min + ((clamped - min) / step).roundToInt() * step
    }

    private fun radiusPx(): Float = radius * resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = resolveSize((radiusPx() * 3).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) (radiusPx() * 20).toInt() else width, height)
    }

    private fun left(): Float = paddingLeft + radiusPx()

    private fun right(): Float = width - paddingRight - radiusPx()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        canvas.drawLine(left(), y, right(), y, trackPaint)
        val fraction = if (max == min) 0f else (value - min) / (max - min)
        canvas.drawCircle(left() + fraction * (right() - left()), y, radiusPx(), thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val span = right() - left()
        val fraction = if (span <= 0f) 0f else ((event.x - left()) / span).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, true)
            }
            MotionEvent.ACTION_MOVE -> Unit
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                update(min + fraction * (max - min))
                listener?.onStopTrackingTouch(this, true)
                return true
            }
            else -> return false
        }
        update(min + fraction * (max - min))
        return true
    }

    private fun update(v: Float) {
        val snapped = snap(v)
        if (snapped == value) return
        value = snapped
        invalidate()
        listener?.onRangeChanged(this, value, max, true)
    }
}
