/*
 * Lets subclasses create and release pager pages by position alone. The container overrides attach
 * the created view, and detach it before calling the subclass's release hook. Each page's view
 * also serves as its key object.
 */
package pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** A ViewPager adapter whose pages are plain views made for each position. */
abstract class PageAdapter : PagerAdapter() {
    /** The page shown at the position. */
    abstract fun instantiateItem(position: Int): View

    /** Called once the page at the position has left the pager. */
    abstract fun destroyItem(position: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = instantiateItem(position)
        container.addView(page)
        // Returning the view itself is what lets isViewFromObject be a plain identity check.
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The view is removed before the subclass hook runs, so the hook sees the page already
        // detached.
        container.removeView(item as View)
        destroyItem(position)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
