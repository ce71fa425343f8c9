/*
 * The edit modes for touches on the map: Move repositions the marker, and the others pick a shape.
 */
package app.drawing

/**
 * What a touch on the map does while a marker's shape is edited: move the marker, or draw one of
 * the shapes a marker's model can hold.
 */
enum class ClusterItem {
    Move,
    Polyline,
    Polygon,
    Line,
    Circle
}
