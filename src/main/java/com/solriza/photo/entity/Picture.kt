/*
 * One ObjectBox row per known picture path; path may be null.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A picture file known to the app, stored with ObjectBox by its path.
 */
@Entity
class Picture {
    @Id
    var id: Long = 0
    var path: String? = null
}
