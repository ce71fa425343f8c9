/*
 * Pairs a mutable tag string with a list of markers, and toString returns the tag.
 */
package app.landmark

import com.solriza.photo.entity.Marker

class TagGroup2(mTag: String) {
    var tag: String = mTag
    val items: MutableList<Marker> = ArrayList()

    override fun toString(): String {
        return tag
    }
}
