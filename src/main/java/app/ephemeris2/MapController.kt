/*
 * Connects the ephemeris panels to the main activity. Instance methods act on the map view and
 * overlay state. The companion keeps the current ephemeris page, formats counts and labels, builds
 * choice dialogs and drives the event finder's paging. Most actions end in
 * sceneFragment.refresh(), so a change of time, searched range or selected result appears only
 * once that redraw runs. The searched range and the selected result live in CelestialEventTracker:
 * bindPaging reads them, while bindPagingControls, resetState and turnPage write them before
 * refreshing.
 */
package app.ephemeris2

import android.content.Context
import app.overlay.CaptureMode
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.solriza.photo.StringUtils

/**
 * The main screen's controller of the map and its panels (MainActivity.mapController). The
 * companion holds the count texts the panels and lists share.
 */
class MapController {

    /** Closes the pin selected on the map. */
    fun clearSelection() {
        // mapView is nullable; with no map view the ?. call skips the clear and nothing happens.
        MainActivity.mapView?.clearSelection()
    }

    /** Switches what the map's pins plan: marker, panorama, drone and so on. */
    fun setCaptureMode(mode: CaptureMode) {
        // Only OverlayState is written here; nothing in this method redraws the map, which refresh
        // does.
        OverlayState.setMode(mode)
    }

    /** Redraws the sun and moon with the scene and the page that shows them, as after a change of time. */
    fun updateSun() {
        // The same redraw as updateAfterPageChange in the companion, both going through the
        // activity's sceneFragment.
        MainActivity.activity.sceneFragment.refresh()
    }

