package com.dorvodor.photographertools.common;

/**
 * Holds integer identifiers for string resources, one field per string, and nothing else. Because
 * the class is abstract and declares no members besides static fields, code reads the fields
 * statically and never needs an instance. Fields are declared in name order, and every field with
 * a value has a higher value than the one before it.
 */
public abstract class StringResourceIds {

    /**
     * A static final int with a constant initializer is a compile-time constant. Java copies its
     * value into every class that reads it when that class is compiled. If a value here changes,
     * every class that reads it must be recompiled, or it keeps using the old number. Consecutive
     * initialized fields differ by exactly one; for example, this field is 2131887008 and the next
     * is 2131887009.
     */
    public final static int help_topic_ephemeris_timelapse_advanced = 2131887008;

    public final static int help_topic_ephemeris_timelapse_basic = 2131887009;

    public final static int help_topic_ephemeris_waterfall_rainbow = 2131887010;

    public final static int help_topic_focal_length = 2131887011;

    public final static int help_topic_map = 2131887012;

    public final static int help_topic_markers = 2131887013;

    /**
     * This and the other fields with no initializer are blank finals. Java allows each one to be
     * assigned exactly once while the class is initialized. Such a field is not a compile-time
     * constant, so readers load its value at run time instead of having it copied in, and it
     * cannot be used as a switch case label. Adding an initializer here turns it into an inlined
     * constant, which changes how already-compiled readers see it.
     */
    public final static int help_topic_menu;

    public final static int help_topic_menu_upgrade;

    public final static int help_topic_panorama = 2131887016;

    public final static int help_topic_search = 2131887017;

    public final static int help_topic_viewfinder = 2131887018;

    public final static int help_transit_results;

    public final static int help_transit_steps;

    public final static int help_viewfinder_augmented;

    public final static int help_viewfinder_choose_picture;

    public final static int help_viewfinder_take_picture;

    public final static int help_viirs;

    public final static int help_web_service = 2131887025;

    public final static int hide_bottom_view_on_scroll_behavior = 2131887026;

    public final static int hint_aircraft_consume_credit = 2131887027;

    public final static int hint_aircraft_update_frequency;

    public final static int hint_alternative_disabled = 2131887029;

    public final static int hint_altitude;

    public final static int hint_aurora_altitude;

    public final static int hint_aurora_daily_kp;

    public final static int hint_aurora_forecast_time;

    public final static int hint_aurora_kp;

    public final static int hint_aurora_observed_kp;

    public final static int hint_aurora_predicted_kp;

    public final static int hint_aurora_probability;

    public final static int hint_azimuth;

    public final static int hint_backup = 2131887039;

    public final static int hint_celestial_lines_auto = 2131887040;

    public final static int hint_coc_rule;

    public final static int hint_coordinate_list = 2131887042;

    public final static int hint_disabled;

    public final static int hint_earth_radius_equatorial_radius = 2131887044;

    public final static int hint_earth_radius_geocentric_radius = 2131887045;

    public final static int hint_earth_radius_navd_88 = 2131887046;

    public final static int hint_elevation_usage;

    public final static int hint_enabled;

    public final static int hint_ephemeris_chooser;

    public final static int hint_ephemeris_chooser_disabled;

    public final static int hint_ephemeris_chooser_only_one;

    public final static int hint_ephemeris_distance_enabled = 2131887052;

    public final static int hint_graduation_photo;

    public final static int hint_hide;

    public final static int hint_hide_ephemeris_pager;

    public final static int hint_incident_light_meter_calibrated = 2131887056;

    public final static int hint_incident_light_meter_not_calibrated = 2131887057;

    public final static int hint_mw_drawing = 2131887058;

    public final static int hint_mw_modified_camera = 2131887059;

    public final static int hint_mw_regular_camera = 2131887060;

    public final static int hint_no;

    public final static int hint_npf_rule;

    public final static int hint_ovation_simulation_chosen;

    public final static int hint_ovation_simulation_future;

    public final static int hint_ovation_simulation_past;

    public final static int hint_reset_default = 2131887066;

    public final static int hint_restore = 2131887067;

    /**
     * The three rise_set_directions fields are ordered purely by name and take consecutive values:
     * 2131887068, 2131887069 and 2131887070. Renaming one of them changes where it belongs in the
     * name order.
     */
    public final static int hint_rise_set_directions_text = 2131887068;

    public final static int hint_rise_set_directions_thin_lines = 2131887069;

