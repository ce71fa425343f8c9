package callbacks

import android.location.Location

/** Receives the last location fix once; null when there is none or no permission. */
typealias Callback = (Location?) -> Unit
