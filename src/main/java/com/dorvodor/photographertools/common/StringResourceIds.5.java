package com.dorvodor.photographertools.common;

/**
 * Holds integer ids for string resources, one public static final int per name. The class is
 * abstract, so it cannot be instantiated directly and is only read through its static fields. An
 * id only names a string; the text itself is looked up at run time.
 */
public abstract class StringResourceIds {
    /**
     * Fields with an initializer are compile-time constants, so Java copies their values into
     * every class that reads them. Changing a number here has no effect on those classes until
     * they are recompiled. Ids ascend by exactly 1 per field in declaration order, for example
     * 2131887972 here, 2131887973 on the next line, and 2131888030 for mtrl_timepicker_confirm.
     */
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131887972;
    public static final int mtrl_checkbox_button_icon_path_name = 2131887973;
    public static final int mtrl_checkbox_button_path_checked = 2131887974;
    public static final int mtrl_checkbox_button_path_group_name = 2131887975;
    public static final int mtrl_checkbox_button_path_name = 2131887976;
    public static final int mtrl_checkbox_button_path_unchecked = 2131887977;
    public static final int mtrl_checkbox_state_description_checked = 2131887978;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131887979;
    public static final int mtrl_checkbox_state_description_unchecked = 2131887980;
    public static final int mtrl_chip_close_icon_content_description = 2131887981;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131887982;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131887983;
    public static final int mtrl_picker_a11y_next_month = 2131887984;
    public static final int mtrl_picker_a11y_prev_month = 2131887985;
    public static final int mtrl_picker_announce_current_range_selection = 2131887986;
    public static final int mtrl_picker_announce_current_selection = 2131887987;
    public static final int mtrl_picker_announce_current_selection_none = 2131887988;
    /**
     * mtrl_picker_cancel (2131887989) plus 1 gives mtrl_picker_confirm (2131887990) only because
     * of the current alphabetical order. Adding or renaming an entry shifts every later number, so
     * an id should never be computed from a neighbour.
     */
    public static final int mtrl_picker_cancel = 2131887989;
    public static final int mtrl_picker_confirm = 2131887990;
    public static final int mtrl_picker_date_header_selected = 2131887991;
    public static final int mtrl_picker_date_header_title = 2131887992;
    public static final int mtrl_picker_date_header_unselected = 2131887993;
    public static final int mtrl_picker_day_of_week_column_header = 2131887994;
    public static final int mtrl_picker_end_date_description = 2131887995;
    public static final int mtrl_picker_invalid_format = 2131887996;
    public static final int mtrl_picker_invalid_format_example = 2131887997;
    public static final int mtrl_picker_invalid_format_use = 2131887998;
    public static final int mtrl_picker_invalid_range = 2131887999;
    public static final int mtrl_picker_navigate_to_current_year_description = 2131888000;
    public static final int mtrl_picker_navigate_to_year_description = 2131888001;
    public static final int mtrl_picker_out_of_range = 2131888002;
    public static final int mtrl_picker_range_header_only_end_selected = 2131888003;
    public static final int mtrl_picker_range_header_only_start_selected = 2131888004;
    public static final int mtrl_picker_range_header_selected = 2131888005;
    public static final int mtrl_picker_range_header_title = 2131888006;
    public static final int mtrl_picker_range_header_unselected = 2131888007;
    public static final int mtrl_picker_save = 2131888008;
    public static final int mtrl_picker_start_date_description = 2131888009;
    public static final int mtrl_picker_text_input_date_hint = 2131888010;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131888011;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131888012;
    public static final int mtrl_picker_text_input_day_abbr = 2131888013;
    public static final int mtrl_picker_text_input_month_abbr = 2131888014;
    public static final int mtrl_picker_text_input_year_abbr = 2131888015;
    public static final int mtrl_picker_today_description = 2131888016;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131888017;
    public static final int mtrl_picker_toggle_to_day_selection = 2131888018;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131888019;
    public static final int mtrl_picker_toggle_to_year_selection = 2131888020;
    public static final int mtrl_switch_thumb_group_name = 2131888021;
    public static final int mtrl_switch_thumb_path_checked = 2131888022;
    public static final int mtrl_switch_thumb_path_morphing = 2131888023;
    public static final int mtrl_switch_thumb_path_name = 2131888024;
    public static final int mtrl_switch_thumb_path_pressed = 2131888025;
    public static final int mtrl_switch_thumb_path_unchecked = 2131888026;
    public static final int mtrl_switch_track_decoration_path = 2131888027;
    public static final int mtrl_switch_track_path = 2131888028;
    public static final int mtrl_timepicker_cancel = 2131888029;
    public static final int mtrl_timepicker_confirm = 2131888030;
    /**
     * Entries are sorted by character code, not by number. multiple_rows_16_9 therefore falls
     * between _16 and _17. multiple_rows_185_1 comes before _1_1 because the digit '8' sorts below
     * '_'. A lookup that assumes numeric order across these ids gets the wrong entry.
     */
    public static final int multiple_rows_10 = 2131888031;
    public static final int multiple_rows_11 = 2131888032;
    public static final int multiple_rows_12 = 2131888033;
    public static final int multiple_rows_13 = 2131888034;
    public static final int multiple_rows_14 = 2131888035;
    public static final int multiple_rows_15 = 2131888036;
    public static final int multiple_rows_16 = 2131888037;
    public static final int multiple_rows_16_9 = 2131888038;
    public static final int multiple_rows_17 = 2131888039;
    public static final int multiple_rows_185_1 = 2131888040;
    public static final int multiple_rows_1_1 = 2131888041;
    public static final int multiple_rows_239_1 = 2131888042;
    public static final int multiple_rows_276_1 = 2131888043;
    public static final int multiple_rows_2_1 = 2131888044;
    public static final int multiple_rows_3_1 = 2131888045;
    public static final int multiple_rows_3_2 = 2131888046;
    public static final int multiple_rows_4_1 = 2131888047;
    public static final int multiple_rows_4_3 = 2131888048;
    public static final int multiple_rows_5_4 = 2131888049;
    public static final int multiple_rows_8 = 2131888050;
    public static final int multiple_rows_9 = 2131888051;
    /**
     * Fields declared without an initializer are not constant expressions. They cannot be used as
     * switch case labels, and their values are not copied into callers. Reading one of them makes
     * the JVM initialize this class first, which reading the initialized fields does not.
     */
    public static final int multiple_rows_ratio;
    public static final int name_wenjie_qiao;
    public static final int nebula_barnard_loop_1 = 2131888054;
    public static final int nebula_barnard_loop_2 = 2131888055;
    public static final int nebula_barnard_loop_3 = 2131888056;
    public static final int nebula_barnard_loop_4 = 2131888057;
    public static final int nebula_eta_carinae = 2131888058;
    public static final int nebula_ic1396 = 2131888059;
    public static final int nebula_ic1805 = 2131888060;
    public static final int nebula_ic405 = 2131888061;
    public static final int nebula_ic434 = 2131888062;
    public static final int nebula_ic434_marc = 2131888063;
    /**
     * Names sort as text, so nebula_m10 is followed by nebula_m100 through nebula_m109 and only
     * then by nebula_m11. Likewise nebula_m1dumont lands after nebula_m19, because letters sort
     * above digits. Suffixes are part of the name and are kept as they stand. Code that walks
     * these ids in order must not expect catalogue-number order.
     */
    public static final int nebula_lmc = 2131888064;
    public static final int nebula_m10 = 2131888065;
    public static final int nebula_m100 = 2131888066;
    public static final int nebula_m101_vasey = 2131888067;
    public static final int nebula_m102 = 2131888068;
    public static final int nebula_m103 = 2131888069;
    public static final int nebula_m104 = 2131888070;
    public static final int nebula_m105_vasey = 2131888071;
    public static final int nebula_m106 = 2131888072;
    public static final int nebula_m107 = 2131888073;
    public static final int nebula_m108 = 2131888074;
    public static final int nebula_m109 = 2131888075;
    public static final int nebula_m11 = 2131888076;
    public static final int nebula_m110 = 2131888077;
    public static final int nebula_m12 = 2131888078;
    public static final int nebula_m13_vasey = 2131888079;
    public static final int nebula_m14 = 2131888080;
    public static final int nebula_m15dumont = 2131888081;
    public static final int nebula_m16dumont = 2131888082;
    public static final int nebula_m17spano = 2131888083;
    public static final int nebula_m18 = 2131888084;
    public static final int nebula_m19 = 2131888085;
    public static final int nebula_m1dumont = 2131888086;
    public static final int nebula_m2 = 2131888087;
    public static final int nebula_m20_trev = 2131888088;
    public static final int nebula_m21_trev = 2131888089;
    public static final int nebula_m22 = 2131888090;
    public static final int nebula_m23 = 2131888091;
    public static final int nebula_m24 = 2131888092;
    public static final int nebula_m25 = 2131888093;
    public static final int nebula_m26 = 2131888094;
    public static final int nebula_m27dumont = 2131888095;
    public static final int nebula_m28 = 2131888096;
    public static final int nebula_m29 = 2131888097;
    public static final int nebula_m30 = 2131888098;
    public static final int nebula_m31 = 2131888099;
    public static final int nebula_m33bousquet = 2131888100;
    public static final int nebula_m34 = 2131888101;
    public static final int nebula_m35 = 2131888102;
    public static final int nebula_m36 = 2131888103;
    public static final int nebula_m37 = 2131888104;
    public static final int nebula_m38 = 2131888105;
    public static final int nebula_m39_dss = 2131888106;
    public static final int nebula_m3_vasey = 2131888107;
    public static final int nebula_m4 = 2131888108;
    public static final int nebula_m41 = 2131888109;
    public static final int nebula_m42dumont = 2131888110;
    public static final int nebula_m44spano = 2131888111;
    public static final int nebula_m46 = 2131888112;
    public static final int nebula_m48 = 2131888113;
    public static final int nebula_m49 = 2131888114;
    public static final int nebula_m5 = 2131888115;
    public static final int nebula_m50 = 2131888116;
    public static final int nebula_m51_vasey = 2131888117;
    public static final int nebula_m52 = 2131888118;
    public static final int nebula_m53 = 2131888119;
    public static final int nebula_m54 = 2131888120;
    public static final int nebula_m55 = 2131888121;
    public static final int nebula_m56 = 2131888122;
    public static final int nebula_m57dumont = 2131888123;
    public static final int nebula_m58 = 2131888124;
    public static final int nebula_m59 = 2131888125;
    public static final int nebula_m6 = 2131888126;
    public static final int nebula_m60 = 2131888127;
    public static final int nebula_m61 = 2131888128;
    public static final int nebula_m62 = 2131888129;
    public static final int nebula_m63_vasey = 2131888130;
    public static final int nebula_m64_vasey = 2131888131;
    public static final int nebula_m65 = 2131888132;
    public static final int nebula_m66 = 2131888133;
    public static final int nebula_m67 = 2131888134;
    public static final int nebula_m68 = 2131888135;
    public static final int nebula_m69 = 2131888136;
    public static final int nebula_m7 = 2131888137;
    public static final int nebula_m70 = 2131888138;
    public static final int nebula_m71 = 2131888139;
    public static final int nebula_m72 = 2131888140;
    public static final int nebula_m73 = 2131888141;
    public static final int nebula_m74_vasey = 2131888142;
    public static final int nebula_m75 = 2131888143;
    public static final int nebula_m76 = 2131888144;
    public static final int nebula_m77_dss = 2131888145;
    public static final int nebula_m78_vasey = 2131888146;
    public static final int nebula_m79 = 2131888147;
    public static final int nebula_m80 = 2131888148;
    public static final int nebula_m81_vasey = 2131888149;
    public static final int nebula_m82_vasey = 2131888150;
    public static final int nebula_m83 = 2131888151;
    public static final int nebula_m84 = 2131888152;
    public static final int nebula_m85 = 2131888153;
    public static final int nebula_m86 = 2131888154;
    public static final int nebula_m87 = 2131888155;
    public static final int nebula_m88_dss = 2131888156;
    public static final int nebula_m89 = 2131888157;
    public static final int nebula_m8bousquet = 2131888158;
    public static final int nebula_m9 = 2131888159;
    public static final int nebula_m90 = 2131888160;
    public static final int nebula_m91 = 2131888161;
    public static final int nebula_m92 = 2131888162;
    public static final int nebula_m93 = 2131888163;
    public static final int nebula_m94 = 2131888164;
    public static final int nebula_m95 = 2131888165;
    public static final int nebula_m96_vasey = 2131888166;
    public static final int nebula_m97dumont = 2131888167;
    public static final int nebula_m98 = 2131888168;
    public static final int nebula_m99 = 2131888169;
    public static final int nebula_n1499bousquet = 2131888170;
    public static final int nebula_n2244bousquet = 2131888171;
    public static final int nebula_n253bousquet = 2131888172;
    public static final int nebula_n6946dumont = 2131888173;
    public static final int nebula_n869_884spano = 2131888174;
    public static final int nebula_ngc2264 = 2131888175;
    public static final int nebula_ngc6888 = 2131888176;
    public static final int nebula_ngc6960 = 2131888177;
    public static final int nebula_ngc7000 = 2131888178;
    public static final int nebula_ngc7822 = 2131888179;
    public static final int nebula_pleiades = 2131888180;
    public static final int nebula_rho_ophiuchi = 2131888181;
    public static final int nebula_smc = 2131888182;
    /**
     * This short, generic name shares the same flat namespace as every entry above. Any second
     * field called next in this class would not compile, so a new entry with a clashing name needs
     * a distinct name instead.
     */
    public static final int next = 2131888183;
    public static final int no_images = 2131888184;
    public static final int notification_airplane_alert;
    public static final int notification_airplane_polling;
    public static final int notification_airplane_transit;
    public static final int notification_airplane_transit_confirm;
    public static final int notification_airplane_transit_success;
    public static final int notification_timer_finished;
    public static final int notification_timer_start;
    public static final int os_android;
    public static final int os_harmony;
    public static final int os_ios = 2131888194;
    public static final int panoramio_picture_search_request = 2131888195;
    public static final int password_toggle_content_description = 2131888196;
    public static final int path_password_eye = 2131888197;
    public static final int path_password_eye_mask_strike_through = 2131888198;
    public static final int path_password_eye_mask_visible = 2131888199;
    public static final int path_password_strike_through = 2131888200;
    /**
     * The percent entries follow text order: 0, 10, 100, 15, 20, and so on. 100 therefore comes
     * right after 10. Only the listed values have ids. 5, 70, 75, 85 and 95, for example, have no
     * entry, so a name built from an arbitrary percentage may match nothing.
     */
    public static final int percent_0 = 2131888201;
    public static final int percent_10 = 2131888202;
    public static final int percent_100 = 2131888203;
    public static final int percent_15 = 2131888204;
    public static final int percent_20 = 2131888205;
    public static final int percent_25 = 2131888206;
    public static final int percent_30 = 2131888207;
    public static final int percent_33 = 2131888208;
    public static final int percent_35 = 2131888209;
    public static final int percent_40 = 2131888210;
    public static final int percent_45 = 2131888211;
    public static final int percent_50 = 2131888212;
    public static final int percent_55 = 2131888213;
    public static final int percent_60 = 2131888214;
    public static final int percent_65 = 2131888215;
    public static final int percent_80 = 2131888216;
    public static final int percent_90 = 2131888217;
    /**
     * Planets are listed alphabetically, from jupiter (2131888218) to venus (2131888225), not by
     * distance from the Sun. There is no entry for the Earth. Index-based mapping from a planet
     * enumeration to these ids must account for both points.
     */
    public static final int planet_jupiter = 2131888218;
    public static final int planet_mars = 2131888219;
    public static final int planet_mercury = 2131888220;
    public static final int planet_neptune = 2131888221;
    public static final int planet_pluto = 2131888222;
    public static final int planet_saturn = 2131888223;
    public static final int planet_uranus = 2131888224;
    public static final int planet_venus = 2131888225;
    public static final int planit_copyright = 2131888226;
    public static final int planit_full_name = 2131888227;
    public static final int planit_full_name_pro = 2131888228;
    public static final int planit_name;
    public static final int planit_name_2 = 2131888230;
    public static final int planit_name_pro;
    public static final int planit_name_pro_2 = 2131888232;
    public static final int planit_name_subtitle = 2131888233;
    public static final int planit_slogon = 2131888234;
    public static final int planit_slogon_short = 2131888235;
    public static final int planit_store_description_0_support = 2131888236;
    public static final int planit_store_description_1_introduction = 2131888237;
    public static final int planit_store_description_2_previsualization = 2131888238;
    public static final int planit_store_description_3_solution = 2131888239;
    public static final int planit_store_description_4_features = 2131888240;
    public static final int planit_store_description_5_offline = 2131888241;
    public static final int planit_store_description_6_price = 2131888242;
    public static final int planit_store_description_free = 2131888243;
    public static final int planit_store_keywords = 2131888244;
    /**
     * Screenshot numbers are zero-padded, so text order matches numeric order here. _01 through
     * _07 map to 2131888245 through 2131888251 in sequence. An eighth entry named _08 would sort
     * after _07, but _10 would sort between _01 and _02.
     */
    public static final int planit_store_screenshot_01 = 2131888245;
    public static final int planit_store_screenshot_02 = 2131888246;
    public static final int planit_store_screenshot_03 = 2131888247;
    public static final int planit_store_screenshot_04 = 2131888248;
    public static final int planit_store_screenshot_05 = 2131888249;
    public static final int planit_store_screenshot_06 = 2131888250;
    public static final int planit_store_screenshot_07 = 2131888251;
    public static final int planit_store_short_description = 2131888252;
    public static final int planit_url_elevation_api_request;
    public static final int planit_url_hgt_file_download_api_request;
    public static final int planit_url_hgt_file_name_api_request = 2131888255;
    public static final int planit_url_lpa_file_download_api_request;
    public static final int planit_url_path_api_request = 2131888257;
    public static final int planit_user_agent;
    public static final int pref_24_hour_format = 2131888259;
    public static final int pref_adjust_focal_length = 2131888260;
    public static final int pref_adjusted_circle_of_confusion = 2131888261;
    public static final int pref_advanced = 2131888262;
    public static final int pref_aerospace;
    public static final int pref_air_pressure;
    public static final int pref_aircraft_provider;
    public static final int pref_aircraft_update_rate_high = 2131888266;
    public static final int pref_aircraft_update_rate_low = 2131888267;
    public static final int pref_aircraft_usage = 2131888268;
    public static final int pref_airplane = 2131888269;
    public static final int pref_airport_filter = 2131888270;
    public static final int pref_airport_filters = 2131888271;
    public static final int pref_airport_filters_hint;
    public static final int pref_alternative_network = 2131888273;
    public static final int pref_altitude_scale = 2131888274;
    public static final int pref_aperture = 2131888275;
    public static final int pref_asteroid_names = 2131888276;
    public static final int pref_astronomical_limit = 2131888277;
    public static final int pref_atmospheric_phenomena = 2131888278;
    /**
     * The backup choices run 1, 3, 7, then ios and none. Numeric suffixes sort before letters, so
     * the numeric choices always come first. Any new non-numeric choice will not be placed after
     * none unless its name sorts after none.
     */
    public static final int pref_auto_backup_1 = 2131888279;
    public static final int pref_auto_backup_3 = 2131888280;
    public static final int pref_auto_backup_7 = 2131888281;
    public static final int pref_auto_backup_ios = 2131888282;
    public static final int pref_auto_backup_none = 2131888283;
    /**
     * Only the resource id of this entry is held here. Whatever text it names is read from the
     * string resources at run time, so changing that text needs no change in this file.
     */
    public static final int pref_bing_maps_key = 2131888284;
    public static final int pref_bing_services;
    public static final int pref_cache = 2131888286;
    public static final int pref_camera_height_adjustment;
    public static final int pref_camera_settings;
    public static final int pref_camera_type = 2131888289;
    public static final int pref_circle_of_confusion = 2131888290;
    public static final int pref_circular_rainbow = 2131888291;
    public static final int pref_coach_reset = 2131888292;
    public static final int pref_coach_reset_summary;
    public static final int pref_coach_reset_summary_done;
    public static final int pref_comet_names = 2131888295;
    public static final int pref_constellation_lines = 2131888296;
    public static final int pref_constellation_names = 2131888297;
    public static final int pref_coordinate_format;
    public static final int pref_count_down = 2131888299;
    public static final int pref_custom_tile_server = 2131888300;
    public static final int pref_dark_sky_layer_show;
    public static final int pref_dark_sky_layer_transparency = 2131888302;
    public static final int pref_date_format = 2131888303;
    public static final int pref_delta_t1 = 2131888304;
    public static final int pref_delta_ut1 = 2131888305;
    public static final int pref_earth_radius = 2131888306;
    public static final int pref_eclipse_cache;
    public static final int pref_elevation_cache;
    public static final int pref_elevation_details = 2131888309;
    public static final int pref_elevation_samples = 2131888310;
    public static final int pref_elevation_service = 2131888311;
    public static final int pref_elevation_service_provider = 2131888312;
    public static final int pref_ephemeris;
    public static final int pref_ephemeris_distance_warning = 2131888314;
    public static final int pref_ephemeris_overlay;
    public static final int pref_ephemeris_service = 2131888316;
    public static final int pref_extended_celestial_lines = 2131888317;
    public static final int pref_flightradar24_service = 2131888318;
    public static final int pref_flightradar24_token = 2131888319;
    public static final int pref_focal_length = 2131888320;
    public static final int pref_focal_length_guides = 2131888321;
    public static final int pref_furthest_distance = 2131888322;
    public static final int pref_furthest_distance_markers = 2131888323;
    public static final int pref_general;
    public static final int pref_geovisearth_maps_key = 2131888325;
    public static final int pref_geovisearth_services = 2131888326;
    public static final int pref_geovisearth_tile = 2131888327;
    public static final int pref_google = 2131888328;
    public static final int pref_google_maps_key = 2131888329;
    /**
     * This field and several other service entries nearby have no initializer, unlike their
     * neighbours. Code that uses ids in switch statements can only use the initialized ones such
     * as pref_google_tile or pref_google_maps_key.
     */
    public static final int pref_google_services;
    public static final int pref_google_tile = 2131888331;
    public static final int pref_gpxz_maps_key = 2131888332;
    public static final int pref_gpxz_services;
    public static final int pref_grid_lines = 2131888334;
    public static final int pref_grid_lines_viewfinder = 2131888335;
    public static final int pref_ground = 2131888336;
    public static final int pref_ground_aircraft = 2131888337;
    public static final int pref_haptic_feedback_long_press = 2131888338;
    public static final int pref_hgt30_folder = 2131888339;
    public static final int pref_hgt_folder = 2131888340;
    public static final int pref_hint_none;
    public static final int pref_icloud_migration = 2131888342;
    public static final int pref_ign_elevation = 2131888343;
    public static final int pref_ign_services = 2131888344;
    public static final int pref_ign_tile = 2131888345;
    public static final int pref_in_unit = 2131888346;
    public static final int pref_incident_light_meter_calibration = 2131888347;
    public static final int pref_language = 2131888348;
    public static final int pref_large_print = 2131888349;
    public static final int pref_large_print_off = 2131888350;
    public static final int pref_large_print_on = 2131888351;
    public static final int pref_light_meter = 2131888352;
    public static final int pref_location = 2131888353;
    public static final int pref_location_provider;
    public static final int pref_long_press_drag_marker = 2131888355;
    public static final int pref_map;
    public static final int pref_map_buildings = 2131888357;
    public static final int pref_map_indoor = 2131888358;
    public static final int pref_map_layer;
    public static final int pref_map_my_location;
    public static final int pref_map_provider;
    public static final int pref_map_road = 2131888362;
    public static final int pref_map_rotate = 2131888363;
    public static final int pref_map_scale_controls = 2131888364;
    public static final int pref_map_tilt = 2131888365;
    public static final int pref_map_zoom_controls = 2131888366;
    public static final int pref_map_zoom_controls_direction = 2131888367;
    public static final int pref_map_zoom_controls_direction_off = 2131888368;
    public static final int pref_map_zoom_controls_direction_on = 2131888369;
    public static final int pref_mapbox_maps_key = 2131888370;
    public static final int pref_mapbox_services;
    public static final int pref_mapbox_tile = 2131888372;
    public static final int pref_marker_names = 2131888373;
    public static final int pref_markers_local;
    public static final int pref_markers_local_with_shape = 2131888375;
    public static final int pref_markers_server;
    public static final int pref_markers_server_with_shape = 2131888377;
    public static final int pref_max_iso = 2131888378;
    public static final int pref_milky_way;
    public static final int pref_min_aperture = 2131888380;
    public static final int pref_min_iso = 2131888381;
    public static final int pref_model_cache;
    public static final int pref_moon_name = 2131888383;
    public static final int pref_multiple_rows = 2131888384;
    public static final int pref_nebula_names = 2131888385;
    public static final int pref_notification = 2131888386;
    /**
     * Every id here is a positive int just above 2.13 billion, below Integer.MAX_VALUE of
     * 2147483647. Arithmetic on these ids can therefore overflow after adding only about fifteen
     * million. Ids are meant to be passed through unchanged, not computed with.
     */
    public static final int pref_number_of_fraction_digits = 2131888387;
    public static final int pref_offline_grids;
}
