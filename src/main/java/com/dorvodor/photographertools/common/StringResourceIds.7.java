package com.dorvodor.photographertools.common;

/**
 * Holds named int ids and nothing else; every member is static. The class is abstract, so nothing
 * creates an instance of it directly. Where a value is given, ids rise by exactly one from each
 * name to the next, and names follow character-code order. Two fields with the same value could
 * not be told apart by any int comparison, so each value must stay unique.
 */
public abstract class StringResourceIds {
    /**
     * Each field with a constant initializer is a compile-time constant. Java copies its value
     * into every class that reads it, so changing a number here takes effect only after those
     * classes are recompiled. Such constants can also serve as switch case labels.
     */
    public final static int suggested_text_ev_04 = 2131888811;
    /**
     * A name that is a prefix of another sorts first, so the bare ev_04 entry takes 2131888811 and
     * its _lunar_eclipse variant takes the next id, 2131888812.
     */
    public final static int suggested_text_ev_04_lunar_eclipse = 2131888812;
    public final static int suggested_text_ev_04_solar_eclipse = 2131888813;
    public final static int suggested_text_ev_05 = 2131888814;
    /**
     * This sits before ev_05_solar_eclipse because the digit '6' has a lower character code than
     * 's'. The ids follow that order: 2131888815 here and 2131888816 for the next entry.
     */
    public final static int suggested_text_ev_05_6_solar_eclipse = 2131888815;
    public final static int suggested_text_ev_05_solar_eclipse = 2131888816;
    public final static int suggested_text_ev_06 = 2131888817;
    public final static int suggested_text_ev_07 = 2131888818;
    public final static int suggested_text_ev_07_solar_eclipse = 2131888819;
    public final static int suggested_text_ev_08 = 2131888820;
    public final static int suggested_text_ev_08_6_lunar_eclipse = 2131888821;
    public final static int suggested_text_ev_08_6_solar_eclipse = 2131888822;
    public final static int suggested_text_ev_09 = 2131888823;
    public final static int suggested_text_ev_09_6_lunar_eclipse = 2131888824;
    public final static int suggested_text_ev_10 = 2131888825;
    public final static int suggested_text_ev_10_6_lunar_eclipse = 2131888826;
    public final static int suggested_text_ev_10_6_solar_eclipse = 2131888827;
    public final static int suggested_text_ev_11 = 2131888828;
    public final static int suggested_text_ev_11_6_lunar_eclipse = 2131888829;
    public final static int suggested_text_ev_11_6_solar_eclipse = 2131888830;
    public final static int suggested_text_ev_12 = 2131888831;
    public final static int suggested_text_ev_12_6_lunar_eclipse = 2131888832;
    public final static int suggested_text_ev_13 = 2131888833;
    public final static int suggested_text_ev_13_6_lunar_eclipse = 2131888834;
    /**
     * Variant suffixes sort by character code, not by meaning. For ev_13, _6_lunar_eclipse
     * (2131888834) and _6_sun (2131888835) come before _solar_eclipse (2131888836).
     */
    public final static int suggested_text_ev_13_6_sun = 2131888835;
    public final static int suggested_text_ev_13_solar_eclipse = 2131888836;
    public final static int suggested_text_ev_14 = 2131888837;
    public final static int suggested_text_ev_14_6_solar_eclipse = 2131888838;
    public final static int suggested_text_ev_15 = 2131888839;
    public final static int suggested_text_ev_15_moon = 2131888840;
    public final static int suggested_text_ev_16 = 2131888841;
    public final static int suggested_text_ev_16_6_solar_eclipse = 2131888842;
    public final static int suggested_text_ev_17 = 2131888843;
    public final static int suggested_text_ev_17_6_solar_eclipse = 2131888844;
    public final static int suggested_text_ev_17_6_sun = 2131888845;
    public final static int suggested_text_ev_18 = 2131888846;
    public final static int suggested_text_ev_18_6_solar_eclipse = 2131888847;
    public final static int suggested_text_ev_19 = 2131888848;
    public final static int suggested_text_ev_20 = 2131888849;
    /**
     * This follows ev_20 (2131888849) as its one extended variant, before ev_21 takes 2131888851.
     */
    public final static int suggested_text_ev_20_3 = 2131888850;
    public final static int suggested_text_ev_21 = 2131888851;
    public final static int suggested_text_ev_22 = 2131888852;
    public final static int suggested_text_ev_23 = 2131888853;
    public final static int suggested_text_ev_24 = 2131888854;
    public final static int suggested_text_ev_25 = 2131888855;
    public final static int suggested_text_ev_26 = 2131888856;
    public final static int suggested_text_ev_27 = 2131888857;
    public final static int suggested_text_ev_28 = 2131888858;
    public final static int suggested_text_ev_29 = 2131888859;
    public final static int suggested_text_ev_30 = 2131888860;
    /**
     * Names with 'n' after "ev_" sort after every digit-led name. So this group starts right after
     * ev_30 (2131888860) rather than before ev_04.
     */
    public final static int suggested_text_ev_n00_4_lunar_eclipse = 2131888861;
    /**
     * Within the 'n' group the same prefix rule applies. n01 (2131888862) comes before
     * n01_4_lunar_eclipse (2131888863).
     */
    public final static int suggested_text_ev_n01 = 2131888862;
    public final static int suggested_text_ev_n01_4_lunar_eclipse = 2131888863;
    public final static int suggested_text_ev_n02 = 2131888864;
    public final static int suggested_text_ev_n03 = 2131888865;
    public final static int suggested_text_ev_n04 = 2131888866;
    public final static int suggested_text_ev_n04_4_lunar_eclipse = 2131888867;
    public final static int suggested_text_ev_n05 = 2131888868;
    public final static int suggested_text_ev_n06 = 2131888869;
    public final static int suggested_text_ev_n07 = 2131888870;
    public final static int suggested_text_ev_n08 = 2131888871;
    public final static int suggested_text_ev_n09 = 2131888872;
    public final static int suggested_text_ev_n10 = 2131888873;
    public final static int suggested_text_ev_n11 = 2131888874;
    public final static int suggested_text_ev_n12 = 2131888875;
    public final static int suggested_text_ev_n13 = 2131888876;
    public final static int suggested_text_ev_n14 = 2131888877;
    public final static int suggested_text_ev_n15 = 2131888878;
    public final static int suggested_text_ev_n16 = 2131888879;
    /**
     * The summary_ entries run without gaps from 2131888880 to 2131888888, one per name, in
     * alphabetical order.
     */
    public final static int summary_aerospace = 2131888880;
    public final static int summary_camera = 2131888881;
    public final static int summary_elevation = 2131888882;
    public final static int summary_ephemeris = 2131888883;
    public final static int summary_general = 2131888884;
    public final static int summary_map = 2131888885;
    public final static int summary_services = 2131888886;
    public final static int summary_tools = 2131888887;
    public final static int summary_viewfinder = 2131888888;
    public final static int symbol_current;
    public final static int symbol_elevation;
    public final static int symbol_large_print;
    public final static int symbol_minus;
    public final static int symbol_plus;
    public final static int symbol_plus_minus;
    public final static int tencent_map_approval_code = 2131888895;
    public final static int tencent_map_approval_code_full = 2131888896;
    public final static int tencent_map_license_url = 2131888897;
    public final static int text_30m_srtm;
    public final static int text_90m_srtm;
    public final static int text__possession;
    public final static int text_above;
    /**
     * Worked check of the one-per-name rule: text_add_label is 2131888902. text_airplane_heavy_2e,
     * ten names further down, is 2131888912.
     */
    public final static int text_add_label = 2131888902;
    public final static int text_adsb_exchange;
    public final static int text_after_midnight;
    public final static int text_airplane;
    public final static int text_airplane_1000;
    public final static int text_airplane_14000;
    public final static int text_airplane_14000_plus;
    public final static int text_airplane_3000;
    public final static int text_airplane_8000;
    public final static int text_airplane_headon;
    public final static int text_airplane_heavy_2e = 2131888912;
    public final static int text_airplane_heavy_4e;
    public final static int text_airplane_helicopter;
    public final static int text_airplane_hi_perf;
    public final static int text_airplane_large;
    public final static int text_airplane_lateral;
    public final static int text_airplane_light;
    public final static int text_airplane_small;
    public final static int text_airplane_tailon;
    public final static int text_airplane_transit_alert;
    public final static int text_airplanes_live;
    public final static int text_align_bottom;
    public final static int text_align_bottom_fourth;
    public final static int text_align_bottom_third;
    public final static int text_align_middle;
    public final static int text_align_top;
    public final static int text_alignment;
    public final static int text_alignment_no;
    public final static int text_alignment_plural;
    public final static int text_alignment_plural_2_3_4;
    public final static int text_alignment_single;
    public final static int text_alignment_subject_visibility = 2131888933;
    /**
     * text_alipay (2131888934) comes right after text_alignment_subject_visibility (2131888933).
     * "ali" sorts after "alig" only because 'p' is greater than 'g'.
     */
    public final static int text_alipay = 2131888934;
    public final static int text_all;
    public final static int text_all_labels = 2131888936;
    public final static int text_all_markers = 2131888937;
    public final static int text_all_tags = 2131888938;
    public final static int text_all_visible_landmarks;
    public final static int text_amap_location_provider = 2131888940;
    public final static int text_android_location_provider = 2131888941;
    public final static int text_any;
    public final static int text_any_dates;
    public final static int text_aov;
    public final static int text_ap_values;
    public final static int text_aperture_at_focal_length;
    public final static int text_area = 2131888947;
    public final static int text_arrival_time;
    public final static int text_asteroids;
    public final static int text_astro_limit_ends;
    public final static int text_astro_limit_starts;
    public final static int text_astronomical;
    public final static int text_astronomical_evening;
    public final static int text_astronomical_morning;
    public final static int text_astronomical_twilight = 2131888955;
    public final static int text_at_tide_height = 2131888956;
    public final static int text_aurora_active = 2131888957;
    public final static int text_aurora_extreme_storm;
    public final static int text_aurora_layer;
    public final static int text_aurora_minor_storm;
    public final static int text_aurora_moderate_storm;
    public final static int text_aurora_quiet;
    public final static int text_aurora_severe_storm;
    public final static int text_aurora_strong_storm;
    public final static int text_aurora_unsettled = 2131888965;
    public final static int text_auto;
    public final static int text_auto_backup_ios = 2131888967;
    public final static int text_auto_location_provider = 2131888968;
    public final static int text_auto_suffix;
    public final static int text_auto_upgrade = 2131888970;
    public final static int text_away;
    public final static int text_azimuth_error_range;
    public final static int text_backup;
    public final static int text_baidu_location_provider = 2131888974;
    public final static int text_bd = 2131888975;
    public final static int text_bd_hint = 2131888976;
    public final static int text_before_midnight;
    public final static int text_block_moon_cloud_distance;
    public final static int text_block_mwc_cloud_distance;
    public final static int text_block_sun_cloud_distance;
    public final static int text_blue_hour;
    public final static int text_blue_hour_ends;
    public final static int text_blue_hour_evening;
    public final static int text_blue_hour_morning;
    public final static int text_blue_hour_starts;
    public final static int text_blurry;
    public final static int text_bortle_description;
    public final static int text_both_tides;
    public final static int text_both_transit;
    public final static int text_bulb;
    public final static int text_cached;
    public final static int text_calendar_aurora;
    public final static int text_calendar_milky_way;
    public final static int text_calendar_monthly;
    public final static int text_calendar_moon_phase;
    public final static int text_calendar_moonless_night;
    public final static int text_camera;
    public final static int text_camera__accusative;
    public final static int text_camera__genitive;
    /**
     * A double underscore sorts before any letter, since '_' has a lower character code than
     * lowercase letters. The "__" forms of text_camera therefore come before
     * text_camera_location_no. This one is 2131889000, and text_camera_locations, five names
     * later, is 2131889005.
     */
    public final static int text_camera__possession = 2131889000;
    public final static int text_camera_location_no;
    public final static int text_camera_location_plural;
    public final static int text_camera_location_plural_2_3_4;
    public final static int text_camera_location_single;
    public final static int text_camera_locations = 2131889005;
    public final static int text_card_selected;
    public final static int text_cards_selected;
    /**
     * The six text_category_ names take the consecutive ids 2131889008 to 2131889013.
     */
    public final static int text_category_aerospace = 2131889008;
    public final static int text_category_explorer = 2131889009;
    public final static int text_category_geophysical = 2131889010;
    public final static int text_category_night = 2131889011;
    public final static int text_category_special = 2131889012;
    public final static int text_category_sun_moon = 2131889013;
    public final static int text_center_altitude;
    public final static int text_center_azimuth;
    public final static int text_choose_airplane_kml;
    public final static int text_choose_picture_from_gallery = 2131889017;
    public final static int text_choose_rocket_csv;
    public final static int text_civil;
    public final static int text_civil_evening;
    public final static int text_civil_morning;
    public final static int text_civil_twilight = 2131889022;
    public final static int text_clear_pictures = 2131889023;
    public final static int text_climb;
    public final static int text_cloud_height;
    public final static int text_clouds_high;
    public final static int text_clouds_low;
    public final static int text_clouds_medium;
    public final static int text_clouds_no;
    public final static int text_color = 2131889030;
    public final static int text_comets;
    public final static int text_constellations;
    public final static int text_contour = 2131889033;
    public final static int text_coordinates = 2131889034;
    public final static int text_create_label = 2131889035;
    public final static int text_crescent_moonrise;
    public final static int text_crescent_moonset;
    public final static int text_current = 2131889038;
    public final static int text_current_location;
    public final static int text_custom_bodies = 2131889040;
    public final static int text_dark_night;
    public final static int text_dark_sky_layer;
    public final static int text_data_not_available = 2131889043;
    public final static int text_data_sync = 2131889044;
    /**
     * The date format names form one consecutive block, 2131889045 through 2131889052. Adding a
     * format name inside the block would move every later id by one.
     */
    public final static int text_date_format_dmy_dash = 2131889045;
    public final static int text_date_format_dmy_dot = 2131889046;
    public final static int text_date_format_dmy_mmm = 2131889047;
    public final static int text_date_format_dmy_slash = 2131889048;
    public final static int text_date_format_mdy_mmm = 2131889049;
    public final static int text_date_format_mdy_slash = 2131889050;
    public final static int text_date_format_ymd_dash = 2131889051;
    public final static int text_date_format_ymd_slash = 2131889052;
    public final static int text_day = 2131889053;
    public final static int text_day_bartels;
    public final static int text_days;
    public final static int text_daytime;
    public final static int text_december_solstice;
    public final static int text_deleted_local;
    public final static int text_deleted_server;
    public final static int text_departure_time;
    public final static int text_descend;
    public final static int text_diagonal_aov;
    /**
     * The five direction names are consecutive, 2131889063 to 2131889067. "all" sorts first, ahead
     * of the compass points.
     */
    public final static int text_direction_all = 2131889063;
    public final static int text_direction_east = 2131889064;
    public final static int text_direction_north = 2131889065;
    public final static int text_direction_south = 2131889066;
    public final static int text_direction_west = 2131889067;
    /**
     * Distance names sort by character code, not by numeric value. '_' is greater than '0', so
     * text_distance_10_20 (2131889071) comes before text_distance_1_2 (2131889072).
     */
    public final static int text_distance_1 = 2131889068;
    public final static int text_distance_10;
    public final static int text_distance_100;
    public final static int text_distance_10_20 = 2131889071;
    public final static int text_distance_1_2 = 2131889072;
    public final static int text_distance_1_center;
    public final static int text_distance_1_landmark;
    public final static int text_distance_200;
    /**
     * text_distance_20_50 is 2131889076 and text_distance_2_5 is 2131889078. The '0' in "20" sorts
     * below the '_' in "2_".
     */
    public final static int text_distance_20_50 = 2131889076;
    public final static int text_distance_25;
    public final static int text_distance_2_5 = 2131889078;
    public final static int text_distance_400;
    public final static int text_distance_5;
    public final static int text_distance_50;
    /**
     * "50_more" (2131889082) comes before "5_10" (2131889083) for the same reason: '0' sorts below
     * '_'.
     */
    public final static int text_distance_50_more = 2131889082;
    public final static int text_distance_5_10 = 2131889083;
    public final static int text_distance_75;
    public final static int text_distance_all;
    public final static int text_distance_visible;
    public final static int text_donki;
    public final static int text_dont_show_next_time = 2131889088;
    public final static int text_download_flight_track;
    public final static int text_downloaded;
    public final static int text_downloading;
    public final static int text_eclipse_all;
    public final static int text_eclipse_annular;
    public final static int text_eclipse_annular_solar;
    public final static int text_eclipse_full_begin_long;
    public final static int text_eclipse_full_end_long;
    public final static int text_eclipse_hybrid;
    public final static int text_eclipse_hybrid_solar;
    public final static int text_eclipse_invisible;
    public final static int text_eclipse_lunar;
    public final static int text_eclipse_max_long;
    public final static int text_eclipse_not_visible;
    public final static int text_eclipse_overlay;
    public final static int text_eclipse_partial;
    public final static int text_eclipse_partial_begin_long;
    public final static int text_eclipse_partial_end_long;
    public final static int text_eclipse_partial_lunar;
    public final static int text_eclipse_partial_solar;
    public final static int text_eclipse_penumbral;
    public final static int text_eclipse_penumbral_begin_long;
    public final static int text_eclipse_penumbral_end_long;
    public final static int text_eclipse_penumbral_lunar;
    public final static int text_eclipse_solar;
    public final static int text_eclipse_total;
    public final static int text_eclipse_total_lunar;
    public final static int text_eclipse_total_solar;
    public final static int text_eclipse_visible;
    public final static int text_edit_model;
    public final static int text_elevation_cache;
    public final static int text_elevation_only = 2131889120;
    public final static int text_elevation_service;
    public final static int text_ellipsoidal_height;
    public final static int text_email = 2131889123;
    public final static int text_ending = 2131889124;
    public final static int text_enter_coord = 2131889125;
    public final static int text_enter_flight_number = 2131889126;
    public final static int text_error = 2131889127;
    public final static int text_eula = 2131889128;
    /**
     * From text_ev_category_lunar_eclipse (2131889129) to text_ev_subjects_stars (2131889146),
     * every name has a value, and the run has no gaps.
     */
    public final static int text_ev_category_lunar_eclipse = 2131889129;
    public final static int text_ev_category_solar_eclipse = 2131889130;
    public final static int text_ev_clouds_clear = 2131889131;
    public final static int text_ev_clouds_cloudy = 2131889132;
    public final static int text_ev_clouds_overcast = 2131889133;
    public final static int text_ev_clouds_partly_cloudy = 2131889134;
    public final static int text_ev_clouds_subjects_landscape_clear = 2131889135;
    public final static int text_ev_clouds_subjects_landscape_cloudy = 2131889136;
    public final static int text_ev_clouds_subjects_landscape_overcast = 2131889137;
    public final static int text_ev_clouds_subjects_landscape_partly_cloudy = 2131889138;
    public final static int text_ev_clouds_subjects_moon = 2131889139;
    public final static int text_ev_clouds_subjects_skylines = 2131889140;
    public final static int text_ev_clouds_subjects_stars = 2131889141;
    public final static int text_ev_sections_cloud_condition = 2131889142;
    public final static int text_ev_sections_special_subjects = 2131889143;
    public final static int text_ev_subjects_moon = 2131889144;
    public final static int text_ev_subjects_skylines = 2131889145;
    public final static int text_ev_subjects_stars = 2131889146;
    public final static int text_event;
    public final static int text_event_right_now;
    public final static int text_existing_plan = 2131889149;
    public final static int text_expiration_never;
    public final static int text_expired;
    public final static int text_explorer_price = 2131889152;
    /**
     * The six text_exposure_mode_ names are consecutive, 2131889153 to 2131889158.
     */
    public final static int text_exposure_mode_incident = 2131889153;
    public final static int text_exposure_mode_manual = 2131889154;
    public final static int text_exposure_mode_nd_calculator = 2131889155;
    public final static int text_exposure_mode_picture = 2131889156;
    public final static int text_exposure_mode_reflected = 2131889157;
    public final static int text_exposure_mode_scene = 2131889158;
    public final static int text_fail_reason_conflict = 2131889159;
    public final static int text_favorited;
    public final static int text_feature_3d_model;
    public final static int text_feature_ephemeris;
    public final static int text_feature_explorer;
    public final static int text_file_cache;
    public final static int text_file_corrupted;
    public final static int text_file_name = 2131889166;
    public final static int text_file_size = 2131889167;
    public final static int text_filter_no;
    public final static int text_filter_type;
    public final static int text_five_year;
    public final static int text_flight_planning_adjust = 2131889171;
    public final static int text_flightaware;
    public final static int text_flightradar24;
    public final static int text_focal_length;
    /**
     * The four text_focus_distance_ names take 2131889175 to 2131889178 in alphabetical order:
     * fixed, hyper, infinity, scene.
     */
    public final static int text_focus_distance_fixed = 2131889175;
    public final static int text_focus_distance_hyper = 2131889176;
    public final static int text_focus_distance_infinity = 2131889177;
    public final static int text_focus_distance_scene = 2131889178;
    public final static int text_folder_location = 2131889179;
    public final static int text_followers = 2131889180;
    public final static int text_following = 2131889181;
    public final static int text_force_overwrite = 2131889182;
    public final static int text_forecast_discussion;
    public final static int text_free;
    public final static int text_free_course = 2131889185;
    public final static int text_free_service;
    public final static int text_from_camera = 2131889187;
    public final static int text_from_clipboard = 2131889188;
    public final static int text_from_gallery = 2131889189;
    public final static int text_gcj;
    public final static int text_gcj_hint;
    public final static int text_geocoding_service = 2131889192;
    public final static int text_golden_hour;
    public final static int text_golden_hour_ends = 2131889194;
    public final static int text_golden_hour_evening;
    public final static int text_golden_hour_morning;
    public final static int text_golden_hour_starts = 2131889197;
    public final static int text_google_play_location_provider = 2131889198;
    public final static int text_google_wallet = 2131889199;
    public final static int text_gps_altitude;
    public final static int text_graduated;
    public final static int text_graduated_no;
    /**
     * The text_grid_lines_0 to _5 names take 2131889203 to 2131889208. Single digits sort in
     * numeric order.
     */
    public final static int text_grid_lines_0 = 2131889203;
    public final static int text_grid_lines_1 = 2131889204;
    public final static int text_grid_lines_2 = 2131889205;
    public final static int text_grid_lines_3 = 2131889206;
    public final static int text_grid_lines_4 = 2131889207;
    public final static int text_grid_lines_5 = 2131889208;
    /**
     * The view_finder grid names sort as text, not as numbers. _1 is 2131889209, then _10, _11 and
     * _12 take 2131889210 to 2131889212, and only then does _2 take 2131889213.
     */
    public final static int text_grid_lines_view_finder_1 = 2131889209;
    public final static int text_grid_lines_view_finder_10 = 2131889210;
    public final static int text_grid_lines_view_finder_11 = 2131889211;
    public final static int text_grid_lines_view_finder_12 = 2131889212;
    public final static int text_grid_lines_view_finder_2 = 2131889213;
    public final static int text_grid_lines_view_finder_3 = 2131889214;
    public final static int text_grid_lines_view_finder_4 = 2131889215;
    /**
     * The sequence jumps from _4 straight to _6, because there is no _5 name. _6 therefore takes
     * 2131889216, the id right after _4 (2131889215).
     */
    public final static int text_grid_lines_view_finder_6 = 2131889216;
    public final static int text_grid_lines_view_finder_7 = 2131889217;
    public final static int text_grid_lines_view_finder_8 = 2131889218;
    public final static int text_grid_lines_view_finder_9 = 2131889219;
    public final static int text_has_dimension;
    public final static int text_has_model;
    public final static int text_has_no_model;
    public final static int text_has_no_notes;
    public final static int text_has_no_pictures;
    public final static int text_has_notes;
    public final static int text_has_pictures;
    public final static int text_height_above_sea_level;
    public final static int text_hgt_download_camera;
    public final static int text_hgt_download_map;
    public final static int text_hgt_download_scene;
    public final static int text_hide = 2131889231;
    public final static int text_hide_server_marker = 2131889232;
    public final static int text_history_data;
    public final static int text_horizon_cloud_distance = 2131889234;
    public final static int text_horizontal_aov;
    public final static int text_horn_moon;
    public final static int text_hotspot;
    public final static int text_hotspot_camera = 2131889238;
    public final static int text_hotspot_no;
    public final static int text_hotspot_plural;
    public final static int text_hotspot_plural_2_3_4;
    public final static int text_hotspot_scene = 2131889242;
    public final static int text_hotspot_single;
    public final static int text_hotspot_subject;
    public final static int text_hotspot_type;
    public final static int text_hour = 2131889246;
    public final static int text_hours;
    public final static int text_huxt_forecast;
    public final static int text_icloud_folder_ios = 2131889249;
    public final static int text_import_marker;
    public final static int text_import_model = 2131889251;
    public final static int text_import_to_page;
    public final static int text_in_future;
    public final static int text_in_golden_sunlight;
    public final static int text_in_moonlight;
    public final static int text_in_past;
    public final static int text_in_shadow;
    public final static int text_in_sunlight;
    public final static int text_in_twilight;
    /**
     * The four text_include_ names are consecutive, 2131889260 to 2131889263.
     */
    public final static int text_include_markers = 2131889260;
    public final static int text_include_models = 2131889261;
    public final static int text_include_personals = 2131889262;
    public final static int text_include_pictures = 2131889263;
    public final static int text_input_cloud_height;
    public final static int text_internal_storage = 2131889265;
    public final static int text_invalid_data;
    public final static int text_invalid_purchase;
    public final static int text_invisible = 2131889268;
    public final static int text_isolation_prominence;
    public final static int text_item_file;
    public final static int text_item_files;
    public final static int text_item_landmark;
    public final static int text_item_landmarks;
    /**
     * The singular name sorts before its plural because it is a prefix of it. text_item_launch is
     * 2131889274 and text_item_launches is 2131889275.
     */
    public final static int text_item_launch = 2131889274;
    public final static int text_item_launches = 2131889275;
    public final static int text_item_location;
    public final static int text_item_locations;
    public final static int text_item_marker;
    public final static int text_item_markers;
    public final static int text_item_plan;
    public final static int text_item_plan_and_tasks;
    public final static int text_item_plans;
    public final static int text_item_plans_and_tasks;
    public final static int text_item_purchased_item;
    public final static int text_item_purchased_items;
    public final static int text_item_tag;
    public final static int text_item_tags;
    public final static int text_item_task;
    public final static int text_item_tasks;
}
