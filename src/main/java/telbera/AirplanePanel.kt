package telbera

import androidx.lifecycle.lifecycleScope
import com.dorvodor.photographertools.common.MainActivity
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
}
