// Stand-in for the JoyStick view of the clans FloatingActionButton fork (not in the served fab
// artifact): a round pad with a knob the finger drags. A drag reports its offset from where it
// began, in pixels, to the move listener; when rotatable, a drag begun on the outer ring reports
// the angle swept around the centre to the rotate listener, and a long press there resets it.
package com.github.clans.fab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

class JoyStick @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface JoyStickMoveListener {
        fun start()

        fun move(offsetX: Int, offsetY: Int)

        fun end()
    }

    interface JoystickRotateListener {
        fun start()

        fun rotate(degrees: Double)

        fun reset(): Boolean

        fun end()
    }

    private var moveListener: JoyStickMoveListener? = null
    private var rotateListener: JoystickRotateListener? = null
    private var rotatable = false

    // The gesture under way: 0 none, 1 move, 2 rotate.
    private var gesture = 0
    private var downX = 0f
    private var downY = 0f
    private var knobX = 0f
    private var knobY = 0f
    private var startAngle = 0.0

    private val padPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(96, 0, 0, 0) }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private val longPress = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            if (gesture == 2) {
                gesture = 0
                rotateListener?.reset()
                invalidate()
            }
        }
    })

    fun setJoyStickMoveListener(listener: JoyStickMoveListener?) {
        moveListener = listener
    }

    fun setJoyStickRotateListener(listener: JoystickRotateListener?) {
        rotateListener = listener
    }

    fun setRotatable(rotatable: Boolean) {
        this.rotatable = rotatable
        invalidate()
    }

    private val radius: Float
        get() = min(width, height) / 2f

    private fun angleAt(x: Float, y: Float): Double =
        Math.toDegrees(atan2((y - height / 2f).toDouble(), (x - width / 2f).toDouble()))

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, padPaint)
        if (rotatable) canvas.drawCircle(cx, cy, radius * 2 / 3, ringPaint)
        // The knob follows the finger, held inside the pad.
        val distance = hypot(knobX, knobY)
        val scale = if (distance > radius / 2) radius / 2 / distance else 1f
        canvas.drawCircle(cx + knobX * scale, cy + knobY * scale, radius / 3, knobPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        longPress.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                val fromCentre = hypot(event.x - width / 2f, event.y - height / 2f)
                if (rotatable && rotateListener != null && fromCentre > radius * 2 / 3) {
                    gesture = 2
                    startAngle = angleAt(event.x, event.y)
                    rotateListener!!.start()
                } else if (moveListener != null) {
                    gesture = 1
                    moveListener!!.start()
                }
            }
            MotionEvent.ACTION_MOVE -> when (gesture) {
                1 -> {
                    knobX = event.x - downX
                    knobY = event.y - downY
                    moveListener?.move(knobX.toInt(), knobY.toInt())
                    invalidate()
                }
                2 -> {
                    // Clockwise on screen is positive; a sweep past +-180 wraps.
                    var swept = angleAt(event.x, event.y) - startAngle
                    if (swept > 180) swept -= 360
                    if (swept < -180) swept += 360
                    rotateListener?.rotate(swept)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (gesture) {
                    1 -> moveListener?.end()
                    2 -> rotateListener?.end()
                }
                gesture = 0
                knobX = 0f
                knobY = 0f
                invalidate()
            }
        }
        return true
    }
}
