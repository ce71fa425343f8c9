/*
 * Stores per-marker overrides keyed by sid; isDefault compares each field against its initial
 * value, true or NaN.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The user's own changes to a read-only marker, matched by the marker's sid: whether it shows, and
 * a height that replaces the marker's. NaN heights mean "not changed".
 */
@Entity
class MarkerAdjustment {
    @Id
    var id: Long = 0
    var sid: String? = null
    var showMarker = true
    /**
     * NaN never equals itself, so isDefault tests these with isNaN rather than ==.
     */
    var heightAbove = Double.NaN
    var heightTarget = Double.NaN

    // True when the row changes nothing, so it can be removed.
    val isDefault: Boolean
        get() = showMarker && heightAbove.isNaN() && heightTarget.isNaN()
}
