/*
 * An ObjectBox entity holding a name and the file's bytes; an id of 0 means it has not been stored
 * yet.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A downloaded eclipse data file kept in ObjectBox under its name.
 */
@Entity
class EclipseFile {
    @Id
    var id: Long = 0
    var name: String? = null
    var file: ByteArray? = null
}
