/*
 * Adds a toggleable filter area to the list screen and the routine that rebuilds the list when a
 * filter changes. reloadList syncs the filter buttons into the config, asks the subclass for items
 * and wraps them in a FastAdapter with alternating row colours. It then attaches the adapter and
 * updates the title and menu.
 */
package com.dorvodor.photographertools.common.list

import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import app.ephemeris2.SkySettings
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.listeners.OnBindViewHolderListenerImpl

abstract class BaseFilterListActivity : BaseListActivity() {
    protected abstract fun showFilterArea()
    protected abstract fun hideFilterArea()
    protected abstract fun syncFilterButtons()

    override fun refreshList() {
        reloadList()
        if (SkySettings.isFilterShown()) {
            showFilterArea()
        }
    }

    /**
     * syncFilterButtons must run before createItems, so the items are built from the current
     * button selection.
     */
    protected fun reloadList() {
        syncFilterButtons()

        val items = createItems()
        if (items != null) {
            val adapter = FastAdapter.with(items).apply { onBindViewHolderListener = object : OnBindViewHolderListenerImpl<GenericItem>() {
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
                    super.onBindViewHolder(holder, position, payloads)

                    // Odd positions get material_drawer_background and even ones the alternative
                    // colour, so row 0 uses the alternative and row 1 the standard colour.
                    if ((position % 2) == 1) {
                        holder.itemView.setBackgroundColor(resources.getColor(ColorRes.material_drawer_background))
                    } else {
                        holder.itemView.setBackgroundColor(resources.getColor(ColorRes.material_drawer_background_alternative))
                    }
                }

            } }

            attachAdapter(adapter)
        }

        if (supportActionBar != null) {
            val actionBar = supportActionBar!!
            updateTitle(actionBar)
        }

        invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == ViewIds.menu_filter) {
            // The filter item toggles the area and then still falls through to the base handler,
            // which deals with home and share.
            if (SkySettings.isFilterShown()) {
                hideFilterArea()
            } else {
                showFilterArea()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
