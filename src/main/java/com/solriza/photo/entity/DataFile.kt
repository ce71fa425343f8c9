/*
 * An ObjectBox entity holding a name and a byte array; an id of 0 means it has not been stored
 * yet.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** A named data file kept whole in the store (its bytes in [file]). */
@Entity
class DataFile {
    @Id
    var id: Long = 0
    var name: String? = null
    var file: ByteArray? = null
}
