package com.dorvodor.photographertools.common;

/**
 * Resource ID constants for app strings.
 */
public abstract class StringResourceIds {
    /**
     * Every field given an int literal is a compile-time constant, so javac copies the value into
     * each class that reads it. Changing a number here does not reach a caller until that caller
     * is recompiled as well. The class is abstract, so it cannot be instantiated directly, and the
     * fields are read statically.
     */
    public static final int pref_offline_grids_ios = 2131888389;
    /**
     * This field has no initializer, so it is a blank final rather than a compile-time constant.
     * It cannot be a switch case label or part of another constant expression, and it must be
     * assigned exactly once while the class initializes.
     */
    public static final int pref_one_click_toggle;
    public static final int pref_orientation_sensor;
    public static final int pref_overlap = 2131888392;
    public static final int pref_overlap_maximum = 2131888393;
    public static final int pref_overlap_minimum = 2131888394;
    public static final int pref_panorama = 2131888395;
    public static final int pref_pass_alert = 2131888396;
    public static final int pref_pin_position = 2131888397;
    public static final int pref_pin_position_off = 2131888398;
    public static final int pref_pin_position_on = 2131888399;
    public static final int pref_planet_names = 2131888400;
    public static final int pref_planit_services = 2131888401;
    public static final int pref_preferred_data_server_location = 2131888402;
    public static final int pref_preferred_server_location = 2131888403;
    public static final int pref_rapid_api_token = 2131888404;
    public static final int pref_refraction = 2131888405;
    public static final int pref_reset = 2131888406;
    public static final int pref_reset_default;
    public static final int pref_reset_summary;
    public static final int pref_rise_set_directions = 2131888409;
    public static final int pref_rotation_increment = 2131888410;
    public static final int pref_rotation_priority = 2131888411;
    public static final int pref_satellite_names = 2131888412;
    public static final int pref_search_provider;
    public static final int pref_second_rainbow = 2131888414;
    public static final int pref_sensor_diffraction = 2131888415;
    public static final int pref_sensor_height = 2131888416;
    public static final int pref_sensor_pixel_pitch = 2131888417;
    public static final int pref_sensor_ratio = 2131888418;
    public static final int pref_sensor_size_mb = 2131888419;
    public static final int pref_sensor_width = 2131888420;
    public static final int pref_service_providers;
    public static final int pref_shadow_buildings = 2131888422;
    public static final int pref_show_celestial = 2131888423;
    public static final int pref_show_color_change_map_overlay = 2131888424;
    public static final int pref_show_color_change_viewfinder = 2131888425;
    public static final int pref_show_next_previous_buttons = 2131888426;
    public static final int pref_show_next_previous_buttons_disabled = 2131888427;
    public static final int pref_show_next_previous_buttons_enabled = 2131888428;
    public static final int pref_show_rainbow = 2131888429;
    public static final int pref_show_slider_mode_buttons = 2131888430;
    public static final int pref_show_slider_mode_buttons_disabled = 2131888431;
    public static final int pref_show_slider_mode_buttons_enabled = 2131888432;
    public static final int pref_show_timezone = 2131888433;
    public static final int pref_show_touches = 2131888434;
    public static final int pref_show_uploaded_both = 2131888435;
    public static final int pref_show_uploaded_local = 2131888436;
    public static final int pref_show_uploaded_server = 2131888437;
    public static final int pref_star_magnitude = 2131888438;
    public static final int pref_star_names = 2131888439;
    public static final int pref_star_trail_magnitude = 2131888440;
    public static final int pref_subject_height_adjustment;
    public static final int pref_sun_name = 2131888442;
    public static final int pref_surface_rotation = 2131888443;
    public static final int pref_sync_summary_done = 2131888444;
    public static final int pref_tabs = 2131888445;
    public static final int pref_task_markers;
    public static final int pref_temperature;
    public static final int pref_tencent_services = 2131888448;
    public static final int pref_test_service = 2131888449;
    public static final int pref_thunderforest_maps_key = 2131888450;
    public static final int pref_thunderforest_services;
    public static final int pref_thunderforest_tile = 2131888452;
    public static final int pref_tianditu_maps_key = 2131888453;
    public static final int pref_tianditu_services;
    public static final int pref_tianditu_tile = 2131888455;
    public static final int pref_tile_map_cache = 2131888456;
    public static final int pref_time_format = 2131888457;
    public static final int pref_timer = 2131888458;
    public static final int pref_timezone_provider = 2131888459;
    public static final int pref_tools = 2131888460;
    public static final int pref_tools_overlay;
    public static final int pref_touch_color = 2131888462;
    public static final int pref_transit_targets = 2131888463;
    public static final int pref_unit = 2131888464;
    public static final int pref_unit_metric = 2131888465;
    public static final int pref_unit_us = 2131888466;
    public static final int pref_uploaded_markers = 2131888467;
    public static final int pref_use_gcj_google = 2131888468;
    public static final int pref_use_gcj_google_on = 2131888469;
    public static final int pref_use_gcj_ios_footer = 2131888470;
    public static final int pref_use_gcj_off = 2131888471;
    public static final int pref_use_gcj_on = 2131888472;
    public static final int pref_use_offline_elevation = 2131888473;
    public static final int pref_viewfinder;
    public static final int pref_week_first_day = 2131888475;
    public static final int preferred_server_location_china = 2131888476;
    public static final int preferred_server_location_us_europe = 2131888477;
    /**
     * IDs rise by one in name order, but not without gaps: previous is 2131888478 and projects is
     * 2131888480, skipping 2131888479. Never derive one ID by adding to or subtracting from a
     * neighbour's value.
     */
    public static final int previous = 2131888478;
    public static final int projects = 2131888480;
    public static final int projects_ios = 2131888481;
    public static final int quick_tip = 2131888482;
    /**
     * These entries sort by name as text, giving 15, 30, 3 and 7 days. A higher ID therefore does
     * not mean a longer span.
     */
    public static final int range_values_15_days = 2131888483;
    public static final int range_values_30_days = 2131888484;
    public static final int range_values_3_days = 2131888485;
    public static final int range_values_7_days = 2131888486;
    public static final int range_values_date_this_month = 2131888487;
    public static final int range_values_date_this_week = 2131888488;
    public static final int range_values_date_this_year = 2131888489;
    public static final int range_values_date_today = 2131888490;
    /**
     * The ending-date choices also sort as text (10 years, 1 day, 1 month, 1 week, 1 year, 2
     * months ...), so ID order is not time order.
     */
    public static final int range_values_ending_date_10_years_later = 2131888491;
    public static final int range_values_ending_date_1_day_later = 2131888492;
    public static final int range_values_ending_date_1_month_later = 2131888493;
    public static final int range_values_ending_date_1_week_later = 2131888494;
    public static final int range_values_ending_date_1_year_later = 2131888495;
    public static final int range_values_ending_date_2_months_later = 2131888496;
    public static final int range_values_ending_date_2_years_later = 2131888497;
    public static final int range_values_ending_date_5_years_later = 2131888498;
    public static final int range_values_ending_date_6_months_later = 2131888499;
    /**
     * The starting-date choices follow the same text order (10 years, 15 days, 1 month ...), not
     * the length of the period.
     */
    public static final int range_values_starting_date_next_10_years = 2131888500;
    public static final int range_values_starting_date_next_15_days = 2131888501;
    public static final int range_values_starting_date_next_1_month = 2131888502;
    public static final int range_values_starting_date_next_1_week = 2131888503;
    public static final int range_values_starting_date_next_1_year = 2131888504;
    public static final int range_values_starting_date_next_2_months = 2131888505;
    public static final int range_values_starting_date_next_2_years = 2131888506;
    public static final int range_values_starting_date_next_30_days = 2131888507;
    public static final int range_values_starting_date_next_3_days = 2131888508;
    public static final int range_values_starting_date_next_5_years = 2131888509;
    public static final int range_values_starting_date_next_6_months = 2131888510;
    public static final int range_values_starting_date_next_7_days = 2131888511;
    /**
     * Each rating family holds levels 0 to 5 with level N at the family's _0 value plus N. For
     * example, rating_permit_status_3 is 2131888512 + 3 = 2131888515. The families follow one
     * another in blocks of six, with bases 2131888512, 2131888518, 2131888524, 2131888530,
     * 2131888536 and 2131888542.
     */
    public static final int rating_permit_status_0 = 2131888512;
    public static final int rating_permit_status_1 = 2131888513;
    public static final int rating_permit_status_2 = 2131888514;
    public static final int rating_permit_status_3 = 2131888515;
    public static final int rating_permit_status_4 = 2131888516;
    public static final int rating_permit_status_5 = 2131888517;
    public static final int rating_photographic_interest_0 = 2131888518;
    public static final int rating_photographic_interest_1 = 2131888519;
    public static final int rating_photographic_interest_2 = 2131888520;
    public static final int rating_photographic_interest_3 = 2131888521;
    public static final int rating_photographic_interest_4 = 2131888522;
    public static final int rating_photographic_interest_5 = 2131888523;
    public static final int rating_protection_status_0 = 2131888524;
    public static final int rating_protection_status_1 = 2131888525;
    public static final int rating_protection_status_2 = 2131888526;
    public static final int rating_protection_status_3 = 2131888527;
    public static final int rating_protection_status_4 = 2131888528;
    public static final int rating_protection_status_5 = 2131888529;
    public static final int rating_road_difficulty_0 = 2131888530;
    public static final int rating_road_difficulty_1 = 2131888531;
    public static final int rating_road_difficulty_2 = 2131888532;
    public static final int rating_road_difficulty_3 = 2131888533;
    public static final int rating_road_difficulty_4 = 2131888534;
    public static final int rating_road_difficulty_5 = 2131888535;
    public static final int rating_scenic_value_0 = 2131888536;
    public static final int rating_scenic_value_1 = 2131888537;
    public static final int rating_scenic_value_2 = 2131888538;
    public static final int rating_scenic_value_3 = 2131888539;
    public static final int rating_scenic_value_4 = 2131888540;
    public static final int rating_scenic_value_5 = 2131888541;
    public static final int rating_trail_difficulty_0 = 2131888542;
    public static final int rating_trail_difficulty_1 = 2131888543;
    public static final int rating_trail_difficulty_2 = 2131888544;
    public static final int rating_trail_difficulty_3 = 2131888545;
    public static final int rating_trail_difficulty_4 = 2131888546;
    public static final int rating_trail_difficulty_5 = 2131888547;
    /**
     * These six family-level entries are blank finals, unlike the per-level IDs above them. They
     * are not constant expressions and cannot be inlined into callers or used as case labels.
     */
    public static final int ratings_permit_status;
    public static final int ratings_photographic_interest;
    public static final int ratings_protection_status;
    public static final int ratings_road_difficulty;
    public static final int ratings_scenic_value;
    public static final int ratings_trail_difficulty;
    public static final int reset = 2131888554;
    public static final int rotation_priority_1 = 2131888555;
    public static final int rotation_priority_keep_the_same_overlap_angle = 2131888556;
    public static final int satellite_css = 2131888557;
    public static final int satellite_hst = 2131888558;
    public static final int satellite_iss = 2131888559;
    public static final int scene_picture_choose_a_scene_picture_from_gallery = 2131888560;
    public static final int scene_picture_take_a_scene_picture = 2131888561;
    public static final int search_menu_title = 2131888562;
    public static final int search_provider_choices_amap_search = 2131888563;
    public static final int search_provider_choices_bing_search = 2131888564;
    public static final int search_provider_choices_google_search = 2131888565;
    public static final int search_provider_choices_nominatim_search = 2131888566;
    public static final int search_provider_choices_tencent_search = 2131888567;
    public static final int searchbar_scrolling_view_behavior = 2131888568;
    public static final int searchview_clear_text_content_description = 2131888569;
    public static final int searchview_navigation_content_description = 2131888570;
    public static final int sensor_changed = 2131888571;
    public static final int sensor_name_accel;
    public static final int sensor_name_mag;
    public static final int sensor_unreliable = 2131888574;
    public static final int sensors_text = 2131888575;
    /**
     * Every separator_* entry is a blank final. None of them can be a case label, and each must be
     * assigned once during class initialization.
     */
    public static final int separator_bar;
    public static final int separator_colon;
    public static final int separator_comma;
    public static final int separator_major;
    public static final int separator_minor;
    public static final int separator_period;
    public static final int separator_range;
    public static final int separator_space;
    public static final int separator_special_value;
    public static final int sequence_object_eclipse_sequence = 2131888585;
    public static final int sequence_object_moon_sequence = 2131888586;
    public static final int sequence_object_sun_sequence = 2131888587;
    public static final int sequence_set_current_time_as_ending_time = 2131888588;
    public static final int sequence_set_current_time_as_starting_time = 2131888589;
    public static final int share_the_location_as_text;
    public static final int share_the_location_to_other_map_apps;
    public static final int share_the_markers_as_file;
    public static final int share_the_plan_as_file = 2131888593;
    public static final int share_the_plan_as_qr_code = 2131888594;
    public static final int share_the_plan_as_text = 2131888595;
    public static final int share_the_visible_markers_as_file = 2131888596;
    public static final int shortcut_add_marker = 2131888597;
    public static final int shortcut_calendar = 2131888598;
    public static final int shortcut_events = 2131888599;
    public static final int shortcut_new_plan = 2131888600;
    public static final int shortcut_short_add_marker = 2131888601;
    public static final int shortcut_short_calendar = 2131888602;
    public static final int shortcut_short_events = 2131888603;
    public static final int shortcut_short_new_plan = 2131888604;
    public static final int show_the_nearest_tide = 2131888605;
    public static final int show_time_difference = 2131888606;
    public static final int side_sheet_accessibility_pane_title = 2131888607;
    public static final int side_sheet_behavior = 2131888608;
    /**
     * Bortle description N is 2131888609 + N for N from 0 to 8. Sky-brightness class N is
     * 2131888618 + N. For the same N the two are always 9 apart: for N = 4, they are 2131888613
     * and 2131888622.
     */
    public static final int sky_brightness_bortle_description_0 = 2131888609;
    public static final int sky_brightness_bortle_description_1 = 2131888610;
    public static final int sky_brightness_bortle_description_2 = 2131888611;
    public static final int sky_brightness_bortle_description_3 = 2131888612;
    public static final int sky_brightness_bortle_description_4 = 2131888613;
    public static final int sky_brightness_bortle_description_5 = 2131888614;
    public static final int sky_brightness_bortle_description_6 = 2131888615;
    public static final int sky_brightness_bortle_description_7 = 2131888616;
    public static final int sky_brightness_bortle_description_8 = 2131888617;
    public static final int sky_brightness_class_0 = 2131888618;
    public static final int sky_brightness_class_1 = 2131888619;
    public static final int sky_brightness_class_2 = 2131888620;
    public static final int sky_brightness_class_3 = 2131888621;
    public static final int sky_brightness_class_4 = 2131888622;
    public static final int sky_brightness_class_5 = 2131888623;
    public static final int sky_brightness_class_6 = 2131888624;
    public static final int sky_brightness_class_7 = 2131888625;
    public static final int sky_brightness_class_8 = 2131888626;
    /**
     * For the four units initialized here, each unit name is directly followed by its _abbrev
     * entry at one higher. For example, bortle_scale is 2131888629 and bortle_scale_abbrev is
     * 2131888630. The radiance entry is a blank final, so this pairing cannot be assumed for it.
     */
    public static final int sky_brightness_units_artificial_brightness = 2131888627;
    public static final int sky_brightness_units_artificial_brightness_abbrev = 2131888628;
    public static final int sky_brightness_units_bortle_scale = 2131888629;
    public static final int sky_brightness_units_bortle_scale_abbrev = 2131888630;
    public static final int sky_brightness_units_factor_to_natural_sky = 2131888631;
    public static final int sky_brightness_units_factor_to_natural_sky_abbrev = 2131888632;
    public static final int sky_brightness_units_naked_eye_limiting_mag = 2131888633;
    public static final int sky_brightness_units_naked_eye_limiting_mag_abbrev = 2131888634;
    public static final int sky_brightness_units_radiance;
    public static final int sky_brightness_units_surface_brightness = 2131888636;
    public static final int sky_brightness_units_surface_brightness_abbrev = 2131888637;
    /**
     * Star names are in alphabetical order. The star_magnitude_* entries fall among them at the
     * "m" position, so a numeric range from star_acamar to star_zubeneschemali also takes in the
     * seven magnitude IDs.
     */
    public static final int star_acamar = 2131888638;
    public static final int star_achernar = 2131888639;
    public static final int star_acrux = 2131888640;
    public static final int star_adhara = 2131888641;
    public static final int star_albaldah = 2131888642;
    public static final int star_alcyone = 2131888643;
    public static final int star_aldebaran = 2131888644;
    public static final int star_alderamin = 2131888645;
    public static final int star_algenib = 2131888646;
    public static final int star_algieba = 2131888647;
    public static final int star_algol = 2131888648;
    public static final int star_algorab = 2131888649;
    public static final int star_alhena = 2131888650;
    public static final int star_alioth = 2131888651;
    public static final int star_alkaid = 2131888652;
    public static final int star_almaak = 2131888653;
    public static final int star_alnair = 2131888654;
    public static final int star_alnath = 2131888655;
    public static final int star_alnilam = 2131888656;
    public static final int star_alnitak = 2131888657;
    public static final int star_alphard = 2131888658;
    public static final int star_alphekka = 2131888659;
    public static final int star_alpheratz = 2131888660;
    public static final int star_alsephina = 2131888661;
    public static final int star_altair = 2131888662;
    public static final int star_aludra = 2131888663;
    public static final int star_ankaa = 2131888664;
    public static final int star_antares = 2131888665;
    public static final int star_arcturus = 2131888666;
    public static final int star_arneb = 2131888667;
    public static final int star_atria = 2131888668;
    public static final int star_avior = 2131888669;
    public static final int star_becrux = 2131888670;
    public static final int star_bellatrix = 2131888671;
    public static final int star_betelgeuse = 2131888672;
    public static final int star_canopus = 2131888673;
    public static final int star_capella = 2131888674;
    public static final int star_caph = 2131888675;
    public static final int star_castor = 2131888676;
    public static final int star_cebalrai = 2131888677;
    public static final int star_cih = 2131888678;
    public static final int star_cor_caroli = 2131888679;
    public static final int star_cursa = 2131888680;
    public static final int star_deneb = 2131888681;
    public static final int star_denebola = 2131888682;
    public static final int star_diphda = 2131888683;
    public static final int star_dschubba = 2131888684;
    public static final int star_dubhe = 2131888685;
    public static final int star_enif = 2131888686;
    public static final int star_etamin = 2131888687;
    public static final int star_fomalhaut = 2131888688;
    public static final int star_gacrux = 2131888689;
    public static final int star_gienah = 2131888690;
    public static final int star_gienah_ghurab = 2131888691;
    public static final int star_gomeisa = 2131888692;
    public static final int star_graffias = 2131888693;
    public static final int star_hadar = 2131888694;
    public static final int star_hamal = 2131888695;
    public static final int star_hassaleh = 2131888696;
    public static final int star_hatsya = 2131888697;
    public static final int star_izar = 2131888698;
    public static final int star_kaus_australis = 2131888699;
    public static final int star_kaus_borealis = 2131888700;
    public static final int star_kaus_meridionalis = 2131888701;
    public static final int star_kochab = 2131888702;
    public static final int star_kornephoros = 2131888703;
    public static final int star_kraz = 2131888704;
    /**
     * Magnitude N is 2131888705 + N for N from 0 to 6, so star_magnitude_6 is 2131888711.
     */
    public static final int star_magnitude_0 = 2131888705;
    public static final int star_magnitude_1 = 2131888706;
    public static final int star_magnitude_2 = 2131888707;
    public static final int star_magnitude_3 = 2131888708;
    public static final int star_magnitude_4 = 2131888709;
    public static final int star_magnitude_5 = 2131888710;
    public static final int star_magnitude_6 = 2131888711;
    public static final int star_markab = 2131888712;
    public static final int star_matar = 2131888713;
    public static final int star_megrez = 2131888714;
    public static final int star_menkalinan = 2131888715;
    public static final int star_menkar = 2131888716;
    public static final int star_menkent = 2131888717;
    public static final int star_merak = 2131888718;
    public static final int star_miaplacidus = 2131888719;
    public static final int star_mintaka = 2131888720;
    public static final int star_mirach = 2131888721;
    public static final int star_mirphak = 2131888722;
    public static final int star_mirzam = 2131888723;
    public static final int star_mizar = 2131888724;
    public static final int star_mufrid = 2131888725;
    public static final int star_naos = 2131888726;
    public static final int star_nash = 2131888727;
    public static final int star_nihal = 2131888728;
    public static final int star_nunki = 2131888729;
    public static final int star_peacock = 2131888730;
    public static final int star_phad = 2131888731;
    public static final int star_phakt = 2131888732;
    public static final int star_polaris = 2131888733;
    public static final int star_polaris_australis = 2131888734;
    public static final int star_pollux = 2131888735;
    public static final int star_porrima = 2131888736;
    public static final int star_procyon = 2131888737;
    public static final int star_ras_elased_australis = 2131888738;
    public static final int star_rasalgethi = 2131888739;
    public static final int star_rasalhague = 2131888740;
    public static final int star_rastaban = 2131888741;
    public static final int star_regor = 2131888742;
    public static final int star_regulus = 2131888743;
    public static final int star_rigel = 2131888744;
    public static final int star_rigil_kentaurus = 2131888745;
    public static final int star_ruchbah = 2131888746;
    public static final int star_sadalmelik = 2131888747;
    public static final int star_sadalsuud = 2131888748;
    public static final int star_sadr = 2131888749;
    public static final int star_saiph = 2131888750;
    public static final int star_sargas = 2131888751;
    public static final int star_scheat = 2131888752;
    public static final int star_shaula = 2131888753;
    public static final int star_shedir = 2131888754;
    public static final int star_sheratan = 2131888755;
    public static final int star_sirius = 2131888756;
    public static final int star_spica = 2131888757;
    public static final int star_taiyangshou = 2131888758;
    public static final int star_tarazed = 2131888759;
    public static final int star_toliman = 2131888760;
    public static final int star_tureis = 2131888761;
    public static final int star_unukalhai = 2131888762;
    public static final int star_vega = 2131888763;
    public static final int star_vindemiatrix = 2131888764;
    public static final int star_wezen = 2131888765;
    public static final int star_zaurak = 2131888766;
    public static final int star_zosma = 2131888767;
    public static final int star_zubenelgenubi = 2131888768;
    public static final int star_zubeneschemali = 2131888769;
    public static final int status_bar_notification_info_overflow = 2131888770;
    /**
     * The stop fractions sort as text (1_2, 1_3, 1), not by size.
     */
    public static final int stops_1_2_stop = 2131888771;
    public static final int stops_1_3_stop = 2131888772;
    public static final int stops_1_stop = 2131888773;
    public static final int store_apple = 2131888774;
    public static final int store_heytap = 2131888775;
    public static final int store_huawei = 2131888776;
    public static final int store_play_store;
    public static final int store_vivo = 2131888778;
    public static final int store_website = 2131888779;
    public static final int store_xiaomi = 2131888780;
    public static final int style_outdoors = 2131888781;
    public static final int style_satellite = 2131888782;
    public static final int style_satellite_streets = 2131888783;
    public static final int style_streets = 2131888784;
    public static final int subtitle_nearby_markers;
    /**
     * Shutter speeds sort by name as text: 1, 15, 1_1000, 1_125, 1_15 and so on. Consecutive IDs
     * do not step through exposure times in order, and the step between them is not one stop.
     */
    public static final int suggested_shutter_speed_1 = 2131888786;
    public static final int suggested_shutter_speed_15 = 2131888787;
    public static final int suggested_shutter_speed_1_1000 = 2131888788;
    public static final int suggested_shutter_speed_1_125 = 2131888789;
    public static final int suggested_shutter_speed_1_15 = 2131888790;
    public static final int suggested_shutter_speed_1_16000 = 2131888791;
    public static final int suggested_shutter_speed_1_2 = 2131888792;
    public static final int suggested_shutter_speed_1_2000 = 2131888793;
    public static final int suggested_shutter_speed_1_250 = 2131888794;
    public static final int suggested_shutter_speed_1_30 = 2131888795;
    public static final int suggested_shutter_speed_1_4 = 2131888796;
    public static final int suggested_shutter_speed_1_4000 = 2131888797;
    public static final int suggested_shutter_speed_1_500 = 2131888798;
    public static final int suggested_shutter_speed_1_60 = 2131888799;
    public static final int suggested_shutter_speed_1_8 = 2131888800;
    public static final int suggested_shutter_speed_1_8000 = 2131888801;
    public static final int suggested_shutter_speed_2 = 2131888802;
    public static final int suggested_shutter_speed_30 = 2131888803;
    public static final int suggested_shutter_speed_4 = 2131888804;
    public static final int suggested_shutter_speed_8 = 2131888805;
    /**
     * The lunar-eclipse entry sits between ev_01 and ev_02, so ev_NN is not the ev_00 value plus
     * NN. ev_00 is 2131888806, ev_01 is 2131888807, and ev_02 is 2131888809.
     */
    public static final int suggested_text_ev_00 = 2131888806;
    public static final int suggested_text_ev_01 = 2131888807;
    public static final int suggested_text_ev_01_6_lunar_eclipse = 2131888808;
    public static final int suggested_text_ev_02 = 2131888809;
    public static final int suggested_text_ev_03 = 2131888810;
}
