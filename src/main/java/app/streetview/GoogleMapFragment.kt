/*
 * Inflates the fragment_map_google layout into a caller's container and publicly exposes the
 * matching view id.
 */
package app.streetview

import android.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds

class GoogleMapFragment : Fragment() {

    companion object {

        val mapLayoutRes = ViewIds.fragment_map_google

        private val googleMapLayoutRes = LayoutIds.fragment_map_google
    }

    fun inflateMapLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // not the new layout's root.
        return inflater.inflate(googleMapLayoutRes, container, true)
    }
}
