package telbera

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AirplanePanel {
    private val refreshTask: suspend CoroutineScope.() -> Unit = {
        MainActivity.activity.mapController?.refresh()
    }

    /** Redraws what the panel shows, on the main thread. */
    fun refresh() {
        MainActivity.activity.lifecycleScope.launch(Dispatchers.Main, block = refreshTask)
    }

    private var rootView: View? = null

    /** The panel's view (the flight planning layout), inflated on first use. */
    fun getRootView(): View? {
        if (rootView == null) {
            rootView = MainActivity.activity.layoutInflater.inflate(R.layout.ephemeris_flight_planning, null)
        }
        return rootView
    }

    /** Without a loaded flight only the load row shows; with one, the result row. */
    fun refreshRows() {
        val view = getRootView() ?: return
        val loaded = FlightState.flightLocations != null
        view.findViewById<View>(R.id.load_row).visibility = if (loaded) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.result_row).visibility = if (loaded) View.VISIBLE else View.GONE
    }

    fun refreshMapOverlays() {
        MainActivity.activity.sceneFragment.airplaneTrackPanel.refreshMapOverlay()
        FlightState.mapView?.let { segments ->
            segments.primary()?.let { MainActivity.mapView!!.addPhotoOverlay(it, it.segmentCount) }
            segments.secondary()?.let { MainActivity.mapView!!.addPhotoOverlay(it, it.segmentCount) }
        }
        MainActivity.activity.mapController?.refresh()
    }

    // Orders pairs by their first (name) component
    class NameComparator : Comparator<Any> {
        /**
         * Both arguments must be Pairs whose first component is a String; anything else throws
         * ClassCastException.
         */
        override fun compare(o1: Any, o2: Any): Int {
            val s1 = (o1 as Pair<*, *>).first as String
            val s2 = (o2 as Pair<*, *>).first as String
            return compareValues(s1, s2)
        }
    }

    /** The alignment finder found the flight's transits: the result row shows and the map draws them. */
    fun showAlignmentResults() {
        refreshRows()
        refreshMapOverlays()
    }

    /** The alignment page moved to another transit: the panel and the map follow it. */
    fun updateAlignment() {
        refreshRows()
        refresh()
    }
}
