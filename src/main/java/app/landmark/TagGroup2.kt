package app.landmark

/**
 * toString returns the tag, so list views display the group name.
 */
class TagGroup2(mTag: String) {
    var tag: String = mTag
    val items: MutableList<Any> = ArrayList()

    override fun toString(): String {
        return tag
    }
}
