/*
 * Halves a view's opacity from the first finger down until the touch ends or is cancelled, then
 * restores it.
 */
package com.dorvodor.photographertools.common.controls

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Dims a button while a finger is on it. It never consumes the touch, so the button's click and
 * long-click listeners still run.
 */
class TouchEffectListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
            // CANCEL also restores the opacity, as when a parent takes the gesture over to scroll;
            // without it the view would stay dimmed.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        // false leaves the event to the view's own handling.
        return false
    }

    private companion object {
        const val PRESSED_ALPHA = 0.5f
    }
}