    public final static int hint_rise_set_directions_think_lines = 2131887070;

    public final static int hint_rotation_increment = 2131887071;

    public final static int hint_show;

    public final static int hint_show_all;

    public final static int hint_show_always = 2131887074;

    public final static int hint_show_dark_sky;

    public final static int hint_show_default = 2131887076;

    public final static int hint_show_meteor_shower = 2131887077;

    public final static int hint_show_milky_way = 2131887078;

    public final static int hint_show_never = 2131887079;

    public final static int hint_show_only_marker = 2131887080;

    public final static int hint_show_only_page = 2131887081;

    public final static int hint_show_pinned = 2131887082;

    public final static int hint_show_rainbow = 2131887083;

    public final static int hint_show_selected = 2131887084;

    public final static int hint_show_task_markers = 2131887085;

    public final static int hint_show_timezone_no = 2131887086;

    public final static int hint_sync = 2131887087;

    public final static int hint_task_last;

    public final static int hint_task_next;

    public final static int hint_task_today;

    public final static int hint_task_tomorrow;

    public final static int hint_task_yesterday;

    public final static int hint_yes;

    public final static int icon_content_description = 2131887094;

    public final static int iconics_lib_version = 2131887095;

    public final static int item_aircraft = 2131887096;

    public final static int item_aircraft_no;

    public final static int item_aircraft_plural;

    public final static int item_aircraft_plural_2_3_4;

    public final static int item_aircraft_single;

    public final static int item_satellite = 2131887101;

    public final static int item_satellite_no;

    public final static int item_satellite_plural;

    public final static int item_satellite_plural_2_3_4;

    public final static int item_satellite_single;

    public final static int item_view_role_description = 2131887106;

    public final static int joda_time_android_date_time = 2131887107;

    public final static int joda_time_android_preposition_for_date = 2131887108;

    public final static int joda_time_android_preposition_for_time = 2131887109;

    public final static int joda_time_android_relative_time = 2131887110;

    /**
     * In the label_ group, initialized values still rise in step with declaration order across the
     * blank finals. For example, label_alert_radius is 2131887111,
     * label_alignment_subject_visibility is 2131887112, and label_angular_size, after five blank
     * finals, is 2131887118. So the distance in value between two initialized fields is never
     * smaller than the number of declarations between them.
     */
    public final static int label_alert_radius = 2131887111;

    public final static int label_alignment_subject_visibility = 2131887112;

    public final static int label_altitude;

    public final static int label_altitude_baro;

    public final static int label_altitude_gps;

    public final static int label_altitude_range;

    public final static int label_angular_separation;

    public final static int label_angular_size = 2131887118;

    public final static int label_aperture;

    public final static int label_arrival = 2131887120;

    public final static int label_ascend;

    public final static int label_aurora_forecast_time = 2131887122;

    public final static int label_aurora_global = 2131887123;

    public final static int label_aurora_local = 2131887124;

    public final static int label_aurora_observed_kp = 2131887125;

    public final static int label_aurora_predicted_kp = 2131887126;

    public final static int label_auto_backup = 2131887127;

    public final static int label_azimuth;

    public final static int label_azimuth_range;

    public final static int label_bottom_elevation;

    public final static int label_camera_elevation;

    public final static int label_camera_height;

    public final static int label_camera_location;

    public final static int label_camera_location_name = 2131887134;

    public final static int label_category = 2131887135;

    public final static int label_colon;

    public final static int label_countdown = 2131887137;

    public final static int label_delay = 2131887138;

    public final static int label_departure = 2131887139;

    public final static int label_diameter;

    public final static int label_dimension = 2131887141;

    public final static int label_direction;

    public final static int label_distance;

    public final static int label_dof;

    public final static int label_drone;

    public final static int label_drone_elevation;

    public final static int label_drone_height;

    public final static int label_duration = 2131887148;

    public final static int label_eclipse_depth;

    public final static int label_eclipse_full_begin;

    public final static int label_eclipse_full_end;

    public final static int label_eclipse_mag;

    public final static int label_eclipse_mag_penumbral;

    public final static int label_eclipse_mag_umbral;

    public final static int label_eclipse_max;

    public final static int label_eclipse_partial_begin;

    public final static int label_eclipse_partial_end;

    public final static int label_eclipse_penumbral_begin;

    public final static int label_eclipse_penumbral_end;

    public final static int label_elevation;

    public final static int label_elevation_gain;

