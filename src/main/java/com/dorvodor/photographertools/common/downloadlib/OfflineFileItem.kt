/*
 * Adapts one offline entry to a FastAdapter row, bound into the file_item layout. The item is
 * built with withInfo for a download record, withFile for a file on disk, or both. The record wins
 * for the name and decides whether a state line is shown, while the file wins for the modified
 * date.
 */
package com.dorvodor.photographertools.common.downloadlib

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.downloadlib.download.DownloadState
import com.mikepenz.fastadapter.items.AbstractItem
import com.solriza.photo.entity.DownloadInfo
import java.io.File

/**
 * A row of the offline file list: a file in the folder, or a download with its progress.
 */
class OfflineFileItem : AbstractItem<OfflineFileItem.ViewHolder>() {
    private var info: DownloadInfo? = null
    private var file: File? = null

    fun withInfo(info: DownloadInfo): OfflineFileItem {
        this.info = info
        return this
    }

    fun withFile(file: File): OfflineFileItem {
        this.file = file
        return this
    }

    fun withIdentifier(identifier: Long): OfflineFileItem {
        this.identifier = identifier
        return this
    }

    fun getInfo(): DownloadInfo? = info

    fun getName(): String? = info?.name ?: file?.name

    /**
     * Uses the file's own date when there is a file, the record's date only without one, and 0
     * with neither.
     */
    fun getModifiedDate(): Long = file?.lastModified() ?: info?.modifiedDate ?: 0L

    /**
     * The layout id doubles as the view type, since all rows share one layout.
     */
    override val type: Int
        get() = LayoutIds.file_item

    override val layoutRes: Int
        get() = LayoutIds.file_item

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.name.text = getName()
        // A download still running shows its state and progress; a finished one or a plain file
        // shows nothing more.
        val info = info
        if (info != null && info.state != DownloadState.FINISHED.ordinal) {
            // The stored ordinal becomes the state's name, so STARTED at 42 shows "STARTED 42%".
            // The ordinal must lie within DownloadState's range.
            holder.description.text = DownloadState.valueOf(info.state).name + " " + info.progress + "%"
            holder.description.visibility = View.VISIBLE
        } else {
            holder.description.text = null
            // The holder is reused, so a row that once showed progress must be cleared and hidden
            // here.
            holder.description.visibility = View.GONE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(ViewIds.text_name)
        val description: TextView = view.findViewById(ViewIds.text_description)
    }
}
