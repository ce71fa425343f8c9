/*
 * A RecyclerView row for FastAdapter that fills any layout from a key-value map. The keys and ids
 * arrays are parallel: the value stored under keys[i] is bound to the view whose id is ids[i]. The
 * runtime type of the value and the class of the view decide what is set: visibility, hint, text,
 * image or text color. The layout comes from the constructor, and the view type is a fixed id.
 */
package app.landmark

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.astro.ResultKeys
import com.mikepenz.fastadapter.items.AbstractItem
import com.dorvodor.photographertools.common.R.id as ViewIds

class MapRowItem(
    private val layoutResId: Int,
    private val keys: Array<String>,
    private val ids: IntArray,
    val values: Map<String, Any?>
) : AbstractItem<MapRowItem.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun findView(id: Int): View? = itemView.findViewById(id)
    }

    /**
     * The adapter calls this bind hook, which passes the work to bindValues; bindValues runs the
     * base binding first.
     */
    override fun bindView(holder: ViewHolder, payloads: List<Any>) = bindValues(holder, payloads)

    fun bindValues(viewHolder: ViewHolder, payloads: List<Any>) {
        super.bindView(viewHolder, payloads)
        for (i in keys.indices) {
            val k = keys[i]
            val v = values[k]
            // A null view fails every branch below except the last, so a missing id always throws,
            // whatever the value.
            val view = viewHolder.findView(ids[i])
            // The emptyValue marker is checked first, so it hides the view before any type-based
            // branch can show it.
            if (v == ResultKeys.emptyValue && view != null) {
                view.visibility = View.GONE
            } else if (view is TextView && v is CharSequence && v.startsWith(ResultKeys.hintPrefix)) {
                // The first three characters are cut off the value, and the remainder is shown as
                // the placeholder hint rather than as text.
                view.hint = v.subSequence(3, v.length).toString()
                view.visibility = View.VISIBLE
            } else if (view is TextView && v is CharSequence) {
                view.text = v
                view.visibility = View.VISIBLE
            } else if (view is ImageView && v is Drawable) {
                view.setImageDrawable(v)
                view.visibility = View.VISIBLE
            }  else if (view is ImageView && v is Int) {
                // An Int is read as a drawable resource id for an ImageView, but as a color for a
                // TextView (below); the view class picks the meaning.
                view.setImageDrawable(ResourcesCompat.getDrawable(view.resources, v, view.context.theme))
                view.visibility = View.VISIBLE
            } else if (view is TextView && v is Int) {
                view.setTextColor(v)
                view.visibility = View.VISIBLE
            } else if (view != null) {
            } else {
                // A view that exists but fits no branch, for example because the value is null,
                // keeps whatever content and visibility it had before.
                throw RuntimeException("bindView: The $i id is not found")
            }
        }
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override val layoutRes: Int get() = layoutResId
    override val type: Int get() = ViewIds.simple_item
}
