// Stand-in for Google Maps (see Tile.kt): a layer of tiles from a TileProvider drawn over the base
// map. The stand-in fetches no tiles itself; it keeps the provider and counts cache clears.
package com.google.android.gms.maps.model

class TileOverlayOptions {
    internal var tileProvider: TileProvider? = null

    fun tileProvider(tileProvider: TileProvider) = apply { this.tileProvider = tileProvider }
}

class TileOverlay internal constructor(options: TileOverlayOptions, private val owner: MutableList<TileOverlay>) {
    val tileProvider: TileProvider = requireNotNull(options.tileProvider) { "no tile provider" }

    /** How often the cached tiles were dropped, so that they are asked for again. */
    var cacheClears = 0
        private set

    fun clearTileCache() {
        cacheClears++
    }

    fun remove() {
        owner.remove(this)
    }
}
