package com.dorvodor.photographertools.common;

// Android string resource ids.
public abstract class StringResourceIds {

    /**
     * Fields set from a literal are compile-time constants. Java copies their values into every
     * class that reads them, so changing a number here does not reach already-compiled callers
     * until they are rebuilt. This also lets these fields serve as switch case labels.
     */
    public static final int description_furthest_distances_markers_5 = 2131886553;

    /**
     * Names here sort alphabetically, not clockwise, so north is only the fourth entry. Anything
     * that turns a bearing into one of these ids needs its own explicit table and cannot step
     * through them in declaration order.
     */
    public static final int direction_east;
    public static final int direction_east_northeast;
    public static final int direction_east_southeast;
    public static final int direction_north;
    public static final int direction_north_northeast;
    public static final int direction_north_northwest;
    public static final int direction_northeast;
    public static final int direction_northwest;
    public static final int direction_south;
    public static final int direction_south_southeast;
    public static final int direction_south_southwest;
    public static final int direction_southeast;
    public static final int direction_southwest;
    public static final int direction_west;
    public static final int direction_west_northwest;
    public static final int direction_west_southwest;

    /**
     * The values run densely from 2131886570 to 2131886606, one per line for 37 names, in the
     * alphabetical order of the full name. Any grouping the names seem to suggest is adjacent only
     * as far as the spelling sorts.
     */
    public static final int drone_types_autel_robotics_evo_ii = 2131886570;
    public static final int drone_types_autel_robotics_evo_ii_pro = 2131886571;
    public static final int drone_types_autel_robotics_evo_lite = 2131886572;
    public static final int drone_types_autel_robotics_evo_lite_plus = 2131886573;
    public static final int drone_types_autel_robotics_evo_nano = 2131886574;
    public static final int drone_types_autel_robotics_evo_nano_plus = 2131886575;
    public static final int drone_types_dji_air_2s = 2131886576;
    public static final int drone_types_dji_avata = 2131886577;
    public static final int drone_types_dji_dl_24mm = 2131886578;
    public static final int drone_types_dji_dl_35mm = 2131886579;
    public static final int drone_types_dji_dl_50mm = 2131886580;
    public static final int drone_types_dji_dl_s_16mm = 2131886581;
    public static final int drone_types_dji_fpv = 2131886582;
    public static final int drone_types_dji_neo = 2131886583;
    public static final int drone_types_mavic_2_pro = 2131886584;
    public static final int drone_types_mavic_2_pro_4k_hq = 2131886585;
    public static final int drone_types_mavic_2_zoom_24mm = 2131886586;
    public static final int drone_types_mavic_2_zoom_35mm = 2131886587;
    public static final int drone_types_mavic_2_zoom_48mm = 2131886588;
    public static final int drone_types_mavic_3 = 2131886589;
    public static final int drone_types_mavic_3_pro = 2131886590;
    public static final int drone_types_mavic_3_pro_medium_tele = 2131886591;
    public static final int drone_types_mavic_3_pro_tele = 2131886592;
    public static final int drone_types_mavic_3_tele = 2131886593;
    public static final int drone_types_mavic_3_wide_angle_adapter = 2131886594;
    public static final int drone_types_mavic_4_pro = 2131886595;
    public static final int drone_types_mavic_4_pro_medium_tele = 2131886596;
    public static final int drone_types_mavic_4_pro_tele = 2131886597;
    public static final int drone_types_mavic_air = 2131886598;
    public static final int drone_types_mavic_air_2 = 2131886599;
    public static final int drone_types_mavic_mini = 2131886600;
    public static final int drone_types_mavic_pro = 2131886601;
    public static final int drone_types_mavic_pro_platinum = 2131886602;
    public static final int drone_types_phantom_3_se = 2131886603;
    public static final int drone_types_phantom_4_advanced = 2131886604;
    public static final int drone_types_phantom_4_pro = 2131886605;
    public static final int drone_types_spark = 2131886606;

