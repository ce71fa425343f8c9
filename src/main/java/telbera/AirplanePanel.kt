package telbera

import app.datetime.DeviceHelper
import kotlinx.coroutines.CoroutineScope

class AirplanePanel {
    private val refreshTask: suspend CoroutineScope.() -> Unit = {
        DeviceHelper.refresh()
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
