package com.dorvodor.photographertools.common;

/**
 * Holds only named int constants. Being abstract, it cannot be created with new, so its members
 * are reached through the class name. No two of the assigned values repeat, so each name picks out
 * one number.
 */
public abstract class StringResourceIds {

    /**
     * A field declared without a value is not a compile-time constant. It is read from this class
     * each time it is used, and it cannot appear as a case label in a switch.
     */
    public static final int unlicensed_dialog_reason_wrong_signature;

    public static final int unlicensed_dialog_reason_not_licensed;

    public static final int unlicensed_dialog_reason_wrong_store;

    public static final int unlicensed_dialog_body;

    public static final int unit_mile;

    public static final int unit_mm;

    /**
     * A field set from a literal is a compile-time constant. Java copies the number into every
     * class that reads it, so changing it here reaches only classes compiled again afterwards.
     * Such fields may also serve as switch case labels.
     */
    public static final int unit_day = 2131890332;

    public static final int unit_foot;

    public static final int unit_hour = 2131890334;

    public static final int unit_km;

    public static final int unit_second = 2131890344;

    public static final int unit_total_brightness = 2131890345;

    public static final int unit_m;

    public static final int unit_mag_arcsec2;

    public static final int unit_minute = 2131890340;

    public static final int unit_inch;

    public static final int unit_radiance;

    public static final int unit_pixels;

    public static final int unit_cm;

    public static final int url_3dwh = 2131890350;

    public static final int url_500px = 2131890351;

    public static final int url_500px_me = 2131890352;

    public static final int url_500px_web = 2131890354;

    /**
     * The assigned numbers rise with the names' character order, not with their position in this
     * file. url_500px_me_web (2131890353) comes before url_500px_web (2131890354) because 'm'
     * sorts before 'w' after the shared url_500px_ prefix.
     */
    public static final int url_500px_me_web = 2131890353;

    public static final int url_apple_eula = 2131890359;

    public static final int url_adsb_exchange_flight;

    public static final int url_airplanes_live_contribute;

    public static final int url_airplanes_live_api;

    public static final int url_airplanes_live_flight;

    public static final int url_bing_map_bounds_api_request = 2131890360;

    public static final int url_bing_maps_key;

    public static final int url_bing_map_geocode_api_request;

    public static final int url_bing_map_elevation_api_request;

    public static final int url_bing_map_reverse_geocode_api_request;

    public static final int url_bing_map_path_api_request = 2131890363;

    public static final int url_donki;

    public static final int url_darksky = 2131890366;

    public static final int url_gpxz_key;

    public static final int url_france_elevation_api;

    public static final int url_geovisearth_maps_key;

    public static final int url_elevation_api_with_key_request_delegate = 2131890369;

    public static final int url_facebook = 2131890370;

    public static final int url_google_maps_key;

    public static final int url_elevation_api_with_key_request;

    public static final int url_facebook_web = 2131890371;

    public static final int url_gpxz_api_with_key_request;

    public static final int url_flightaware_flight_details;

    public static final int url_flightaware_flight_track_log = 2131890373;

    public static final int url_flightradar24_data_feed_api;

    public static final int url_flightradar24_flight_api;

    public static final int url_flightradar24_flight_details;

    public static final int url_forecast_discussion;

    public static final int url_geocode_api_request_google_delegate = 2131890380;

    public static final int url_geovis_weather = 2131890381;

    public static final int url_heavens_above_tle = 2131890386;

    public static final int url_geocode_api_request_google;

    public static final int url_home_page;

    public static final int url_huxt_forecast;

    public static final int url_ign_satellite;

    public static final int url_instagram;

    public static final int url_jpl_nasa_comets = 2131890391;

    public static final int url_latest_comets = 2131890394;

    public static final int url_jpl_nasa_numbered_asteroids = 2131890392;

    public static final int url_jpl_nasa_unnumbered_asteroids = 2131890393;

    public static final int url_mapbox_terrain;

    public static final int url_lpinfo_query;

    public static final int url_mapbox_maps_key;

    public static final int url_mapbox_normal;

    public static final int url_mapbox_satellite_street;

    public static final int url_mapbox_satellite = 2131890398;

    public static final int url_open_elevation_api_request = 2131890401;

