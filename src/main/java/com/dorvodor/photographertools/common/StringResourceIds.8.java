package com.dorvodor.photographertools.common;

/**
 * Holder for int constants only: it is abstract and declares no methods, so nothing creates or
 * extends it for behaviour. Every field is a compile-time constant, so Java copies the value into
 * each class that reads it. A changed number only reaches callers after those callers are
 * recompiled as well.
 */
public abstract class StringResourceIds {
    /**
     * First id of the block. The ids below go up by one per line, so this field plus its distance
     * from it gives any other id. For example, text_left at 2131889299 is nine fields further
     * down.
     */
    public static final int text_june_solstice = 2131889290;
    public static final int text_kp_values = 2131889291;
    public static final int text_landmark_no = 2131889292;
    public static final int text_landmark_plural = 2131889293;
    /**
     * A name sorts right after its own shorter prefix. That is why text_landmark_plural_2_3_4
     * comes directly after text_landmark_plural.
     */
    public static final int text_landmark_plural_2_3_4 = 2131889294;
    public static final int text_landmark_single = 2131889295;
    public static final int text_last_location = 2131889296;
    public static final int text_last_picture = 2131889297;
    public static final int text_last_scene_picture = 2131889298;
    public static final int text_left = 2131889299;
    public static final int text_left_sundogs = 2131889300;
    public static final int text_length = 2131889301;
    public static final int text_less_a_year = 2131889302;
    public static final int text_license_code = 2131889303;
    public static final int text_light_pollution_atlas = 2131889304;
    public static final int text_link_current_time_arrival_time = 2131889305;
    public static final int text_link_current_time_departure_time = 2131889306;
    public static final int text_load_flight_kml = 2131889307;
    public static final int text_load_flight_kml_short = 2131889308;
    public static final int text_load_rocket_csv = 2131889309;
    public static final int text_local_folder_ios = 2131889310;
    public static final int text_long_press_for_details = 2131889311;
    public static final int text_lunar_transit = 2131889312;
    public static final int text_map_and_elevation = 2131889313;
    public static final int text_map_area = 2131889314;
    public static final int text_map_only = 2131889315;
    public static final int text_map_service = 2131889316;
    public static final int text_march_equinox = 2131889317;
    public static final int text_marker_agree = 2131889318;
    public static final int text_marker_building_height = 2131889319;
    public static final int text_marker_building_model = 2131889320;
    public static final int text_marker_categorized = 2131889321;
    public static final int text_marker_categorized_hint = 2131889322;
    public static final int text_marker_category_buildings = 2131889323;
    public static final int text_marker_category_camera = 2131889324;
    public static final int text_marker_category_general = 2131889325;
    public static final int text_marker_category_nature = 2131889326;
    public static final int text_marker_category_number = 2131889327;
    public static final int text_marker_category_terrain = 2131889328;
    public static final int text_marker_category_travel = 2131889329;
    public static final int text_marker_feedback = 2131889330;
    public static final int text_marker_inaccurate_location = 2131889331;
    public static final int text_marker_inappropriate_location = 2131889332;
    public static final int text_marker_model_defined = 2131889333;
    public static final int text_marker_model_defined_hint = 2131889334;
    public static final int text_marker_more_information = 2131889335;
    public static final int text_marker_name_defined = 2131889336;
    public static final int text_marker_name_defined_hint = 2131889337;
    public static final int text_marker_no = 2131889338;
    public static final int text_marker_plural = 2131889339;
    public static final int text_marker_plural_2_3_4 = 2131889340;
    public static final int text_marker_private_no_share = 2131889341;
    public static final int text_marker_private_no_share_hint = 2131889342;
    public static final int text_marker_protected_no_share = 2131889343;
    public static final int text_marker_protected_no_share_hint = 2131889344;
    public static final int text_marker_rating_defined = 2131889345;
    public static final int text_marker_rating_defined_hint = 2131889346;
    public static final int text_marker_selected = 2131889347;
    public static final int text_marker_self_made = 2131889348;
    public static final int text_marker_simple = 2131889349;
    public static final int text_marker_simple_hint = 2131889350;
    public static final int text_marker_single = 2131889351;
    public static final int text_marker_use_absolution_elevation = 2131889352;
    public static final int text_marker_use_absolution_elevation_hint = 2131889353;
    public static final int text_marker_use_materials = 2131889354;
    public static final int text_marker_use_materials_hint = 2131889355;
    /**
     * The order compares characters by code, and '_' sorts before any lowercase letter. So
     * text_marker_use_materials_hint (marker followed by '_') comes before text_markers_selected
     * (marker followed by 's').
     */
    public static final int text_markers_selected = 2131889356;
    public static final int text_meteor_shower = 2131889357;
    public static final int text_meteor_shower_peak = 2131889358;
    public static final int text_middle = 2131889359;
    public static final int text_midnight = 2131889360;
    public static final int text_milky_way_arch_at_10 = 2131889361;
    public static final int text_milky_way_arch_at_20 = 2131889362;
    public static final int text_milky_way_arch_at_30 = 2131889363;
    public static final int text_milky_way_arch_at_40 = 2131889364;
    public static final int text_milky_way_arch_at_50 = 2131889365;
    public static final int text_milky_way_arch_winter_at_10 = 2131889366;
    public static final int text_milky_way_arch_winter_at_20 = 2131889367;
    public static final int text_milky_way_arch_winter_at_30 = 2131889368;
    public static final int text_milky_way_arch_winter_at_40 = 2131889369;
    public static final int text_milky_way_arch_winter_at_50 = 2131889370;
    public static final int text_milky_way_at_60 = 2131889371;
    public static final int text_milky_way_at_70 = 2131889372;
    public static final int text_milky_way_at_80 = 2131889373;
    public static final int text_milky_way_center = 2131889374;
    public static final int text_milky_way_center_rise = 2131889375;
    public static final int text_milky_way_center_set = 2131889376;
    public static final int text_milky_way_invisible = 2131889377;
    public static final int text_milky_way_position = 2131889378;
    public static final int text_milky_way_vertical = 2131889379;
    public static final int text_milky_way_vertical_winter = 2131889380;
    public static final int text_milky_way_visible_period = 2131889381;
    public static final int text_milky_way_winter_at_60 = 2131889382;
    public static final int text_milky_way_winter_at_70 = 2131889383;
    public static final int text_milky_way_winter_at_80 = 2131889384;
    /**
     * The same rule places all the text_milky_way_ names before all the text_milkyway_ names.
     * After "milky", '_' sorts below 'w', so the two spellings form two separate runs rather than
     * mixing.
     */
    public static final int text_milkyway_center = 2131889385;
    /**
     * A double underscore joins a stem to a variant suffix: __accusative, __genitive or
     * __possession. The plain stem, text_milkyway_center, has no suffix and sits directly before
     * its three variants.
     */
    public static final int text_milkyway_center__accusative = 2131889386;
    public static final int text_milkyway_center__genitive = 2131889387;
    public static final int text_milkyway_center__possession = 2131889388;
    public static final int text_milkyway_eye = 2131889389;
    public static final int text_milkyway_eye_winter = 2131889390;
    public static final int text_milkyway_moonrise = 2131889391;
    public static final int text_milkyway_moonset = 2131889392;
    public static final int text_minute = 2131889393;
    public static final int text_minutes = 2131889394;
    public static final int text_model = 2131889395;
    public static final int text_model_cache = 2131889396;
    public static final int text_model_details = 2131889397;
    public static final int text_model_empty = 2131889398;
    public static final int text_month = 2131889399;
    public static final int text_monthly = 2131889400;
    public static final int text_moon = 2131889401;
    /**
     * text_moon, text_moonrise, text_moonset, text_scene, text_sun, text_sunrise and text_sunset
     * each carry the same three double-underscore variants. Each stem is followed immediately by
     * its variants, in the order accusative, genitive, possession.
     */
    public static final int text_moon__accusative = 2131889402;
    public static final int text_moon__genitive = 2131889403;
    public static final int text_moon__possession = 2131889404;
    public static final int text_moon_at_apogee = 2131889405;
    public static final int text_moon_at_perigee = 2131889406;
    public static final int text_moonbow = 2131889407;
    public static final int text_moonrise = 2131889408;
    public static final int text_moonrise__accusative = 2131889409;
    public static final int text_moonrise__genitive = 2131889410;
    public static final int text_moonrise__possession = 2131889411;
    public static final int text_moonset = 2131889412;
    public static final int text_moonset__accusative = 2131889413;
    public static final int text_moonset__genitive = 2131889414;
    public static final int text_moonset__possession = 2131889415;
    /**
     * text_more_marker_selected comes before text_more_markers_selected for the same reason: '_'
     * sorts below 's'. The singular spelling therefore gets the lower value, 2131889416 against
     * 2131889417.
     */
    public static final int text_more_marker_selected = 2131889416;
    public static final int text_more_markers_selected = 2131889417;
    public static final int text_more_no_marker_selected = 2131889418;
    public static final int text_multi_values = 2131889419;
    public static final int text_mw_arch = 2131889420;
    public static final int text_mwc = 2131889421;
    public static final int text_nautical = 2131889422;
    public static final int text_nautical_evening = 2131889423;
    public static final int text_nautical_morning = 2131889424;
    public static final int text_nautical_twilight = 2131889425;
    public static final int text_nebulae = 2131889426;
    public static final int text_new_plan = 2131889427;
    public static final int text_next_day = 2131889428;
    public static final int text_night_ends = 2131889429;
    public static final int text_night_starts = 2131889430;
    public static final int text_no_allowed_cloud_distance = 2131889431;
    public static final int text_no_data = 2131889432;
    public static final int text_no_limit = 2131889433;
    public static final int text_non_default_options = 2131889434;
    public static final int text_non_default_review = 2131889435;
    public static final int text_none = 2131889436;
    public static final int text_noon = 2131889437;
    public static final int text_north = 2131889438;
    public static final int text_not_good_night = 2131889439;
    public static final int text_not_visible = 2131889440;
    public static final int text_now = 2131889441;
    public static final int text_offline = 2131889442;
    public static final int text_offline_map_description_detailed = 2131889443;
    public static final int text_offline_map_description_hires = 2131889444;
    public static final int text_offline_map_description_overview = 2131889445;
    public static final int text_offline_map_detailed = 2131889446;
    public static final int text_offline_map_feature = 2131889447;
    public static final int text_offline_map_hires = 2131889448;
    public static final int text_offline_map_info_details = 2131889449;
    public static final int text_offline_map_overview = 2131889450;
    public static final int text_offline_map_support_android = 2131889451;
    public static final int text_offline_region_name = 2131889452;
    public static final int text_one_day = 2131889453;
    public static final int text_only_one_month = 2131889454;
    public static final int text_orbital_elements = 2131889455;
    public static final int text_order_number = 2131889456;
    public static final int text_orientation_landscape = 2131889457;
    public static final int text_orientation_portrait = 2131889458;
    public static final int text_out_of = 2131889459;
    public static final int text_out_of_range = 2131889460;
    public static final int text_outdated_data = 2131889461;
    public static final int text_over_a_year = 2131889462;
    public static final int text_overlap_33 = 2131889463;
    public static final int text_overlap_50 = 2131889464;
    public static final int text_paid_course = 2131889465;
    public static final int text_paid_features = 2131889466;
    public static final int text_paid_service = 2131889467;
    public static final int text_pass_no = 2131889468;
    public static final int text_pass_plural = 2131889469;
    public static final int text_pass_plural_2_3_4 = 2131889470;
    public static final int text_pass_single = 2131889471;
    public static final int text_password = 2131889472;
    public static final int text_pause = 2131889473;
    public static final int text_paused = 2131889474;
    public static final int text_peak = 2131889475;
    public static final int text_peak_no = 2131889476;
    public static final int text_peak_plural = 2131889477;
    public static final int text_peak_plural_2_3_4 = 2131889478;
    public static final int text_peak_single = 2131889479;
    public static final int text_perimeter = 2131889480;
    public static final int text_photo_for_subject_depth = 2131889481;
    public static final int text_photo_no = 2131889482;
    public static final int text_photo_plural = 2131889483;
    public static final int text_photo_plural_2_3_4 = 2131889484;
    public static final int text_photo_single = 2131889485;
    public static final int text_picture = 2131889486;
    public static final int text_pictures = 2131889487;
    public static final int text_pictures_hint = 2131889488;
    public static final int text_plan_name = 2131889489;
    public static final int text_plan_untitled = 2131889490;
    public static final int text_planet_conjunction = 2131889491;
    public static final int text_planet_lunar_conjunction = 2131889492;
    public static final int text_planet_lunar_occultation = 2131889493;
    public static final int text_planet_solar_conjunction = 2131889494;
    public static final int text_planet_solar_occultation = 2131889495;
    public static final int text_planet_transit = 2131889496;
    public static final int text_planets = 2131889497;
    public static final int text_points_added = 2131889498;
    public static final int text_popularity = 2131889499;
    public static final int text_previous_day = 2131889500;
    public static final int text_private = 2131889501;
    public static final int text_private_landmark = 2131889502;
    public static final int text_private_location = 2131889503;
    public static final int text_pro_disabled = 2131889504;
    public static final int text_pro_feature_android = 2131889505;
    public static final int text_pro_feature_ios = 2131889506;
    public static final int text_pro_not_activated = 2131889507;
    public static final int text_processing = 2131889508;
    public static final int text_profile_sync = 2131889509;
    public static final int text_public = 2131889510;
    public static final int text_public_landmark = 2131889511;
    public static final int text_public_location = 2131889512;
    public static final int text_public_pending = 2131889513;
    public static final int text_publish = 2131889514;
    public static final int text_publish_marker = 2131889515;
    public static final int text_publish_markers = 2131889516;
    public static final int text_published_markers = 2131889517;
    public static final int text_published_plans = 2131889518;
    public static final int text_purchase_features = 2131889519;
    public static final int text_quotes = 2131889520;
    public static final int text_rainbow = 2131889521;
    public static final int text_rainbow_left = 2131889522;
    public static final int text_rainbow_middle = 2131889523;
    public static final int text_rainbow_right = 2131889524;
    public static final int text_range_night = 2131889525;
    public static final int text_rate_it = 2131889526;
    /**
     * The rating fields end in digits 0 to 3. Because those names differ only in that last digit,
     * their values rise in the same order: text_rating_milky_way_0 is 2131889527 and
     * text_rating_milky_way_3 is 2131889530.
     */
    public static final int text_rating_milky_way_0 = 2131889527;
    public static final int text_rating_milky_way_1 = 2131889528;
    public static final int text_rating_milky_way_2 = 2131889529;
    public static final int text_rating_milky_way_3 = 2131889530;
    public static final int text_rating_moonless_night_0 = 2131889531;
    public static final int text_rating_moonless_night_1 = 2131889532;
    public static final int text_rating_moonless_night_2 = 2131889533;
    public static final int text_rating_moonless_night_3 = 2131889534;
    public static final int text_rating_plan = 2131889535;
    public static final int text_real_time_solar_wind = 2131889536;
    public static final int text_recent_tags = 2131889537;
    public static final int text_redo = 2131889538;
    public static final int text_reference_time = 2131889539;
    public static final int text_remaining = 2131889540;
    public static final int text_reset_bottom = 2131889541;
    public static final int text_reset_center = 2131889542;
    public static final int text_reset_ephemeris = 2131889543;
    public static final int text_reset_location = 2131889544;
    public static final int text_reset_markers = 2131889545;
    public static final int text_reset_pins = 2131889546;
    public static final int text_reset_time = 2131889547;
    public static final int text_restore = 2131889548;
    public static final int text_restore_purchase_email_subject = 2131889549;
    public static final int text_result_no = 2131889550;
    public static final int text_result_plural = 2131889551;
    public static final int text_result_plural_2_3_4 = 2131889552;
    public static final int text_result_single = 2131889553;
    public static final int text_results = 2131889554;
    public static final int text_retrieve_picture_from_url = 2131889555;
    public static final int text_reward = 2131889556;
    public static final int text_right = 2131889557;
    public static final int text_right_sundogs = 2131889558;
    public static final int text_rocket = 2131889559;
    public static final int text_rocket_lunar = 2131889560;
    public static final int text_rocket_planning_adjust = 2131889561;
    public static final int text_rocket_solar = 2131889562;
    public static final int text_rocket_twilight = 2131889563;
    public static final int text_rotate_degree = 2131889564;
    public static final int text_rule_coc = 2131889565;
    public static final int text_satellite = 2131889566;
    public static final int text_satellite_bright = 2131889567;
    /**
     * The satellite group names all share the prefix text_satellite_group_ and follow one another
     * in name order. Within them, iridium_next follows iridium and starlink_trains follows
     * starlink, because a shorter prefix sorts first.
     */
    public static final int text_satellite_group_active = 2131889568;
    public static final int text_satellite_group_amateur = 2131889569;
    public static final int text_satellite_group_beidou = 2131889570;
    public static final int text_satellite_group_brightest = 2131889571;
    public static final int text_satellite_group_custom = 2131889572;
    public static final int text_satellite_group_decaying = 2131889573;
    public static final int text_satellite_group_education = 2131889574;
    public static final int text_satellite_group_engineer = 2131889575;
    public static final int text_satellite_group_galileo = 2131889576;
    public static final int text_satellite_group_geostationary = 2131889577;
    public static final int text_satellite_group_globalstar = 2131889578;
    public static final int text_satellite_group_glonass = 2131889579;
    public static final int text_satellite_group_gps = 2131889580;
    public static final int text_satellite_group_intelsat = 2131889581;
    public static final int text_satellite_group_iridium = 2131889582;
    public static final int text_satellite_group_iridium_next = 2131889583;
    public static final int text_satellite_group_military = 2131889584;
    public static final int text_satellite_group_navigation = 2131889585;
    public static final int text_satellite_group_new = 2131889586;
    public static final int text_satellite_group_oneweb = 2131889587;
    public static final int text_satellite_group_orbcomm = 2131889588;
    public static final int text_satellite_group_qianfan = 2131889589;
    public static final int text_satellite_group_recommend = 2131889590;
    public static final int text_satellite_group_resource = 2131889591;
    public static final int text_satellite_group_satnogs = 2131889592;
    public static final int text_satellite_group_science = 2131889593;
    public static final int text_satellite_group_space_station = 2131889594;
    public static final int text_satellite_group_spire = 2131889595;
    public static final int text_satellite_group_starlink = 2131889596;
    public static final int text_satellite_group_starlink_trains = 2131889597;
    /**
     * Names beginning sup_ sort among the other groups by their full spelling, between
     * starlink_trains and swarm. They do not form a block of their own at the end.
     */
    public static final int text_satellite_group_sup_css = 2131889598;
    public static final int text_satellite_group_sup_iss = 2131889599;
    public static final int text_satellite_group_sup_kuiper = 2131889600;
    public static final int text_satellite_group_sup_spacemobile = 2131889601;
    public static final int text_satellite_group_swarm = 2131889602;
    public static final int text_satellite_group_weather = 2131889603;
    public static final int text_satellite_group_xcomm = 2131889604;
    public static final int text_satellite_not_visible = 2131889605;
    public static final int text_satellite_pass = 2131889606;
    public static final int text_satellite_source = 2131889607;
    public static final int text_satellite_visible = 2131889608;
    public static final int text_scale_height = 2131889609;
    public static final int text_scale_width = 2131889610;
    public static final int text_scanning = 2131889611;
    public static final int text_scanning_aircraft = 2131889612;
    public static final int text_scene = 2131889613;
    public static final int text_scene__accusative = 2131889614;
    public static final int text_scene__genitive = 2131889615;
    public static final int text_scene__possession = 2131889616;
    public static final int text_scene_azimuth = 2131889617;
    public static final int text_scene_distance = 2131889618;
    public static final int text_scene_picture_history = 2131889619;
    public static final int text_sd_card = 2131889620;
    public static final int text_search = 2131889621;
    public static final int text_search_aircraft = 2131889622;
    public static final int text_search_expire = 2131889623;
    public static final int text_search_items = 2131889624;
    public static final int text_search_keyword = 2131889625;
    public static final int text_search_markers = 2131889626;
    public static final int text_search_plans = 2131889627;
    public static final int text_search_satellites = 2131889628;
    public static final int text_search_service = 2131889629;
    public static final int text_search_stars = 2131889630;
    public static final int text_search_tags = 2131889631;
    public static final int text_searching = 2131889632;
    public static final int text_seconds = 2131889633;
    public static final int text_select = 2131889634;
    public static final int text_select_all_markers = 2131889635;
    public static final int text_select_same_category = 2131889636;
    public static final int text_select_same_icon = 2131889637;
    public static final int text_selected = 2131889638;
    public static final int text_selected_landmark = 2131889639;
    public static final int text_september_equinox = 2131889640;
    public static final int text_sequence_end_time = 2131889641;
    public static final int text_sequence_start_time = 2131889642;
    public static final int text_set_current_time = 2131889643;
    public static final int text_set_current_time_as_arrival_time = 2131889644;
    public static final int text_set_current_time_as_departure_time = 2131889645;
    public static final int text_set_timelapse_ending_time = 2131889646;
    public static final int text_set_timelapse_starting_time = 2131889647;
    public static final int text_settings = 2131889648;
    public static final int text_settings_sync = 2131889649;
    public static final int text_share_after_save = 2131889650;
    public static final int text_shared_from = 2131889651;
    public static final int text_show = 2131889652;
    public static final int text_show_elevation_profile = 2131889653;
    public static final int text_show_expired_items = 2131889654;
    public static final int text_show_marker = 2131889655;
    public static final int text_show_model_on_map = 2131889656;
    public static final int text_show_name = 2131889657;
    public static final int text_show_name_on_map = 2131889658;
    public static final int text_size_larger = 2131889659;
    public static final int text_size_per_photo = 2131889660;
    public static final int text_size_smaller = 2131889661;
    public static final int text_solar_lunar_transit = 2131889662;
    public static final int text_solar_transit = 2131889663;
    public static final int text_south = 2131889664;
    public static final int text_split_group = 2131889665;
    public static final int text_star = 2131889666;
    public static final int text_star_rise = 2131889667;
    public static final int text_star_rule_500 = 2131889668;
    public static final int text_star_rule_600 = 2131889669;
    public static final int text_star_rule_coc = 2131889670;
    public static final int text_star_rule_npf = 2131889671;
    public static final int text_star_set = 2131889672;
    public static final int text_star_trail = 2131889673;
    public static final int text_star_trails = 2131889674;
    public static final int text_starlight = 2131889675;
    public static final int text_stars = 2131889676;
    public static final int text_starting = 2131889677;
    public static final int text_station_no = 2131889678;
    public static final int text_station_plural = 2131889679;
    public static final int text_station_plural_2_3_4 = 2131889680;
    public static final int text_station_single = 2131889681;
    public static final int text_stop_plural = 2131889682;
    public static final int text_stop_plural_2_3_4 = 2131889683;
    public static final int text_stop_single = 2131889684;
    public static final int text_street_view_service = 2131889685;
    public static final int text_success = 2131889686;
    public static final int text_sun = 2131889687;
    public static final int text_sun__accusative = 2131889688;
    public static final int text_sun__genitive = 2131889689;
    public static final int text_sun__possession = 2131889690;
    public static final int text_sun_moon_close = 2131889691;
    public static final int text_sun_moon_track = 2131889692;
    public static final int text_sun_never_set = 2131889693;
    public static final int text_sunrise = 2131889694;
    public static final int text_sunrise__accusative = 2131889695;
    public static final int text_sunrise__genitive = 2131889696;
    public static final int text_sunrise__possession = 2131889697;
    public static final int text_sunset = 2131889698;
    public static final int text_sunset__accusative = 2131889699;
    public static final int text_sunset__genitive = 2131889700;
    public static final int text_sunset__possession = 2131889701;
    public static final int text_sunspot_number = 2131889702;
    public static final int text_super_moon = 2131889703;
    public static final int text_swap_yz = 2131889704;
    public static final int text_sync_option_download = 2131889705;
    public static final int text_sync_option_two_way = 2131889706;
    public static final int text_sync_option_upload = 2131889707;
    public static final int text_tags = 2131889708;
    public static final int text_tags_hint = 2131889709;
    public static final int text_take_a_picture = 2131889710;
    public static final int text_tap_for_details = 2131889711;
    public static final int text_tap_to_check = 2131889712;
    public static final int text_tap_to_download = 2131889713;
    public static final int text_tap_to_download_elevation = 2131889714;
    public static final int text_tap_to_name = 2131889715;
    public static final int text_tap_to_retry = 2131889716;
    public static final int text_tap_to_save_temporary = 2131889717;
    public static final int text_tap_to_search = 2131889718;
    public static final int text_tap_to_search_for = 2131889719;
    public static final int text_tap_to_search_landmark_alignment = 2131889720;
    public static final int text_tap_to_select_transit = 2131889721;
    public static final int text_tap_to_subscribe = 2131889722;
    public static final int text_target_moon = 2131889723;
    public static final int text_target_size = 2131889724;
    public static final int text_target_starry_night = 2131889725;
    public static final int text_target_sun = 2131889726;
    public static final int text_task = 2131889727;
    public static final int text_task_name = 2131889728;
    public static final int text_task_no = 2131889729;
    public static final int text_task_plural = 2131889730;
    public static final int text_task_plural_2_3_4 = 2131889731;
    public static final int text_task_single = 2131889732;
    public static final int text_test_service = 2131889733;
    public static final int text_tide_down = 2131889734;
    public static final int text_tide_going_down = 2131889735;
    public static final int text_tide_going_up = 2131889736;
    public static final int text_tide_high = 2131889737;
    public static final int text_tide_low = 2131889738;
    public static final int text_tide_site = 2131889739;
    public static final int text_tide_up = 2131889740;
    public static final int text_tile_map_cache = 2131889741;
    public static final int text_tiles = 2131889742;
    public static final int text_time_ahead = 2131889743;
    public static final int text_time_format_12 = 2131889744;
    public static final int text_time_format_24 = 2131889745;
    public static final int text_time_format_24_mil = 2131889746;
    public static final int text_time_lapse_end_time = 2131889747;
    public static final int text_time_lapse_start_time = 2131889748;
    public static final int text_timer = 2131889749;
    public static final int text_timer_alert = 2131889750;
    public static final int text_timezone_service = 2131889751;
    public static final int text_tle_status_aged = 2131889752;
    public static final int text_tle_status_expired = 2131889753;
    public static final int text_tle_status_fresh = 2131889754;
    public static final int text_tle_status_future = 2131889755;
    public static final int text_too_bright = 2131889756;
    public static final int text_too_dark = 2131889757;
    public static final int text_touch_to_update = 2131889758;
    public static final int text_track_transits = 2131889759;
    public static final int text_transit = 2131889760;
    public static final int text_transit_no = 2131889761;
    public static final int text_transit_plural = 2131889762;
    public static final int text_transit_plural_2_3_4 = 2131889763;
    public static final int text_transit_single = 2131889764;
    public static final int text_transit_target = 2131889765;
    public static final int text_trial_mode = 2131889766;
    public static final int text_two_line_elements = 2131889767;
    public static final int text_unconfirmed = 2131889768;
    public static final int text_undo = 2131889769;
    /**
     * Each time unit has three fields: singular, plural and _2_3_4, in that order. The three
     * values for one unit are always consecutive, for example 2131889770 to 2131889772 for day.
     */
    public static final int text_unit_day = 2131889770;
    public static final int text_unit_days = 2131889771;
    public static final int text_unit_days_2_3_4 = 2131889772;
    public static final int text_unit_hour = 2131889773;
    public static final int text_unit_hours = 2131889774;
    public static final int text_unit_hours_2_3_4 = 2131889775;
    public static final int text_unit_minute = 2131889776;
    public static final int text_unit_minutes = 2131889777;
    public static final int text_unit_minutes_2_3_4 = 2131889778;
    public static final int text_unit_second = 2131889779;
    public static final int text_unit_seconds = 2131889780;
    public static final int text_unit_seconds_2_3_4 = 2131889781;
    public static final int text_unknown_value = 2131889782;
    public static final int text_unknown_value_wide = 2131889783;
    public static final int text_unnamed = 2131889784;
    public static final int text_upcoming = 2131889785;
    public static final int text_updating = 2131889786;
    public static final int text_upgrade_available = 2131889787;
    public static final int text_upgrade_downloading = 2131889788;
    public static final int text_upgrade_downloading_exit = 2131889789;
    public static final int text_uploaded = 2131889790;
    public static final int text_uploaded_markers = 2131889791;
    public static final int text_uploaded_plans = 2131889792;
    public static final int text_uploading = 2131889793;
    public static final int text_us_night = 2131889794;
    public static final int text_use_explorer_feature = 2131889795;
    public static final int text_user = 2131889796;
    public static final int text_user_account = 2131889797;
    public static final int text_user_data = 2131889798;
    public static final int text_user_markers = 2131889799;
    public static final int text_user_name = 2131889800;
    public static final int text_user_name_email = 2131889801;
    public static final int text_user_plans = 2131889802;
    public static final int text_user_plural = 2131889803;
    public static final int text_user_plural_2_3_4 = 2131889804;
    public static final int text_user_single = 2131889805;
    public static final int text_user_unknown = 2131889806;
    public static final int text_variflight = 2131889807;
    public static final int text_verify_password = 2131889808;
    public static final int text_vertical_aov = 2131889809;
    public static final int text_video_bilibili = 2131889810;
    public static final int text_video_douyin = 2131889811;
    public static final int text_video_qq = 2131889812;
    public static final int text_video_tiktok = 2131889813;
    public static final int text_video_youku = 2131889814;
    public static final int text_video_youtube = 2131889815;
    public static final int text_visible_area = 2131889816;
    /**
     * Last id of the block, at 2131889817. It is 527 above text_june_solstice, which gives the 528
     * fields in this class.
     */
    public static final int text_wgs = 2131889817;
}
