/*
 * Each function checks one group of fields and returns false at the first field that differs,
 * because && stops there. Nullable values compare with ==, which is null-safe and calls equals.
 */
package compare

import com.solriza.photo.entity.Marker

/**
 * The groups of fields that Marker.equals compares, the same fields Marker.hashCode uses, each
 * compared exactly so that equal markers always hash alike.
 */
object FieldComparator {

    fun sameNames(a: Marker, b: Marker): Boolean =
        a.name == b.name && a.alternativeNames == b.alternativeNames

    // The WGS position, as hashed.
    fun samePosition(a: Marker, b: Marker): Boolean =
        a.latW.compareTo(b.latW) == 0 && a.lngW.compareTo(b.lngW) == 0

    fun sameFlags(a: Marker, b: Marker): Boolean =
        a.showName == b.showName && a.showNameOnMap == b.showNameOnMap && a.showMarker == b.showMarker &&
                a.showGround == b.showGround && a.fromSeaLevel == b.fromSeaLevel

    /**
     * compareTo == 0 uses a total order. For floating-point values, NaN matches NaN and 0.0
     * differs from -0.0, as the boxed equals and hashCode treat them.
     */
    fun sameDimensions(a: Marker, b: Marker): Boolean =
        a.height.compareTo(b.height) == 0 && a.width.compareTo(b.width) == 0 &&
                a.heightAbove.compareTo(b.heightAbove) == 0

    fun sameReserved(a: Marker, b: Marker): Boolean =
        a.r1 == b.r1 && a.r2 == b.r2 && a.r3 == b.r3 && a.r4 == b.r4 && a.r5 == b.r5 && a.r6 == b.r6

    fun sameContent(a: Marker, b: Marker): Boolean =
        a.iconID == b.iconID && a.desc == b.desc && a.tags == b.tags && a.pictures == b.pictures
}