    public static final int url_open_meteo_elevation_api_request = 2131890402;

    public static final int url_owm_map_layer = 2131890405;

    public static final int url_owm_5h3d_latlng_request = 2131890404;

    public static final int url_owm_5h3d_city_request = 2131890403;

    public static final int url_planit_files_folder = 2131890406;

    public static final int url_planit_live_general = 2131890407;

    public static final int url_planit_live_google = 2131890408;

    public static final int url_planit_live_huawei = 2131890409;

    public static final int url_planit_live_lanzou = 2131890411;

    public static final int url_planit_live_schema = 2131890412;

    public static final int url_planit_pro_vivo = 2131890417;

    public static final int url_planit_live_ios = 2131890410;

    public static final int url_planit_pro_xiaomi = 2131890418;

    public static final int url_planit_pro_lanzou = 2131890416;

    public static final int url_planit_pro_heytap = 2131890414;

    public static final int url_planit_pro_general = 2131890413;

    public static final int url_planit_pro_huawei = 2131890415;

    public static final int url_reverse_geocode_api_request_google_delegate = 2131890421;

    public static final int url_real_time_solar_wind;

    public static final int url_reverse_osm_api_request_delegate;

    public static final int url_reverse_geocode_api_request_google;

    public static final int url_reverse_osm_api_request;

    public static final int url_sdo_sun_image = 2131890424;

    public static final int url_space_track_tle_ss = 2131890428;

    public static final int url_search_osm_api_request;

    public static final int url_search_osm_api_request_delegate;

    public static final int url_space_track_tle = 2131890427;

    public static final int url_spacedevs_pads = 2131890429;

    public static final int url_spacedevs_spacex;

    public static final int url_spacedevs_recent = 2131890430;

    public static final int url_swpc_solar_wind = 2131890432;

    public static final int url_swpc_x_ray = 2131890433;

    public static final int url_sybj_free = 2131890434;

    public static final int url_sybj_paid = 2131890435;

    public static final int url_tencent_elevation_api_request = 2131890436;

    public static final int url_thunderforest_maps_key;

    public static final int url_tianditu_satellite = 2131890439;

    public static final int url_timezone_api_request_timezonedb;

    public static final int url_timezone_api_request_bing;

    public static final int url_timezone_api_request_google_delegate = 2131890442;

    public static final int url_timezone_api_request_google;

    public static final int url_user_guide = 2131890444;

    public static final int url_tianditu_maps_key;

    public static final int url_ventusky = 2131890446;

    public static final int url_variflight_flight;

    public static final int url_windy_cloud_base = 2131890450;

    public static final int url_windy_cloud = 2131890449;

    public static final int url_wechat = 2131890447;

    public static final int url_windy_high_cloud = 2131890451;

    public static final int url_windy_low_cloud = 2131890452;

    public static final int url_windy_medium_cloud = 2131890453;

    public static final int url_weibo = 2131890448;

    public static final int url_wsa_enlil;

    public static final int url_windy_outdoor;

    public static final int url_zoom_earth = 2131890456;

    public static final int version = 2131890457;

    public static final int version_android_10_6_1_ios_10_6_2;

    public static final int version_android_10_0_0 = 2131890458;

    /**
     * version_android_10_0_0 (2131890458) precedes its _ea2 to _ea9 variants (2131890459 to
     * 2131890466), since a name sorts before any longer name that starts with it.
     */
    public static final int version_android_10_0_0_ea2 = 2131890459;

    public static final int version_android_10_0_0_ea3 = 2131890460;

    public static final int version_android_10_0_0_ea4 = 2131890461;

    public static final int version_android_10_0_0_ea5 = 2131890462;

    public static final int version_android_10_0_0_ea6 = 2131890463;

    public static final int version_android_10_0_0_ea7 = 2131890464;

    public static final int version_android_10_0_0_ea8 = 2131890465;

    public static final int version_android_10_0_0_ea9 = 2131890466;

    public static final int version_android_10_6_0_ios_10_6_0;

    public static final int version_android_10_0_1 = 2131890467;

    public static final int version_android_10_0_2 = 2131890468;

    public static final int version_android_10_0_3 = 2131890469;

