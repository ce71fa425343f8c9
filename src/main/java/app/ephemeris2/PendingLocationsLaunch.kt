/*
 * Starts the pending-locations chain by running the repository fetch on the IO dispatcher; the
 * list opens later from its callback.
 */
package app.ephemeris2

import com.dorvodor.photographertools.common.MainActivity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PendingLocationsLaunch(private val activity: MainActivity, private val uuid: UUID) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            PendingLocationsCallback(activity, uuid).invoke()
        }
    }
}
