/*
 * Holds one stored name for a latitude and longitude pair as an ObjectBox row.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A name the user gave to a map position.
 */
@Entity
class LocationName {
    @Id
    var id: Long = 0
    var lat = 0.0
    var lng = 0.0
    var name: String? = null
}
