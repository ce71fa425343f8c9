/*
 * One ObjectBox row per cached model lookup; loadedTime is a plain long that starts at 0.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * What is known about a marker's 3D model on the server: its type, whether it exists, and when
 * that was loaded.
 */
@Entity
class ModelCache {
    @Id
    var id: Long = 0
    var modelId: String? = null
    var type: String? = null
    var exists = false
    var loadedTime: Long = 0
}