    public static final int version_android_10_0_4 = 2131890470;

    public static final int version_android_10_0_5 = 2131890471;

    public static final int version_android_10_0_6 = 2131890472;

    public static final int version_android_10_0_7 = 2131890473;

    public static final int version_android_10_0_8 = 2131890474;

    public static final int version_android_10_0_9 = 2131890475;

    public static final int version_android_10_5_0_ios_10_5_0;

    public static final int version_android_10_1_0 = 2131890476;

    public static final int version_android_10_1_1 = 2131890477;

    public static final int version_android_10_1_10_ios_10_0_6 = 2131890479;

    public static final int version_android_10_1_2 = 2131890480;

    public static final int version_android_10_1_3 = 2131890481;

    public static final int version_android_10_1_4 = 2131890482;

    public static final int version_android_10_1_5 = 2131890483;

    public static final int version_android_10_1_6 = 2131890484;

    public static final int version_android_10_1_7 = 2131890485;

    public static final int version_android_10_1_7_ios_10_0_2 = 2131890486;

    public static final int version_android_10_1_8_ios_10_0_4 = 2131890487;

    public static final int version_android_10_2_0_ios_10_2_0 = 2131890489;

    public static final int version_android_10_2_1_ios_10_2_1 = 2131890490;

    public static final int version_android_10_2_2 = 2131890491;

    public static final int version_android_10_2_2_ios_10_2_2 = 2131890492;

    public static final int version_android_10_2_3 = 2131890493;

    public static final int version_android_10_2_4 = 2131890494;

    public static final int version_android_10_2_4_ios_10_2_4 = 2131890495;

    public static final int version_android_10_3_0 = 2131890496;

    public static final int version_android_10_3_0_ios_10_3_0 = 2131890497;

    public static final int version_android_10_3_1_ios_10_3_1 = 2131890498;

    public static final int version_android_10_3_2_ios_10_3_2 = 2131890499;

    public static final int version_android_10_3_3_ios_10_3_3 = 2131890501;

    public static final int version_android_10_3_3 = 2131890500;

    public static final int version_android_10_3_5_ios_10_3_5 = 2131890504;

    public static final int version_android_10_3_5 = 2131890503;

    public static final int version_android_10_3_4_ios_10_3_4 = 2131890502;

    public static final int version_android_10_3_9_ios_10_3_7 = 2131890510;

    public static final int version_android_10_3_6 = 2131890505;

    public static final int version_android_10_3_6_ios_10_3_6 = 2131890506;

    public static final int version_android_10_3_7 = 2131890507;

    public static final int version_android_10_4_1_ios_10_4_6 = 2131890531;

    public static final int version_android_10_4_10_ios_10_4_17 = 2131890515;

    public static final int version_android_10_4_10 = 2131890514;

    public static final int version_android_10_4_13_ios_10_4_19 = 2131890521;

    public static final int version_android_10_4_16_ios_10_4_22 = 2131890526;

    public static final int version_android_10_4_16 = 2131890525;

    public static final int version_android_10_4_15_ios_10_4_21 = 2131890524;

    public static final int version_android_10_4_18_ios_10_4_24 = 2131890530;

    public static final int version_android_10_4_4_ios_10_4_9 = 2131890535;

    public static final int version_android_10_4_7_ios_10_4_15 = 2131890540;

    public static final int version_android_10_4_17_ios_10_4_23 = 2131890528;

    public static final int version_android_10_4_18 = 2131890529;

    public static final int version_android_10_4_14_ios_10_4_20 = 2131890523;

    public static final int version_android_10_4_13 = 2131890520;

    public static final int version_android_10_4_0_ios_10_4_0 = 2131890512;

    public static final int version_android_10_4_9 = 2131890543;

    public static final int version_android_10_3_9 = 2131890509;

    public static final int version_android_10_4_5_ios_10_4_10 = 2131890537;

    public static final int version_android_10_4_5 = 2131890536;

    public static final int version_android_10_4_8_ios_10_4_16 = 2131890542;

    public static final int version_android_10_4_7 = 2131890539;

    public static final int version_android_10_4_12_ios_10_4_18 = 2131890519;

