/*
 * Collects metadata pairs, a repeated name keeping its last value, and parses the bounds entry
 * anew on each call.
 */
package app.minezo

/** The name/value pairs of an MBTiles file's metadata table. */
class TileMetadata {
    private val values = HashMap<String, String>()

    fun put(name: String, value: String) {
        values[name] = value
    }

    /** The "bounds" entry (west,south,east,north); the whole map where the file names none. */
    fun bounds(): GeoBounds = values["bounds"]?.let { GeoBounds(it) } ?: GeoBounds(-180.0, -85.0, 180.0, 85.0)
}
