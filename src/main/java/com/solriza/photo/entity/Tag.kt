/*
 * ObjectBox entity row for one tag name and its hidden flag, described to the store by
 * TagEntityInfo.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A marker tag name stored with ObjectBox. Markers carrying a hidden tag are left off the map.
 */
@Entity
class Tag {
    @Id
    var id: Long = 0
    var name: String? = null
    var hidden = false
}
