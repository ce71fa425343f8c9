package clustering

import geo.LatLng2

/**
 * An item a ClusterIndex can group: anything with a position on the map.
 */
interface HasPosition {
    val position: LatLng2
}
