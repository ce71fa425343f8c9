/*
 * Shows the light-and-shadow section: the chosen light priority, sun altitude, object height,
 * shadow length and the current light condition. create inflates the layout and attaches the click
 * handlers. refresh reads SunMoonLightState and redraws every field, so state changes made by the
 * handlers only become visible through it. The priority and building-shadow handlers change state
 * inside the activity's withTransaction and then call refreshScene on the scene fragment, while
 * checkCondition sets pending and calls refresh on the scene fragment. create must run first with
 * a non-null activity whose sceneFragment already exists.
 */
package app.ephemeris2

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.datetime.ClearButtonBinder
import app.datetime.ColorResolver
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.ephemeris2.SunMoonLightState.LightPriority
import app.ephemeris2.SunMoonLightState.LightType
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.anim as AnimRes
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.dimen as DimenRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R.array as RArrayRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

class LightShadowPanel {

    /**
     * Null until create runs; refresh returns early while it is null.
     */
    private var view: View? = null
    /**
     * Nullable, but every use after create dereferences it with !!.
     */
    private var activity: MainActivity? = null

    fun getView(): View? = view

    fun create(activity: MainActivity?) {
        this.activity = activity
        // A null activity throws here, because of the !!.
        view = activity!!.layoutInflater.inflate(LayoutIds.ephemeris_light_shadow, null)

        view?.let { panel ->
            panel.findViewById<View>(ViewIds.light_source).setOnClickListener { showPriorityDialog(this, it) }
            // Height input wiring is delegated to the scene fragment, which must already exist at
            // this point.
            this.activity!!.sceneFragment!!.bindHeightInput(panel, ViewIds.text_height)
            panel.findViewById<View>(ViewIds.text_elevation).setOnClickListener { onElevationClicked(this, it) }
            panel.findViewById<View>(ViewIds.text_shadow).setOnClickListener { onShadowClicked(this, it) }
            val tapToCheck = panel.findViewById<TextView>(ViewIds.tap_to_check)
            // The tap-to-check view is passed both as the TextView to update and as the clicked
            // view.
            tapToCheck.setOnClickListener {
                checkCondition(this, tapToCheck, it)
            }
            panel.findViewById<View>(ViewIds.light_condition).setOnClickListener { openLightDetails(this, it) }
        }
    }

