/*
 * Represents one file as a FastAdapter list row. withFile derives the row's title and subtitle
 * from the file, and withIdentifier sets the row id. The adapter then creates a FileViewHolder
 * over the file_item layout and calls bindView, which hands off to bindData to fill the two text
 * views. withFile must run before any bind, because name and file are lateinit and reading them
 * unset throws.
 */
package app.landmark

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import com.mikepenz.materialize.util.UIUtils

class FileItem : AbstractItem<FileItem.FileViewHolder>() {
    lateinit var name: String
    lateinit var file: File
    private var description: CharSequence? = null

    /**
     * The background is set again on every bind because holders are recycled. A null or empty
     * description clears the subtitle and sets visibility to 8 (View.GONE) instead of 0
     * (View.VISIBLE), so the row collapses to the title alone.
     */
    fun bindData(holder: FileViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.getContext()
        holder.view.background = UIUtils.getSelectableBackground(
            context, context.getResources().getColor(ColorRes.grey_60), false)
        holder.name.setText(name)
        if (description != null && description!!.length > 0) {
            holder.description.setText(description)
            holder.description.visibility = 0
        } else {
            holder.description.text = null
            holder.description.visibility = 8
        }
    }

    override fun bindView(holder: FileViewHolder, payloads: List<Any>) {
        bindData(holder, payloads)
    }
    override val type: Int
        get() = ViewIds.file_item
    override fun getViewHolder(v: View): FileViewHolder {
        return FileViewHolder(v)
    }

    fun withFile(file: File): FileItem {
        this.file = file
        // Cuts the name at the last dot. For example, "trip.tar.gz" becomes "trip.tar", and
        // ".nomedia" becomes an empty name.
        var name = file.name
        val p = name.lastIndexOf(".")
        if (p != -1) {
            name = name.substring(0, p)
        }
        this.name = name

        // The subtitle is the file's last-modified time, formatted with the default locale's
        // date-time format.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = file.lastModified()
        this.description = DateFormat.getDateTimeInstance().format(calendar.time)

        return this
    }

    fun withIdentifier(identifier: Long): FileItem {
        this.identifier = identifier
        return this
    }

    override val layoutRes: Int
        get() = LayoutIds.file_item

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
        val name: TextView = view.findViewById(ViewIds.text_name)
        val description: TextView = view.findViewById(ViewIds.text_description)
    }
}
