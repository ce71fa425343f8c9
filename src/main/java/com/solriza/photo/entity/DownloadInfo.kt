/*
 * A Kotlin ObjectBox entity for one download record, written by DownloadInfoCursor. name, folder
 * and filePath are alternative names that read and write label, sdPath and fileSavePath.
 */
package com.solriza.photo.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * One file download (a URL saved under a folder), stored with ObjectBox so the download list
 * survives a restart.
 */
@Entity
class DownloadInfo {
    @Id
    var id: Long = 0
    var state = 0
    var url: String? = null
    var label: String? = null
    var sdPath: String? = null
    var fileSavePath: String? = null
    var progress = 0
    var fileName: String? = null
    var modifiedDate: Long = 0
    var isFirstClick = false
    var isVisible = false

    // The download screen's names for the label, the folder and the saved file's path.
    var name: String?
        get() = label
        set(value) {
            label = value
        }
    /**
     * These alias properties have no backing field. Setting folder changes sdPath, and only the
     * underlying field is stored.
     */
    var folder: String?
        get() = sdPath
        set(value) {
            sdPath = value
        }
    var filePath: String?
        get() = fileSavePath
        set(value) {
            fileSavePath = value
        }
}
