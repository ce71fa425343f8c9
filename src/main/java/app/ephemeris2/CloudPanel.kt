/*
 * Shows three cloud layers (low, medium and high) with their heights and, for the chosen sky
 * target, the distances derived from them. It also lets the user edit each height, pick the target
 * mode, share or copy a layer's point and open a help message. attach inflates the layout and
 * wires every listener, and refreshCloudLabels reads SolarAltitudeCache and writes all the texts.
 * An edit flows from a dialog callback through the activity's withTransaction into a
 * SolarAltitudeCache setter, after which the scene fragment is refreshed. The dialog handlers and
 * refreshCloudLabels dereference the activity stored by attach with !!, so attach must run first.
 */
package app.ephemeris2

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ClipboardHelper
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.minezo.CoordinateFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.ShootingDialogs
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import geo.LatLng2

/**
 * Keeps only the activity and the inflated view; layer heights, modes and derived values are read
 * from SolarAltitudeCache, SkySettings and SkyDataCache.
 */
class CloudPanel {

    /**
     * Assigned only in attach; until then it is null and every handler that uses !! on it throws.
     */
    private var activity: MainActivity? = null
    /**
     * Root of the inflated panel. Readable from outside, but only attach assigns it, and
     * refreshCloudLabels returns early while it is null.
     */
    var cloudView: View? = null
        private set

    /**
     * Long-click handler for the medium row: it resolves the level 1 point and passes it to the
     * weather chooser with the current time and its formatted coordinates. The chooser's Boolean
     * becomes the long-click result.
     */
    private fun shareCloudMedium(panel: CloudPanel, view: View): Boolean {
        val location = panel.resolveCloudPoint(1)

        return DeviceHelper.showWeatherChooser(
                MainActivity.currentActivity(), location,
                TimeUtils.now().time, CoordinateFormatter.format(location).toString())
    }

    private fun shareCloudHigh(panel: CloudPanel, view: View): Boolean {
        val location = panel.resolveCloudPoint(2)

        return DeviceHelper.showWeatherChooser(
                MainActivity.currentActivity(), location,
                TimeUtils.now().time, CoordinateFormatter.format(location).toString())
    }

    /**
     * Copies the low layer's resolved point to the clipboard as formatted coordinates, using the
     * clicked view's context. It returns true to consume the long click; when no point resolves
     * (for example Auto mode with no matching sky case) it returns false, so the event is not
     * consumed. The medium and high variants differ only in the level passed.
     */
    private fun copyLowDistance(panel: CloudPanel, view: View): Boolean {
        val location = panel.resolveCloudPoint(0)

        if (location != null) {
            val clipboard = view.context
            ClipboardHelper.copyText(clipboard, CoordinateFormatter.format(location))
            return true
        } else {
            return false
        }
    }

    private fun copyMediumDistance(panel: CloudPanel, view: View): Boolean {
        val location = panel.resolveCloudPoint(1)

        if (location != null) {
            val clipboard = view.context
            ClipboardHelper.copyText(clipboard, CoordinateFormatter.format(location))
            return true
        } else {
            return false
        }
    }

    private fun copyHighDistance(panel: CloudPanel, view: View): Boolean {
        val location = panel.resolveCloudPoint(2)

        if (location != null) {
            val clipboard = view.context
            ClipboardHelper.copyText(clipboard, CoordinateFormatter.format(location))
            return true
        } else {
            return false
        }
    }

    /**
     * Title and button go in as resource ids while the message is resolved to a string first; both
     * come from the same activity, which must be attached.
     */
    private fun showCloudHelp(panel: CloudPanel, view: View) {
        val dialogs = DialogHelper
        val activity = panel.activity!!
        val title = StringResourceIds.ephemeris_pages_cloud_distance
        val message = panel.activity!!.getString(StringResourceIds.help_cloud_distance)
        val positiveButton = StringResourceIds.action_close
        dialogs.showMessageFromResource(activity, title, message, positiveButton)
    }

