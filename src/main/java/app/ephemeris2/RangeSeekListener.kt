/*
 * Sends left-thumb drags to the callback and shows them on the label as a distance. When the left
 * thumb is released, it re-centres the bar on a window of 200 either side of the last value, so
 * 500 gives a range of 300 to 700.
 */
package app.ephemeris2

import android.widget.TextView
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.OnRangeChangedListener
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity

class RangeSeekListener(
    private val callback: (Double) -> Unit,
    private val valueLabel: TextView,
    private val seekBar: RangeSeekBar
) : OnRangeChangedListener {

    private var lastValue = 0f

    override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
        // Changes not marked as coming from the user are ignored, so lastValue and the callback
        // follow drags only.
        if (isFromUser) {
            lastValue = leftValue
            callback.invoke(leftValue.toDouble())
            // The value is scaled by 1000 before formatting, so 2.5 is passed to formatDistance as
            // 2500.
            valueLabel.text = StringUtils.formatDistance(MainActivity.unitNames, (leftValue * 1000).toDouble())
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        if (isLeft) {
            // Narrow the range to a window around the last chosen value
            seekBar.setRange(lastValue - 200, lastValue + 200)
            seekBar.setProgress(lastValue)
        }
    }
}
