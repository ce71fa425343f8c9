// Stand-in for Google Maps (see Tile.kt): a source of map tiles by x, y and zoom.
package com.google.android.gms.maps.model

interface TileProvider {
    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        /** The answer for a tile that does not exist. */
        @JvmField
        val NO_TILE = Tile(-1, -1, null)
    }
}
