/*
 * A Kotlin ObjectBox entity for a photo spot; HotspotCursor writes its ten doubles, three ints and
 * five strings.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A published photo spot: where the camera stood (lat/lng, adjusted when moved), the bearing and
 * focal length it shot with, the camera and scene heights, the sun's and moon's elevations then,
 * its names and notes, and how liked it is.
 */
@Entity
class Hotspot {
    @Id
    var id: Long = 0
    var lat = 0.0
    var lng = 0.0
    var centerBearing = 0.0
    var focalLength = 0.0
    var cameraHeight = 0.0
    var sceneHeight = 0.0
    var sunElevation = 0.0
    var moonElevation = 0.0
    var sid: String? = null
    var name: String? = null
    var notes: String? = null
    var desc: String? = null
    var popularity = 0
    var favorite = 0
    /**
     * This is a Boolean, but the cursor stores it as 1 or 0 among the int properties.
     */
    var active = false
    var adjustedLat = 0.0
    var adjustedLng = 0.0
    var submitterName: String? = null
}