    /**
     * Opens a range input for the low layer, seeded with the current low altitude, and routes the
     * result through onLowCloudInput. The bounds passed here are 0 to 2000; the medium and high
     * editors use 2000 to 6000 and 6000 to 20000, so adjacent layers share a boundary value.
     */
    private fun editLowCloud(panel: CloudPanel, view: View) {
        val dialogs = ShootingDialogs
        val activity = panel.activity!!
        val title = panel.activity!!.getString(StringResourceIds.text_cloud_height)
        val prompt = panel.activity!!.getString(StringResourceIds.text_input_cloud_height)
        val value = SolarAltitudeCache.getLowAltitude()
        val numberLabel = panel.activity!!.getString(StringResourceIds.text_clouds_low)
        val min = 0.0
        val max = 2000.0
        val step = 2000.0
        dialogs.showRangeInputDialog(activity, title, prompt, value, numberLabel, min, max, step) { value ->
            onLowCloudInput(panel, value)
        }
    }

    /**
     * The cache write and the scene refresh both run inside the activity's withTransaction block
     * rather than directly in the dialog callback.
     */
    private fun onLowCloudInput(panel: CloudPanel, value: Double?) {
        panel.activity!!.withTransaction {
            applyLowCloud(value)
        }
    }

    /**
     * value!! makes a null from the dialog throw here before anything is stored. After the store,
     * the current activity's scene fragment is refreshed so the scene reflects the new height;
     * that fragment must exist or the !! below throws.
     */
    private fun applyLowCloud(value: Double?) {
        SolarAltitudeCache.setLowAltitude(value!!)

        val scene = MainActivity.currentActivity().sceneFragment
        scene!!.refreshScene()
    }

    /**
     * Same flow as editLowCloud, but it reads and writes the mid altitude with bounds 2000 to
     * 6000.
     */
    private fun editMediumCloud(panel: CloudPanel, view: View) {
        val dialogs = ShootingDialogs
        val activity = panel.activity!!
        val title = panel.activity!!.getString(StringResourceIds.text_cloud_height)
        val prompt = panel.activity!!.getString(StringResourceIds.text_input_cloud_height)
        val value = SolarAltitudeCache.getMidAltitude()
        val numberLabel = panel.activity!!.getString(StringResourceIds.text_clouds_medium)
        val min = 2000.0
        val max = 6000.0
        val step = 4000.0
        dialogs.showRangeInputDialog(activity, title, prompt, value, numberLabel, min, max, step) { onValue ->
            onMediumCloudInput(panel, onValue)
        }
    }

    private fun onMediumCloudInput(panel: CloudPanel, value: Double?) {
        panel.activity!!.withTransaction {
            applyMediumCloud(value)
        }
    }

    private fun applyMediumCloud(value: Double?) {
        SolarAltitudeCache.setMidAltitude(value!!)

        val scene = MainActivity.currentActivity().sceneFragment
        scene!!.refreshScene()
    }

    /**
     * Same flow as editLowCloud, but it reads and writes the high altitude with bounds 6000 to
     * 20000.
     */
    private fun editHighCloud(panel: CloudPanel, view: View) {
        val dialogs = ShootingDialogs
        val activity = panel.activity!!
        val title = panel.activity!!.getString(StringResourceIds.text_cloud_height)
        val prompt = panel.activity!!.getString(StringResourceIds.text_input_cloud_height)
        val value = SolarAltitudeCache.getHighAltitude()
        val numberLabel = panel.activity!!.getString(StringResourceIds.text_clouds_high)
        val min = 6000.0
        val max = 20000.0
        val step = 6000.0
        dialogs.showRangeInputDialog(activity, title, prompt, value, numberLabel, min, max, step) { onValue ->
            onHighCloudInput(panel, onValue)
        }
    }

    private fun onHighCloudInput(panel: CloudPanel, value: Double?) {
        panel.activity!!.withTransaction {
            applyHighCloud(value)
        }
    }

    private fun applyHighCloud(value: Double?) {
        SolarAltitudeCache.setHighAltitude(value!!)

        val scene = MainActivity.currentActivity().sceneFragment
        scene!!.refreshScene()
    }

