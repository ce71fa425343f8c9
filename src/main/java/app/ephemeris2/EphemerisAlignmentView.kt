/*
 * Runs the alignment panel of the ephemeris screen. It inflates the panel and lets the user pick a
 * target, a vertical position in frame and a maximum elevation, then pages through the cached
 * alignment search held in AlignmentConfig. Every picker change is written into AlignmentConfig,
 * drops the cached result and redraws through refreshView, which reads that shared state back to
 * set labels, visibility and the page counter. Paging goes through stepPage and showPage, which
 * move the app's time and location to the chosen point, and updateAlignmentPoints puts one map
 * marker on each filtered result. Starting a search passes two login gates, a chain of
 * prerequisite checks and a storage permission request before AlignmentConfig.startLoading is
 * called. bind must run first, because nearly every method dereferences the stored activity with
 * !!.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.store.ActivityCodes
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.astro.DeepSkyObject
import app.astro.ResultKeys
import app.ephemeris.SkyObjectCatalog
import app.overlay.OverlayState
import app.landmark2.ParseUtils
import telbera.FlightState
import telbera.RocketTrajectory as RocketState
import telbera.SatelliteTracker
import calendar.StringFormatter
import chart.PickerItem
import chart.TitledItem
import com.torvefen.valuepicker.ValuePickerView
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.ClickWrappers
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PictureManager
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.controls.TouchEffectListener
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import com.dorvodor.photographertools.common.elevation.OfflineElevationDownloader
import com.dorvodor.photographertools.common.list.AlignmentListActivity
import com.dorvodor.photographertools.common.list.StarsListActivity
import privaro.TimeUtils
import java.text.MessageFormat
import geo.LatLng2
import app.ephemeris2.SelectionState as StarSelection
import kotlin.math.tan
import kotlin.system.exitProcess

/**
 * Keeps no search state of its own: the target, position, maximum elevation, page index and cached
 * result all live in AlignmentConfig, and each method reads them from there.
 */
class EphemerisAlignmentView {
    /**
     * Null until bind runs. refreshView and showDisclaimerIfNeeded leave the panel alone while it
     * is null, but updateAlignmentPoints and runSearchChecks dereference it and need bind to have
     * run.
     */
    var rootView: View? = null
        private set

    /**
     * Set only in bind; any method reached before bind fails on the !! dereference.
     */
    private var activity: MainActivity? = null

    /** Inflates the alignment panel and binds its controls. */
    fun bind(main: MainActivity) {
        activity = main
        // Inflated with a null parent, so layout params from the XML root are not applied here.
        val inflated = main.layoutInflater.inflate(LayoutIds.ephemeris_alignment, null as ViewGroup?)
        rootView = inflated
        if (inflated != null) {
            val targetText = inflated.findViewById<TextView>(ViewIds.alignment_target)
            // The target label is captured and handed to onResultsClicked, which copies its
            // current text into the title of the results list.
            targetText.setOnClickListener { onAlignmentTargetClicked(it) }
            inflated.findViewById<TextView>(ViewIds.text_max_elevation).setOnClickListener { onMaxElevationClicked(it) }

            // The height field is wired by the scene fragment, so sceneFragment must already exist
            // when bind is called.
            activity!!.sceneFragment!!.bindHeightInput(inflated, ViewIds.text_height)
            inflated.findViewById<View>(ViewIds.previous).setOnClickListener { onPreviousClicked(it) }
            inflated.findViewById<View>(ViewIds.next).setOnClickListener { onNextClicked(it) }
            inflated.findViewById<View>(ViewIds.previous).setOnTouchListener(TouchEffectListener())
            inflated.findViewById<View>(ViewIds.next).setOnTouchListener(TouchEffectListener())
            inflated.findViewById<View>(ViewIds.text_pages).setOnClickListener { onResultsClicked(targetText, it) }
            // A long press goes through ClickWrappers to onTextPagesLongClick, which clears the
            // result filters and restores the page.
            inflated.findViewById<View>(ViewIds.text_pages)
                .setOnLongClickListener(ClickWrappers.createLongClickListener { onTextPagesLongClick(it) })
            inflated.findViewById<TextView>(ViewIds.tap_to_search).setOnClickListener { onTapToSearchClicked(it) }
            inflated.findViewById<View>(ViewIds.help).setOnClickListener { onHelpClicked(it) }
        }
    }

    /** Moves to the neighbouring alignment page. */
    private fun stepPage(previous: Boolean) {
        // Paging is ignored while the activity reports it is busy, so a press during a running
        // command changes nothing.
        if (!activity!!.isBusy()) {
            val result = AlignmentConfig.cachedEphemeris
            val events = result?.filteredPoints
            if (events != null) {
                // EventIndex picks the neighbour in the filtered list, starting from the current
                // index, which may be -1 when no page is chosen yet.
                val nextIndex = if (previous) EventIndex.prevIndex(events, AlignmentConfig.alignmentIndex) else EventIndex.nextIndex(events, AlignmentConfig.alignmentIndex)
                // An index outside the filtered list, such as -1 or one past either end, leaves
                // the page unchanged and skips the map update.
                if (nextIndex in events.indices) {
                    showPage(nextIndex)
                    MapController.updateAfterPageChange()
                }
            }
        }
    }

    /**
     * The view arguments of these click handlers are unused; each handler only forwards to a
     * dialog or to stepPage.
     */
    private fun onAlignmentTargetClicked(view: View) = showAlignmentTargetDialog(activity!!)

    private fun onMaxElevationClicked(view: View) = showMaxElevationDialog(activity!!)

    private fun onPreviousClicked(view: View) = stepPage(true)

    private fun onNextClicked(view: View) = stepPage(false)

