/*
 * Forwards only slider changes made by the user to callback, passing the left thumb's value, so
 * changes made in code are not forwarded. The touch-start and touch-stop events are ignored.
 */
package com.dorvodor.photographertools.common

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

class SliderRangeListener(private val callback: (Float) -> Unit) : OnRangeChangedListener {
    override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
        if (isFromUser) {
            callback.invoke(leftValue)
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        // Ignore
    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        // Ignore
    }
}