    /**
     * Maps a level (0 low, 1 mid, 2 high) to a point stored in SolarAltitudeCache for the
     * effective mode. It returns null for any other level, and also when Auto mode stays Auto
     * after resolution. The share and copy handlers are its only callers.
     */
    private fun resolveCloudPoint(level: Int): LatLng2? {
        val cache = SolarAltitudeCache
        val modeValue = cache.getMode()
        // In Auto mode the target is picked from the current sky position
        val resolvedMode = if (modeValue == SolarAltitudeCache.SearchMode.Auto) {
            // The cases are tried in order and the first match wins. For example, minElevation 1.0
            // gives Sun even if minAzimuth is also non-negative. With minElevation -5.0,
            // minAzimuth -3.0 and location elevation 10.0, all three tests fail and the mode stays
            // Auto, which yields null. refreshCloudLabels repeats this block, and both copies must
            // stay identical or the shown distances and the shared point will disagree.
            val position = SkySettings.getPositionCache()
            when {
                position.minElevation >= -0.83 -> SolarAltitudeCache.SearchMode.Sun
                position.minAzimuth >= 0.0 -> SolarAltitudeCache.SearchMode.Moon
                SkyDataCache.locationCache.elevation >= 0.0 && position.minElevation <= -12.0 -> SolarAltitudeCache.SearchMode.MWC
                else -> SolarAltitudeCache.SearchMode.Auto
            }
        } else {
            modeValue
        }

        // Sun mode reads the sunHorizon fields, Moon mode the sunPoint fields and MWC mode the
        // twilight fields. Each branch returns directly, so only an unmatched level falls through.
        when (resolvedMode) {
            SolarAltitudeCache.SearchMode.Sun -> when (level) {
                0 -> return cache.sunHorizonLow
                1 -> return cache.sunHorizonMid
                2 -> return cache.sunHorizonHigh
            }
            SolarAltitudeCache.SearchMode.Moon -> when (level) {
                0 -> return cache.sunPointLow
                1 -> return cache.sunPointMid
                2 -> return cache.sunPointHigh
            }
            SolarAltitudeCache.SearchMode.MWC -> when (level) {
                0 -> return cache.twilightLow
                1 -> return cache.twilightMid
                2 -> return cache.twilightHigh
            }
            SolarAltitudeCache.SearchMode.Auto -> return null
        }

        // Reached only for a level outside 0 to 2 in Sun, Moon or MWC mode.
        return null
    }

    /**
     * Offers the cloud_cover array as a single-choice list with the current mode preselected by
     * its ordinal. applyCloudMode maps the chosen index straight back through entries, so the
     * array's item order has to follow SearchMode's declaration order.
     */
    private fun chooseCloudMode(panel: CloudPanel, view: View) {
        val dialogs = DialogHelper
        val activity = panel.activity!!
        val title = StringResourceIds.title_choose_one
        val items = RArrayRes.cloud_cover
        val defaultIndex = SolarAltitudeCache.getMode().ordinal
        dialogs.showListFromResource(activity, items, title, defaultIndex, { selectedIndex ->
            onCloudModeChosen(panel, selectedIndex)
        }, StringResourceIds.action_cancel)
    }

    private fun onCloudModeChosen(panel: CloudPanel, selectedIndex: Int) {
        panel.activity!!.withTransaction {
            applyCloudMode(selectedIndex)
        }
    }

    private fun applyCloudMode(selectedIndex: Int) {
        // An index outside the range of entries throws IndexOutOfBoundsException before the mode
        // is stored.
        val mode = SolarAltitudeCache.SearchMode.entries[selectedIndex]
        SolarAltitudeCache.setMode(mode)

        val scene = MainActivity.currentActivity().sceneFragment
        scene!!.refreshScene()
    }

    /**
     * Low-level counterpart of shareCloudMedium; it passes whatever resolveCloudPoint returns,
     * including null, on to the formatter and the chooser.
     */
    private fun shareCloudLow(panel: CloudPanel, view: View): Boolean {
        val location = panel.resolveCloudPoint(0)

        return DeviceHelper.showWeatherChooser(
                MainActivity.currentActivity(), location,
                TimeUtils.now().time, CoordinateFormatter.format(location).toString())
    }