    /**
     * This name shares the ios_10_4_18 suffix with version_android_10_4_12_ios_10_4_18, yet holds
     * a different number (2131890517 against 2131890519). Code that selects by value treats them
     * as separate entries.
     */
    public static final int version_android_10_4_11_ios_10_4_18 = 2131890517;

    public static final int version_android_10_4_14 = 2131890522;

    public static final int version_android_10_4_3 = 2131890533;

    public static final int version_android_10_4_17 = 2131890527;

    public static final int version_android_10_4_12 = 2131890518;

    public static final int version_android_10_4_2_ios_10_4_7 = 2131890532;

    public static final int version_android_10_5_1;

    public static final int version_android_10_4_0 = 2131890511;

    public static final int version_android_10_4_3_ios_10_4_8 = 2131890534;

    public static final int version_android_10_4_6_ios_10_4_12 = 2131890538;

    public static final int version_android_10_4_8 = 2131890541;

    public static final int version_android_10_4_1 = 2131890513;

    public static final int version_android_10_4_11 = 2131890516;

    /**
     * version_bug_fixes (2131890613) and version_extra (2131890614) fall between the last
     * version_android_ value (2131890612) and the first version_ios_ value (2131890615). This
     * matches where their names sort, not where they stand here.
     */
    public static final int version_bug_fixes = 2131890613;

    public static final int version_android_10_1_9_ios_10_0_5 = 2131890488;

    public static final int version_android_10_5_5_ios_10_5_5;

    public static final int version_android_10_6_2_ios_10_6_3;

    public static final int version_android_10_8_3_ios_10_7_11;

    public static final int version_android_10_7_6_ios_10_7_7;

    public static final int version_android_10_7_2_ios_10_7_2;

    public static final int version_android_10_8_9;

    public static final int version_android_10_8_0_ios_10_7_8;

    public static final int version_android_10_6_3_ios_10_6_4;

    public static final int version_android_10_6_4;

    public static final int version_android_10_6_3;

    public static final int version_android_10_8_6;

    public static final int version_android_10_8_2;

    public static final int version_android_10_7_7;

    public static final int version_android_10_7_3_ios_10_7_3;

    public static final int version_android_10_8_7;

    public static final int version_android_10_8_9_ios_10_7_13;

    public static final int version_android_10_8_1;

    public static final int version_android_10_8_5;

    public static final int version_android_10_7_4_ios_10_7_6;

    public static final int version_android_10_7_2;

    public static final int version_android_10_6_1;

    public static final int version_android_10_8_4;

    public static final int version_android_10_5_2;

    public static final int version_android_10_5_2_ios_10_5_0;

    public static final int version_android_10_7_4;

    public static final int version_android_10_8_8_ios_10_7_12;

    public static final int version_android_10_8_4_ios_10_7_12;

    public static final int version_android_10_5_3_ios_10_5_2;

    public static final int version_android_10_5_4_ios_10_5_3;

    public static final int version_android_10_5_6_ios_10_5_6;

    public static final int version_android_10_5_5;

    /**
     * Character order places 10_1_10 (2131890478) after 10_1_1 (2131890477) and before 10_1_2
     * (2131890480). A higher number therefore does not mean a later version, and these values must
     * not be compared to rank releases.
     */
    public static final int version_android_10_1_10 = 2131890478;

    public static final int version_android_10_5_0 = 2131890544;

    public static final int version_android_10_3_8 = 2131890508;

    public static final int version_android_10_7_3;

    public static final int version_android_10_6_0;

    public static final int version_android_10_6_2;

    public static final int version_android_10_7_0_ios_10_7_0;

    public static final int version_android_10_7_1_ios_10_7_1;

    public static final int version_android_10_7_5;

    public static final int version_android_10_7_6;

    public static final int version_android_10_5_1_mapbox;

    public static final int version_android_10_8_0;

    public static final int version_android_10_8_3;

    public static final int version_android_10_8_8;

    public static final int version_ios_10_4_18 = 2131890645;

    public static final int version_ios_10_5_5 = 2131890660;

    public static final int version_ios_10_5_4 = 2131890659;

    public static final int version_ios_10_7_5 = 2131890671;

    public static final int version_ios_10_7_9 = 2131890673;

    public static final int version_ios_10_4_1 = 2131890639;