    public final static int label_elongation;

    public final static int label_end = 2131887163;

    public final static int label_end_azimuth;

    public final static int label_flight;

    public final static int label_flying_height;

    public final static int label_focal_length;

    public final static int label_focus_distance;

    public final static int label_focus_increment = 2131887169;

    public final static int label_focus_stacking;

    public final static int label_front_behind;

    public final static int label_grade;

    public final static int label_graduation_date = 2131887173;

    public final static int label_graduation_photo = 2131887174;

    public final static int label_graduation_target = 2131887175;

    public final static int label_heading = 2131887176;

    public final static int label_height = 2131887177;

    public final static int label_height_above_ground;

    public final static int label_hotspot_subject = 2131887179;

    public final static int label_hotspot_type = 2131887180;

    public final static int label_hyperfocal;

    public final static int label_icao_id;

    public final static int label_initial_focus_distance;

    public final static int label_isolation_prominence = 2131887184;

    public final static int label_k;

    public final static int label_k_description;

    public final static int label_labels = 2131887187;

    public final static int label_landmark = 2131887188;

    public final static int label_landmark_name = 2131887189;

    public final static int label_latitude;

    public final static int label_launch_time = 2131887191;

    public final static int label_location = 2131887192;

    public final static int label_location_name = 2131887193;

    public final static int label_location_range = 2131887194;

    public final static int label_longitude;

    public final static int label_max_altitude;

    public final static int label_mgrs;

    public final static int label_mgrs_description;

    public final static int label_min_distance;

    public final static int label_min_elevation = 2131887200;

    public final static int label_min_elevation_difference;

    public final static int label_mls;

    public final static int label_mls_description;

    public final static int label_moon_mwc_gaps;

    public final static int label_moon_phase = 2131887205;

    public final static int label_name;

    public final static int label_near_far;

    public final static int label_note = 2131887208;

    public final static int label_number_of_photos = 2131887209;

    public final static int label_offline_map_code = 2131887210;

    public final static int label_olc;

    public final static int label_olc_description;

    public final static int label_options = 2131887213;

    public final static int label_orbital_elements_argument_periapsis = 2131887214;

    public final static int label_orbital_elements_dec = 2131887215;

    public final static int label_orbital_elements_eccentricity = 2131887216;

    public final static int label_orbital_elements_inclination = 2131887217;

    public final static int label_orbital_elements_longitude_ascending_node = 2131887218;

    public final static int label_orbital_elements_mean_anomaly = 2131887219;

    public final static int label_orbital_elements_period = 2131887220;

    public final static int label_orbital_elements_ra = 2131887221;

    public final static int label_orbital_elements_semimajor_axis = 2131887222;

    public final static int label_orientation;

    public final static int label_ovation_north = 2131887224;

    public final static int label_ovation_south = 2131887225;

    public final static int label_ovation_tomorrow_night = 2131887226;

    public final static int label_ovation_tonight = 2131887227;

    public final static int label_panorama_num;

    public final static int label_panorama_num_rows;

    public final static int label_percent = 2131887230;

    public final static int label_pictures = 2131887231;

    public final static int label_pointy_star;

    public final static int label_probability = 2131887233;

    public final static int label_radius;

    public final static int label_ratings = 2131887235;

    public final static int label_resolution;

    public final static int label_rotate;

    public final static int label_satellite_cat_num = 2131887238;

    public final static int label_satellite_international_designator = 2131887239;

    public final static int label_satellite_track = 2131887240;

    public final static int label_scene_location;

    public final static int label_shadow_length = 2131887242;

    public final static int label_shenandoah;

    public final static int label_slant_range;

    public final static int label_speed;

    public final static int label_star_trails_mode = 2131887246;

    public final static int label_start = 2131887247;

    public final static int label_start_azimuth;

    public final static int label_subject_depth = 2131887249;

    public final static int label_target_height = 2131887250;

    public final static int label_target_size = 2131887251;

    public final static int label_tilt;

    public final static int label_time = 2131887253;

    public final static int label_total_aov;

    public final static int label_tracking = 2131887255;

    public final static int label_transit_duration = 2131887256;

    public final static int label_transit_time = 2131887257;

    public final static int label_transit_type = 2131887258;

    public final static int label_ups;

    public final static int label_ups_description;

    public final static int label_utc_time = 2131887261;

    public final static int label_utm;

    public final static int label_utm_description;

    public final static int label_vertical_speed;

    public final static int label_visibility;