    /**
     * The zero-padded suffixes keep name order equal to numeric order, and the ids rise with them:
     * _01 is 2131886607 and _60 is 2131886623.
     */
    public static final int duration_interval_01 = 2131886607;
    public static final int duration_interval_02 = 2131886608;
    public static final int duration_interval_03 = 2131886609;
    public static final int duration_interval_04 = 2131886610;
    public static final int duration_interval_05 = 2131886611;
    public static final int duration_interval_06 = 2131886612;
    public static final int duration_interval_07 = 2131886613;
    public static final int duration_interval_08 = 2131886614;
    public static final int duration_interval_09 = 2131886615;
    public static final int duration_interval_10 = 2131886616;
    /**
     * Only one above _10 (2131886616), because suffixes 11 and 13 have no entry. The interval
     * length therefore cannot be worked out from the id or from an offset to _01; read it from the
     * name or from a table.
     */
    public static final int duration_interval_12 = 2131886617;
    public static final int duration_interval_15 = 2131886618;
    public static final int duration_interval_18 = 2131886619;
    public static final int duration_interval_20 = 2131886620;
    public static final int duration_interval_30 = 2131886621;
    public static final int duration_interval_45 = 2131886622;
    public static final int duration_interval_60 = 2131886623;

    /**
     * This list (bing, google, gpxz, ign, planit) does not match the elevation_providers_* list
     * below (bing, google, gpxz, planit, planit_90, tencent). Pairing the two lists by position
     * gives wrong matches from the fourth entry on.
     */
    public static final int elevation_provider_name_bing;
    public static final int elevation_provider_name_google;
    public static final int elevation_provider_name_gpxz;
    public static final int elevation_provider_name_ign;
    public static final int elevation_provider_name_planit;
    /**
     * This is five above elevation_providers' predecessor run, which ends at duration_interval_60
     * = 2131886623. That leaves one id per elevation_provider_name_* line before it.
     */
    public static final int elevation_providers_bing = 2131886629;
    public static final int elevation_providers_google = 2131886630;
    public static final int elevation_providers_gpxz = 2131886631;
    public static final int elevation_providers_planit = 2131886632;
    public static final int elevation_providers_planit_90 = 2131886633;
    public static final int elevation_providers_tencent = 2131886634;

    /**
     * The values rise by one per line across this group: adsb_transit is 2131886635 and none is
     * 2131886652, 17 lines later.
     */
    public static final int ephemeris_pages_adsb_transit = 2131886635;
    public static final int ephemeris_pages_airplane_transit;
    public static final int ephemeris_pages_alignment;
    public static final int ephemeris_pages_aurora;
    public static final int ephemeris_pages_cloud_distance;
    public static final int ephemeris_pages_dark_sky;
    public static final int ephemeris_pages_eclipses;
    public static final int ephemeris_pages_exposure;
    public static final int ephemeris_pages_flight_planning;
    public static final int ephemeris_pages_hide;
    public static final int ephemeris_pages_hotspot;
    public static final int ephemeris_pages_landmark;
    public static final int ephemeris_pages_light_shadow;
    public static final int ephemeris_pages_lookout;
    public static final int ephemeris_pages_meteor_shower;
    public static final int ephemeris_pages_milky_way_center;
    public static final int ephemeris_pages_milky_way_seeker;
    /**
     * Alphabetical order puts "none" at position 17 of 33, not at either end. Code that builds a
     * list from these ids in order cannot assume "none" comes first or last.
     */
    public static final int ephemeris_pages_none = 2131886652;
    public static final int ephemeris_pages_peak;
    public static final int ephemeris_pages_position;
    public static final int ephemeris_pages_rainbow;
    public static final int ephemeris_pages_rise_set;
    public static final int ephemeris_pages_rocket_transit;
    public static final int ephemeris_pages_satellite_pass;
    public static final int ephemeris_pages_satellite_transit;
    public static final int ephemeris_pages_sequence;
    public static final int ephemeris_pages_special_hours;
    public static final int ephemeris_pages_stars_star_trails;
    public static final int ephemeris_pages_sun_moon_finder;
    public static final int ephemeris_pages_tide;
    public static final int ephemeris_pages_tide_search;
    public static final int ephemeris_pages_timelapse;
    public static final int ephemeris_pages_twilight;