    /**
     * When useDelay is true and no check is pending, the three light-or-shadow types reset to a
     * tap-to-check prompt. With useDelay false, those types leave the condition and check views
     * exactly as they were.
     */
    fun refresh(useDelay: Boolean = false) {
        val panel = view ?: return
        val sceneFragment = activity!!.sceneFragment
        with(SunMoonLightState) {
            ClearButtonBinder.setText(
                panel,
                ViewIds.light_source,
                activity!!.resources.getStringArray(RArrayRes.light_priority)[lightPriority.ordinal]
            )
            val position = ephemerisState
            ClearButtonBinder.setLeftDrawable(
                panel,
                ViewIds.light_source,
                SkyBitmaps.getSkyObjectDrawable(
                    activity!!,
                    position.minElevation,
                    position.minAzimuth,
                    position.rightAscension,
                    position.declination,
                    lightPriority
                )
            )

            val elevationTextView = panel.findViewById<TextView>(ViewIds.text_elevation)
            val elevationHintView = panel.findViewById<View>(ViewIds.text_elevation_hint)
            // A NaN altitude counts as unknown: the unknown-value text is shown and both the
            // elevation hint and the height hint are hidden.
            if (sunAltitude.isNaN()) {
                elevationTextView.text = activity!!.getString(StringResourceIds.text_unknown_value)
                elevationHintView.visibility = View.GONE
                panel.findViewById<View>(ViewIds.hint_height).visibility = View.GONE
            } else {
                elevationTextView.text = StringUtils.formatDecimal(sunAltitude)
                elevationHintView.visibility = View.VISIBLE
                SceneFragment.showHeightHint(panel, ViewIds.hint_height, this.sunAltitude)
            }
            // Runs in both branches, so the height field is refreshed whether or not the altitude
            // is known.
            sceneFragment!!.updateHeightInput(
                panel,
                ViewIds.text_height,
                ViewIds.text_height_bottom_hint
            )

            val shadowTextView = panel.findViewById<TextView>(ViewIds.text_shadow)
            val shadowHintView = panel.findViewById<View>(ViewIds.text_shadow_hint)
            // The isNaN test is needed on its own, because NaN < 0 is false. For example, 12.5
            // shows a length, -3 shows unknown, and NaN shows unknown only through the second
            // test.
            if (sunAltitude < 0 || sunAltitude.isNaN()) {
                shadowTextView.text = activity!!.getString(StringResourceIds.text_unknown_value)
                shadowHintView.visibility = View.GONE
            } else {
                // The value is scaled by 1000 before unit formatting; for example, 1.5 becomes
                // 1500.
                val shadowText = StringUtils.formatWithUnits(MainActivity.unitNames, shadowAzimuth * 1000)
                shadowTextView.text = shadowText
                shadowHintView.visibility = View.VISIBLE
            }
            // The selected look of the shadow field follows the building-shadow flag toggled in
            // toggleBuildingShadow.
            shadowTextView.isSelected = enabled

            val checkTextView = panel.findViewById<View>(ViewIds.tap_to_check)
            val conditionTextView = panel.findViewById<TextView>(ViewIds.light_condition)
            // Each branch sets the condition text and colour and the state of the check view.
            // Every branch except the three light-or-shadow types and Error hides the check view,
            // stops its animation and clears its selection.
            when (lightType) {
                LightType.SunLightOrShadow, LightType.GoldenSunLightOrShadow, LightType.MoonLightOrShadow -> {
                    // pending is set by checkCondition, and this test keeps the blinking updating
                    // text from being overwritten while a check is running.
                    if (useDelay && !pending) {
                        conditionTextView.text = null
                        conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.info))

                        with(checkTextView as TextView) {
                            setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.editable_value))
                            setText(StringResourceIds.text_tap_to_check)
                            visibility = View.VISIBLE
                        }
                    }
                }

                // Shows the error label followed by the tap-to-retry text in the error colour. The
                // animation is stopped and the selection cleared, so the final step shrinks the
                // text to the small size.
                LightType.Error -> {
                    conditionTextView.text = null
                    with(checkTextView as TextView) {
                        setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.error_value))
                        text = TextUtils.concat(label, panel.resources.getString(StringResourceIds.text_tap_to_retry))
                        visibility = View.VISIBLE
                        clearAnimation()
                        isSelected = false
                    }
                }

                LightType.StarLight -> {
                    conditionTextView.text = panel.resources.getString(StringResourceIds.text_starlight)
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.info))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }

                LightType.InTwilights -> {
                    conditionTextView.text = activity!!.getString(StringResourceIds.text_in_twilight)
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.info))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }

                LightType.Invisible -> {
                    conditionTextView.text = activity!!.getString(StringResourceIds.text_not_visible)
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.info))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }

                // Both shadow cases put the groundRange value and a tap-for-details suffix into
                // the text. The editable colour is used here and in the other light branches that
                // accept a tap.
                LightType.InSunShadow, LightType.InMoonShadow -> {
                    conditionTextView.text = StringFormatter.format(
                        activity!!.getString(StringResourceIds.text_in_shadow),
                        StringUtils.formatDecimal(groundRange),
                        activity!!.getString(StringResourceIds.text_tap_for_details)
                    )
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.editable_value))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }

                LightType.SunLight -> {
                    conditionTextView.text = StringFormatter.format(
                        activity!!.getString(StringResourceIds.text_in_sunlight),
                        activity!!.getString(StringResourceIds.text_tap_for_details)
                    )
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.editable_value))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }

                LightType.MoonLight -> {
                    conditionTextView.text = StringFormatter.format(
                        activity!!.getString(StringResourceIds.text_in_moonlight),
                        activity!!.getString(StringResourceIds.text_tap_for_details)
                    )
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.editable_value))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }

                LightType.GoldenSunLight -> {
                    conditionTextView.text = StringFormatter.format(
                        activity!!.getString(StringResourceIds.text_in_golden_sunlight),
                        StringUtils.formatDecimal(groundRange),
                        activity!!.getString(StringResourceIds.text_tap_for_details)
                    )
                    conditionTextView.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.editable_value))
                    with(checkTextView) {
                        visibility = View.GONE
                        clearAnimation()
                        isSelected = false
                    }
                }
            }

            // The text size follows isSelected: a selected view gets ephemerisText, otherwise
            // smallestText. checkCondition selects the view, and most branches above clear the
            // selection. For the light-or-shadow types, the size depends on whatever selection the
            // view already had.
            with(checkTextView as TextView) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    activity!!.resources.getDimensionPixelSize(
                        if (isSelected) DimenRes.ephemerisText else DimenRes.smallestText
                    ).toFloat()
                )
            }
        }
    }

    companion object {
        /**
         * The dialog preselects the current priority ordinal and passes the chosen index to
         * onPrioritySelected.
         */
        private fun showPriorityDialog(panel: LightShadowPanel, view: View) {
            DialogHelper.showListFromResource(
                panel.activity!!,
                RArrayRes.light_priority,
                StringResourceIds.title_choose_one,
                SunMoonLightState.lightPriority.ordinal,
                { onPrioritySelected(panel, it) },
                StringResourceIds.action_cancel
            )
        }

        private fun onPrioritySelected(panel: LightShadowPanel, index: Int?) {
            panel.activity!!.withTransaction { applyPriority(index) }
        }

        private fun applyPriority(index: Int?) {
            // The index must be non-null and inside the enum's range; it maps by position, so
            // index 0 selects the first LightPriority entry.
            SunMoonLightState.lightPriority = LightPriority.entries[index!!]
            val sceneFragment = MainActivity.activity.sceneFragment
            sceneFragment!!.refreshScene()
        }

        private fun onElevationClicked(panel: LightShadowPanel, view: View) {
            val cache = SkySettings.getPositionCache()
            // && binds tighter than ||, so the test reads: minElevation >= -0.83, or both
            // minAzimuth >= -0.83 and minElevation < -9. For example, minElevation 5 passes the
            // first test, minElevation -12 with minAzimuth 0 passes the second, and minElevation
            // -5 fails both and gets the no-shadow toast.
            if (cache.minElevation >= -0.83 || cache.minAzimuth >= -0.83 && cache.minElevation < -9) {
                // The sun text is used only at or above 0, so a minElevation of -0.5 passes the
                // test above but names the moon.
                val tabResId = if (cache.minElevation >= 0) {
                    StringResourceIds.text_sun
                } else {
                    StringResourceIds.text_moon
                }
                ToastHelper.showToastAt(
                    panel.activity!!,
                    view,
                    StringFormatter.format(
                        panel.activity!!.getString(StringResourceIds.toast_shadow),
                        PluralFormatter.getTextForms(panel.activity!!, tabResId),
                        (view as TextView).text
                    )
                )
            } else {
                ToastHelper.showToastAt(panel.activity!!, view, panel.activity!!.getString(StringResourceIds.toast_no_shadow))
            }
        }

        private fun onShadowClicked(panel: LightShadowPanel, view: View) {
            // The toggle runs inside the activity transaction, like the priority change.
            panel.activity!!.withTransaction { toggleBuildingShadow(panel, view) }
        }

        private fun toggleBuildingShadow(panel: LightShadowPanel, view: View) {
            // Flips the flag first, so the toast and the scene refresh both reflect the new state.
            SunMoonLightState.enabled = !SunMoonLightState.enabled
            ToastHelper.showToastAt(
                panel.activity!!,
                view,
                panel.activity!!.getString(
                    if (SunMoonLightState.enabled) StringResourceIds.toast_show_building_shadow
                    else StringResourceIds.toast_hide_building_shadow
                )
            )
            val sceneFragment = MainActivity.activity.sceneFragment
            sceneFragment!!.refreshScene()
        }

        private fun checkCondition(panel: LightShadowPanel, view: TextView, clickedView: View) {
            // Without a network, only a toast is shown, and neither pending nor the view changes.
            if (!DeviceHelper.isNetworkAvailable(panel.activity!!)) {
                ToastHelper.showToast(panel.activity!!, panel.activity!!.getString(StringResourceIds.toast_no_network))
            } else {
                // Setting pending before the refresh makes refresh(useDelay = true) keep the
                // updating text below.
                SunMoonLightState.pending = true
                view.text = panel.activity!!.getString(StringResourceIds.text_updating)
                view.setTextColor(ColorResolver.resolve(MainActivity.activity, ColorRes.info))
                val animation = AnimationUtils.loadAnimation(panel.activity, AnimRes.blink)
                if (animation != null) view.startAnimation(animation)

                // Sets the same size and selection that refresh's final step gives a selected
                // view, so the large text lasts until a branch clears the selection.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, panel.activity!!.resources.getDimensionPixelSize(DimenRes.ephemerisText).toFloat())
                view.isSelected = true
                val sceneFragment = MainActivity.activity.sceneFragment
                // Calls refresh, not refreshScene, unlike the other handlers.
                sceneFragment!!.refresh()
            }
        }

        private fun openLightDetails(panel: LightShadowPanel, view: View) {
            // Every tap on the condition text opens the elevation profile, whatever light type is
            // shown.
            panel.activity!!.showElevationProfile()
        }
    }
}
