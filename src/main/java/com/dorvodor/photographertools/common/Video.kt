/*
 * Wraps a ParseObject and reads title and url from it on each access; a missing key gives null.
 */
package com.dorvodor.photographertools.common

import com.parse.ParseObject

/** A video tutorial: a row of the Parse "Video" class, with its title and address. */
class Video(private val row: ParseObject) {
    val title: String?
        get() = row.getString("title")

    val url: String?
        get() = row.getString("url")
}
