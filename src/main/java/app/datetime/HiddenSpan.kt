/*
 * Layout asks a ReplacementSpan for its width with getSize and has it paint with draw, so a zero
 * width and an empty draw keep the characters in the text but invisible and taking no room.
 */
package app.datetime

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Hides the text it covers: the range takes no width and draws nothing.
 */
class HiddenSpan : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = 0

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
    }
}