    /**
     * Alphabetical, with one id per line from 2131886668 here to error_with_code at 2131886694, 27
     * lines in all.
     */
    public static final int error_a11y_label = 2131886668;
    public static final int error_aircraft_reach_limit = 2131886669;
    public static final int error_aircraft_token = 2131886670;
    public static final int error_aircraft_update_rate_high;
    public static final int error_billing_not_support = 2131886672;
    public static final int error_dont_allow;
    public static final int error_duration_shorter_clip;
    public static final int error_duration_shorter_interval;
    public static final int error_elevation_over_limit = 2131886676;
    public static final int error_file_name_invalid;
    public static final int error_get_elevation;
    public static final int error_icon_content_description = 2131886679;
    public static final int error_invalid_session;
    public static final int error_key_required;
    public static final int error_map_not_ready;
    public static final int error_no_access_to_photo = 2131886683;
    public static final int error_no_access_to_storage;
    public static final int error_no_coverage;
    public static final int error_not_enough_values;
    public static final int error_out_of_range;
    public static final int error_read_file = 2131886688;
    public static final int error_sd_card_malfunction;
    public static final int error_service_not_available;
    public static final int error_status;
    public static final int error_too_many_values;
    public static final int error_unknown;
    public static final int error_with_code = 2131886694;

    /**
     * The sequence continues straight on from error_with_code (2131886694 to 2131886695)
     * regardless of prefix. Ids reflect the sorted name and nothing about which feature a string
     * belongs to.
     */
    public static final int exposed_dropdown_menu_content_description = 2131886695;
    public static final int fab_transformation_scrim_behavior = 2131886696;
    public static final int fab_transformation_sheet_behavior = 2131886697;
    public static final int fastadapter_lib_version = 2131886698;

    /**
     * benefit_1 to _4 are 2131886699 to 2131886702, and description sorts after them at
     * 2131886703.
     */
    public static final int feature_model_benefit_1 = 2131886699;
    public static final int feature_model_benefit_2 = 2131886700;
    public static final int feature_model_benefit_3 = 2131886701;
    public static final int feature_model_benefit_4 = 2131886702;
    public static final int feature_model_description = 2131886703;

    /**
     * This is two above feature_model_description (2131886703), with no line in between, so one id
     * in this range has no field here. Counting declared lines gives correct ids within a group
     * but not across this point.
     */
    public static final int flickr_owner_url = 2131886705;
    public static final int flickr_photo_file_url = 2131886706;
    public static final int flickr_photo_url = 2131886707;
    public static final int flickr_picture_exif = 2131886708;
    public static final int flickr_picture_geo_location = 2131886709;
    public static final int flickr_picture_search_request = 2131886710;
    public static final int folders_hgt_1 = 2131886711;
    public static final int folders_hgt_china_1 = 2131886712;
    public static final int folders_hgt_internal_storage_pft_hgt = 2131886713;
    public static final int folders_hgt_internal_storage_pft_hgt_china = 2131886714;

    public static final int geovis_map_approval_code;
    public static final int google_earth_3dwh = 2131886720;

    /**
     * Alphabetical within the group. The assigned values match one step per line, for example
     * clearance 2131886726 is three lines after angular_size 2131886723.
     */
    public static final int header_altitude;
    /**
     * Three above google_earth_3dwh (2131886720) with only one line between, the same kind of skip
     * as before flickr_owner_url.
     */
    public static final int header_angular_size = 2131886723;
    public static final int header_azimuth;
    public static final int header_clear_behind;
    public static final int header_clearance = 2131886726;
    public static final int header_clearance_angle = 2131886727;
    public static final int header_date;
    public static final int header_distance;
    public static final int header_distance_min = 2131886730;
    public static final int header_duration;
    public static final int header_eclipse_magnitude = 2131886732;
    public static final int header_eclipsed = 2131886733;
    public static final int header_elevation = 2131886734;
    public static final int header_expiration_date = 2131886735;
    public static final int header_global_local;
    public static final int header_height;
    public static final int header_illuminated = 2131886738;
    public static final int header_index;
    public static final int header_item_name = 2131886740;
    public static final int header_magnitude;
    public static final int header_max_altitude = 2131886742;
    public static final int header_moon_azimuth;
    public static final int header_moon_elevation;
    public static final int header_moon_percent;
    public static final int header_purchased_date = 2131886746;
    public static final int header_r;
    public static final int header_rms = 2131886748;
    public static final int header_sun_azimuth;
    public static final int header_sun_elevation;
    public static final int header_tide_direction;
    public static final int header_tide_height;
    public static final int header_time;
    public static final int header_transit = 2131886754;
    public static final int header_visibility;
    public static final int header_visible = 2131886756;
    public static final int header_zhr;

