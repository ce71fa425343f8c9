/*
 * Resets the controller on the calling context, then calls setBusy(busy = false, run = true) on
 * the main dispatcher.
 */
package app.ephemeris2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapController.resetAndRun() {
    reset()
    withContext(Dispatchers.Main) {
        setBusy(busy = false, run = true)
    }
}
