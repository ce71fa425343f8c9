/*
 * An ObjectBox entity for one cached elevation; source is an int code, latLng the lookup text, and
 * elevation a double.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * One cached elevation: the cache of elevation source [source], keyed by the point's text form.
 */
@Entity
class ElevationCache {
    @Id
    var id: Long = 0
    var source = 0
    var latLng: String? = null
    var elevation = 0.0
}
