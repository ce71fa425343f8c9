// Stand-in for applidium HeaderListView's SectionAdapter (not served): see HeaderListView.kt. The
// sections and their rows are laid out flat, a header row before each section that has one.
package com.applidium.headerlistview

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

abstract class SectionAdapter : BaseAdapter(), AdapterView.OnItemClickListener {
    abstract fun numberOfSections(): Int

    abstract fun numberOfRows(section: Int): Int

    abstract fun getRowView(section: Int, row: Int, convertView: View?, parent: ViewGroup): View

    abstract fun getRowItem(section: Int, row: Int): Any

    open fun hasSectionHeaderView(section: Int): Boolean = false

    open fun getSectionHeaderView(section: Int, convertView: View?, parent: ViewGroup): View? = null

    open fun onRowItemClick(parent: AdapterView<*>?, view: View, section: Int, row: Int, id: Long) {
    }

    /** Section and row of a list position; row -1 is the section's header. */
    private fun locate(position: Int): IntArray {
        var p = position
        for (section in 0 until numberOfSections()) {
            if (hasSectionHeaderView(section)) {
                if (p == 0) return intArrayOf(section, -1)
                p--
            }
            val rows = numberOfRows(section)
            if (p < rows) return intArrayOf(section, p)
            p -= rows
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getCount(): Int =
        (0 until numberOfSections()).sumOf { numberOfRows(it) + if (hasSectionHeaderView(it)) 1 else 0 }

    override fun getItem(position: Int): Any? {
        val (section, row) = locate(position)
        return if (row == -1) null else getRowItem(section, row)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (locate(position)[1] == -1) 0 else 1

    override fun isEnabled(position: Int): Boolean = locate(position)[1] != -1

    override fun areAllItemsEnabled(): Boolean = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val (section, row) = locate(position)
        return if (row == -1) getSectionHeaderView(section, convertView, parent)!! else getRowView(section, row, convertView, parent)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val (section, row) = locate(position)
        if (row != -1) onRowItemClick(parent, view, section, row, id)
    }
}
