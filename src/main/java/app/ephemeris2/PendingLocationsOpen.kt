/*
 * Switches to the main dispatcher so the list activity is started and progress tracking stopped on
 * the main thread.
 */
package app.ephemeris2

import com.dorvodor.photographertools.common.MainActivity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PendingLocationsOpen(private val activity: MainActivity, private val uuid: UUID) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            PendingLocationListStart(activity, uuid).invoke()
        }
    }
}
