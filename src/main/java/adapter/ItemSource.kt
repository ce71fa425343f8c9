package adapter

import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

/** The list screens' FastAdapter ItemAdapter, under the name the list code uses for it. */
typealias ItemSource = ItemAdapter<GenericItem>