    public static final int version_ios_10_3_7 = 2131890638;

    public static final int version_ios_10_4_13 = 2131890641;

    public static final int version_ios_10_7_4 = 2131890670;

    public static final int version_ios_10_2_2 = 2131890628;

    public static final int version_ios_10_6_5 = 2131890663;

    public static final int version_ios_10_4_15 = 2131890643;

    public static final int version_ios_10_4_16 = 2131890644;

    public static final int version_ios_10_4_3 = 2131890649;

    public static final int version_ios_10_7_10 = 2131890665;

    public static final int version_ios_10_0_3 = 2131890624;

    public static final int version_ios_10_0_2 = 2131890623;

    public static final int version_ios_10_7_3 = 2131890669;

    /**
     * The version_ios_3_ names hold 2131890674 to 2131890687, above every version_ios_10_ name
     * (2131890615 to 2131890673), because '1' sorts before '3'.
     */
    public static final int version_ios_3_7_3 = 2131890684;

    public static final int version_ios_10_6_4 = 2131890662;

    public static final int version_ios_10_5_0 = 2131890656;

    public static final int version_ios_10_4_23 = 2131890648;

    public static final int version_ios_10_4_6 = 2131890652;

    public static final int version_ios_3_7_10 = 2131890681;

    public static final int version_ios_10_0_0_beta6 = 2131890620;

    public static final int version_ios_10_0_0_beta7 = 2131890621;

    public static final int version_ios_10_0_1 = 2131890622;

    public static final int version_ios_3_6_13 = 2131890675;

    public static final int version_ios_10_3_4 = 2131890635;

    public static final int version_ios_10_5_1 = 2131890657;

    public static final int version_ios_10_2_3 = 2131890629;

    public static final int version_ios_3_7_8 = 2131890686;

    public static final int version_ios_10_4_10 = 2131890640;

    public static final int version_ios_3_6_14 = 2131890676;

    public static final int version_extra = 2131890614;

    public static final int version_ios_10_0_0_beta1 = 2131890615;

    public static final int version_ios_10_0_0_beta3 = 2131890617;

    public static final int version_ios_10_4_8 = 2131890654;

    public static final int version_ios_3_6_16 = 2131890677;

    public static final int version_ios_10_7_11 = 2131890666;

    public static final int version_ios_10_6_1 = 2131890661;

    public static final int version_ios_10_7_12 = 2131890667;

    public static final int version_ios_10_4_7 = 2131890653;

    public static final int version_ios_10_3_6 = 2131890637;

    public static final int version_ios_10_0_4 = 2131890625;

    public static final int version_ios_3_7_5 = 2131890685;

    public static final int version_ios_10_2_4 = 2131890630;

    public static final int version_ios_10_2_5 = 2131890631;

    public static final int version_ios_10_3_1 = 2131890633;

    public static final int version_ios_10_2_1 = 2131890627;

    public static final int version_ios_3_7_0 = 2131890680;

    public static final int version_ios_10_0_0_beta5 = 2131890619;

    public static final int version_ios_3_6_18 = 2131890679;

    public static final int version_ios_10_5_2 = 2131890658;

    public static final int version_ios_3_7_9 = 2131890687;

    public static final int version_ios_10_0_0_beta2 = 2131890616;

    public static final int version_ios_10_3_2 = 2131890634;

    public static final int version_ios_3_6_17 = 2131890678;

    public static final int version_ios_10_7_8 = 2131890672;

    public static final int version_ios_10_4_5 = 2131890651;

    public static final int version_ios_10_3_0 = 2131890632;

    public static final int version_ios_3_6_12 = 2131890674;

    public static final int version_ios_10_4_14 = 2131890642;

    public static final int version_ios_10_3_5 = 2131890636;

    public static final int version_ios_10_7_13 = 2131890668;

    public static final int version_ios_10_7_0 = 2131890664;

    public static final int version_ios_10_0_0_beta4 = 2131890618;

    public static final int version_ios_10_4_22 = 2131890647;

    public static final int version_ios_10_4_9 = 2131890655;

    public static final int version_ios_3_7_11 = 2131890682;

    public static final int version_ios_10_4_2 = 2131890646;

    public static final int version_ios_3_7_2 = 2131890683;

