/*
 * Fades RecyclerView items by their distance from the list's center along the given orientation.
 */
package ui.transform

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import chart.Orientation
import ui.recycler.ItemTransformer
import kotlin.math.abs

class AlphaCenterTransformer: ItemTransformer {
    override fun transformPage(child: View, recyclerView: RecyclerView, orientation: Orientation) {
        // Alpha is 1 minus the child's center distance from the midpoint, divided by half the list
        // size. For example, width 1000 and child center 250 give distance 250, ratio 0.5 and
        // alpha 0.5, while a centered child gets 1.
        val halfExtent = recyclerView.mainAxisDimension(orientation) / 2f
        val center = child.mainAxisCoordinate(orientation)
        val distanceToCenter = abs(halfExtent - center)
        val ratio = distanceToCenter / (recyclerView.mainAxisDimension(orientation) / 2f)
        val normalizedDistance = 1 - ratio //(0,1)
        child.alpha = normalizedDistance
    }

    private fun View.mainAxisCoordinate(orientation: Orientation) = when (orientation) {
        Orientation.VERTICAL -> top + height / 2
        Orientation.HORIZONTAL -> left + width / 2
    }

    private fun RecyclerView.mainAxisDimension(orientation: Orientation) = when (orientation) {
        Orientation.VERTICAL -> height
        Orientation.HORIZONTAL -> width
    }
}
