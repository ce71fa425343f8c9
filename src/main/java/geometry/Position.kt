package geometry

/** A point of a plane (x, y), as a quadtree item is placed. */
class Position(val x: Double, val y: Double)
