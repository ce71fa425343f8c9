/*
 * Holds one image file path with its latitude and longitude extent.
 */
package app.minezo

data class TileFileSource(val filePath: String, val latMax: Double, val latMin: Double, val lonMin: Double, val lonMax: Double)
