/*
 * Reads and writes the shared state in SatelliteTracker (tleLines, nextDays) rather than keeping
 * its own. The tap hint and the TLE mark both come from tleStatus, which builds a TleRecord from
 * the stored lines and sorts its epoch's age into four bands. showRangeChooser stores the chosen
 * day count before it calls back, so the callback already sees it.
 */
package telbera

import android.content.Intent
import android.view.View
import app.datetime.ToastHelper
import app.dof.TimeUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds as Strings
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.SatellitesListActivity
import orbit.TleRecord

/**
 * The satellite controls the satellite pages share ([helper]): the satellite chooser, how fresh
 * the chosen satellite's elements are, and the days searched ahead.
 */
class SatellitePassPanel {

    /** A tap on [satelliteView] opens the satellite list (request 1017); one on [tleView] tells how fresh its elements are. */
    fun bindClickListeners(activity: MainActivity, satelliteView: View, tleView: View, resultType: Int) {
        // Because the list is started for a result, its choice comes back to the activity's
        // onActivityResult under request code 1017.
        satelliteView.setOnClickListener {
            activity.startActivityForResult(
                Intent(activity, SatellitesListActivity::class.java)
                    .putExtra("EXTRA_TITLE", activity.getString(Strings.title_choose_satellite))
                    .putExtra("EXTRA_RESULT_TYPE", resultType),
                1017)
        }
        // No toast when tleStatus gives null, that is, when there is no satellite or no readable
        // epoch.
        tleView.setOnClickListener { view ->
            tleStatus()?.let { ToastHelper.show(activity, view, activity.getString(it)) }
        }
    }

    /** Asks for the days searched ahead (range_values_next_days). */
    fun showRangeChooser(activity: MainActivity, callback: () -> Unit) {
        val labels = activity.resources.getStringArray(ArrayRes.range_values_next_days)
        app.ephemeris2.MapController.resourceFormatter.showChoiceDialog(activity, activity.getString(Strings.title_choose_one),
            SatelliteTracker.dayOptions, labels, SatelliteTracker.nextDays) {
            // it!! throws if the dialog hands back null.
            SatelliteTracker.nextDays = it!!
            callback.invoke()
        }
    }

    /** The TLE mark shows while a satellite is chosen, described by the freshness of its elements. */
    fun updateTleHint(root: View) {
        // Layouts without image_tle are left untouched.
        val view = root.findViewById<View>(ViewIds.image_tle) ?: return
        val status = tleStatus()
        // GONE rather than INVISIBLE, so the mark frees its space when there is no status.
        view.visibility = if (status == null) View.GONE else View.VISIBLE
        view.contentDescription = status?.let { root.context.getString(it) }
    }

    /** Elements from the future, under 3 days old, under 14 days old, or older; null without a satellite. */
    private fun tleStatus(): Int? {
        val lines = SatelliteTracker.tleLines ?: return null
        // TleRecord is given exactly the first three lines; with fewer there is no status.
        if (lines.size < 3) return null
        val epoch = TleRecord(arrayOf(lines[0], lines[1], lines[2])).epochMillis ?: return null
        // Milliseconds to days: an epoch 5 days back gives 5.0, which lands in the aged band.
        val ageDays = (TimeUtils.nowMillis() - epoch) / 86_400_000.0
        // Checked in order, so 2.9 days counts as fresh and exactly 3.0 as aged; a negative age
        // means the epoch is after now.
        return when {
            ageDays < 0 -> Strings.text_tle_status_future
            ageDays < 3 -> Strings.text_tle_status_fresh
            ageDays < 14 -> Strings.text_tle_status_aged
            else -> Strings.text_tle_status_expired
        }
    }

    companion object {
        /**
         * One shared instance; its state lives in SatelliteTracker, so sharing it loses nothing.
         */
        val helper = SatellitePassPanel()
    }
}
