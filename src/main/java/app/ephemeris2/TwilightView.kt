/*
 * Builds and fills a panel of six twilight time ranges. bindActivity must run first: it inflates
 * the layout and binds each row, by label and view id, to a companion supplier that reads one time
 * from SkySettings' twilight state. refreshTimes then writes each row's formatted range and
 * highlights a row when the current time falls inside its interval. The three morning-labelled
 * rows chain backwards, each ending where the row above begins, while the three evening rows chain
 * forwards.
 */
package app.ephemeris2

import android.view.View
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils

class TwilightView {

    private var activity: MainActivity? = null

    private var view: View? = null

    fun getView(): View? = view

    /**
     * Requires a non-null activity. A second call replaces the view and binds every control again.
     * Each supplier returns the start of its row's range as built in refreshTimes.
     */
    fun bindActivity(activity: MainActivity?) {
        this.activity = activity

        view = activity!!.layoutInflater.inflate(LayoutIds.ephemeris_twilight, null)

        if (view == null) return

        TimeUtils.getTimeZoneId()
        val binder = ControlBinder

        binder.bindRangeControl(
            view!!, StringResourceIds.text_civil_morning, ViewIds.civil_sunrise_time
        ) { getCivilSunrise() }

        binder.bindRangeControl(
            view!!, StringResourceIds.text_nautical_morning, ViewIds.nautical_sunrise_time
        ) { getNauticalSunrise() }

        binder.bindRangeControl(
            view!!, StringResourceIds.text_astronomical_morning, ViewIds.astronomical_sunrise_time
        ) { getAstronomicalSunrise() }

        binder.bindRangeControl(
            view!!, StringResourceIds.text_civil_evening, ViewIds.civil_sunset_time
        ) { getCivilSunset() }

        binder.bindRangeControl(
            view!!, StringResourceIds.text_nautical_evening, ViewIds.nautical_sunset_time
        ) { getNauticalSunset() }

        binder.bindRangeControl(
            view!!, StringResourceIds.text_astronomical_evening, ViewIds.astronomical_sunset_time
        ) { getAstronomicalSunset() }

        binder.bindContentDescriptionHint(view!!, ViewIds.enable_civil)
        binder.bindContentDescriptionHint(view!!, ViewIds.enable_nautical)
        binder.bindContentDescriptionHint(view!!, ViewIds.enable_astronomical)
    }

    fun refreshTimes() {
        // Does nothing before bindActivity has run or while riseTime is null. Every time is
        // formatted relative to riseTime.
        if (view == null || SkySettings.getTwilightState().riseTime == null) return

        val ts = SkySettings.getTwilightState()
        val to = activity!!.getString(StringResourceIds.separator_range)
        val baseDay = ts.riseTime
        val now = TimeUtils.getCurrentCalendar().timeInMillis
        val binder = ControlBinder
        // Null times are passed to formatTime unchanged.
        val getTimeString = { t: Long? -> binder.formatTime(baseDay, t) }

        val ln = getTimeString(ts.lowTransitTime)
        val rs = getTimeString(ts.setTime)
        val all = getTimeString(ts.duskTime)
        val sunLn = getTimeString(ts.civilDuskTime)

        val range = StringUtils.formatRange(rs, ln, to)
        // The highlight flag is true when now falls inside the row's interval. For example, a time
        // between setTime and lowTransitTime highlights the civil_sunrise_time row.
        val rightBg = app.dof.TimeUtils.isWithin(ts.setTime, ts.lowTransitTime, now)
        MapController.setTimeRange(view!!, ViewIds.civil_sunrise_time, range, rightBg)

        val settingString = StringUtils.formatRange(all, rs, to)
        val settingBg = app.dof.TimeUtils.isWithin(ts.duskTime, ts.setTime, now)
        MapController.setTimeRange(view!!, ViewIds.nautical_sunrise_time, settingString, settingBg)

        val lastString = StringUtils.formatRange(sunLn, all, to)
        val lastBg = app.dof.TimeUtils.isWithin(ts.civilDuskTime, ts.duskTime, now)
        MapController.setTimeRange(view!!, ViewIds.astronomical_sunrise_time, lastString, lastBg)

        val dn = getTimeString(ts.dawnTime)
        val highTransit = getTimeString(ts.highTransitTime)
        val civilDawn = getTimeString(ts.civilDawnTime)
        val sunUp = getTimeString(ts.noonTime)

        val heading = StringUtils.formatRange(dn, highTransit, to)
        val headingBg = app.dof.TimeUtils.isWithin(ts.dawnTime, ts.highTransitTime, now)
        MapController.setTimeRange(view!!, ViewIds.civil_sunset_time, heading, headingBg)

        val typeSetting = StringUtils.formatRange(highTransit, civilDawn, to)
        val typeSettingBg = app.dof.TimeUtils.isWithin(ts.highTransitTime, ts.civilDawnTime, now)
        MapController.setTimeRange(view!!, ViewIds.nautical_sunset_time, typeSetting, typeSettingBg)

        val dayEnd = StringUtils.formatRange(civilDawn, sunUp, to)
        val dayEndBg = app.dof.TimeUtils.isWithin(ts.civilDawnTime, ts.noonTime, now)
        MapController.setTimeRange(view!!, ViewIds.astronomical_sunset_time, dayEnd, dayEndBg)
    }

    /**
     * Row suppliers. Each reads the twilight state when it is called, rather than when it was
     * bound, and returns the start time of its row.
     */
    companion object {

        @JvmStatic
        private fun getCivilSunrise(): Long? {
            return SkySettings.getTwilightState().setTime
        }

        @JvmStatic
        private fun getNauticalSunrise(): Long? {
            return SkySettings.getTwilightState().duskTime
        }

        @JvmStatic
        private fun getAstronomicalSunrise(): Long? {
            return SkySettings.getTwilightState().civilDuskTime
        }

        @JvmStatic
        private fun getCivilSunset(): Long? {
            return SkySettings.getTwilightState().dawnTime
        }

        @JvmStatic
        private fun getNauticalSunset(): Long? {
            return SkySettings.getTwilightState().highTransitTime
        }

        @JvmStatic
        private fun getAstronomicalSunset(): Long? {
            return SkySettings.getTwilightState().civilDawnTime
        }
    }
}
