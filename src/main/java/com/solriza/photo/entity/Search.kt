/*
 * ObjectBox entity row for one remembered search term, described to the store by SearchProperties.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A place search term stored with ObjectBox, with the time it was last searched.
 */
@Entity
class Search {
    /**
     * 0 marks a search not yet stored; ObjectBox assigns the id when the object is put.
     */
    @Id
    var id: Long = 0
    var term: String? = null
    var timestamp: Long = 0
}
