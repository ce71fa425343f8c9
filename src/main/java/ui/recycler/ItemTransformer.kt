/*
 * A single-method hook that restyles a list item view from its place in the RecyclerView along the
 * given orientation.
 */
package ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import chart.Orientation

/** Changes how a list's item view looks by where it stands in the list along the orientation. */
interface ItemTransformer {
    fun transformPage(child: View, recyclerView: RecyclerView, orientation: Orientation)
}
