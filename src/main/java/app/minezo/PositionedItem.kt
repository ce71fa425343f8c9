package app.minezo

import clustering.HasPosition
import geo.LatLng2

/**
 * Map item with a title, a label and a position.
 */
open class PositionedItem (
    private val title: String?,
    val label: String?,
    override val position: LatLng2
) : HasPosition
