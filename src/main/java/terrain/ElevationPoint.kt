package terrain

/**
 * One offline elevation data file (an HGT tile): its file name and path, the tile's south-west
 * corner in whole degrees (latitude x, longitude y) and its size in bytes.
 */
class ElevationPoint(val fileName: String, val path: String, val x: Int, val y: Int, val size: Long)
