/*
 * Wraps a nullable marker, while the copy flags live in the companion and are therefore shared by
 * every MarkerCopy instance.
 */
package markers

import com.solriza.photo.entity.Marker

/**
 * The previous marker, kept as the template for the next one, and which of its properties a new
 * marker takes over from it.
 */
class MarkerCopy(var marker: Marker?) {
    /**
     * Mutable globals: a change here affects every later copy.
     */
    companion object {
        var copyLocation = false
        var copyTitle = true
        var copyIcon = true
        var copyTags = true
        var copyModel = true
        var copyOptions = true
        var copyWidth = false
        var copyHeight = false
        var copyHeightAbove = false
        var copyDimension = false
        var copyRatings = true
        var copyDescription = true
    }
}
