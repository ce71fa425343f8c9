// Stand-in for Google Maps (see Tile.kt): the part of the ground the map view shows, as the box
// that holds the view's four corners.
package com.google.android.gms.maps.model

/**
 * Holds only the bounds, whereas the library's VisibleRegion also has the nearLeft, nearRight,
 * farLeft and farRight corners.
 */
class VisibleRegion(@JvmField val latLngBounds: LatLngBounds)