    /**
     * Rewrites every text in the panel from the cache: the mode label, the three heights, the
     * three mode-specific distances, the three horizon radii and the three radius/slope pairs. It
     * never writes back to the cache, so it is safe to call again after any cache change.
     */
    fun refreshCloudLabels() {
        val view = this.cloudView ?: return
        val cache = SolarAltitudeCache
        val mode = cache.getMode()
        // In Auto mode the target is picked from the current sky position
        val resolvedMode = if (mode == SolarAltitudeCache.SearchMode.Auto) {
            val position = SkySettings.getPositionCache()
            when {
                position.minElevation >= -0.83 -> SolarAltitudeCache.SearchMode.Sun
                position.minAzimuth >= 0.0 -> SolarAltitudeCache.SearchMode.Moon
                SkyDataCache.locationCache.elevation >= 0.0 && position.minElevation <= -12.0 -> SolarAltitudeCache.SearchMode.MWC
                else -> SolarAltitudeCache.SearchMode.Auto
            }
        } else {
            mode
        }

        // An Auto mode that stays unresolved shows the unknown-value text as the mode label.
        val enableLabel = when (resolvedMode) {
            SolarAltitudeCache.SearchMode.Sun -> this.activity!!.resources.getString(StringResourceIds.text_block_sun_cloud_distance)
            SolarAltitudeCache.SearchMode.Moon -> this.activity!!.resources.getString(StringResourceIds.text_block_moon_cloud_distance)
            SolarAltitudeCache.SearchMode.MWC -> this.activity!!.resources.getString(StringResourceIds.text_block_mwc_cloud_distance)
            SolarAltitudeCache.SearchMode.Auto -> this.activity!!.resources.getString(StringResourceIds.text_unknown_value)
        }
        ClearButtonBinder.setLabel(view, ViewIds.enable_distance, enableLabel)

        val lowCloud = view.findViewById<TextView>(ViewIds.cloud_low)
        val mediumCloud = view.findViewById<TextView>(ViewIds.cloud_medium)
        val highCloud = view.findViewById<TextView>(ViewIds.cloud_high)

        // A negative height means the layer is absent and shows text_clouds_no, while zero still
        // counts as present. Otherwise the value is multiplied by 1000 before whole-number
        // formatting; for example, 1.5 becomes formatDistanceWhole(units, 1500.0).
        lowCloud.text = if (cache.getLowAltitude() < 0.0) {
            this.activity!!.getString(StringResourceIds.text_clouds_no)
        } else {
            StringUtils.formatDistanceWhole(MainActivity.distanceUnits(), cache.getLowAltitude() * 1000)
        }
        mediumCloud.text = if (cache.getMidAltitude() < 0.0) {
            this.activity!!.getString(StringResourceIds.text_clouds_no)
        } else {
            StringUtils.formatDistanceWhole(MainActivity.distanceUnits(), cache.getMidAltitude() * 1000)
        }
        highCloud.text = if (cache.getHighAltitude() < 0.0) {
            this.activity!!.getString(StringResourceIds.text_clouds_no)
        } else {
            StringUtils.formatDistanceWhole(MainActivity.distanceUnits(), cache.getHighAltitude() * 1000)
        }

        val lowDistance = view.findViewById<TextView>(ViewIds.low_distance)
        val mediumDistance = view.findViewById<TextView>(ViewIds.medium_distance)
        val highDistance = view.findViewById<TextView>(ViewIds.high_distance)

        // Each mode reads its own trio of cache fields: Sun the SunAngle fields, Moon the
        // sunAltitude fields and MWC the twilightAngle fields. Each value is scaled by 1000 before
        // formatting, and a NaN field shows the unknown text instead.
        when (resolvedMode) {
            SolarAltitudeCache.SearchMode.Sun -> {
                lowDistance.text = if (java.lang.Double.isNaN(cache.lowSunAngle)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.lowSunAngle * 1000)
                }
                mediumDistance.text = if (java.lang.Double.isNaN(cache.midSunAngle)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.midSunAngle * 1000)
                }
                highDistance.text = if (java.lang.Double.isNaN(cache.highSunAngle)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.highSunAngle * 1000)
                }
            }
            SolarAltitudeCache.SearchMode.Moon -> {
                lowDistance.text = if (java.lang.Double.isNaN(cache.sunAltitudeLow)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.sunAltitudeLow * 1000)
                }
                mediumDistance.text = if (java.lang.Double.isNaN(cache.sunAltitudeMid)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.sunAltitudeMid * 1000)
                }
                highDistance.text = if (java.lang.Double.isNaN(cache.sunAltitudeHigh)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.sunAltitudeHigh * 1000)
                }
            }
            SolarAltitudeCache.SearchMode.MWC -> {
                lowDistance.text = if (java.lang.Double.isNaN(cache.twilightAngleLow)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.twilightAngleLow * 1000)
                }
                mediumDistance.text = if (java.lang.Double.isNaN(cache.twilightAngleMid)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.twilightAngleMid * 1000)
                }
                highDistance.text = if (java.lang.Double.isNaN(cache.twilightAngleHigh)) {
                    this.activity!!.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatLongDistance(MainActivity.distanceUnits(), cache.twilightAngleHigh * 1000)
                }
            }
            // An unresolved Auto mode shows unknown for all three distances, whatever the cache
            // holds.
            SolarAltitudeCache.SearchMode.Auto -> {
                lowDistance.text = this.activity!!.resources.getString(StringResourceIds.text_unknown_value)
                mediumDistance.text = this.activity!!.resources.getString(StringResourceIds.text_unknown_value)
                highDistance.text = this.activity!!.resources.getString(StringResourceIds.text_unknown_value)
            }
        }

        val lowDistanceHint = view.findViewById<TextView>(ViewIds.low_distance_hint)
        val mediumDistanceHint = view.findViewById<TextView>(ViewIds.medium_distance_hint)
        val highDistanceHint = view.findViewById<TextView>(ViewIds.high_distance_hint)

        // The horizon-radius hints do not depend on resolvedMode and are filled the same way in
        // every mode.
        lowDistanceHint.text = if (java.lang.Double.isNaN(cache.horizonRadiusLow)) {
            this.activity!!.getString(StringResourceIds.text_unknown_value)
        } else {
            StringUtils.formatLongDistanceWhole(MainActivity.distanceUnits(), cache.horizonRadiusLow * 1000)
        }
        mediumDistanceHint.text = if (java.lang.Double.isNaN(cache.horizonRadiusMid)) {
            this.activity!!.getString(StringResourceIds.text_unknown_value)
        } else {
            StringUtils.formatLongDistanceWhole(MainActivity.distanceUnits(), cache.horizonRadiusMid * 1000)
        }
        highDistanceHint.text = if (java.lang.Double.isNaN(cache.horizonRadiusHigh)) {
            this.activity!!.getString(StringResourceIds.text_unknown_value)
        } else {
            StringUtils.formatLongDistanceWhole(MainActivity.distanceUnits(), cache.horizonRadiusHigh * 1000)
        }

        val lowDistanceHintBottom = view.findViewById<TextView>(ViewIds.low_distance_hint_bottom)
        val mediumDistanceHintBottom = view.findViewById<TextView>(ViewIds.medium_distance_hint_bottom)
        val highDistanceHintBottom = view.findViewById<TextView>(ViewIds.high_distance_hint_bottom)

        // Only searchRadius is tested for NaN; the slope is negated before formatting. For
        // example, a radius of 12.5 and slopeLow 3.0 give formatLongDistanceWhole(units, 12500.0),
        // then "/", then formatSignedDegrees(-3.0). TextUtils.concat keeps any spans the formatted
        // parts carry.
        lowDistanceHintBottom.text = if (java.lang.Double.isNaN(cache.searchRadiusLow)) {
            this.activity!!.getString(StringResourceIds.text_unknown_value)
        } else {
            val radius = StringUtils.formatLongDistanceWhole(MainActivity.distanceUnits(), cache.searchRadiusLow * 1000)
            val slope = StringUtils.formatSignedDegrees(-cache.slopeLow)
            TextUtils.concat(radius, "/", slope)
        }
        mediumDistanceHintBottom.text = if (java.lang.Double.isNaN(cache.searchRadiusMid)) {
            this.activity!!.getString(StringResourceIds.text_unknown_value)
        } else {
            val radius = StringUtils.formatLongDistanceWhole(MainActivity.distanceUnits(), cache.searchRadiusMid * 1000)
            val slope = StringUtils.formatSignedDegrees(-cache.slopeMid)
            TextUtils.concat(radius, "/", slope)
        }
        highDistanceHintBottom.text = if (java.lang.Double.isNaN(cache.searchRadiusHigh)) {
            this.activity!!.getString(StringResourceIds.text_unknown_value)
        } else {
            val radius = StringUtils.formatLongDistanceWhole(MainActivity.distanceUnits(), cache.searchRadiusHigh * 1000)
            val slope = StringUtils.formatSignedDegrees(-cache.slopeHigh)
            TextUtils.concat(radius, "/", slope)
        }
    }

    /**
     * Stores the activity, inflates the panel and wires the listeners. A short click on a height
     * row edits it, a long click on it shares that layer's point, and a long click on a distance
     * copies it. The mode label and both of its hints open the mode chooser.
     */
    fun attach(mainActivity: MainActivity?) {
        this.activity = mainActivity
        val layoutInflater = mainActivity!!.layoutInflater
        val cloudLayoutId = LayoutIds.ephemeris_clouds
        // With a null root the view is not attached to any parent, so cloudView has to be added to
        // a container elsewhere before it appears.
        val view = layoutInflater.inflate(cloudLayoutId, null)
        this.cloudView = view
        if (view != null) {
            val lowCloud = view.findViewById<View>(ViewIds.cloud_low)
            val mediumCloud = view.findViewById<View>(ViewIds.cloud_medium)
            val highCloud = view.findViewById<View>(ViewIds.cloud_high)
            // Every lambda passes this same instance as the panel argument of the handler methods.
            val panel = this

            lowCloud.setOnClickListener { editLowCloud(panel, it) }
            mediumCloud.setOnClickListener { editMediumCloud(panel, it) }
            highCloud.setOnClickListener { editHighCloud(panel, it) }
            // One listener instance is shared by the three mode views set below.
            val handleModeClick = View.OnClickListener { view -> chooseCloudMode(panel, view) }

            val binder = ClearButtonBinder
            // The row captions are the layer names plus an " (L)", " (M)" or " (H)" tag. They are
            // set once here, because refreshCloudLabels does not touch them.
            binder.setLabel(view, ViewIds.cloud_low_hint, this.activity!!.getString(StringResourceIds.text_clouds_low) + " (L)")
            binder.setLabel(view, ViewIds.cloud_medium_hint, this.activity!!.getString(StringResourceIds.text_clouds_medium) + " (M)")
            binder.setLabel(view, ViewIds.cloud_high_hint, this.activity!!.getString(StringResourceIds.text_clouds_high) + " (H)")

            view.findViewById<View>(ViewIds.enable_distance).setOnClickListener(handleModeClick)
            view.findViewById<View>(ViewIds.enable_distance_hint).setOnClickListener(handleModeClick)
            view.findViewById<View>(ViewIds.enable_distance_hint_bottom).setOnClickListener(handleModeClick)

            // Each height row gets a long-click listener in addition to the edit click listener
            // set above.
            view.findViewById<View>(ViewIds.cloud_low).setOnLongClickListener { shareCloudLow(panel, it) }
            view.findViewById<View>(ViewIds.cloud_medium).setOnLongClickListener { shareCloudMedium(panel, it) }
            view.findViewById<View>(ViewIds.cloud_high).setOnLongClickListener { shareCloudHigh(panel, it) }
            // The copy handlers return false when no point resolves, leaving those long clicks
            // unconsumed.
            view.findViewById<View>(ViewIds.low_distance).setOnLongClickListener { copyLowDistance(panel, it) }
            view.findViewById<View>(ViewIds.medium_distance).setOnLongClickListener { copyMediumDistance(panel, it) }
            view.findViewById<View>(ViewIds.high_distance).setOnLongClickListener { copyHighDistance(panel, it) }
            view.findViewById<View>(ViewIds.help).setOnClickListener { showCloudHelp(panel, it) }
        }
    }
}
