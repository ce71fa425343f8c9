/*
 * Map source that keeps its tile size, zoom cap and locale private, and exposes a mutable
 * availability flag and id.
 */
package app.minezo

import java.util.Locale

class LocalizedMapSource(
    override val name: String,
    override val mapType: MapType,
    private val tileSize: Int,
    private val maxZoom: Int
) : MapSource(name, mapType) {

    var available = false
    private var locale: Locale = Locale.ENGLISH
    var id: String? = null
}
