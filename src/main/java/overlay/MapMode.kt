/*
 * The two main-map display modes; declaration order gives Map ordinal 0 and OfflineGrids ordinal
 * 1.
 */
package overlay

/** What the main screen's map shows: the map itself or the offline elevation grids. */
enum class MapMode {
    Map,
    OfflineGrids
}
