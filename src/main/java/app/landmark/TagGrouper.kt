/*
 * Groups markers from PhotoDatabase by tag and applies tag edits back to them. countTags and
 * groupMarkersByTag use the same grouping loop. Groups come out in the TreeMap's natural string
 * order. Within each group, markers keep the order of markersOrdered. The delete and rename
 * functions change each marker's tags first and then call touchMarkers on the group's items.
 */
package app.landmark

import app.sync.PhotoDatabase
import com.solriza.photo.entity.Marker
import java.util.TreeMap

object TagGrouper {
    @JvmStatic
    fun countTags(): Int {
        val markers = PhotoDatabase.markersOrdered
        val map: TreeMap<String, TagGroup2> = TreeMap()

        for (marker in markers) {
            val ts = marker.tagArray
            // A marker is added once for each occurrence of a tag in its array, so a repeated tag
            // adds it twice to that group.
            for (t in ts) {
                var tag = map.get(t)
                if (tag != null) {
                    tag.items.add(marker)
                } else {
                    tag = TagGroup2(t)
                    tag.items.add(marker)
                    map.put(t, tag)
                }
            }
        }
        return map.size
    }

    fun groupMarkersByTag(): MutableList<TagGroup2> {
        val markers = PhotoDatabase.markersOrdered
        val map: TreeMap<String, TagGroup2> = TreeMap()

        for (marker in markers) {
            val ts = marker.tagArray
            for (t in ts) {
                var tag = map.get(t)
                if (tag != null) {
                    tag.items.add(marker)
                } else {
                    tag = TagGroup2(t)
                    tag.items.add(marker)
                    map.put(t, tag)
                }
            }
        }
        // Copies the values into a new list, which callers can modify without touching the map.
        return ArrayList(map.values)
    }

    /**
     * For each group, strips the tag from its markers, calls touchMarkers on them, and then
     * removes the tag itself from the database.
     */
    fun deleteTags(tags: MutableList<TagGroup2>) {
        for (tag in tags) {
            for (m in tag.items) {
                m.removeTags(tag.tag)
            }
            PhotoDatabase.touchMarkers(tag.items)
            PhotoDatabase.removeTag(tag.tag)
        }
    }

    /**
     * Replaces the old tag with newTag on every marker in the group and then calls touchMarkers on
     * them. It does not call removeTag for the old tag.
     */
    fun renameTag(tag: TagGroup2, newTag: String?) {
        for (m in tag.items) {
            m.removeTags(tag.tag)
            m.addTagArray(newTag)
        }
        PhotoDatabase.touchMarkers(tag.items)
    }
}