    /**
     * Reached as MapController.name without an instance; resourceFormatter hands out this same
     * object as a value.
     */
    companion object {
        /** After a page turn moved the time and the place: the scene and the page shown with it. */
        fun updateAfterPageChange() {
            MainActivity.activity.sceneFragment.refresh()
        }

        /** The ephemeris page the panels show. */
        var viewMode: EphemerisType = EphemerisType.RiseAndSet
            /**
             * Starts as RiseAndSet and is written only by selectMode, which saves each new value
             * through SkySettings as it sets it.
             */
            private set

        /** Turns the panels to the ephemeris page of the type with this ordinal. */
        fun selectMode(ordinal: Int) {
            // The mode is stored here and in SkySettings before showPage runs, so the page is
            // shown after the new mode is in place.
            viewMode = EphemerisType.fromOrdinal(ordinal)
            SkySettings.setViewMode(viewMode)
            MainActivity.activity.sceneFragment.showPage()
        }

        /** A count as the number alone, in the app's number format. */
        fun formatCount(context: Context, count: Int): CharSequence =
            StringUtils.formatNumber(count)

        /** "3 landmarks", in the plural form the language takes. */
        fun formatLandmarkCount(context: Context, count: Int): CharSequence =
            PluralFormatter.formatIntQuantity(
                context, count, StringResourceIds.text_landmark_no, StringResourceIds.text_landmark_single,
                StringResourceIds.text_landmark_plural, StringResourceIds.text_landmark_plural_2_3_4
            )

        /** "3 camera locations", in the plural form the language takes. */
        fun formatCameraLocationCount(context: Context, count: Int): CharSequence =
            PluralFormatter.formatIntQuantity(
                context, count, StringResourceIds.text_camera_location_no, StringResourceIds.text_camera_location_single,
                StringResourceIds.text_camera_location_plural, StringResourceIds.text_camera_location_plural_2_3_4
            )

        /** "3 results", in the plural form the language takes. */
        fun formatResultCount(context: Context, count: Int): CharSequence =
            PluralFormatter.formatIntQuantity(
                context, count, StringResourceIds.text_result_no, StringResourceIds.text_result_single,
                StringResourceIds.text_result_plural, StringResourceIds.text_result_plural_2_3_4
            )

        /**
         * The rows of the star list: each bright star, then each planet, with its name, its kind
         * (0, a star; 1, a planet) and its azimuth and altitude seen from the camera at the
         * selected time (none without a camera).
         */
        fun resolveStars(context: Context): List<MutableMap<String, Any?>> {
            // Read once for the whole list. When there is no camera position, every row gets a
            // name and kind but no azimuth or altitude.
            val latLng = OverlayState.getCameraPosition()
            // Taken once, so every position in the list is for the same instant.
            val time = privaro.TimeUtils.currentMillis()
            val stars = app.ephemeris.SkyObjectCatalog.getBrightStars(com.dorvodor.photographertools.common.PlanItApp.resourceProvider)
            // Bright stars come first and planets after them. Each row keeps the catalog object
            // itself under the object key.
            return (stars + app.ephemeris.PlanetCatalog.getPlanets()).map { star ->
                val row = HashMap<String, Any?>()
                row[app.astro.ResultKeys.`object`] = star
                // Planets are recognised by type: a Planet gets planetName and kind 1, and
                // anything else gets starName and kind 0.
                row[app.astro.ResultKeys.nameKey] = if (star is app.astro.Planet) app.ephemeris.SkyObjectCatalog.planetName(context, star)
                    else app.ephemeris.SkyObjectCatalog.starName(context, star)
                row[app.astro.ResultKeys.celestialKey] = if (star is app.astro.Planet) 1 else 0
                // calculatePosition can also give null. In that case the azimuth and altitude keys
                // are left out of the row rather than stored as null.
                val position = if (latLng != null) SelectionState.calculatePosition(star, latLng, time, false) else null
                if (position != null) {
                    row[app.astro.ResultKeys.azimuthKey] = position.azimuth
                    row[app.astro.ResultKeys.altitudeKey] = position.altitude
                }
                row
            }
        }
    

        /** The text in the read-only colour: a time the user set rather than one computed. */
        fun dimmed(text: CharSequence): CharSequence {
            // The span runs from 0 to span.length, so the whole text takes the colour; e.g. a
            // five-character time gets one span over 0 to 5.
            val span = android.text.SpannableString(text)
            // The colour is resolved through the application context, because dimmed takes no
            // context of its own.
            span.setSpan(
                android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(com.dorvodor.photographertools.common.PlanItApp.appContext, com.dorvodor.photographertools.common.R.color.readonly_value)),
                0, span.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return span
        }

        /**
         * Shows [value] in the view [id] of [root], or hides it; a value of today is in the active
         * colour, one of another day in the editable colour.
         */
        fun setLabelValue(root: android.view.View, id: Int, value: CharSequence, isToday: Boolean, visible: Boolean) {
            // A missing view makes the call a silent no-op, so a layout without this id needs no
            // special case.
            val view = root.findViewById<android.widget.TextView>(id) ?: return
            view.text = value
            view.setTextColor(androidx.core.content.ContextCompat.getColor(root.context,
                if (isToday) com.dorvodor.photographertools.common.R.color.active_value else com.dorvodor.photographertools.common.R.color.editable_value))
            // Visibility is set last and apart from the text, so a hidden label still holds the
            // new value and colour.
            view.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
        }

        /**
         * The subject height entry of the elevation settings: asks for the subject's height above
         * the ground (metres or feet), keeps it for the alignment search and shows it as the
         * entry's summary.
         */
        fun openSettings(activity: android.app.Activity, preference: android.preference.Preference) {
            // The current height seeds both the input binder and the dialog's initial value.
            val height = SkySettings.subjectHeight
            app.datetime.DialogHelper.showInputDialog(activity, StringResourceIds.pref_subject_height_adjustment, -1,
                com.dorvodor.photographertools.common.R.layout.input_length, DistanceInputBinder(height),
                StringResourceIds.action_set, -1, height) { value, _ ->
                SkySettings.subjectHeight = value as Double
                // The summary reads the value back from SkySettings and multiplies it by 1000
                // before formatDistance; e.g. a stored 0.05 is passed as 50.
                preference.summary = StringUtils.formatDistance(MainActivity.unitNames, SkySettings.subjectHeight * 1000).toString()
            }
        }

        /** The panels' formatting and choice dialogs (this companion). */
        val resourceFormatter: Companion
            get() = this

        /** A list of [entries] for [values], [current] checked; a tap closes it and reports the value. */
        fun showChoiceDialog(context: Context, title: String, values: IntArray, entries: Array<String>, current: Int, onChoice: (Int?) -> Unit) {
            // Passing -1 for every button label fails each > 0 check, so the dialog has no buttons
            // and a pick is the only choice reported.
            showChoiceWithButtons(context, title, values, entries, current, onChoice, -1, {}, -1, -1, {})
        }

        /** The same list, with a negative and a neutral button where their labels are set. */
        fun showChoiceWithButtons(context: Context, title: String, values: IntArray, entries: Array<String>, current: Int,
                                  onChoice: (Int?) -> Unit, negativeLabel: Int, onNegative: () -> Unit,
                                  positiveLabel: Int, neutralLabel: Int, onNeutral: () -> Unit) {
            // values and entries are matched by index. indexOf gives -1 when current is not in
            // values, and -1 checks no item; e.g. values 5, 10, 15 with current 10 check the
            // second entry.
            val builder = android.app.AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(entries, values.indexOf(current)) { dialog, which ->
                    dialog.dismiss()
                    // The dialog is dismissed before onChoice runs. onChoice takes Int?, but this
                    // path always passes it a value.
                    onChoice(values[which])
                }
            // Only labels above 0 add a button, so -1 or 0 leaves that button out. The positive
            // button has no listener: it only closes the dialog and reports nothing.
            if (negativeLabel > 0) builder.setNegativeButton(negativeLabel) { _, _ -> onNegative() }
            if (positiveLabel > 0) builder.setPositiveButton(positiveLabel, null)
            if (neutralLabel > 0) builder.setNeutralButton(neutralLabel) { _, _ -> onNeutral() }
            builder.show()
        }

        /** Drops the selection and target waiting for the map to move, as a new plan does. */
        fun clearPending() {
            // The pending selection and the pending target are cleared together, so neither is
            // left waiting without the other.
            MainActivity.setPendingSelection(null)
            MainActivity.setPendingTarget(null)
        }

        /** Shows a time or range of a page's row in the view [id] of [root]; the row the shown time lies in is highlighted. */
        fun setTimeRange(root: android.view.View, id: Int, text: CharSequence, highlighted: Boolean) {
            // Colours the text like setLabelValue, with highlighted in place of isToday, but
            // leaves visibility as it is.
            val view = root.findViewById<android.widget.TextView>(id) ?: return
            view.text = text
            view.setTextColor(androidx.core.content.ContextCompat.getColor(root.context,
                if (highlighted) com.dorvodor.photographertools.common.R.color.active_value else com.dorvodor.photographertools.common.R.color.editable_value))
        }

        /**
         * The result bar of a search page: the days searched, "n of m" for the selected time (else
         * the number of results), the number of all times found when the results shown are fewer,
         * the arrows while there is a time to step to, and the progress while results is null.
         */
        fun bindPaging(
            root: android.view.View, startDateId: Int, endDateId: Int, pagesId: Int, totalPagesId: Int,
            previousId: Int, nextId: Int, progressId: Int, results: List<*>?, events: List<*>?, selectedIndex: Int
        ) {
            val context = root.context
            val tz = privaro.TimeUtils.timeZone
            // The range's first day comes from startTimeMillis and its last day from
            // timeOfDayMillis. Both are formatted as dates only, in TimeUtils.timeZone.
            root.findViewById<android.widget.TextView>(startDateId).text =
                app.datetime.DateFormatter.formatDateOnly(context, CelestialEventTracker.startTimeMillis(), tz)
            root.findViewById<android.widget.TextView>(endDateId).text =
                app.datetime.DateFormatter.formatDateOnly(context, CelestialEventTracker.timeOfDayMillis(), tz)
            // A null results list means the search is still running, and the progress shows only
            // then.
            root.findViewById<android.view.View>(progressId).visibility =
                if (results == null) android.view.View.VISIBLE else android.view.View.GONE
            val pages = root.findViewById<android.widget.TextView>(pagesId)
            val totalPages = root.findViewById<android.widget.TextView>(totalPagesId)
            // The arrows need a finished search with at least one event. They still enable when
            // results is empty but events is not.
            val found = results != null && events != null && events.isNotEmpty()
            root.findViewById<android.view.View>(previousId).isEnabled = found
            root.findViewById<android.view.View>(nextId).isEnabled = found
            // If either list is null, the count text is blanked and the total hidden, leaving only
            // the dates and, while results is null, the progress.
            if (results == null || events == null) {
                pages.text = ""
                totalPages.visibility = android.view.View.GONE
                return
            }
            // selectedIndex is zero-based, so it is shown plus one, out of events.size; e.g. index
            // 2 of 7 events gives 3 and 7 in text_out_of. With -1 the number of results is shown
            // instead.
            pages.text = if (selectedIndex != -1) calendar.StringFormatter.format(
                context.getString(StringResourceIds.text_out_of),
                StringUtils.formatNumber((selectedIndex + 1).toDouble()),
                StringUtils.formatNumber(events.size.toDouble())
            ) else formatResultCount(context, results.size)
            // The total appears only when the two sizes differ; e.g. 4 results from 10 events
            // shows 10, while 10 results from 10 events hides it.
            totalPages.visibility = if (events.size == results.size) android.view.View.GONE else android.view.View.VISIBLE
            totalPages.text = formatCount(context, events.size)
        }

        /** The aperture's disc icon shown beside an f-number. */
        fun drawableFor(aperture: Double): android.graphics.drawable.Drawable = SceneFragment.apertureIcon(aperture)

        /**
         * The mark a value computed from the focal length carries when the focal length is not the
         * actual one of a 36 x 24 sensor (as the focal length's own " mm*").
         */
        fun unitSuffix(): String = if (app.dof.CameraSettings.isActualFocalLength()) "" else "*"


        /** A tap on the searched range's first or last day picks that day; the page searches again. */
        fun bindPagingControls(root: android.view.View, startDateId: Int, endDateId: Int) {
            // Each date picker starts from the value in use. A pick is stored as an override and
            // redrawn at once.
            root.findViewById<android.view.View>(startDateId).setOnClickListener {
                telbera.DatePickerHelper.showDatePicker(false, { CelestialEventTracker.startTimeMillis() }) {
                    CelestialEventTracker.startTimeOverride = it
                    MainActivity.activity.sceneFragment.refresh()
                }
            }
            root.findViewById<android.view.View>(endDateId).setOnClickListener {
                telbera.DatePickerHelper.showDatePicker(false, { CelestialEventTracker.timeOfDayMillis() }) {
                    // The last day shown comes from timeOfDayMillis, so this picker writes
                    // timeOverride.
                    CelestialEventTracker.timeOverride = it
                    MainActivity.activity.sceneFragment.refresh()
                }
            }
        }

        /** The searched range back to its default (from now), as a long press on the page count asks. */
        fun resetState() {
            // Clearing both overrides before the redraw makes bindPaging show the default range
            // again.
            CelestialEventTracker.startTimeOverride = null
            CelestialEventTracker.timeOverride = null
            MainActivity.activity.sceneFragment.refresh()
        }

        /** The finder steps to the previous ([backward]) or next result found and moves the time there. */
        fun turnPage(backward: Boolean) {
            val activity = MainActivity.activity
            // A true result abandons the step before any state changes, leaving the index and the
            // time as they were.
            if (activity.showClockLockedToast()) return
            val results = CelestialEventTracker.currentResult.filteredResults
            // With no filtered results there is nothing to step to.
            if (results.isNullOrEmpty()) return
            @Suppress("UNCHECKED_CAST")
            val list = results as List<Map<Any, Any?>>
            val index = if (backward) EventIndex.prevIndex(list, CelestialEventTracker.lastIndex) else EventIndex.nextIndex(list, CelestialEventTracker.lastIndex)
            // A returned index outside the list leaves the index and the time unchanged.
            if (index < 0 || index >= results.size) return
            // lastIndex is set before the time and the refresh, so the redraw sees both the new
            // selection and the new time.
            CelestialEventTracker.lastIndex = index
            (results[index][app.astro.ResultKeys.time] as Long?)?.let { privaro.TimeUtils.setTimeMillis(it, false) }
            // Runs even when the row has no time, so the selection is redrawn while the clock
            // stays where it was.
            activity.sceneFragment.refresh()
        }

        /** "300 photos", in the plural form the language takes: a time-lapse's shots. */
        fun formatShots(context: Context, count: Int): CharSequence =
            PluralFormatter.formatIntQuantity(
                context, count, StringResourceIds.text_photo_no, StringResourceIds.text_photo_single,
                StringResourceIds.text_photo_plural, StringResourceIds.text_photo_plural_2_3_4
            )

        /** The seconds of the rows of the short duration list (duration_short: clip length, interval). */
        fun shortDurations() = doubleArrayOf(5.0, 10.0, 15.0, 20.0, 30.0, 60.0)

        /** The seconds of the rows of the long duration list (duration_long: time-lapse duration). */
        fun longDurations() = doubleArrayOf(600.0, 1200.0, 1800.0, 3600.0, 7200.0, 10800.0, 14400.0, 21600.0, 28800.0)
    }

    /** Redraws the map's overlays (tracks, aircraft, passes). */
    fun refresh() {
        // With no map view the ?. call skips this and no overlay is redrawn.
        MainActivity.mapView?.refreshOverlays()
    }
}
