package cluster

import app.minezo.PositionedItem
import geo.LatLng2

/**
 * One cluster from ClusterIndex: the position of the item it grew around and the items it holds.
 */
class HotspotItem(val position: LatLng2) {
    val items: MutableList<PositionedItem> = ArrayList()

    val count: Int
        get() = items.size
}
