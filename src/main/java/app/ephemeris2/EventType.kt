/*
 * Lists every kind of sky event the app can mark. Each one ties a CelestialBody group to a label
 * string resource and to code, the drawable resource used as its day mark. Several constants share
 * a drawable, a label or both, so in those cases only the enum constant itself tells them apart.
 * None is the empty case, with no body and code 0, the id Android uses for no resource.
 */
package app.ephemeris2

import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.StringResourceIds

/**
 * The kinds of sky event the event lists and the calendar show. Each carries the body it belongs
 * to, its name as a string resource and its code, the drawable the calendar marks the day with.
 * From PlanetTransit on, the name is a pattern that takes the object's name, so those come last.
 */
enum class EventType(val body: CelestialBody?, val labelResId: Int, val code: Int) {
    /**
     * The only constant with a null body. Its code of 0 gives no drawable, so anything reading
     * body or code has to allow for this entry.
     */
    None(null, StringResourceIds.text_none, 0),
    /**
     * The plain rise and set events use arrow drawables. CrescentMoonrise, CrescentMoonset,
     * HornMoonrise and HornMoonset reuse the same moon arrows.
     */
    Sunrise(CelestialBody.Sun, StringResourceIds.text_sunrise, DrawableRes.label_sunrise_arrow),
    Sunset(CelestialBody.Sun, StringResourceIds.text_sunset, DrawableRes.label_sunset_arrow),
    Moonrise(CelestialBody.Moon, StringResourceIds.text_moonrise, DrawableRes.label_moonrise_arrow),
    Moonset(CelestialBody.Moon, StringResourceIds.text_moonset, DrawableRes.label_moonset_arrow),
    /**
     * The civil, nautical, golden, blue and gray twilights and Noon all share label_sun, so on the
     * calendar they look alike and differ only in labelResId.
     */
    CivilRise(CelestialBody.Sun, StringResourceIds.text_civil_morning, DrawableRes.label_sun),
    CivilSet(CelestialBody.Sun, StringResourceIds.text_civil_evening, DrawableRes.label_sun),
    NauticalRise(CelestialBody.Sun, StringResourceIds.text_nautical_morning, DrawableRes.label_sun),
    NauticalSet(CelestialBody.Sun, StringResourceIds.text_nautical_evening, DrawableRes.label_sun),
    /**
     * Astronomical twilight is filed under Star with label_star_6, while the other twilights are
     * Sun, so grouping by body splits the twilight kinds.
     */
    AstronomicalRise(CelestialBody.Star, StringResourceIds.text_astronomical_morning, DrawableRes.label_star_6),
    AstronomicalSet(CelestialBody.Star, StringResourceIds.text_astronomical_evening, DrawableRes.label_star_6),
    GoldenRise(CelestialBody.Sun, StringResourceIds.text_golden_hour_morning, DrawableRes.label_sun),
    GoldenSet(CelestialBody.Sun, StringResourceIds.text_golden_hour_evening, DrawableRes.label_sun),
    BlueRise(CelestialBody.Sun, StringResourceIds.text_blue_hour_morning, DrawableRes.label_sun),
    BlueSet(CelestialBody.Sun, StringResourceIds.text_blue_hour_evening, DrawableRes.label_sun),
    /**
     * The gray labels come from the common module's R.string instead of StringResourceIds; either
     * way labelResId holds a string resource id.
     */
    GrayRise(CelestialBody.Sun, R.string.text_gray_morning, DrawableRes.label_sun),
    GraySet(CelestialBody.Sun, R.string.text_gray_evening, DrawableRes.label_sun),
    Noon(CelestialBody.Sun, StringResourceIds.text_noon, DrawableRes.label_sun),
    /**
     * Every Milky Way entry, summer or winter, at an arch height or vertical, shares
     * label_milky_way, so only the label text separates them.
     */
    MilkyWayCenterRise(CelestialBody.Star, StringResourceIds.text_milky_way_center_rise, DrawableRes.label_milky_way),
    MilkyWayCenterSet(CelestialBody.Star, StringResourceIds.text_milky_way_center_set, DrawableRes.label_milky_way),
    MilkyWayArchAt10(CelestialBody.Star, StringResourceIds.text_milky_way_arch_at_10, DrawableRes.label_milky_way),
    MilkyWayArchAt20(CelestialBody.Star, StringResourceIds.text_milky_way_arch_at_20, DrawableRes.label_milky_way),
    MilkyWayArchAt30(CelestialBody.Star, StringResourceIds.text_milky_way_arch_at_30, DrawableRes.label_milky_way),
    MilkyWayArchAt40(CelestialBody.Star, StringResourceIds.text_milky_way_arch_at_40, DrawableRes.label_milky_way),
    MilkyWayArchAt50(CelestialBody.Star, StringResourceIds.text_milky_way_arch_at_50, DrawableRes.label_milky_way),
    MilkyWayAt60(CelestialBody.Star, StringResourceIds.text_milky_way_at_60, DrawableRes.label_milky_way),
    MilkyWayAt70(CelestialBody.Star, StringResourceIds.text_milky_way_at_70, DrawableRes.label_milky_way),
    MilkyWayAt80(CelestialBody.Star, StringResourceIds.text_milky_way_at_80, DrawableRes.label_milky_way),
    WinterMilkyWayArchAt10(CelestialBody.Star, StringResourceIds.text_milky_way_arch_winter_at_10, DrawableRes.label_milky_way),
    WinterMilkyWayArchAt20(CelestialBody.Star, StringResourceIds.text_milky_way_arch_winter_at_20, DrawableRes.label_milky_way),
    WinterMilkyWayArchAt30(CelestialBody.Star, StringResourceIds.text_milky_way_arch_winter_at_30, DrawableRes.label_milky_way),
    WinterMilkyWayArchAt40(CelestialBody.Star, StringResourceIds.text_milky_way_arch_winter_at_40, DrawableRes.label_milky_way),
    WinterMilkyWayArchAt50(CelestialBody.Star, StringResourceIds.text_milky_way_arch_winter_at_50, DrawableRes.label_milky_way),
    WinterMilkyWayAt60(CelestialBody.Star, StringResourceIds.text_milky_way_winter_at_60, DrawableRes.label_milky_way),
    WinterMilkyWayAt70(CelestialBody.Star, StringResourceIds.text_milky_way_winter_at_70, DrawableRes.label_milky_way),
    WinterMilkyWayAt80(CelestialBody.Star, StringResourceIds.text_milky_way_winter_at_80, DrawableRes.label_milky_way),
    MilkyWayVertical(CelestialBody.Star, StringResourceIds.text_milky_way_vertical, DrawableRes.label_milky_way),
    WinterMilkyWayVertical(CelestialBody.Star, StringResourceIds.text_milky_way_vertical_winter, DrawableRes.label_milky_way),
    /**
     * Each of the four moon phases has a drawable of its own, so unlike the twilights they can be
     * told apart by icon alone.
     */
    NewMoon(CelestialBody.Moon, StringResourceIds.moon_phase_new_moon, DrawableRes.label_new_moon),
    FirstQuarter(CelestialBody.Moon, StringResourceIds.moon_phase_first_quarter, DrawableRes.label_first_quarter),
    FullMoon(CelestialBody.Moon, StringResourceIds.moon_phase_full_moon, DrawableRes.label_full_moon),
    LastQuarter(CelestialBody.Moon, StringResourceIds.moon_phase_last_quarter, DrawableRes.label_last_quarter),
    MeteorShower(CelestialBody.Meteor, StringResourceIds.text_meteor_shower, DrawableRes.label_meteor_1),
    MWEye(CelestialBody.Star, StringResourceIds.text_milkyway_eye, DrawableRes.label_mw_eye),
    MWEyeWinter(CelestialBody.Star, StringResourceIds.text_milkyway_eye_winter, DrawableRes.label_mw_eye_winter),
    CrescentMoonrise(CelestialBody.Moon, StringResourceIds.text_crescent_moonrise, DrawableRes.label_moonrise_arrow),
    CrescentMoonset(CelestialBody.Moon, StringResourceIds.text_crescent_moonset, DrawableRes.label_moonset_arrow),
    /**
     * Both horn entries use the same label text_horn_moon, so only the rise or set arrow in code
     * distinguishes them.
     */
    HornMoonrise(CelestialBody.Moon, StringResourceIds.text_horn_moon, DrawableRes.label_moonrise_arrow),
    HornMoonset(CelestialBody.Moon, StringResourceIds.text_horn_moon, DrawableRes.label_moonset_arrow),
    /**
     * Filed under Sun. Rise and set share both label and drawable, so only the constant separates
     * them.
     */
    SunMoonCloseRise(CelestialBody.Sun, StringResourceIds.text_sun_moon_close, DrawableRes.label_sun_moon),
    SunMoonCloseSet(CelestialBody.Sun, StringResourceIds.text_sun_moon_close, DrawableRes.label_sun_moon),
    /**
     * The only Planet entry and the last constant; its drawable label_star_6 is the one the
     * astronomical twilights use.
     */
    PlanetTransit(CelestialBody.Planet, StringResourceIds.text_planet_transit, DrawableRes.label_star_6);

    /**
     * Star covers astronomical twilight and all Milky Way events as well as stars; Meteor is used
     * by MeteorShower alone.
     */
    enum class CelestialBody { Sun, Moon, Star, Planet, Meteor }
}
