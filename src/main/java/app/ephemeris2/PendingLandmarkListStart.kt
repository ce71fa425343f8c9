package app.ephemeris2

import android.content.Intent
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.list.PendingLandmarkListActivity
import java.util.UUID

class PendingLandmarkListStart(private val activity: MainActivity, private val uuid: UUID) {
    suspend operator fun invoke() {
        // Ends the progress shown for the fetch before the list opens; the result returns with request code 1050.
        activity.stopProgressTracking(uuid)
        activity.startActivityForResult(Intent(activity, PendingLandmarkListActivity::class.java).apply {
            putExtra("EXTRA_TITLE", activity.resources.getString(StringResourceIds.title_pending_landmarks))
        }, 1050)
    }
}
