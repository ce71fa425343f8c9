// Stand-in for applidium HeaderListView (not served): a list whose rows come in sections, each
// under its own header row, from a SectionAdapter. The header scrolls with its rows (the library
// pins it at the top; this one does not).
package com.applidium.headerlistview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ListView

class HeaderListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context!!, attrs) {
    val listView = ListView(context)

    init {
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAdapter(adapter: SectionAdapter) {
        listView.adapter = adapter
        listView.onItemClickListener = adapter
    }
}