    public final static int label_width;

    public final static int label_zoom_level;

    public final static int language_simplified_chinese;

    public final static int language_traditional_chinese;

    /**
     * Each library_ group keeps one field per attribute, sorted by attribute name within the
     * group, and the values run on without a break from one group to the next. For example,
     * library_AndroidIconics_year is 2131887280 and library_MaterialDesignIconicIcons_author is
     * 2131887281. Not every group has the same attributes. This group has an owner field, but the
     * MaterialDesignIconicIcons group does not, so its licenseId and repositoryLink sit one apart:
     * 2131887288 and 2131887289.
     */
    public final static int library_AndroidIconics_author = 2131887270;

    public final static int library_AndroidIconics_authorWebsite = 2131887271;

    public final static int library_AndroidIconics_isOpenSource = 2131887272;

    public final static int library_AndroidIconics_libraryDescription = 2131887273;

    public final static int library_AndroidIconics_libraryName = 2131887274;

    public final static int library_AndroidIconics_libraryVersion = 2131887275;

    public final static int library_AndroidIconics_libraryWebsite = 2131887276;

    public final static int library_AndroidIconics_licenseId = 2131887277;

    public final static int library_AndroidIconics_owner = 2131887278;

    public final static int library_AndroidIconics_repositoryLink = 2131887279;

    public final static int library_AndroidIconics_year = 2131887280;

    public final static int library_MaterialDesignIconicIcons_author = 2131887281;

    public final static int library_MaterialDesignIconicIcons_authorWebsite = 2131887282;

    public final static int library_MaterialDesignIconicIcons_isOpenSource = 2131887283;

    public final static int library_MaterialDesignIconicIcons_libraryDescription = 2131887284;

    public final static int library_MaterialDesignIconicIcons_libraryName = 2131887285;

    public final static int library_MaterialDesignIconicIcons_libraryVersion = 2131887286;

    public final static int library_MaterialDesignIconicIcons_libraryWebsite = 2131887287;

    public final static int library_MaterialDesignIconicIcons_licenseId = 2131887288;

    public final static int library_MaterialDesignIconicIcons_repositoryLink = 2131887289;

    public final static int library_MaterialDesignIconicIcons_year = 2131887290;

    public final static int library_fastadapter_author = 2131887291;

    public final static int library_fastadapter_authorWebsite = 2131887292;

    public final static int library_fastadapter_isOpenSource = 2131887293;

    public final static int library_fastadapter_libraryDescription = 2131887294;

    public final static int library_fastadapter_libraryName = 2131887295;

    public final static int library_fastadapter_libraryVersion = 2131887296;

    public final static int library_fastadapter_libraryWebsite = 2131887297;

    public final static int library_fastadapter_licenseId = 2131887298;

    public final static int library_fastadapter_owner = 2131887299;

    public final static int library_fastadapter_repositoryLink = 2131887300;

    public final static int library_fastadapter_year = 2131887301;

    public final static int library_itemanimators_author = 2131887302;

    public final static int library_itemanimators_authorWebsite = 2131887303;

    public final static int library_itemanimators_isOpenSource = 2131887304;

    public final static int library_itemanimators_libraryDescription = 2131887305;

    public final static int library_itemanimators_libraryName = 2131887306;

    public final static int library_itemanimators_libraryVersion = 2131887307;

    public final static int library_itemanimators_libraryWebsite = 2131887308;

    public final static int library_itemanimators_licenseId = 2131887309;

    public final static int library_itemanimators_owner = 2131887310;

    public final static int library_itemanimators_repositoryLink = 2131887311;

    public final static int library_itemanimators_year = 2131887312;

    public final static int library_materialdrawer_author = 2131887313;

    public final static int library_materialdrawer_authorWebsite = 2131887314;

    public final static int library_materialdrawer_isOpenSource = 2131887315;

    public final static int library_materialdrawer_libraryDescription = 2131887316;

    public final static int library_materialdrawer_libraryName = 2131887317;

    public final static int library_materialdrawer_libraryVersion = 2131887318;

    public final static int library_materialdrawer_libraryWebsite = 2131887319;

    public final static int library_materialdrawer_licenseId = 2131887320;

    public final static int library_materialdrawer_owner = 2131887321;

    public final static int library_materialdrawer_repositoryLink = 2131887322;

    public final static int library_materialdrawer_year = 2131887323;

    public final static int library_materialize_author = 2131887324;

    public final static int library_materialize_authorWebsite = 2131887325;