    /**
     * The largest run: from help_altitude (2131886765) to help_topic_ephemeris_tide_search
     * (2131887007) there are 243 values over 243 lines, with no skips.
     */
    public static final int help_airplane_kml;
    public static final int help_airplane_kml_format;
    public static final int help_airplane_kml_variflight;
    public static final int help_airplane_transit_alert;
    public static final int help_airplane_transit_commercial;
    public static final int help_alignment_results;
    public static final int help_alignment_steps;
    public static final int help_altitude = 2131886765;
    public static final int help_assistant_exit;
    public static final int help_assistant_hint = 2131886767;
    public static final int help_assistant_no_more = 2131886768;
    public static final int help_assistant_tap;
    public static final int help_assistant_topic_not_available;
    public static final int help_azimuth = 2131886771;
    public static final int help_camera_location_height;
    public static final int help_camera_location_height_elevation;
    public static final int help_cloud_distance;
    public static final int help_color_active = 2131886775;
    public static final int help_color_editable = 2131886776;
    public static final int help_color_error = 2131886777;
    public static final int help_color_info = 2131886778;
    public static final int help_color_readonly = 2131886779;
    public static final int help_colors = 2131886780;
    public static final int help_content_ephemeris;
    public static final int help_content_ephemeris_airplane_transit;
    public static final int help_content_ephemeris_alignment;
    public static final int help_content_ephemeris_aurora;
    public static final int help_content_ephemeris_cloud_distance;
    public static final int help_content_ephemeris_dark_sky;
    public static final int help_content_ephemeris_eclipse;
    public static final int help_content_ephemeris_explorer = 2131886788;
    public static final int help_content_ephemeris_exposure;
    public static final int help_content_ephemeris_flight_planning;
    public static final int help_content_ephemeris_hotspot = 2131886791;
    public static final int help_content_ephemeris_landmark;
    public static final int help_content_ephemeris_light_shadow;
    public static final int help_content_ephemeris_lookout;
    public static final int help_content_ephemeris_meteor_showers;
    public static final int help_content_ephemeris_milky_way_center;
    public static final int help_content_ephemeris_milky_way_seeker;
    public static final int help_content_ephemeris_peak;
    public static final int help_content_ephemeris_rainbow;
    public static final int help_content_ephemeris_riseset;
    public static final int help_content_ephemeris_rocket_transit;
    public static final int help_content_ephemeris_satellite_pass;
    public static final int help_content_ephemeris_satellite_transit;
    public static final int help_content_ephemeris_sequence;
    public static final int help_content_ephemeris_special_hours;
    public static final int help_content_ephemeris_stars_startrails;
    public static final int help_content_ephemeris_sun_moon_finder;
    public static final int help_content_ephemeris_sun_moon_position;
    public static final int help_content_ephemeris_tide_height;
    public static final int help_content_ephemeris_tide_search;
    public static final int help_content_ephemeris_timelapse;
    public static final int help_content_ephemeris_twilight;
    public static final int help_content_map;
    public static final int help_content_marker;
    public static final int help_content_plan;
    public static final int help_content_share;
    public static final int help_content_summary;
    public static final int help_content_support;
    public static final int help_content_tools;
    public static final int help_content_tools_aerial_photography = 2131886820;
    public static final int help_content_tools_distance = 2131886821;
    public static final int help_content_tools_dof = 2131886822;
    public static final int help_content_tools_focal_length = 2131886823;
    public static final int help_content_tools_location = 2131886824;
    public static final int help_content_tools_panorama = 2131886825;
    public static final int help_content_translator_credit;
    public static final int help_content_tutorial;
    public static final int help_content_usage;
    public static final int help_content_viewfinder;
    public static final int help_hotspot_steps;
    public static final int help_landmark_height;
    public static final int help_landmark_height_elevation;
    public static final int help_landmark_steps;
    public static final int help_location_avoid_crowd;
    public static final int help_location_explain;
    public static final int help_lookout_results;
    public static final int help_lookout_steps;
    public static final int help_model_basic = 2131886838;
    public static final int help_model_cmd_face;
    public static final int help_model_cmd_feet = 2131886840;
    public static final int help_model_cmd_geometry_arch_v2;
    public static final int help_model_cmd_geometry_cone_v2;
    public static final int help_model_cmd_geometry_conical_frustum_v2;
    public static final int help_model_cmd_geometry_cube_v2;
    public static final int help_model_cmd_geometry_curved_cone_v2;
    public static final int help_model_cmd_geometry_curved_conical_frustum_v2;
    public static final int help_model_cmd_geometry_cylinder_v2;
    public static final int help_model_cmd_geometry_dome_v2;
    public static final int help_model_cmd_geometry_move_v2;
    public static final int help_model_cmd_geometry_move_x_v2;
    public static final int help_model_cmd_geometry_move_y_v2;
    public static final int help_model_cmd_geometry_move_z_v2;
    public static final int help_model_cmd_geometry_oblique_cone_v2;
    public static final int help_model_cmd_geometry_oblique_conical_frustum_v2;
    public static final int help_model_cmd_geometry_oblique_cylinder_v2;
    public static final int help_model_cmd_geometry_padoga_v2;
    public static final int help_model_cmd_geometry_pyramid_v2;
    public static final int help_model_cmd_geometry_pyramidal_frustum_v2;
    public static final int help_model_cmd_geometry_rotate_x;
    public static final int help_model_cmd_geometry_rotate_y;
    public static final int help_model_cmd_geometry_rotate_z;
    public static final int help_model_cmd_geometry_sphere_v2;
    public static final int help_model_cmd_geometry_torus_v2;
    public static final int help_model_cmd_kml_double_circle;
    public static final int help_model_cmd_kml_extended_line;
    public static final int help_model_cmd_kml_linestring;
    public static final int help_model_cmd_kml_polygon;
    public static final int help_model_cmd_line;
    public static final int help_model_cmd_meters = 2131886869;
    public static final int help_model_cmd_rotate = 2131886870;
    public static final int help_model_cmd_sample = 2131886871;
    /**
     * A distinct resource from help_model_cmd_sample (2131886871). A _v2 name is its own id, not a
     * variant picked by suffix at lookup time.
     */
    public static final int help_model_cmd_sample_v2;
    public static final int help_model_cmd_unit = 2131886873;
    public static final int help_model_cmd_vertex;
    public static final int help_model_code_arch;
    public static final int help_model_code_cone;
    public static final int help_model_code_conical_frustum;
    public static final int help_model_code_cube;
    public static final int help_model_code_curved_cone;
    public static final int help_model_code_curved_frustum;
    public static final int help_model_code_cylinder;
    public static final int help_model_code_dome;
    public static final int help_model_code_face;
    public static final int help_model_code_file_rotate;
    public static final int help_model_code_file_unit_feet;
    public static final int help_model_code_file_unit_meters;
    public static final int help_model_code_line;
    public static final int help_model_code_move;
    public static final int help_model_code_move_x;
    public static final int help_model_code_move_y;
    public static final int help_model_code_move_z;
    public static final int help_model_code_oblique_cone;
    public static final int help_model_code_oblique_conical_frustum;
    public static final int help_model_code_oblique_cylinder;
    public static final int help_model_code_pagoda;
    public static final int help_model_code_pyramid;
    public static final int help_model_code_pyramidal_frustum;
    public static final int help_model_code_rotate;
    public static final int help_model_code_rotate_x;
    public static final int help_model_code_rotate_y;
    public static final int help_model_code_sphere;
    public static final int help_model_code_torus;
    public static final int help_model_code_vertex;
    /**
     * This id (2131886904) is 31 above help_model_cmd_unit (2131886873), matching the 31 lines
     * between them.
     */
    public static final int help_model_geometry = 2131886904;
    public static final int help_model_geometry_arch;
    public static final int help_model_geometry_cone;
    public static final int help_model_geometry_conical_frustum;
    public static final int help_model_geometry_cube;
    public static final int help_model_geometry_curved_cone;
    public static final int help_model_geometry_curved_conical_frustum;
    public static final int help_model_geometry_cylinder;
    public static final int help_model_geometry_dome;
    public static final int help_model_geometry_format;
    public static final int help_model_geometry_move;
    public static final int help_model_geometry_oblique_cone;
    public static final int help_model_geometry_oblique_conical_frustum;
    public static final int help_model_geometry_oblique_cylinder;
    public static final int help_model_geometry_pagoda;
    public static final int help_model_geometry_pyramid;
    public static final int help_model_geometry_pyramidal_frustum;
    public static final int help_model_geometry_rotate_x;
    public static final int help_model_geometry_rotate_y;
    public static final int help_model_geometry_rotate_z;
    public static final int help_model_geometry_sphere;
    public static final int help_model_geometry_torus;
    public static final int help_model_kml = 2131886926;
    public static final int help_model_kml_double_circle;
    public static final int help_model_kml_extended_line;
    public static final int help_model_kml_linestring;
    public static final int help_model_kml_polygon;
    public static final int help_model_rotate = 2131886931;
    public static final int help_model_sample = 2131886932;
    public static final int help_model_update_v2_example_1;
    public static final int help_model_update_v2_example_2;
    public static final int help_model_vertex = 2131886935;
    public static final int help_model_vertex_description;
    public static final int help_no_alignment_locations;
    public static final int help_no_landmarks;
    public static final int help_no_locations;
    public static final int help_peak_results;
    public static final int help_peak_steps;
    public static final int help_privacy;
    public static final int help_privacy_alipay;
    public static final int help_privacy_amap = 2131886944;
    public static final int help_privacy_auto_renewal_ios = 2131886945;
    public static final int help_privacy_baidu_map;
    public static final int help_privacy_camera;
    public static final int help_privacy_camera_ios = 2131886948;
    public static final int help_privacy_company;
    public static final int help_privacy_crashlytics;
    public static final int help_privacy_date;
    public static final int help_privacy_location;
    public static final int help_privacy_photos_files;
    public static final int help_privacy_photos_files_ios = 2131886954;
    public static final int help_privacy_prompt;
    public static final int help_privacy_registration;
    public static final int help_privacy_storage;
    public static final int help_privacy_storage_ios = 2131886958;
    public static final int help_privacy_tencent_map;
    public static final int help_privacy_third_parties;
    public static final int help_private_hotspot_steps;
    public static final int help_profile_sync;
    public static final int help_promoter;
    public static final int help_proper_name = 2131886964;
    public static final int help_rainbow;
    public static final int help_rocket_csv;
    public static final int help_rocket_csv_accuracy;
    public static final int help_submit_landmark_location;
    public static final int help_submit_landmark_location_pending;
    public static final int help_sun_down = 2131886970;
    public static final int help_sun_hidden = 2131886971;
    public static final int help_sun_up = 2131886972;
    /**
     * help_topic_* runs from 2131886973 to 2131887007, 35 ids over 35 lines. Its order is
     * alphabetical, so ephemeris topics are not grouped by page the way ephemeris_pages_* are
     * listed.
     */
    public static final int help_topic_aerial = 2131886973;
    public static final int help_topic_all = 2131886974;
    public static final int help_topic_camera_scene = 2131886975;
    public static final int help_topic_camera_scene_height = 2131886976;
    public static final int help_topic_coordinates_distance = 2131886977;
    public static final int help_topic_date_time = 2131886978;
    public static final int help_topic_dof = 2131886979;
    public static final int help_topic_ephemeris_alignment = 2131886980;
    public static final int help_topic_ephemeris_avoid_star_trails = 2131886981;
    public static final int help_topic_ephemeris_cloud_distance = 2131886982;
    public static final int help_topic_ephemeris_exposure_manual = 2131886983;
    public static final int help_topic_ephemeris_exposure_nd = 2131886984;
    public static final int help_topic_ephemeris_exposure_picture = 2131886985;
    public static final int help_topic_ephemeris_exposure_scene = 2131886986;
    public static final int help_topic_ephemeris_finder_advanced = 2131886987;
    public static final int help_topic_ephemeris_finder_basic = 2131886988;
    public static final int help_topic_ephemeris_landmark = 2131886989;
    public static final int help_topic_ephemeris_light = 2131886990;
    public static final int help_topic_ephemeris_lookout = 2131886991;
    public static final int help_topic_ephemeris_lunar_eclipse;
    public static final int help_topic_ephemeris_meteor_shower = 2131886993;
    public static final int help_topic_ephemeris_meteor_shower_moon = 2131886994;
    public static final int help_topic_ephemeris_milky_way_advanced = 2131886995;
    public static final int help_topic_ephemeris_milky_way_basic = 2131886996;
    public static final int help_topic_ephemeris_pager = 2131886997;
    public static final int help_topic_ephemeris_peak = 2131886998;
    public static final int help_topic_ephemeris_rainbow = 2131886999;
    public static final int help_topic_ephemeris_sequence = 2131887000;
    public static final int help_topic_ephemeris_shadow = 2131887001;
    public static final int help_topic_ephemeris_solar_eclipse;
    public static final int help_topic_ephemeris_star_trails_example = 2131887003;
    public static final int help_topic_ephemeris_stars_star_trails = 2131887004;
    public static final int help_topic_ephemeris_sun_moon = 2131887005;
    public static final int help_topic_ephemeris_tide = 2131887006;
    public static final int help_topic_ephemeris_tide_search = 2131887007;
}
