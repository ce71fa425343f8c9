package app.geometry

import app.shape.GeoPoint

/** A marker's shape model: the point its OBJ vertex index 0 (and any index out of range) stands for. */
class ShapeModel(val origin: GeoPoint)