    public final static int library_materialize_isOpenSource = 2131887326;

    public final static int library_materialize_libraryDescription = 2131887327;

    public final static int library_materialize_libraryName = 2131887328;

    public final static int library_materialize_libraryVersion = 2131887329;

    public final static int library_materialize_libraryWebsite = 2131887330;

    public final static int library_materialize_licenseId = 2131887331;

    public final static int library_materialize_owner = 2131887332;

    public final static int library_materialize_repositoryLink = 2131887333;

    public final static int library_materialize_year = 2131887334;

    /**
     * This group has no libraryVersion and no owner field. Its libraryName (2131887339) and
     * libraryWebsite (2131887340) are adjacent, and its repositoryLink (2131887342) is followed
     * directly by the m3_ group at 2131887343.
     */
    public final static int library_piracychecker_author = 2131887335;

    public final static int library_piracychecker_authorWebsite = 2131887336;

    public final static int library_piracychecker_isOpenSource = 2131887337;

    public final static int library_piracychecker_libraryDescription = 2131887338;

    public final static int library_piracychecker_libraryName = 2131887339;

    public final static int library_piracychecker_libraryWebsite = 2131887340;

    public final static int library_piracychecker_licenseId = 2131887341;

    public final static int library_piracychecker_repositoryLink = 2131887342;

    /**
     * The m3_ fields continue the same run of values without a break from the library_ fields
     * above them: library_piracychecker_repositoryLink is 2131887342 and this field is 2131887343.
     * The easing names sort with the base name before its suffixed forms. For example,
     * m3_sys_motion_easing_emphasized (2131887348) comes before emphasized_accelerate
     * (2131887349).
     */
    public final static int m3_exceed_max_badge_text_suffix = 2131887343;

    public final static int m3_ref_typeface_brand_medium = 2131887344;

    public final static int m3_ref_typeface_brand_regular = 2131887345;

    public final static int m3_ref_typeface_plain_medium = 2131887346;

    public final static int m3_ref_typeface_plain_regular = 2131887347;

    public final static int m3_sys_motion_easing_emphasized = 2131887348;

    public final static int m3_sys_motion_easing_emphasized_accelerate = 2131887349;

    public final static int m3_sys_motion_easing_emphasized_decelerate = 2131887350;

    public final static int m3_sys_motion_easing_emphasized_path_data = 2131887351;

    public final static int m3_sys_motion_easing_legacy = 2131887352;

    public final static int m3_sys_motion_easing_legacy_accelerate = 2131887353;

    public final static int m3_sys_motion_easing_legacy_decelerate = 2131887354;

    public final static int m3_sys_motion_easing_linear = 2131887355;

    public final static int m3_sys_motion_easing_standard = 2131887356;

    public final static int m3_sys_motion_easing_standard_accelerate = 2131887357;

    public final static int m3_sys_motion_easing_standard_decelerate = 2131887358;

    public final static int map;

    public final static int map_layer_hybrid = 2131887360;

    public final static int map_layer_normal = 2131887361;

    public final static int map_layer_satellite = 2131887362;

    public final static int map_layer_terrain = 2131887363;

    public final static int map_offline_mbtiles;

    public final static int map_provider_amap = 2131887365;

    public final static int map_provider_apple = 2131887366;

    public final static int map_provider_baidu = 2131887367;

    public final static int map_provider_custom;

    public final static int map_provider_geovisearth;

    public final static int map_provider_google;

    public final static int map_provider_ign;

    public final static int map_provider_mapbox;

    public final static int map_provider_osm;

    public final static int map_provider_tencent = 2131887374;

    public final static int map_provider_thunderforest;

    public final static int map_provider_tianditu;

    public final static int map_provider_windy;

    public final static int map_providers_android_amap;

    public final static int map_providers_android_baidu_map;

    public final static int map_providers_android_google_map;

    public final static int map_providers_android_mapbox;

    /**
     * The map_providers_android_ entries mix initialized and blank fields. Only this one carries a
     * constant here, so only this one is copied into readers at compile time; the others are read
     * at run time.
     */
    public final static int map_providers_android_mapbox_11 = 2131887382;

    public final static int map_providers_android_tencent_map;

    public final static int map_providers_ios_amap = 2131887384;

    public final static int map_providers_ios_apple_map = 2131887385;

    public final static int map_providers_ios_baidu_map = 2131887386;

    public final static int map_providers_ios_google_map = 2131887387;

