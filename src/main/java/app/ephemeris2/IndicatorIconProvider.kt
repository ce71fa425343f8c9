/*
 * Supplies RoundedRectanglePageIndicator with a colour for each pager position through a. The
 * position is mapped to a section index by MapController.toSectionIndex, and sections fall into
 * blocks of five, each block resolving one colour resource against the view's context. For
 * example, section 7 gets indicator_night, while negative sections or those of 25 and above get
 * indicator_explorer.
 */
package app.ephemeris2

import android.view.View
import app.datetime.ColorResolver
import com.viewpagerindicator.RoundedRectanglePageIndicator
import com.dorvodor.photographertools.common.R.color as ColorRes

class IndicatorIconProvider(
    private val controller: MapController,
    private val view: View
) : RoundedRectanglePageIndicator.a_2 {

    override fun a(position: Int): Int {
        val section = controller.toSectionIndex(position)
        return when {
            section in 0..4 -> ColorResolver.resolve(view.context, ColorRes.indicator_sun_moon)
            section in 5..9 -> ColorResolver.resolve(view.context, ColorRes.indicator_night)
            section in 10..14 -> ColorResolver.resolve(view.context, ColorRes.indicator_special)
            section in 15..19 -> ColorResolver.resolve(view.context, ColorRes.indicator_coastscape)
            section in 20..24 -> ColorResolver.resolve(view.context, ColorRes.indicator_satellite)
            else -> ColorResolver.resolve(view.context, ColorRes.indicator_explorer)
        }
    }
}
