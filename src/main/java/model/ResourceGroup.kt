/*
 * Pairs an int array of resource ids with a bitmap list that starts out null.
 */
package model

import android.graphics.Bitmap

/** A group of image resources: ids in pairs, and the images once SkySettings.loadItems loaded them. */
class ResourceGroup(val ids: IntArray) {
    var items: MutableList<Bitmap>? = null
}