    /** Opens the list of alignment results. */
    private fun onResultsClicked(targetText: TextView, view: View) {
        // The list opens only when the unfiltered points are non-empty. With no cached result or
        // zero points, the tap does nothing.
        val cachedResult = AlignmentConfig.cachedEphemeris
        if (cachedResult != null) {
            val results = cachedResult.points
            if (results != null && !results.isEmpty()) {
                // Any open popups of the scene fragment are closed before the list activity
                // starts.
                activity!!.sceneFragment!!.hidePopups()
                val intent = Intent(activity!!, AlignmentListActivity::class.java)
                intent.putExtra("EXTRA_TITLE", targetText.text)
                val subTitleFormat = activity!!.getString(StringResourceIds.title_alignment_results_subtitle)
                // The subtitle shows the subject height, multiplied by 1000 before formatting, and
                // the maximum elevation with one decimal place.
                intent.putExtra(
                    "EXTRA_SUB_TITLE", StringFormatter.format(
                        subTitleFormat,
                        StringUtils.formatLongDistance(MainActivity.unitNames, SkySettings.subjectHeight * 1000), StringUtils.formatSignedDegrees(AlignmentConfig.alignmentMaxElevation, 1)
                    )
                )
                // The list receives the Alignment ordinal as the result type and the current page
                // index. Its reply comes back under request code 1012.
                intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.Alignment.ordinal)
                intent.putExtra("EXTRA_RESULT_INDEX", AlignmentConfig.alignmentIndex)
                activity!!.startActivityForResult(intent, 1012)
            }
        }
    }

    /**
     * Clears the result filters and maps the stored page index onto the now unfiltered list. It
     * then redraws and may show the simulate-mode disclaimer. Returning true consumes the long
     * press.
     */
    private fun onResultsLongClicked(view: View): Boolean {
        AlignmentConfig.resetFilterVisibility()
        resetSelectedPage()
        refreshView()
        showDisclaimerIfNeeded()
        return true
    }

    /** Requests the explorer feature before performing an ephemeris search. */
    private fun onTapToSearchClicked(view: View) {
        // The search path runs only when ParseUtils.requireLogin invokes this callback, and
        // ensureSearchAvailable repeats the same gate before the checks run.
        ParseUtils.requireLogin(activity!!, -1, StringResourceIds.text_use_explorer_feature) { requestSearchIfNeeded() }
    }

    /**
     * Recomputes the page index with EventIndex.findExactIndex against the current filtered list,
     * so the index stays consistent after a filter change. Nothing happens when no result is
     * cached.
     */
    fun resetSelectedPage() {
        AlignmentConfig.cachedEphemeris?.let {
            AlignmentConfig.alignmentIndex = EventIndex.findExactIndex(it.filteredPoints, AlignmentConfig.alignmentIndex)
        }
    }

    private fun requestSearchIfNeeded() {
        // Continues only when MainActivity.start equals the explorer code and the second element
        // of defaultDate is false. When that element is true, refreshView shows the expiry message
        // instead.
        if (MainActivity.start == ActivityCodes.Code.explorer() && !(AlignmentConfig.defaultDate.second as Boolean)) {
            ensureSearchAvailable()
        }
    }

    private fun onHelpClicked(view: View) = showAlignmentHelp()

    /** Shows the alignment help text. */
    private fun showAlignmentHelp() {
        // The two help texts are joined with a blank line between them into one message body.
        DialogHelper.showMessageFromResource(
            activity!!,
            StringResourceIds.ephemeris_pages_alignment,
            activity!!.getString(StringResourceIds.help_alignment_steps) + "\n\n" + activity!!.getString(StringResourceIds.help_alignment_results),
            StringResourceIds.action_close
        )
    }

    /** Requests the explorer feature again, then validates the search prerequisites. */
    private fun ensureSearchAvailable() {
        // Second login gate; runSearchChecks runs only from its callback.
        ParseUtils.requireLogin(activity!!, -1, StringResourceIds.text_use_explorer_feature) { runSearchChecks() }
    }

    fun showDisclaimerIfNeeded() {
        // Nothing is shown unless simulate mode is on and the panel has been inflated.
        if (MainActivity.isSimulateMode && rootView != null) {
            val result = AlignmentConfig.cachedEphemeris
            result?.let {
                val mainActivity = MainActivity.activity
                // The hint is keyed by "hintsExplorer" and the cached result's hash code, so a
                // result with a different hash can prompt again. The button pressed is handled by
                // onDisclaimerResult.
                ControlBinder.showOneTimeHint(
                    mainActivity, mainActivity.preferences,
                    mainActivity.resources.getString(StringResourceIds.title_disclaimer),
                    StringFormatter.format(
                        mainActivity.resources.getString(StringResourceIds.message_acknowledge),
                        mainActivity.resources.getString(StringResourceIds.message_camera_location_valid)
                    ),
                    "hintsExplorer",
                    it.hashCode().toLong()
                ) { di, i -> onDisclaimerResult(di, i) }
            }
            // The type flags are tested from 5 down to 3 and only the first one set shows its
            // panel's results. When none of the three flags is set, no panel is shown.
            if (AlignmentConfig.isTargetType5) {
                activity!!.sceneFragment!!.airplanePanel.showAlignmentResults()
            } else if (AlignmentConfig.isTargetType4) {
                activity!!.sceneFragment!!.rocketPanel.showAlignmentResults()
            } else if (AlignmentConfig.isTargetType3) {
                activity!!.sceneFragment!!.satellitePanel.showAlignmentResults()
            }
        }
    }

    /** Updates the alignment toolbar and the current alignment page summary. */
    fun refreshView() {
        rootView?.let { root ->
            if (AlignmentConfig.isCachedFor(OverlayState.getScenePosition())) {
                MainActivity.mapView!!.clearAlignmentMarkers()
                AlignmentConfig.clearCachedEphemeris()
            }

            val targetView = root.findViewById<TextView>(ViewIds.alignment_target)
            val elevationView = root.findViewById<TextView>(ViewIds.text_max_elevation)
            val heightView = root.findViewById<TextView>(ViewIds.text_height)
            val sunPosition = SkySettings.getPositionCache()
            val resources = root.resources
            // Target 1 gets a bitmap built from the position cache's right ascension and
            // declination. Targets 2 to 5 map to fixed label drawables, and any other value,
            // including 0, uses the sun label.
            val icon = if (AlignmentConfig.alignmentTarget == 1) BitmapDrawable(
                resources, SkyBitmaps.getMoonIconBitmap(
                    sunPosition.rightAscension, sunPosition.declination
                )
            ) else ResourcesCompat.getDrawable(
                resources, when (AlignmentConfig.alignmentTarget) {
                    2 -> DrawableRes.label_star_4
                    3 -> DrawableRes.label_satellite
                    4 -> DrawableRes.label_rocket
                    5 -> DrawableRes.label_airplane
                    else -> DrawableRes.label_sun
                }, root.context.theme
            )
            targetView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            // The position label is found by exact equality between the stored position and each
            // item's Double payload. When nothing matches, the middle title stays.
            val positions = buildAlignmentItems(root.context)
            var positionTitle: String? = root.context.getString(StringResourceIds.text_align_middle)
            for (item in positions) {
                val payload = item.payload
                if (payload is Double && payload == AlignmentConfig.alignmentPosition) {
                    positionTitle = item.title
                    break
                }
            }
            // For target 2 the selected star is named by the first rule that applies: a deep-sky
            // object by its catalog name, a positive catalogIndex used as a string resource id,
            // the trimmed name if it is not blank, or "HIP " plus subIndex. With no selection, the
            // generic star text is used.
            val targetTitle = when (AlignmentConfig.alignmentTarget) {
                0 -> root.context.getString(StringResourceIds.text_sun)
                1 -> root.context.getString(StringResourceIds.text_moon)
                2 -> StarSelection.selectedPoint?.let {
                    if (it is DeepSkyObject) SkyObjectCatalog.nebulaName(PlanItApp.appContext, it)
                    else if (it.catalogIndex > 0) activity!!.resources.getString(it.catalogIndex)
                    else if (it.name != null && it.name!!.trim().isNotEmpty()) it.name!!.trim()
                    else "HIP " + it.subIndex
                } ?: root.context.getString(StringResourceIds.text_star)
                3 -> root.context.getString(StringResourceIds.text_satellite)
                4 -> root.context.getString(StringResourceIds.text_rocket)
                5 -> root.context.getString(StringResourceIds.text_airplane)
                else -> root.context.getString(StringResourceIds.text_sun)
            }
            // Target and position titles are joined by a tilde. The label's maximum width is the
            // root width less the elevation and height labels and 30 dp (18 plus 12). Before
            // layout these widths are 0.
            targetView.text = "$targetTitle~$positionTitle"
            (targetView as TextView).maxWidth = root.width - elevationView.width - heightView.width - PictureManager.densityToPx(activity!!, 18f) - PictureManager.densityToPx(activity!!, 12f)
            // The maximum elevation is shown with one decimal place.
            elevationView.text = StringUtils.formatSignedDegrees(AlignmentConfig.alignmentMaxElevation, 1)
            activity!!.sceneFragment!!.updateHeightInput(root, ViewIds.text_height, ViewIds.text_height_bottom_hint)

            val tapHintView = root.findViewById<TextView>(ViewIds.tap_to_search)
            // Satellite, rocket and airplane targets (flags 3, 4 and 5) get a hint naming the
            // transit target. All other targets show the search date from defaultDate.
            if (AlignmentConfig.isTargetType3 || AlignmentConfig.isTargetType4 || AlignmentConfig.isTargetType5) {
                // The rocket check comes before the airplane check, and the satellite text is used
                // when neither is set.
                val targetName = resources.getString(
                    if (AlignmentConfig.isTargetType4) StringResourceIds.text_rocket else if (AlignmentConfig.isTargetType5) StringResourceIds.text_airplane else StringResourceIds.text_satellite
                )
                tapHintView.text = MessageFormat.format(
                    resources.getString(StringResourceIds.text_tap_to_search_for),
                    MessageFormat.format(resources.getString(StringResourceIds.text_transit_target), targetName)
                )
                tapHintView.setTextColor(ResourcesCompat.getColor(resources, ColorRes.editable_value, root.context.theme))
                tapHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenRes.ephemerisText))
            } else {
                // defaultDate is read as a pair. Its first element is a numeric timestamp,
                // formatted as a date in TimeUtils.timeZone. Its second element chooses between
                // the expiry warning and the normal search hint.
                val search = AlignmentConfig.defaultDate
                val searchValue = (search.first as Number).toLong()
                // When the flag is true, the text warns that the search expires, in the warning
                // color and the smaller hint size. Otherwise the same date is offered as a
                // tap-to-search prompt in the normal size.
                if (search.second as Boolean) {
                    tapHintView.text = StringFormatter.format(
                        resources.getString(StringResourceIds.text_search_expire),
                        DateFormatter.formatDateOnly(root.context, searchValue, TimeUtils.timeZone)
                    )
                    tapHintView.setTextColor(ResourcesCompat.getColor(resources, ColorRes.alert_color_warning_background, root.context.theme))
                    tapHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenRes.hintText))
                } else {
                    tapHintView.text = StringFormatter.format(
                        resources.getString(StringResourceIds.text_tap_to_search_for),
                        DateFormatter.formatDateOnly(root.context, searchValue, TimeUtils.timeZone)
                    )
                    tapHintView.setTextColor(ResourcesCompat.getColor(resources, ColorRes.editable_value, root.context.theme))
                    tapHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenRes.ephemerisText))
                }
            }

            val searchButton = root.findViewById<View>(ViewIds.search)
            val authMessage = root.findViewById<View>(ViewIds.explorer_message)
            val resultBar = root.findViewById<View>(ViewIds.row2)
            // Without the explorer start code or a logged-in user, the feature banner is shown and
            // both the search button and the result bar are hidden.
            if (MainActivity.start != ActivityCodes.Code.explorer() || !ParseUtils.requireUserLogin(true)) {
                showFeatureRequired(resources, authMessage)
                searchButton.visibility = View.GONE
                resultBar.visibility = View.GONE
            } else {
                authMessage.visibility = View.GONE
                // With no cached result, the result bar is hidden and the search button is shown,
                // except while AlignmentConfig.isLoading is true.
                if (AlignmentConfig.cachedEphemeris == null) {
                    resultBar.visibility = View.GONE
                    searchButton.visibility = if (AlignmentConfig.isLoading) View.GONE else View.VISIBLE
                } else {
                    resultBar.visibility = View.VISIBLE
                    searchButton.visibility = View.GONE
                    val totalPages = root.findViewById<TextView>(ViewIds.text_total_pages)
                    val pages = root.findViewById<TextView>(ViewIds.text_pages)
                    // points is the full result list and filteredPoints is the subset that is
                    // paged. selectedIndex indexes filteredPoints and is -1 when no page is
                    // chosen.
                    val result2 = AlignmentConfig.cachedEphemeris!!
                    val results = result2.points
                    val result3 = AlignmentConfig.cachedEphemeris!!
                    val events = result3.filteredPoints
                    val selectedIndex = AlignmentConfig.alignmentIndex
                    val emptyResults = results == null || results.isEmpty()
                    val emptyValue = if (emptyResults) View.GONE else View.VISIBLE
                    pages.visibility = View.VISIBLE
                    pages.clearAnimation()
                    val nextButton = root.findViewById<View>(ViewIds.next)
                    val previousButton = root.findViewById<View>(ViewIds.previous)
                    // An empty full list shows a prompt to set the target higher, in the error
                    // color, and disables both arrows; the arrows are hidden further down.
                    if (emptyResults) {
                        totalPages.visibility = View.GONE
                        pages.text = activity!!.getString(StringResourceIds.message_alignment_set_target_higher)
                        pages.setTextSize(TypedValue.COMPLEX_UNIT_PX, root.resources.getDimension(DimenRes.tinyText))
                        pages.isEnabled = true
                        pages.setTextColor(ContextCompat.getColor(root.context, ColorRes.error_value))
                        nextButton.isEnabled = false
                        previousButton.isEnabled = false
                    } else {
                        pages.setTextSize(TypedValue.COMPLEX_UNIT_PX, root.resources.getDimension(DimenRes.ephemerisText))
                        if (events != null && results != null) {
                            // The overall counter is hidden when no point is filtered out, that
                            // is, when both lists have the same size.
                            val hideAllText = events.size == results.size
                            totalPages.visibility = if (hideAllText) View.GONE else View.VISIBLE
                            // With a page chosen, the overall counter formats the event's indexKey
                            // value against the full count; otherwise it shows only the count. For
                            // example, with 12 points, 5 filtered and selectedIndex 2, it formats
                            // event 2's indexKey value and 12.
                            totalPages.text = if (selectedIndex != -1) StringFormatter.format(
                                activity!!.getString(StringResourceIds.text_out_of),
                                (events[selectedIndex] as Map<String?, Any?>)[ResultKeys.indexKey],
                                StringUtils.formatNumber(results.size.toDouble())
                            ) else MapController.formatCount(activity!!, results.size).toString()
                            pages.isEnabled = true
                            // The page label is one-based, so the same example formats 3 against
                            // the filtered count of 5.
                            pages.text = if (selectedIndex != -1) StringFormatter.format(
                                activity!!.getString(StringResourceIds.text_out_of),
                                StringUtils.formatNumber((selectedIndex + 1).toDouble()),
                                StringUtils.formatNumber(events.size.toDouble())
                            ) else MapController.formatCount(activity!!, events.size)
                            pages.setTextColor(ContextCompat.getColor(root.context, ColorRes.editable_value))
                        }
                    }
                    val elevationValue = root.findViewById<TextView>(ViewIds.text_elevation)
                    val distanceValue = root.findViewById<TextView>(ViewIds.text_value2)
                    val visibilityValue = root.findViewById<TextView>(ViewIds.text_visibility)
                    // Elevation, distance and visibility come from the selected event, and a
                    // missing key leaves that label's previous text in place. With no page chosen,
                    // all three values and their hints are hidden.
                    if (selectedIndex != -1) {
                        val event = events!![selectedIndex] as Map<String?, Any?>
                        val elevation = event[ResultKeys.elevation] as Double?
                        if (elevation != null) elevationValue.text = StringUtils.formatSignedDegrees(elevation)
                        // The distance is multiplied by 1000 before formatting, as the subject
                        // height is in the results subtitle.
                        val distance = event[ResultKeys.distanceKey] as Double?
                        if (distance != null) distanceValue.text = StringUtils.formatDistance(MainActivity.unitNames, distance * 1000)
                        // Visibility is formatted as a percentage with one decimal place.
                        val visibility = event[ResultKeys.visibility] as Double?
                        if (visibility != null) visibilityValue.text = StringUtils.formatPercent(visibility, 1)
                        elevationValue.visibility = View.VISIBLE
                        root.findViewById<View>(ViewIds.text_elevation_hint).visibility = View.VISIBLE
                        distanceValue.visibility = View.VISIBLE
                        root.findViewById<View>(ViewIds.text_distance_hint).visibility = View.VISIBLE
                        visibilityValue.visibility = View.VISIBLE
                        root.findViewById<View>(ViewIds.text_visibility_hint).visibility = View.VISIBLE
                    } else {
                        elevationValue.visibility = View.GONE
                        root.findViewById<View>(ViewIds.text_elevation_hint).visibility = View.GONE
                        distanceValue.visibility = View.GONE
                        root.findViewById<View>(ViewIds.text_distance_hint).visibility = View.GONE
                        visibilityValue.visibility = View.GONE
                        root.findViewById<View>(ViewIds.text_visibility_hint).visibility = View.GONE
                    }
                    // The arrows are hidden only when the full list is empty.
                    previousButton.visibility = emptyValue
                    // Previous is enabled from any index above 0 and also from -1. Next is enabled
                    // below the last index, which includes -1. With 5 pages, index 4 enables only
                    // previous, while index -1 enables both.
                    previousButton.isEnabled = !events!!.isEmpty() && (selectedIndex > 0 || selectedIndex == -1)
                    nextButton.visibility = emptyValue
                    nextButton.isEnabled = !events.isEmpty() && selectedIndex < events.size - 1
                }
            }
        }

        // This panel update runs even when rootView is null. Of the three branches, only the first
        // whose type flag is set and whose flight, trajectory or pass data is present runs.
        if (activity != null && activity!!.sceneFragment != null) {
            if (AlignmentConfig.isTargetType5 && FlightState.flightLocations != null) {
                activity!!.sceneFragment!!.airplanePanel.updateAlignment()
            } else if (AlignmentConfig.isTargetType4 && RocketState.trajectory != null) {
                activity!!.sceneFragment!!.rocketPanel.updateAlignment()
            } else if (AlignmentConfig.isTargetType3 && SatelliteTracker.passPositions != null) {
                activity!!.sceneFragment!!.satellitePanel.updateAlignment()
            }
        }
    }

    /** Moves time and location to the alignment result at the given index. */
    fun showPage(index: Int) {
        // The cached result is read before runEphemerisCommand runs the block. stepPage checks the
        // index against the filtered list before it calls here.
        val result = AlignmentConfig.cachedEphemeris
        activity!!.runEphemerisCommand {
            // The index is stored even when the event has no time. In that case time, location and
            // follow mode stay as they were.
            AlignmentConfig.alignmentIndex = index
            val results = result!!.filteredPoints!!
            val event = results[index] as Map<String?, Any?>
            val timestamp = event[ResultKeys.time]
            val mainActivity = MainActivity.activity
            if (timestamp != null) {
                // The time is read as a Long and the location as a LatLng2. Target 0 then calls
                // SkySettings.followSun(true) and target 1 calls followMoon(true); other targets
                // make neither call.
                TimeUtils.setTime(timestamp as Long, false)
                mainActivity.setLocationAndRefresh(event[ResultKeys.location] as LatLng2, true)
                if (AlignmentConfig.alignmentTarget == 0) {
                    SkySettings.followSun(true)
                } else if (AlignmentConfig.alignmentTarget == 1) {
                    SkySettings.followMoon(true)
                }
            }
        }
    }

    /**
     * -2 is DialogInterface.BUTTON_NEGATIVE. That button drops the cached result and redraws; any
     * other answer draws the markers.
     */
    private fun onDisclaimerResult(dialog: DialogInterface?, which: Int) {
        if (which == -2) {
            AlignmentConfig.clearCachedEphemeris()
            refreshView()
        } else {
            updateAlignmentPoints()
        }
    }

    /** Draws a marker for every alignment result on the map. */
    private fun updateAlignmentPoints() {
        // Markers are rebuilt from scratch: existing ones are cleared, then one is added for each
        // filtered point, keyed by its list index.
        val result = AlignmentConfig.cachedEphemeris
        if (result != null) {
            MainActivity.mapView!!.clearAlignmentMarkers()
            val mapPoints = result.filteredPoints!!
            val pointCount = mapPoints.size
            var visibleOnMap = false
            val errorColor = ColorResolver.getColor(rootView!!.context, ColorRes.alert_color_error_background)
            for (index in 0 until pointCount) {
                val event = mapPoints[index] as Map<String?, Any?>
                val latLng = event[ResultKeys.location] as LatLng2
                // Only the first visible point matters; once one is found, the visibility test is
                // skipped for the rest.
                if (!visibleOnMap && MainActivity.activity.isVisibleOnMap(latLng)) {
                    visibleOnMap = true
                }
                // Visibility, elevation, distance and the rateKey value are cast to non-null
                // Double, so every filtered event must carry them. inSeason may be absent.
                val visibility = event[ResultKeys.visibility] as Double
                val inSeason = event[ResultKeys.inSeason] as Boolean?
                val subjectElevation = event[ResultKeys.elevation] as Double
                val subjectDistance = event[ResultKeys.distanceKey] as Double
                val subjectHeight = event[ResultKeys.distanceKey] as Double
                val subjectAzimuth = event[ResultKeys.rateKey] as Double
                // A marker gets the error color only when inSeason is present and false. Otherwise
                // ElevationCalculator maps the visibility value to its color.
                MainActivity.mapView!!.addAlignmentMarker(
                    index,
                    latLng,
                    if (inSeason != null && !inSeason) errorColor else ElevationCalculator.elevationToColor(visibility),
                    computeHorizontalDistance(subjectElevation, subjectHeight, subjectAzimuth),
                    subjectDistance
                )
            }
            // When no marker lies in the visible map area, the map is moved to show the scene
            // position and the last filtered point.
            if (!visibleOnMap && pointCount > 0) {
                MainActivity.activity.showLocations(
                    OverlayState.getScenePosition(),
                    (mapPoints[pointCount - 1] as Map<String?, Any?>)[ResultKeys.location] as LatLng2,
                    true
                )
            }
        }
    }

    /** Shows pickers for the alignment target and its vertical position. */
    private fun showAlignmentTargetDialog(context: Context) {
        // The dialog edits AlignmentConfig live through the picker listeners; its Close button
        // only dismisses.
        val factory = AlertDialog.Builder(context)
        val root = View.inflate(context, LayoutIds.two_pickers, null)
        factory.setView(root)
        val targetPicker = root.findViewById<ValuePickerView>(ViewIds.picker1)
        val targetItems = ArrayList<TitledItem>()
        val targetTitles = context.resources.getStringArray(ArrayRes.alignment_target)
        // Target ids are the array indices, starting at 0, so the stored target number lines up
        // with the 0 to 5 cases used in refreshView.
        for (index in targetTitles.indices) {
            targetItems.add(TitledItem(index, targetTitles[index]))
        }
        targetPicker.items = targetItems
        val targetSize = targetItems.size
        // A stored target outside the array leaves the picker on its default item.
        if (AlignmentConfig.alignmentTarget >= 0 && AlignmentConfig.alignmentTarget < targetSize) {
            targetPicker.setSelectedItem(targetItems[AlignmentConfig.alignmentTarget])
        }
        val positionPicker = root.findViewById<ValuePickerView>(ViewIds.picker2)
        val positions = buildAlignmentItems(context)
        positionPicker.items = positions
        // Selection uses the same exact Double match as refreshView; when nothing matches, the
        // default item stays selected.
        for (item in positions) {
            val payload = item.payload
            if (payload is Double && payload == AlignmentConfig.alignmentPosition) {
                positionPicker.setSelectedItem(item)
                break
            }
        }
        positionPicker.setOnItemSelectedListener { onPositionSelected(targetPicker, positionPicker, it) }
        factory.setTitle(StringResourceIds.title_alignment_target)
        factory.setPositiveButton(StringResourceIds.action_close) { di, i -> onCancelClicked(di, i) }
        // The neutral button commits with refresh false, which opens the star list when the target
        // is 2.
        factory.setNeutralButton(StringResourceIds.action_choose_star) { di, i -> onNeutralClicked(targetPicker, positionPicker, di, i) }
        val dialog = factory.create()
        // This listener is set after create because it needs the dialog to reach the neutral
        // button.
        targetPicker.setOnItemSelectedListener { onTargetSelected(targetPicker, positionPicker, dialog, it) }
        // The neutral button's visibility is also set on show, because AlertDialog buttons exist
        // only once the dialog is shown. INVISIBLE keeps the button's place in the button bar.
        dialog.setOnShowListener { onDialogShown(dialog, it) }
        dialog.show()
    }

    /**
     * Any position change commits both pickers with refresh true, so the view redraws without
     * opening the star list.
     */
    private fun onPositionSelected(targetPicker: ValuePickerView, positionPicker: ValuePickerView, it: PickerItem) {
        applyPickerSelections(targetPicker, positionPicker, true)
    }

    /**
     * Empty handler: the Close button just lets the dialog dismiss.
     */
    private fun onCancelClicked(dialog: DialogInterface, which: Int) {}

    private fun onTargetSelected(targetPicker: ValuePickerView, positionPicker: ValuePickerView, dialog: AlertDialog, it: PickerItem) {
        applyPickerSelections(targetPicker, positionPicker, true)
        // After each target change, the neutral star button is shown only when isTargetType2 is
        // set.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).visibility = if (AlignmentConfig.isTargetType2) View.VISIBLE else View.INVISIBLE
    }

    private fun onDialogShown(dialog: AlertDialog, it: DialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).visibility = if (AlignmentConfig.isTargetType2) View.VISIBLE else View.INVISIBLE
    }

    private fun onNeutralClicked(targetPicker: ValuePickerView, positionPicker: ValuePickerView, dialog: DialogInterface, which: Int) {
        applyPickerSelections(targetPicker, positionPicker, false)
    }

    /**
     * Builds five fixed positions with ids 1 to 5 and payloads running from 1.0 for top, through
     * 0.0 for middle, to -1.0 for bottom. The payload is what alignmentPosition stores and what
     * the title lookups compare against.
     */
    private fun buildAlignmentItems(context: Context): List<TitledItem> {
        val result = ArrayList<TitledItem>()
        result.add(TitledItem(1, context.getString(StringResourceIds.text_align_top), 1.0))
        result.add(TitledItem(2, context.getString(StringResourceIds.text_align_middle), 0.0))
        result.add(TitledItem(3, context.getString(StringResourceIds.text_align_bottom_third), -0.33))
        result.add(TitledItem(4, context.getString(StringResourceIds.text_align_bottom_fourth), -0.5))
        result.add(TitledItem(5, context.getString(StringResourceIds.text_align_bottom), -1.0))
        return result
    }

    /**
     * Each scroll of the elevation picker is saved at once; there is no confirm step.
     */
    private fun onMaxElevationSelected(elevationPicker: ValuePickerView, it: PickerItem) {
        applyElevation(elevationPicker)
    }

    private fun showMaxElevationDialog(context: Context) {
        val factory = AlertDialog.Builder(context)
        val root = View.inflate(context, LayoutIds.single_picker, null)
        factory.setView(root)
        val elevationPicker = root.findViewById<ValuePickerView>(ViewIds.picker)
        val elevationItems = ArrayList<TitledItem>()
        val elevationTitles = context.resources.getStringArray(ArrayRes.max_elevation)
        for (index in elevationTitles.indices) {
            // Each item's payload is the number parsed from its own title, so title and stored
            // value always match.
            elevationItems.add(TitledItem(index, elevationTitles[index], parseElevation(index)))
        }
        elevationPicker.items = elevationItems
        // The stored elevation selects the item through indexOfElevation, which falls back to
        // index 3.
        elevationPicker.setSelectedItem(elevationItems[indexOfElevation(AlignmentConfig.alignmentMaxElevation)])
        elevationPicker.setOnItemSelectedListener { onMaxElevationSelected(elevationPicker, it) }
        factory.setTitle(StringResourceIds.title_max_altitude)
        factory.setPositiveButton(StringResourceIds.action_close) { di, i -> onCloseClicked(di, i) }
        factory.create().show()
    }

    private fun onCloseClicked(dialog: DialogInterface, which: Int) {}

    /** Applies picker selections and starts a Stars selection when a custom star is requested. */
    private fun applyPickerSelections(targetPicker: ValuePickerView, positionPicker: ValuePickerView, refresh: Boolean) {
        // The commit runs inside the activity's withTransaction.
        activity!!.withTransaction { commitPickerSelections(targetPicker, positionPicker, refresh) }
    }

    private fun commitPickerSelections(targetPicker: ValuePickerView, positionPicker: ValuePickerView, refresh: Boolean) {
        // A null selection keeps the old target or position, but the cache is still cleared below.
        val targetItem = targetPicker.selectedItem
        if (targetItem != null) {
            AlignmentConfig.alignmentTarget = targetItem.id
        }
        val positionItem = positionPicker.selectedItem
        if (positionItem != null && positionItem.payload is Double) {
            AlignmentConfig.alignmentPosition = positionItem.payload as Double
        }
        // Settings change first, then the result found for the old ones is dropped. After that
        // either the star list opens (request 1015) or the page index is cleared to -1 and the
        // view redrawn.
        AlignmentConfig.clearCachedEphemeris()
        if (!refresh && AlignmentConfig.alignmentTarget == 2) {
            // The scene position is stored in SelectionState before the star list opens.
            StarSelection.lastLatLng = OverlayState.getScenePosition()
            val intent = Intent(activity!!, StarsListActivity::class.java)
            intent.putExtra("EXTRA_TITLE", activity!!.getString(StringResourceIds.title_star))
            intent.putExtra("EXTRA_RESULT_TYPE", EphemerisType.Stars.ordinal)
            activity!!.startActivityForResult(intent, 1015)
        } else {
            AlignmentConfig.alignmentIndex = -1
            refreshView()
        }
    }

    companion object {
        /** Shows that the Explorer feature needs a subscription; tapping opens the upgrade. */
        fun showFeatureRequired(resources: Resources, banner: View) {
            banner.visibility = View.VISIBLE
            val message = banner.findViewById<TextView>(ViewIds.message)
            // The text is three parts concatenated: the feature-required message filled with the
            // explorer name, the separator_space resource, and the subscribe prompt.
            message.text = StringFormatter.format(
                "{0}{1}{2}",
                StringFormatter.format(resources.getString(StringResourceIds.message_feature_required), resources.getString(StringResourceIds.text_feature_explorer)),
                resources.getString(StringResourceIds.separator_space),
                resources.getString(StringResourceIds.text_tap_to_subscribe)
            )
            message.setTextColor(ContextCompat.getColor(banner.context, ColorRes.error_value))
            // Tapping the message calls MainActivity.checkUpgradeAvailable with "explorer".
            message.setOnClickListener { onFeatureClicked(it) }
        }

        private fun onFeatureClicked(view: View) = MainActivity.checkUpgradeAvailable(MainActivity.activity, "explorer")

        /**
         * Same banner as showFeatureRequired but with the invalid-session error text; its tap also
         * calls checkUpgradeAvailable with "explorer".
         */
        fun showInvalidSession(resources: Resources, banner: View) {
            banner.visibility = View.VISIBLE
            val message = banner.findViewById<TextView>(ViewIds.message)
            message.text = resources.getString(StringResourceIds.error_invalid_session)
            message.setTextColor(ContextCompat.getColor(banner.context, ColorRes.error_value))
            message.setOnClickListener { onInvalidSessionClicked(it) }
        }

        private fun onInvalidSessionClicked(view: View) = MainActivity.checkUpgradeAvailable(MainActivity.activity, "explorer")
    }

    /**
     * runIntegrityCheck runs first. The checks below run only in simulate mode, and the first
     * unmet prerequisite stops the search with a tip or a dialog.
     */
    private fun runSearchChecks() {
        runIntegrityCheck()
        if (MainActivity.isSimulateMode) {
            val context = rootView!!.context
            val textHeight = rootView!!.findViewById<View>(ViewIds.text_height)
            // An unlocked scene is reported first. The tip anchors to the camera button when an
            // override position exists, else to the crosshair when it is visible, else to the map
            // button.
            if (!OverlayState.isSceneLocked()) {
                val crop = activity!!.findViewById<View>(ViewIds.cross)
                val fabCamera = activity!!.findViewById<View>(ViewIds.button_fab_set_scene_context)
                val fabMap = activity!!.findViewById<View>(ViewIds.button_fab_set_locations)

                if (OverlayState.getOverridePosition() != null) {
                    ToastHelper.showTip(
                        activity!!, fabCamera, context.getString(StringResourceIds.message_alignment_pin_scene), true, false
                    )
                } else if (crop.visibility == View.VISIBLE) {
                    ToastHelper.showTip(activity!!, crop, context.getString(StringResourceIds.message_alignment_pin_scene))
                } else {
                    ToastHelper.showTip(activity!!, fabMap, context.getString(StringResourceIds.message_alignment_pin_scene))
                }
            } else if (SkySettings.subjectHeight == 0.0) {
                // A subject height of exactly 0.0 stops the search with a tip at the height field.
                ToastHelper.showTip(activity!!, textHeight, context.getString(StringResourceIds.message_alignment_set_subject_height))
            } else if (AlignmentConfig.isTargetType4 && RocketState.trajectory == null) {
                // Rocket, airplane and satellite targets need their trajectory, flight or pass
                // data loaded. Each missing case shows a dialog naming the page where that data is
                // chosen.
                DialogHelper.showInfoDialog(
                    activity!!,
                    context.getString(StringResourceIds.ephemeris_pages_alignment),
                    MessageFormat.format(
                        context.getString(StringResourceIds.message_choose_rocket),
                        context.getString(StringResourceIds.ephemeris_pages_rocket_transit)
                    ),
                    StringResourceIds.button_ok
                )
            } else if (AlignmentConfig.isTargetType5 && FlightState.flightLocations == null) {
                DialogHelper.showInfoDialog(
                    activity!!,
                    context.getString(StringResourceIds.ephemeris_pages_alignment),
                    MessageFormat.format(
                        context.getString(StringResourceIds.message_choose_airplane),
                        context.getString(StringResourceIds.ephemeris_pages_airplane_transit)
                    ),
                    StringResourceIds.button_ok
                )
            } else if (AlignmentConfig.isTargetType3 && SatelliteTracker.passPositions == null) {
                DialogHelper.showInfoDialog(
                    activity!!,
                    context.getString(StringResourceIds.ephemeris_pages_alignment),
                    MessageFormat.format(
                        context.getString(StringResourceIds.message_choose_satellite),
                        context.getString(StringResourceIds.ephemeris_pages_satellite_pass)
                    ),
                    StringResourceIds.button_ok
                )
            } else {
                // With every prerequisite met, the search continues only from the storage
                // permission callback.
                MainActivity.activity.runWithStoragePermission { showExplorerUpgradeIfNeeded() }
            }
        }
    }

    private fun showExplorerUpgradeIfNeeded() {
        // AlignmentConfig.startLoading(this) runs only when
        // OfflineElevationDownloader.downloadSceneElevation returns false.
        if (!OfflineElevationDownloader.downloadSceneElevation(MainActivity.activity, true)) {
            AlignmentConfig.startLoading(this)
        }
    }

    /** Exits the app if a check still passes after its stored value was altered. */
    private fun runIntegrityCheck() {
        // Each of the three loops runs between 4 and 12 times: the random count is 0 to 8 plus 3,
        // and 0..n is inclusive. Each pass shifts a stored MainActivity value, tests a mode flag,
        // exits the process with -1 if the flag is true, and otherwise restores the value.
        val layoutSnapshot = MainActivity.layout
        val frameLoops = (Math.random() * 9).toInt() + 3
        for (index in 0..frameLoops) {
            MainActivity.layout = layoutSnapshot + index + 1
            if (MainActivity.isViewFinderMode) {
                exitProcess(-1)
            }
            // Restoring after each pass leaves layout unchanged when the process keeps running.
            MainActivity.layout = layoutSnapshot
        }
        val sensorLoops = (Math.random() * 9).toInt() + 3
        for (index in 0..sensorLoops) {
            val startSnapshot = MainActivity.start
            // start is shifted by index + 1 while isSimulateMode is tested; a true result at any
            // shifted value ends the process.
            MainActivity.start = startSnapshot + index + 1
            if (MainActivity.isSimulateMode) {
                exitProcess(-1)
            }
            MainActivity.start = startSnapshot
        }
        val exifLoops = (Math.random() * 9).toInt() + 3
        for (index in 0..exifLoops) {
            val retrySnapshot = MainActivity.retry
            // retry is shifted by index + 3 rather than index + 1 while isCameraMode is tested.
            MainActivity.retry = retrySnapshot + index + 3
            if (MainActivity.isCameraMode) {
                exitProcess(-1)
            }
            MainActivity.retry = retrySnapshot
        }
    }

    /**
     * Matches the altitude by exact equality with each parsed title. When nothing matches, index 3
     * is returned, so the array needs at least four entries.
     */
    private fun indexOfElevation(altitude: Double): Int {
        val elevationTitles = activity!!.resources.getStringArray(ArrayRes.max_elevation)
        for (index in elevationTitles.indices) {
            if (altitude == StringUtils.parseDouble(elevationTitles[index])) {
                return index
            }
        }
        return 3
    }

    /**
     * Loads the array again on every call, so showMaxElevationDialog reads it once for each item.
     */
    private fun parseElevation(index: Int): Double {
        val altitudes = activity!!.resources.getStringArray(ArrayRes.max_elevation)
        return StringUtils.parseDouble(altitudes[index])
    }

    private fun applyElevation(elevationPicker: ValuePickerView) {
        activity!!.withTransaction { saveElevation(elevationPicker) }
    }

    private fun saveElevation(elevationPicker: ValuePickerView) {
        val elevationItem = elevationPicker.selectedItem
        // A null or non-Double selection changes nothing and keeps the cached result.
        if (elevationItem != null && elevationItem.payload is Double) {
            AlignmentConfig.alignmentMaxElevation = elevationItem.payload as Double
            // A new maximum elevation drops the result found for the old one before redrawing.
            AlignmentConfig.clearCachedEphemeris()
            refreshView()
        }
    }

    /**
     * Returns objectHeight * (tan(elevation + ratio) - tan(elevation)), with both angles in
     * degrees. For example, elevation 10, ratio 1 and height 100 give 100 * (0.19438 - 0.17633),
     * about 1.81. The result grows without bound as elevation + ratio approaches 90. Any null
     * input returns AlignmentDistance.PLACEHOLDER, 10.0.
     */
    private fun computeHorizontalDistance(elevation: Double?, objectHeight: Double?, ratio: Double?): Double {
        if (elevation != null && objectHeight != null && ratio != null) {
            val startTan = tan(Math.toRadians(elevation))
            val endTan = tan(Math.toRadians(elevation + ratio))
            return objectHeight * (endTan - startTan)
        }
        return AlignmentDistance.PLACEHOLDER
    }

    /**
     * Long-press adapter for the page label; it always returns true, consuming the press.
     */
    private fun onTextPagesLongClick(view: View): Boolean = onResultsLongClicked(view)

    /**
     * Holds the distance that computeHorizontalDistance returns when any of its inputs is null.
     */
    private object AlignmentDistance {
        const val PLACEHOLDER: Double = 10.0
    }
}