    public static final int version_ios_10_4_4 = 2131890650;

    public static final int version_ios_10_0_6 = 2131890626;

    public static final int video_exposure_scene = 2131890701;

    public static final int video_sequence = 2131890716;

    public static final int video_milky_way_advanced = 2131890711;

    public static final int video_light = 2131890705;

    public static final int video_search = 2131890715;

    public static final int video_camera_scene_height = 2131890692;

    public static final int video_shadow = 2131890717;

    public static final int video_ephemeris = 2131890697;

    public static final int video_coordinates = 2131890694;

    public static final int video_dof = 2131890696;

    public static final int video_panorama = 2131890713;

    public static final int video_menu = 2131890708;

    public static final int video_stars_star_trails = 2131890720;

    public static final int video_rainbow = 2131890714;

    public static final int video_meteor_shower_moon = 2131890710;

    public static final int video_time_lapse_basic = 2131890725;

    public static final int video_cloud_distance = 2131890693;

    public static final int video_aerial = 2131890688;

    public static final int video_all;

    public static final int video_tide_height = 2131890722;

    public static final int video_time_lapse_advanced = 2131890724;

    public static final int video_solar_eclipse = 2131890718;

    public static final int video_tide_search = 2131890723;

    public static final int video_viewfinders = 2131890727;

    public static final int video_meteor_shower = 2131890709;

    public static final int video_marker = 2131890707;

    public static final int video_waterfall_rainbow = 2131890728;

    public static final int video_lunar_eclipse = 2131890706;

    public static final int video_finder_advanced = 2131890702;

    public static final int video_milky_way_basic = 2131890712;

    public static final int video_exposure_picture = 2131890700;

    public static final int video_url = 2131890726;

    public static final int video_focal_length = 2131890704;

    public static final int video_exposure_manual = 2131890698;

    public static final int video_finder_basic = 2131890703;

    public static final int video_exposure_nd = 2131890699;

    public static final int video_sun_moon = 2131890721;

    public static final int video_star_trails_example = 2131890719;

    public static final int video_camera_scene = 2131890691;

    public static final int video_avoid_star_trails = 2131890690;

    public static final int video_date_time = 2131890695;

    public static final int viewfinder_picture;

    public static final int viewfinder_back = 2131890730;

    public static final int viewfinder_streetview;

    public static final int viewfinder_vr;

    public static final int viewfinder_ar;

    /**
     * The version_android_9_ names hold 2131890591 to 2131890612, above every version_android_10_
     * name (2131890458 to 2131890544), because '1' sorts before '9'. Ordering by these numbers
     * puts the 9_ names last, whatever their release order.
     */
    public static final int version_android_9_10_7_ios_3_7_8 = 2131890605;

    public static final int version_android_9_9_10_ios_3_6_15 = 2131890607;

    public static final int version_android_9_10_3_ios_3_7_4 = 2131890597;

    public static final int version_android_9_9_8 = 2131890610;

    public static final int version_android_9_9_9_ios_3_6_13 = 2131890612;

    public static final int version_android_9_9_11_ios_3_6_16 = 2131890609;

    public static final int version_android_9_9_10 = 2131890606;

    public static final int version_android_9_10_0_ios_3_7_0 = 2131890592;

    public static final int version_android_9_10_2 = 2131890595;

    public static final int version_android_9_10_4 = 2131890598;

    public static final int version_android_9_10_6 = 2131890602;

    public static final int version_android_9_9_8_ios_3_6_12 = 2131890611;

    public static final int version_android_9_10_0 = 2131890591;

    public static final int version_android_9_10_4_ios_3_7_5 = 2131890599;

    public static final int wechat;

    public static final int version_android_9_10_6_ios_3_7_7 = 2131890603;

    public static final int version_android_9_10_5 = 2131890600;

    public static final int version_android_9_9_11 = 2131890608;

    public static final int version_android_9_10_5_ios_3_7_6 = 2131890601;

    public static final int version_android_9_10_7 = 2131890604;

    public static final int version_android_9_10_1_ios_3_7_1 = 2131890594;

    public static final int version_android_9_10_3 = 2131890596;

    public static final int version_android_9_10_1 = 2131890593;
}
