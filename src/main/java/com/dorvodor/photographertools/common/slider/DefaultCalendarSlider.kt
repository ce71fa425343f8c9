/*
 * Maps horizontal pixels to times around TimeUtils' current time, which always sits at the centre,
 * at a fixed width per unit of the mode. Drawing walks Calendar unit starts across the visible
 * range and converts each one back to an x. Touch handling turns pixel offsets into time offsets
 * from the time at touch down and hands them to TimeUtils. The mode and the drag flag live in the
 * companion object, so every slider instance and any other code read the same values.
 */
package com.dorvodor.photographertools.common.slider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import privaro.TimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The time slider under the map: a scale of the current mode's units with the selected time in
 * the middle. Dragging it moves the selected time; while a drag is under way isDragMode is set, so
 * listeners can leave out work that only the final time needs.
 */
class DefaultCalendarSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    // Width of one unit of the mode on the scale.
    private val unitWidth = 80 * density
    /**
     * Lines are one density-independent pixel wide.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = density }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }
    private var downX = 0f
    private var downTime = 0L

    /**
     * Lines and labels take the theme's secondary text colour, or mid grey when the theme has
     * none; the styled attributes are recycled once read.
     */
    init {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorSecondary))
        val color = a.getColor(0, 0xff808080.toInt())
        a.recycle()
        linePaint.color = color
        textPaint.color = color
    }

    /**
     * Backed by the companion's mMode, so the choice is shared by all sliders; setting it redraws
     * only this view.
     */
    var mode: SliderMode
        get() = mMode
        set(value) {
            mMode = value
            invalidate()
        }

    /** At the finest unit the selected time is shown to the millisecond. */
    val isShowMilliseconds: Boolean
        get() = mode == SliderMode.Second

    /** Left and right ends of the scale, in pixels. */
    val sliderStart: Float
        get() = paddingLeft.toFloat()
    val sliderEnd: Float
        get() = (width - paddingRight).toFloat()

    private val centerX: Float
        get() = (sliderStart + sliderEnd) / 2f

    /**
     * With density 2 in Hour mode a unit is 160 px, so one pixel is 3,600,000 / 160 = 22,500 ms.
     */
    private fun millisPerPixel(): Double = unitMillis(mode) / unitWidth

    /**
     * xToTime and timeToX are inverses around the centre, which always maps to the current time.
     */
    fun xToTime(x: Float): Long = TimeUtils.currentMillis() + ((x - centerX) * millisPerPixel()).toLong()

    fun timeToX(time: Long): Float = centerX + ((time - TimeUtils.currentMillis()) / millisPerPixel()).toFloat()

    /** The y of a height between min (bottom) and max (top) of the slider. */
    fun heightToY(height: Float, min: Double, max: Double): Float {
        val top = paddingTop.toFloat()
        val bottom = (this.height - paddingBottom).toFloat()
        // Equal or reversed bounds would divide by zero or flip the scale, so they give the
        // middle. Otherwise min 0, max 2 and height 1 land halfway between the bottom and top
        // padding.
        if (max <= min) return (top + bottom) / 2f
        return (bottom - (height - min) / (max - min) * (bottom - top)).toFloat()
    }

    /** Steps to a finer unit (positive) or a coarser one (negative). */
    fun adjustByUnit(delta: Int) {
        val entries = SliderMode.entries
        // Clamped to the ends: +1 at Second or -1 at Year leaves the mode unchanged.
        mode = entries[(mode.ordinal + delta).coerceIn(0, entries.size - 1)]
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val baseline = (height - paddingBottom).toFloat()
        // Patterns are picked by ordinal, so LABEL_PATTERNS must keep the order of SliderMode.
        val format = SimpleDateFormat(LABEL_PATTERNS[mode.ordinal], Locale.getDefault())
        format.timeZone = TimeUtils.timeZone()
        canvas.drawLine(sliderStart, baseline, sliderEnd, baseline, linePaint)
        // One tick with its label at the start of every unit on the scale.
        val tick = Calendar.getInstance(TimeUtils.timeZone())
        // Truncating the left edge's time gives a unit start at or before the edge; the x check
        // below skips that tick when it falls left of the scale.
        tick.timeInMillis = xToTime(sliderStart)
        truncate(tick, mode)
        val end = xToTime(sliderEnd)
        while (tick.timeInMillis <= end) {
            val x = timeToX(tick.timeInMillis)
            if (x >= sliderStart) {
                canvas.drawLine(x, baseline, x, baseline - 8 * density, linePaint)
                canvas.drawText(format.format(tick.time), x, baseline - 12 * density, textPaint)
            }
            // Calendar.add lands on real unit starts, so month and year ticks are spaced slightly
            // unevenly against the averaged unit widths.
            tick.add(mode.calendarField, 1)
        }
        // The selected time.
        canvas.drawLine(centerX, paddingTop.toFloat(), centerX, baseline, linePaint)
        // The tide at the station of the tide page, while tides are shown.
        if (app.ephemeris2.SkySettings.showTide) {
            app.ephemeris2.TideHeightPanel.drawTideCurve(this, AndroidDrawingContext(canvas))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downTime = TimeUtils.currentMillis()
                isDragMode = true
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging to the right brings earlier times to the middle.
                TimeUtils.setTime(downTime - ((event.x - downX) * millisPerPixel()).toLong(), true)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The flag is cleared before the time is set again, so this last call carries the
                // final time outside drag mode.
                isDragMode = false
                TimeUtils.setTime(TimeUtils.currentMillis(), true)
                invalidate()
            }
        }
        // Returning true for every event keeps this view receiving the move and up events of the
        // gesture.
        return true
    }

    companion object {
        /** The mode of the slider on screen. */
        var mMode: SliderMode = SliderMode.Hour

        /** True while the user drags the slider. */
        var isDragMode: Boolean = false

        private val LABEL_PATTERNS = arrayOf("yyyy", "MMM", "d", "HH", "mm", "ss")

        // Average lengths of a year and a month, so the scale is linear in time.
        private fun unitMillis(mode: SliderMode): Double = when (mode) {
            SliderMode.Year -> 365.2425 * 86_400_000.0
            // A month here is 365.2425 / 12 = 30.436875 days.
            SliderMode.Month -> 365.2425 / 12.0 * 86_400_000.0
            SliderMode.Day -> 86_400_000.0
            SliderMode.Hour -> 3_600_000.0
            SliderMode.Minute -> 60_000.0
            SliderMode.Second -> 1_000.0
        }

        // Clears every field finer than the mode's unit.
        private fun truncate(cal: Calendar, mode: SliderMode) {
            // Index i holds the field one finer than mode i. Day (ordinal 2) clears hours onward,
            // and Month (1) sets the day to 1 and clears everything finer. Year (0) sets MONTH to
            // 0, which is January in Calendar.
            val finer = intArrayOf(Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
            for (i in mode.ordinal until finer.size) {
                cal.set(finer[i], if (finer[i] == Calendar.DAY_OF_MONTH) 1 else 0)
            }
        }
    }
}
