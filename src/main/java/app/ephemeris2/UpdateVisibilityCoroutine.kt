package app.ephemeris2

import android.content.res.Resources
import android.view.View
import app.landmark2.ParseUtils as AppPreferences

class UpdateVisibilityCoroutine(private val view: View, private val resources: Resources, private val callback: (Int) -> Unit, private val otherView: View) {
    suspend operator fun invoke() {
        // Only the first value of the returned pair decides whether the view is shown
        if (!(AppPreferences.validateSessionToken().first as Boolean)) {
            // A valid session leaves every visibility unchanged.
            view.visibility = View.VISIBLE
            EphemerisAlignmentView.showInvalidSession(resources, view)
            callback.invoke(View.GONE)
            otherView.visibility = View.GONE
        }
    }
}