    public final static int map_providers_ios_mapbox = 2131887388;

    public final static int map_providers_ios_tencent_map = 2131887389;

    public final static int map_tile_suffix;

    public final static int map_type_hybrid;

    public final static int map_type_hybrid_flyover = 2131887392;

    public final static int map_type_landscape;

    public final static int map_type_normal;

    public final static int map_type_outdoors;

    public final static int map_type_satellite;

    public final static int map_type_satellite_flyover = 2131887397;

    public final static int map_type_standard = 2131887398;

    public final static int map_type_terrain;

    public final static int map_type_unknown;

    public final static int map_vector_suffix;

    public final static int mapbox_access_token = 2131887402;

    /**
     * The marker suffixes are zero-padded to two digits, so name order matches numeric order.
     * markers_building_09 is 2131887412 and markers_building_10 is 2131887413. An unpadded "10"
     * would sort before "2" and break the one-per-step sequence. Each category restarts at 00, but
     * the values keep counting across categories. For example, markers_building_15 is 2131887418
     * and markers_general_00 is 2131887419.
     */
    public final static int markers_building_00 = 2131887403;

    public final static int markers_building_01 = 2131887404;

    public final static int markers_building_02 = 2131887405;

    public final static int markers_building_03 = 2131887406;

    public final static int markers_building_04 = 2131887407;

    public final static int markers_building_05 = 2131887408;

    public final static int markers_building_06 = 2131887409;

    public final static int markers_building_07 = 2131887410;

    public final static int markers_building_08 = 2131887411;

    public final static int markers_building_09 = 2131887412;

    public final static int markers_building_10 = 2131887413;

    public final static int markers_building_11 = 2131887414;

    public final static int markers_building_12 = 2131887415;

    public final static int markers_building_13 = 2131887416;

    public final static int markers_building_14 = 2131887417;

    public final static int markers_building_15 = 2131887418;

    public final static int markers_general_00 = 2131887419;

    public final static int markers_general_01 = 2131887420;

    public final static int markers_general_02 = 2131887421;

    public final static int markers_general_03 = 2131887422;

    public final static int markers_general_04 = 2131887423;

    public final static int markers_general_05 = 2131887424;

    public final static int markers_general_06 = 2131887425;

    public final static int markers_general_07 = 2131887426;

    public final static int markers_general_08 = 2131887427;

    public final static int markers_general_09 = 2131887428;

    public final static int markers_general_10 = 2131887429;

    public final static int markers_general_11 = 2131887430;

    public final static int markers_general_12 = 2131887431;

    public final static int markers_nature_00 = 2131887432;

    public final static int markers_nature_01 = 2131887433;

    public final static int markers_nature_02 = 2131887434;

    public final static int markers_nature_03 = 2131887435;

    public final static int markers_nature_04 = 2131887436;

    public final static int markers_nature_05 = 2131887437;

    public final static int markers_nature_06 = 2131887438;

    public final static int markers_nature_07 = 2131887439;

    public final static int markers_nature_08 = 2131887440;

    public final static int markers_nature_09 = 2131887441;

    public final static int markers_nature_10 = 2131887442;

    public final static int markers_nature_11 = 2131887443;

    public final static int markers_nature_12 = 2131887444;

    public final static int markers_nature_13 = 2131887445;

    public final static int markers_nature_14 = 2131887446;

    /**
     * This is the only field in its category, yet it still takes the next value in the run:
     * markers_nature_14 is 2131887446, this field is 2131887447, and markers_terrain_00 is
     * 2131887448.
     */
    public final static int markers_number_00 = 2131887447;

    public final static int markers_terrain_00 = 2131887448;

    public final static int markers_terrain_01 = 2131887449;

    public final static int markers_terrain_02 = 2131887450;

    public final static int markers_terrain_03 = 2131887451;

    public final static int markers_terrain_04 = 2131887452;

    public final static int markers_terrain_05 = 2131887453;

    public final static int markers_terrain_06 = 2131887454;

    public final static int markers_terrain_07 = 2131887455;

    public final static int markers_terrain_08 = 2131887456;

    public final static int markers_terrain_09 = 2131887457;

    public final static int markers_terrain_10 = 2131887458;

    /**
     * This is the last and highest value in the class, 2131887459. It comes right after
     * markers_terrain_10 at 2131887458, so any field added after it in name order would take the
     * next value up.
     */
    public final static int markers_travel_00 = 2131887459;
}
