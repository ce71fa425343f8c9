package com.dorvodor.photographertools.common;

/**
 * String resource identifiers.
 */
public abstract class StringResourceIds {
    /**
     * Every field that has a literal is a compile-time constant, so javac copies the number into
     * each class that reads it. A changed value reaches those callers only after they are
     * recompiled. Each number must equal the ID that the resource table of the same build assigns
     * to that name. Resources.getString with an ID missing from that table throws
     * Resources.NotFoundException instead of returning text. The class is abstract only so it
     * cannot be instantiated; every member is static. Values mostly rise in declaration order,
     * starting here with 2131886080, but not everywhere, and the runs have gaps. Code that derives
     * an ID by arithmetic has to respect both.
     */
    public static final int CFBundleDisplayName = 2131886080;
    public static final int NSLocationUsageDescription = 2131886081;
    public static final int NSLocationWhenInUseUsageDescription = 2131886082;
    public static final int abc_action_bar_home_description = 2131886083;
    public static final int abc_action_bar_up_description = 2131886084;
    public static final int abc_action_menu_overflow_description = 2131886085;
    public static final int abc_action_mode_done = 2131886086;
    public static final int abc_activity_chooser_view_see_all = 2131886087;
    public static final int abc_activitychooserview_choose_application = 2131886088;
    public static final int abc_capital_off = 2131886089;
    public static final int abc_capital_on = 2131886090;
    public static final int abc_menu_alt_shortcut_label = 2131886091;
    public static final int abc_menu_ctrl_shortcut_label = 2131886092;
    public static final int abc_menu_delete_shortcut_label = 2131886093;
    public static final int abc_menu_enter_shortcut_label = 2131886094;
    public static final int abc_menu_function_shortcut_label = 2131886095;
    public static final int abc_menu_meta_shortcut_label = 2131886096;
    public static final int abc_menu_shift_shortcut_label = 2131886097;
    public static final int abc_menu_space_shortcut_label = 2131886098;
    public static final int abc_menu_sym_shortcut_label = 2131886099;
    public static final int abc_prepend_shortcut_label = 2131886100;
    public static final int abc_search_hint = 2131886101;
    public static final int abc_searchview_description_clear = 2131886102;
    public static final int abc_searchview_description_query = 2131886103;
    public static final int abc_searchview_description_search = 2131886104;
    public static final int abc_searchview_description_submit = 2131886105;
    public static final int abc_searchview_description_voice = 2131886106;
    public static final int abc_shareactionprovider_share_with = 2131886107;
    public static final int abc_shareactionprovider_share_with_application = 2131886108;
    public static final int abc_toolbar_collapse_description = 2131886109;
    public static final int action_about;
    public static final int action_accept;
    public static final int action_activate;
    public static final int action_add;
    public static final int action_admin_batch = 2131886114;
    public static final int action_approve = 2131886115;
    public static final int action_back;
    public static final int action_cancel;
    public static final int action_choose_plan;
    public static final int action_choose_star;
    public static final int action_clear;
    public static final int action_close;
    public static final int action_continue;
    public static final int action_copy;
    public static final int action_create;
    public static final int action_deactivate;
    public static final int action_delete;
    public static final int action_delete_account;
    public static final int action_details;
    public static final int action_done;
    public static final int action_download;
    public static final int action_edit = 2131886131;
    public static final int action_email;
    public static final int action_export = 2131886133;
    public static final int action_filter = 2131886134;
    public static final int action_help;
    public static final int action_history = 2131886136;
    public static final int action_hotspot = 2131886137;
    public static final int action_how_to_submit;
    public static final int action_import;
    public static final int action_import_gcj;
    public static final int action_landmarker_batch;
    public static final int action_later;
    public static final int action_list_markers;
    public static final int action_list_tasks = 2131886144;
    public static final int action_load_track;
    public static final int action_login;
    public static final int action_login_or_register;
    public static final int action_logout = 2131886148;
    public static final int action_master_batch;
    public static final int action_merge;
    public static final int action_migrate = 2131886151;
    public static final int action_move_out;
    public static final int action_multi_select = 2131886153;
    public static final int action_navigate;
    public static final int action_open = 2131886155;
    public static final int action_overwrite;
    public static final int action_password_reset;
    public static final int action_paste;
    public static final int action_purchase;
    public static final int action_quit;
    public static final int action_rate;
    public static final int action_refresh = 2131886162;
    public static final int action_register;
    public static final int action_reminder_plan = 2131886164;
    public static final int action_remove = 2131886165;
    public static final int action_remove_all;
    public static final int action_rename;
    public static final int action_renew = 2131886168;
    public static final int action_rescan = 2131886169;
    public static final int action_reset;
    public static final int action_restart;
    public static final int action_restore = 2131886172;
    public static final int action_save;
    public static final int action_save_as;
    public static final int action_save_task = 2131886175;
    public static final int action_search;
    public static final int action_select_all = 2131886177;
    public static final int action_set;
    public static final int action_settings;
    public static final int action_share;
    public static final int action_show_less;
    public static final int action_show_more;
    public static final int action_sort = 2131886183;
    public static final int action_stop;
    public static final int action_submit;
    public static final int action_submitter_batch = 2131886186;
    public static final int action_subscribe;
    public static final int action_trim_end;
    public static final int action_trim_start;
    public static final int action_update;
    public static final int action_upgrade;
    public static final int action_upload;
    public static final int add_tag = 2131886193;
    public static final int amap_map_approval_code = 2131886194;
    public static final int amap_map_license_url = 2131886195;
    public static final int androidx_startup = 2131886196;
    public static final int app_amap_map = 2131886197;
    public static final int app_apple_map = 2131886198;
    public static final int app_baidu_map = 2131886199;
    public static final int app_facebook = 2131886200;
    public static final int app_google_map = 2131886201;
    public static final int app_instagram;
    public static final int app_name = 2131886203;
    public static final int app_other_apps = 2131886204;
    public static final int app_tencent_map = 2131886205;
    public static final int app_tesla = 2131886206;
    public static final int app_twitter = 2131886207;
    public static final int app_unlicensed = 2131886208;
    public static final int app_unlicensed_close = 2131886209;
    public static final int app_unlicensed_description = 2131886210;
    public static final int app_ventusky = 2131886211;
    public static final int app_waze = 2131886212;
    public static final int app_windy = 2131886213;
    public static final int app_zoom_earth = 2131886214;
    public static final int appbar_scrolling_view_behavior = 2131886215;
    /**
     * These values follow the character order of the full names, not the asteroid numbers.
     * "asteroid_1036_ganymed" (2131886216) sorts before "asteroid_10_hygiea" (2131886217) because
     * '3' precedes '_'. Numeric order cannot be reached by adding an offset to asteroid_1_ceres.
     * The run covers 17 consecutive IDs, 2131886216 to 2131886232.
     */
    public static final int asteroid_1036_ganymed = 2131886216;
    public static final int asteroid_10_hygiea = 2131886217;
    public static final int asteroid_15_eunomia = 2131886218;
    public static final int asteroid_18_melpomene = 2131886219;
    public static final int asteroid_192_nausikaa = 2131886220;
    public static final int asteroid_1_ceres = 2131886221;
    public static final int asteroid_20_massalia = 2131886222;
    public static final int asteroid_2_pallas = 2131886223;
    public static final int asteroid_324_bamberga = 2131886224;
    public static final int asteroid_3_juno = 2131886225;
    public static final int asteroid_433_eros = 2131886226;
    public static final int asteroid_4_vesta = 2131886227;
    public static final int asteroid_6_hebe = 2131886228;
    public static final int asteroid_7_iris = 2131886229;
    public static final int asteroid_8_flora = 2131886230;
    public static final int asteroid_99942_apophis = 2131886231;
    public static final int asteroid_9_metis = 2131886232;
    public static final int atmosphere_layer_exosphere;
    public static final int atmosphere_layer_mesosphere;
    public static final int atmosphere_layer_stratosphere;
    public static final int atmosphere_layer_thermosphere;
    public static final int atmosphere_layer_troposphere;
    public static final int atmosphere_phenomenon_blue_jets;
    public static final int atmosphere_phenomenon_elves;
    public static final int atmosphere_phenomenon_gigantic;
    public static final int atmosphere_phenomenon_halos;
    public static final int atmosphere_phenomenon_high_cloud;
    public static final int atmosphere_phenomenon_low_cloud;
    public static final int atmosphere_phenomenon_medium_cloud;
    public static final int atmosphere_phenomenon_nacreous;
    public static final int atmosphere_phenomenon_noctilucent;
    public static final int atmosphere_phenomenon_red_sprites;
    public static final int baidu_map_approval_code = 2131886248;
    public static final int baidu_map_company = 2131886249;
    public static final int baidu_map_license_url = 2131886250;
    public static final int bing_map_api_request_height_ellipsoid = 2131886251;
    public static final int bing_map_api_request_height_sealevel;
    public static final int bottom_sheet_behavior = 2131886253;
    public static final int bottomsheet_action_collapse = 2131886254;
    public static final int bottomsheet_action_expand = 2131886255;
    public static final int bottomsheet_action_expand_halfway = 2131886256;
    public static final int bottomsheet_drag_handle_clicked = 2131886257;
    public static final int bottomsheet_drag_handle_content_description = 2131886258;
    public static final int button_add_camera_marker;
    public static final int button_add_marker = 2131886260;
    public static final int button_alert;
    public static final int button_alipay = 2131886262;
    public static final int button_all;
    public static final int button_apply = 2131886264;
    public static final int button_apply_for_key;
    public static final int button_apply_model = 2131886266;
    public static final int button_bulb;
    public static final int button_by_distance;
    public static final int button_by_region;
    public static final int button_change_date;
    public static final int button_change_time;
    public static final int button_check_update = 2131886272;
    public static final int button_choose_timezone_city = 2131886273;
    public static final int button_choose_timezone_name = 2131886274;
    public static final int button_choose_timezone_offset = 2131886275;
    public static final int button_cloud_default_height;
    public static final int button_copy_instruction = 2131886277;
    public static final int button_copy_text;
    public static final int button_details;
    public static final int button_edit_camera_marker;
    public static final int button_enable;
    public static final int button_enter_key = 2131886282;
    public static final int button_enter_value;
    public static final int button_equivalent_exposure;
    public static final int button_google_streetview;
    public static final int button_had_license_code = 2131886286;
    public static final int button_known_exposure_value;
    public static final int button_list_all = 2131886288;
    public static final int button_manual_calibration = 2131886289;
    public static final int button_move = 2131886290;
    public static final int button_nearby_marker;
    public static final int button_no;
    public static final int button_none = 2131886293;
    public static final int button_ok;
    public static final int button_other_stores;
    public static final int button_rate_it;
    public static final int button_release_camera;
    public static final int button_release_scene;
    public static final int button_reset_plan = 2131886299;
    public static final int button_restore_purchase;
    public static final int button_restore_purchase_automatically;
    public static final int button_reverse_order = 2131886302;
    public static final int button_search_as_text;
    public static final int button_search_world_wide;
    public static final int button_set_camera;
    public static final int button_set_scene;
    public static final int button_share_as_csv;
    public static final int button_share_as_ssv;
    public static final int button_sync;
    public static final int button_timer;
    public static final int button_trial = 2131886311;
    public static final int button_yes;
    public static final int button_yes_restart = 2131886313;
    public static final int calendar = 2131886314;
    public static final int calibrate = 2131886315;
    public static final int calibrateDone = 2131886316;
    public static final int calibrateReset = 2131886317;
    public static final int calibrateWait = 2131886318;
    public static final int calibrated_off = 2131886319;
    public static final int calibrated_on = 2131886320;
    /**
     * Most calibration steps pair a title with a "_msg" text one ID higher. For example,
     * calibrationVerticalDown 2131886325 + 1 = 2131886326 = calibrationVerticalDown_msg.
     * calibrationFailed (2131886324) sits between the first and second pair, so the pairs do not
     * repeat at a fixed stride from calibrationFaceUp.
     */
    public static final int calibrationFaceUp = 2131886322;
    public static final int calibrationFaceUp_msg = 2131886323;
    public static final int calibrationFailed = 2131886324;
    public static final int calibrationVerticalDown = 2131886325;
    public static final int calibrationVerticalDown_msg = 2131886326;
    public static final int calibrationVerticalLeftUp = 2131886327;
    public static final int calibrationVerticalLeftUp_msg = 2131886328;
    public static final int calibrationVerticalRightUp = 2131886329;
    public static final int calibrationVerticalRightUp_msg = 2131886330;
    public static final int calibrationVerticalUp = 2131886331;
    public static final int calibrationVerticalUp_msg = 2131886332;
    public static final int calibrationWrong = 2131886333;
    /**
     * This value, 2131886321, lies between calibrated_on (2131886320) and calibrationFaceUp
     * (2131886322), even though the field is declared after calibrationWrong (2131886333).
     * Re-sorting declarations or assuming declaration order equals numeric order would misplace
     * it.
     */
    public static final int calibration_category = 2131886321;
    public static final int call_notification_answer_action = 2131886334;
    public static final int call_notification_answer_video_action = 2131886335;
    public static final int call_notification_decline_action = 2131886336;
    public static final int call_notification_hang_up_action = 2131886337;
    public static final int call_notification_incoming_text = 2131886338;
    public static final int call_notification_ongoing_text = 2131886339;
    public static final int call_notification_screening_text = 2131886340;
    /**
     * The camera types occupy 18 consecutive IDs, 2131886341 to 2131886358. A range test on those
     * two bounds matches exactly these entries as long as the table keeps them adjacent.
     */
    public static final int camera_types_35mm_full_frame = 2131886341;
    public static final int camera_types_aps_c = 2131886342;
    public static final int camera_types_canon_aps_h = 2131886343;
    public static final int camera_types_canon_ef_s_aps_c = 2131886344;
    public static final int camera_types_custom_sensor = 2131886345;
    public static final int camera_types_four_thirds_micro_four_thirds = 2131886346;
    public static final int camera_types_large_format_4x5 = 2131886347;
    public static final int camera_types_large_format_5x7 = 2131886348;
    public static final int camera_types_large_format_8x10 = 2131886349;
    public static final int camera_types_medium_format_44x33 = 2131886350;
    public static final int camera_types_medium_format_54x40 = 2131886351;
    public static final int camera_types_medium_format_645 = 2131886352;
    public static final int camera_types_medium_format_6x12 = 2131886353;
    public static final int camera_types_medium_format_6x17 = 2131886354;
    public static final int camera_types_medium_format_6x6 = 2131886355;
    public static final int camera_types_medium_format_6x7 = 2131886356;
    public static final int camera_types_medium_format_6x9 = 2131886357;
    public static final int camera_types_nikon_cx_and_sony_rx100 = 2131886358;
    public static final int character_counter_content_description = 2131886359;
    public static final int character_counter_overflowed_content_description = 2131886360;
    public static final int character_counter_pattern = 2131886361;
    public static final int checked_version = 2131886362;
    public static final int checking_license = 2131886363;
    public static final int checking_version = 2131886364;
    public static final int chrome_user_agent;
    public static final int clear_text_end_icon_content_description = 2131886366;
    public static final int cloud_cover_auto_select = 2131886367;
    public static final int cloud_cover_blocking_moon = 2131886368;
    public static final int cloud_cover_blocking_mwc = 2131886369;
    public static final int cloud_cover_blocking_sun = 2131886370;
    /**
     * The colors run through nine consecutive IDs, 2131886371 to 2131886379. The next group starts
     * at 2131886381, so 2131886380 has no field here. A base-plus-offset lookup that runs past
     * colors_yellow lands on an ID this class does not name.
     */
    public static final int colors_black = 2131886371;
    public static final int colors_blue = 2131886372;
    public static final int colors_cyan = 2131886373;
    public static final int colors_green = 2131886374;
    public static final int colors_orange = 2131886375;
    public static final int colors_purple = 2131886376;
    public static final int colors_red = 2131886377;
    public static final int colors_white = 2131886378;
    public static final int colors_yellow = 2131886379;
    /**
     * Comet IDs follow the character order of the names, so comet_12p (2131886381) precedes
     * comet_1p (2131886383). comet_suffix (2131886403) lies inside the comet run, between
     * comet_panstarrs and comet_swan. A range test from comet_12p_pons_brooks to comet_ztf
     * therefore also matches comet_suffix.
     */
    public static final int comet_12p_pons_brooks = 2131886381;
    public static final int comet_13p_olbers = 2131886382;
    public static final int comet_1p_harley = 2131886383;
    public static final int comet_217p_linear = 2131886384;
    public static final int comet_21p_giacobini_zinner = 2131886385;
    public static final int comet_29p_schwassmann_wachmann = 2131886386;
    public static final int comet_2p_encke = 2131886387;
    public static final int comet_46p_wirtanen = 2131886388;
    public static final int comet_5d_brorsen = 2131886389;
    public static final int comet_atlas = 2131886390;
    public static final int comet_bopp = 2131886391;
    public static final int comet_christensen = 2131886392;
    public static final int comet_elenin = 2131886393;
    public static final int comet_hale = 2131886394;
    public static final int comet_hyakutake = 2131886395;
    public static final int comet_lemmon = 2131886396;
    public static final int comet_leonard = 2131886397;
    public static final int comet_lovejoy = 2131886398;
    public static final int comet_mcnaught = 2131886399;
    public static final int comet_neowise = 2131886400;
    public static final int comet_nishimura = 2131886401;
    public static final int comet_panstarrs = 2131886402;
    public static final int comet_suffix = 2131886403;
    public static final int comet_swan = 2131886404;
    public static final int comet_tsuchinshan = 2131886405;
    public static final int comet_wierzchos = 2131886406;
    public static final int comet_ztf = 2131886407;
    public static final int common_google_play_services_enable_button = 2131886408;
    public static final int common_google_play_services_enable_text = 2131886409;
    public static final int common_google_play_services_enable_title = 2131886410;
    public static final int common_google_play_services_install_button = 2131886411;
    public static final int common_google_play_services_install_text = 2131886412;
    public static final int common_google_play_services_install_title = 2131886413;
    public static final int common_google_play_services_notification_channel_name = 2131886414;
    public static final int common_google_play_services_notification_ticker = 2131886415;
    public static final int common_google_play_services_unknown_issue = 2131886416;
    public static final int common_google_play_services_unsupported_text = 2131886417;
    public static final int common_google_play_services_update_button = 2131886418;
    public static final int common_google_play_services_update_text = 2131886419;
    public static final int common_google_play_services_update_title = 2131886420;
    public static final int common_google_play_services_updating_text = 2131886421;
    public static final int common_google_play_services_wear_update_text = 2131886422;
    public static final int common_open_on_phone = 2131886423;
    public static final int common_signin_button_text = 2131886424;
    public static final int common_signin_button_text_long = 2131886425;
    public static final int company_name = 2131886426;
    public static final int concat_after;
    public static final int concat_before;
    public static final int concat_bracket;
    public static final int concat_colon;
    /**
     * The constellations fill 88 consecutive IDs: 2131886518 − 2131886431 + 1 = 88.
     * constellation_and + n reaches the n-th entry in this list, so constellation_and + 87 =
     * 2131886518 = constellation_vul. Any index must stay within 0..87, or the result falls
     * outside the run.
     */
    public static final int constellation_and = 2131886431;
    public static final int constellation_ant = 2131886432;
    public static final int constellation_aps = 2131886433;
    public static final int constellation_aql = 2131886434;
    public static final int constellation_aqr = 2131886435;
    public static final int constellation_ara = 2131886436;
    public static final int constellation_ari = 2131886437;
    public static final int constellation_aur = 2131886438;
    public static final int constellation_boo = 2131886439;
    public static final int constellation_cae = 2131886440;
    public static final int constellation_cam = 2131886441;
    public static final int constellation_cap = 2131886442;
    public static final int constellation_car = 2131886443;
    public static final int constellation_cas = 2131886444;
    public static final int constellation_cen = 2131886445;
    public static final int constellation_cep = 2131886446;
    public static final int constellation_cet = 2131886447;
    public static final int constellation_cha = 2131886448;
    public static final int constellation_cir = 2131886449;
    public static final int constellation_cma = 2131886450;
    public static final int constellation_cmi = 2131886451;
    public static final int constellation_cnc = 2131886452;
    public static final int constellation_col = 2131886453;
    public static final int constellation_com = 2131886454;
    public static final int constellation_cra = 2131886455;
    public static final int constellation_crb = 2131886456;
    public static final int constellation_crt = 2131886457;
    public static final int constellation_cru = 2131886458;
    public static final int constellation_crv = 2131886459;
    public static final int constellation_cvn = 2131886460;
    public static final int constellation_cyg = 2131886461;
    public static final int constellation_del = 2131886462;
    public static final int constellation_dor = 2131886463;
    public static final int constellation_dra = 2131886464;
    public static final int constellation_equ = 2131886465;
    public static final int constellation_eri = 2131886466;
    public static final int constellation_for = 2131886467;
    public static final int constellation_gem = 2131886468;
    public static final int constellation_gru = 2131886469;
    public static final int constellation_her = 2131886470;
    public static final int constellation_hor = 2131886471;
    public static final int constellation_hya = 2131886472;
    public static final int constellation_hyi = 2131886473;
    public static final int constellation_ind = 2131886474;
    public static final int constellation_lac = 2131886475;
    public static final int constellation_leo = 2131886476;
    public static final int constellation_lep = 2131886477;
    public static final int constellation_lib = 2131886478;
    public static final int constellation_lmi = 2131886479;
    public static final int constellation_lup = 2131886480;
    public static final int constellation_lyn = 2131886481;
    public static final int constellation_lyr = 2131886482;
    public static final int constellation_men = 2131886483;
    public static final int constellation_mic = 2131886484;
    public static final int constellation_mon = 2131886485;
    public static final int constellation_mus = 2131886486;
    public static final int constellation_nor = 2131886487;
    public static final int constellation_oct = 2131886488;
    public static final int constellation_oph = 2131886489;
    public static final int constellation_ori = 2131886490;
    public static final int constellation_pav = 2131886491;
    public static final int constellation_peg = 2131886492;
    public static final int constellation_per = 2131886493;
    public static final int constellation_phe = 2131886494;
    public static final int constellation_pic = 2131886495;
    public static final int constellation_psa = 2131886496;
    public static final int constellation_psc = 2131886497;
    public static final int constellation_pup = 2131886498;
    public static final int constellation_pyx = 2131886499;
    public static final int constellation_ret = 2131886500;
    public static final int constellation_scl = 2131886501;
    public static final int constellation_sco = 2131886502;
    public static final int constellation_sct = 2131886503;
    public static final int constellation_ser = 2131886504;
    public static final int constellation_sex = 2131886505;
    public static final int constellation_sge = 2131886506;
    public static final int constellation_sgr = 2131886507;
    public static final int constellation_tau = 2131886508;
    public static final int constellation_tel = 2131886509;
    public static final int constellation_tra = 2131886510;
    public static final int constellation_tri = 2131886511;
    public static final int constellation_tuc = 2131886512;
    public static final int constellation_uma = 2131886513;
    public static final int constellation_umi = 2131886514;
    public static final int constellation_vel = 2131886515;
    public static final int constellation_vir = 2131886516;
    public static final int constellation_vol = 2131886517;
    public static final int constellation_vul = 2131886518;
    public static final int credits;
    public static final int credits_translation;
    public static final int currency;
    public static final int dark_sky_layer_lpa;
    public static final int dark_sky_layer_lpa_ios = 2131886523;
    public static final int dark_sky_layer_viirs;
    public static final int dark_sky_layer_wa;
    /**
     * default_camera is 2131886526 and define_AndroidIconics is 2131886528, leaving 2131886527
     * unnamed in this class. Offsets taken from default_camera cannot be assumed to reach the
     * define_ entries one by one.
     */
    public static final int default_camera = 2131886526;
    public static final int define_AndroidIconics = 2131886528;
    public static final int define_MaterialDesignIconicIcons = 2131886529;
    public static final int define_fastadapter = 2131886530;
    public static final int define_font_materialdesigniconic = 2131886531;
    public static final int define_itemanimators = 2131886532;
    public static final int define_materialdrawer = 2131886533;
    public static final int define_materialize = 2131886534;
    public static final int define_piracychecker = 2131886535;
    public static final int description_ephemeris_feature = 2131886536;
    public static final int description_exposure_mode_incident = 2131886537;
    public static final int description_exposure_mode_manual = 2131886538;
    public static final int description_exposure_mode_nd_calculator = 2131886539;
    public static final int description_exposure_mode_picture = 2131886540;
    public static final int description_exposure_mode_reflected = 2131886541;
    public static final int description_exposure_mode_scene_mode = 2131886542;
    /**
     * The five distance descriptions are consecutive, so an index maps to an ID by addition. For
     * example, description_furthest_distances_0 + 3 = 2131886546 =
     * description_furthest_distances_3. The valid index range is 0..4; inserting a resource
     * between these names would shift every later value.
     */
    public static final int description_furthest_distances_0 = 2131886543;
    public static final int description_furthest_distances_1 = 2131886544;
    public static final int description_furthest_distances_2 = 2131886545;
    public static final int description_furthest_distances_3 = 2131886546;
    public static final int description_furthest_distances_4 = 2131886547;
    /**
     * This series starts at 2131886548, directly after description_furthest_distances_4
     * (2131886547). Index 5 applied to the plain series therefore returns
     * description_furthest_distances_markers_0 rather than failing. Callers indexing either series
     * must bound the index to 0..4 themselves. Inside this series, markers_0 + 2 = 2131886550 =
     * markers_2.
     */
    public static final int description_furthest_distances_markers_0 = 2131886548;
    public static final int description_furthest_distances_markers_1 = 2131886549;
    public static final int description_furthest_distances_markers_2 = 2131886550;
    public static final int description_furthest_distances_markers_3 = 2131886551;
    public static final int description_furthest_distances_markers_4 = 2131886552;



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


    
	/**
	 * Values increase by one in the sorted order of the names, not in declaration order. This
	 * block is declared from 26 down to 01, but its values still rise with the number. Each
	 * initialized field here is a compile-time constant, so javac copies its value into every
	 * class that reads it. After a value changes, those classes must be recompiled, or they keep
	 * using the old number.
	 */
	public static final int markers_travel_26 = 2131887485;
	public static final int markers_travel_25 = 2131887484;
	public static final int markers_travel_24 = 2131887483;
	public static final int markers_travel_23 = 2131887482;
	public static final int markers_travel_22 = 2131887481;
	public static final int markers_travel_21 = 2131887480;
	public static final int markers_travel_20 = 2131887479;
	public static final int markers_travel_19 = 2131887478;
	public static final int markers_travel_18 = 2131887477;
	public static final int markers_travel_17 = 2131887476;
	public static final int markers_travel_16 = 2131887475;
	public static final int markers_travel_15 = 2131887474;
	public static final int markers_travel_14 = 2131887473;
	public static final int markers_travel_13 = 2131887472;
	public static final int markers_travel_12 = 2131887471;
	public static final int markers_travel_11 = 2131887470;
	public static final int markers_travel_10 = 2131887469;
	public static final int markers_travel_09 = 2131887468;
	public static final int markers_travel_08 = 2131887467;
	public static final int markers_travel_07 = 2131887466;
	public static final int markers_travel_06 = 2131887465;
	public static final int markers_travel_05 = 2131887464;
	public static final int markers_travel_04 = 2131887463;
	public static final int markers_travel_03 = 2131887462;
	public static final int markers_travel_02 = 2131887461;
	/**
	 * This is the lowest of the travel entries. The value for entry n is 2131887460 + (n - 1). For
	 * example, _26 gives 2131887460 + 25 = 2131887485. The suffixes are zero-padded to two digits,
	 * so name order and numeric order agree. An entry added without the padding would sort between
	 * these and shift the pairing.
	 */
	public static final int markers_travel_01 = 2131887460;
    /**
     * The sequence continues straight on from the travel block. markers_travel_26 is 2131887485
     * and this is 2131887486. "market" sorts after "markers", so the count picks up here.
     */
    public static final int market_play_service = 2131887486;
    public static final int material_clock_display_divider = 2131887487;
    public static final int material_clock_toggle_content_description = 2131887488;
    public static final int material_drawer_close = 2131887489;
    public static final int material_drawer_open = 2131887490;
    public static final int material_hour_24h_suffix = 2131887491;
    public static final int material_hour_selection = 2131887492;
    public static final int material_hour_suffix = 2131887493;
    public static final int material_minute_selection = 2131887494;
    public static final int material_minute_suffix = 2131887495;
    public static final int material_motion_easing_accelerated = 2131887496;
    public static final int material_motion_easing_decelerated = 2131887497;
    public static final int material_motion_easing_emphasized = 2131887498;
    public static final int material_motion_easing_linear = 2131887499;
    public static final int material_motion_easing_standard = 2131887500;
    public static final int material_slider_range_end = 2131887501;
    public static final int material_slider_range_start = 2131887502;
    public static final int material_slider_value = 2131887503;
    public static final int material_timepicker_am = 2131887504;
    public static final int material_timepicker_clock_mode_description = 2131887505;
    public static final int material_timepicker_hour = 2131887506;
    public static final int material_timepicker_minute = 2131887507;
    public static final int material_timepicker_pm = 2131887508;
    public static final int material_timepicker_select_time = 2131887509;
    public static final int material_timepicker_text_input_mode_description = 2131887510;
    /**
     * Library version strings sit in the same numbering as the UI text. They are looked up the
     * same way.
     */
    public static final int materialdrawer_lib_version = 2131887511;
    public static final int materialize_lib_version = 2131887512;
    /**
     * Fields with no initializer are blank finals. Java requires each one to be assigned exactly
     * once in a static initializer of this class. Until that runs, a read sees 0. Because they are
     * not compile-time constants, other classes read them at run time rather than inlining them.
     * They cannot be used as case labels in a switch, unlike the initialized fields.
     */
    public static final int menu_calendar;
    public static final int menu_dark_sky_lpa_download;
    public static final int menu_disable_sensor;
    /**
     * The three blank fields above fall between materialize_lib_version (2131887512) and this
     * value (2131887516). That gap holds exactly three slots. Give any value assigned to them
     * elsewhere the same ordering, or two names could end up sharing an ID.
     */
    public static final int menu_elevation_profile = 2131887516;
    public static final int menu_enable_sensor;
    public static final int menu_ephemeris;
    public static final int menu_events;
    /**
     * Slots 2131887517 to 2131887519 lie between menu_elevation_profile and this field. They match
     * the three blank fields declared in between.
     */
    public static final int menu_iap = 2131887520;
    public static final int menu_list_markers = 2131887521;
    public static final int menu_list_server_markers = 2131887522;
    public static final int menu_markers;
    public static final int menu_offline_elevation;
    public static final int menu_offline_elevation_download;
    public static final int menu_offline_map;
    /**
     * menu_list_server_markers is 2131887522 and this is 2131887527. The four blank fields between
     * them account for 523 to 526.
     */
    public static final int menu_offline_map_download = 2131887527;
    public static final int menu_planit_live;
    public static final int menu_plans;
    public static final int menu_privacy;
    public static final int menu_profile;
    public static final int menu_reminder;
    public static final int menu_settings_camera;
    public static final int menu_submit_landmark_location;
    public static final int menu_task;
    public static final int menu_tools;
    public static final int menu_translation;
    public static final int menu_upgraded;
    public static final int menu_version_history;
    public static final int message_acknowledge;
    public static final int message_add_building_markers;
    /**
     * Names ending in _ios still take a slot in this same sequence. They are kept in alphabetical
     * position, not grouped by platform.
     */
    public static final int message_add_order_no_ios = 2131887542;
    public static final int message_adjust_font;
    public static final int message_airplane_change_provider;
    public static final int message_airplane_free_service;
    public static final int message_airplane_paid_service = 2131887546;
    public static final int message_airplane_paid_service_common_message = 2131887547;
    public static final int message_airplane_sun_moon_under;
    public static final int message_airplane_test_service;
    public static final int message_alignment_expire_date;
    public static final int message_alignment_pin_scene;
    public static final int message_alignment_set_subject_height;
    public static final int message_alignment_set_target_higher;
    public static final int message_apply_camera_locations;
    public static final int message_backup;
    public static final int message_backup_followup;
    public static final int message_backup_followup_ios = 2131887557;
    public static final int message_backup_icloud_ios = 2131887558;
    public static final int message_backup_location_ios = 2131887559;
    public static final int message_backup_not_found;
    public static final int message_batch_import;
    public static final int message_batch_import_result;
    /**
     * 2131887557 to 2131887559 are the three _ios backup entries. With 106 to 108 blank, this
     * value of 2131887563 leaves exactly three slots for them.
     */
    public static final int message_beta_expired = 2131887563;
    public static final int message_bing_key;
    public static final int message_building_models_available;
	/**
	 * This field is indented with a tab while its neighbours use spaces. Whitespace has no effect
	 * on the field or its ordering.
	 */
	public static final int message_busy;
    public static final int message_camera_height;
    public static final int message_camera_location_valid;
    public static final int message_camera_permission_denied;
    public static final int message_camera_pin_released;
    public static final int message_camera_scene_pins_released;
    public static final int message_camera_unavailable;
    public static final int message_cannot_delete_current_plan;
    public static final int message_change_map_for_heatmap;
    public static final int message_check_version_failed = 2131887575;
    public static final int message_choose_airplane;
    public static final int message_choose_azimuth;
    public static final int message_choose_city_in_country = 2131887578;
    public static final int message_choose_degree;
    public static final int message_choose_oem;
    public static final int message_choose_rocket;
    public static final int message_choose_satellite;
    public static final int message_clear_alignment_results;
    public static final int message_clear_model;
    public static final int message_clear_out_of_range_tiles;
    public static final int message_clear_tiles;
	/**
	 * message_check_version_failed is 2131887575 and this is 2131887587. That gap of 12 matches
	 * the eleven blank fields between them plus message_choose_city_in_country at 2131887578.
	 */
	public static final int message_copy_marker = 2131887587;
    public static final int message_current_location_na;
    public static final int message_current_location_na_ar = 2131887589;
    public static final int message_current_location_permission = 2131887590;
    public static final int message_current_location_setting_na;
    public static final int message_data_source;
    public static final int message_data_time;
    public static final int message_delete;
    public static final int message_delete_account;
    public static final int message_delete_from_server;
    public static final int message_delete_item;
    public static final int message_delete_items;
    public static final int message_delete_tag;
    public static final int message_deleted;
    public static final int message_deleted_plural = 2131887601;
    public static final int message_dimension_not_editable = 2131887602;
    public static final int message_dof_feature;
    public static final int message_download_cancelled;
    public static final int message_download_finished;
    public static final int message_download_from_server;
    public static final int message_download_keep_active = 2131887607;
    public static final int message_draw_kml;
    public static final int message_draw_kml_warning;
    public static final int message_eclipse_cache;
    public static final int message_eclipse_cache_cleared;
    public static final int message_edit_shared_text;
    public static final int message_elevation_cache;
    public static final int message_elevation_server_timeout;
    public static final int message_email_empty;
    public static final int message_email_exists;
    public static final int message_email_format_wrong;
    public static final int message_email_not_found;
    public static final int message_email_not_found_extra;
    public static final int message_email_verification;
    public static final int message_email_verification_resend = 2131887621;
    public static final int message_enable_notification;
    public static final int message_enter_clip_length;
    public static final int message_enter_duration;
    public static final int message_enter_focal_length;
    public static final int message_enter_frame_rate;
    public static final int message_enter_interval;
    public static final int message_enter_sequence_interval;
    public static final int message_enter_shutter;
    public static final int message_ephemeris_feature;
    public static final int message_ephemeris_feature_login;
    public static final int message_ephemeris_feature_purchase;
    public static final int message_ephemeris_feature_required_for_model_feature;
    public static final int message_ephemeris_location_too_far;
    public static final int message_explorer_feature_with_hotspot = 2131887635;
    public static final int message_explorer_feature_with_landmark;
    public static final int message_explorer_price;
    public static final int message_failed_to_backup;
    public static final int message_failed_to_load_not_exist;
    public static final int message_failed_to_restore = 2131887640;
    public static final int message_feature_required;
    public static final int message_feedback_is_empty;
    public static final int message_feedback_is_too_long;
    public static final int message_file_not_exist;
    public static final int message_flying_height;
    public static final int message_found_flights;
    public static final int message_found_nearby;
    public static final int message_found_none_on_map;
    public static final int message_found_none_on_visible_map;
    public static final int message_found_on_map;
    public static final int message_found_on_map_from_user = 2131887651;
    public static final int message_found_on_map_from_user_no = 2131887652;
    public static final int message_found_on_visible_map;
    public static final int message_google_key;
    public static final int message_google_street_view;
    public static final int message_google_street_view_apply_key = 2131887656;
    public static final int message_google_street_view_pay_service;
    public static final int message_gpxz_key;
    public static final int message_hgt_download;
    public static final int message_hgt_downloaded;
    public static final int message_hgt_usage;
    public static final int message_hgt_verify;
    public static final int message_hgt_verify_fail;
    public static final int message_hgt_verify_ok;
	/**
	 * The icloud entries run 2131887665 to 2131887670 without a break. That run is consistent with
	 * the eight blank hgt and gpxz fields above taking 2131887657 to 2131887664.
	 */
	public static final int message_icloud_downloading = 2131887665;
	public static final int message_icloud_drive_enable = 2131887666;
	public static final int message_icloud_fail_to_download = 2131887667;
	public static final int message_icloud_migrate_failed = 2131887668;
	public static final int message_icloud_migrate_success = 2131887669;
	public static final int message_icloud_reminder = 2131887670;
    public static final int message_import_locations;
    public static final int message_incident_light_meter_calibrate = 2131887672;
	public static final int message_invalid_flight_number = 2131887673;
    public static final int message_invalid_map_code;
	public static final int message_invalid_user_name = 2131887675;
	public static final int message_ios_cannot_make_payment = 2131887676;
	public static final int message_ios_product_not_found = 2131887677;
    public static final int message_items_filtered;
    public static final int message_items_filtered_partially;
    public static final int message_key_check;
    public static final int message_key_input;
    public static final int message_key_invalid;
    public static final int message_key_required;
    public static final int message_language;
    public static final int message_language_changed;
    public static final int message_latitude_longitude_format;
	public static final int message_license_code = 2131887687;
	public static final int message_license_code_failed = 2131887688;
    public static final int message_load_track;
    public static final int message_location_permission_denied;
    public static final int message_location_permission_orientation;
    public static final int message_location_permission_request;
	public static final int message_location_too_far_in_kml = 2131887693;
    public static final int message_location_usage = 2131887694;
    public static final int message_login;
    public static final int message_login_required;
    public static final int message_login_successfully;
    public static final int message_login_to_restore_force;
    public static final int message_logout_other_sessions;
    public static final int message_logout_other_sessions_2_3_4;
    public static final int message_logout_other_sessions_plural;
    public static final int message_logout_this_session;
    public static final int message_long_press;
	public static final int message_lookout_pin_scene = 2131887704;
	public static final int message_manual_restore = 2131887705;
    public static final int message_map_azimuth;
    public static final int message_map_feature_unavailable;
    public static final int message_marker_author;
    public static final int message_marker_author_short;
    public static final int message_marker_author_with_date;
    public static final int message_marker_deleted;
	public static final int message_marker_disclaim = 2131887712;
    public static final int message_marker_marked_for_deletion;
    public static final int message_marker_synced;
	/**
	 * This blank field carries a tab indent while the rest of this stretch uses spaces.
	 * Indentation does not affect its value.
	 */
	public static final int message_marker_uploaded;
    public static final int message_marker_uploaded_pending_approval;
    public static final int message_media_location_permission_denied;
    public static final int message_merge_confirmation;
    public static final int message_merging_markers = 2131887719;
    public static final int message_meta_data_comparison = 2131887720;
    public static final int message_meta_data_saved;
    public static final int message_migration_status_failed = 2131887722;
    public static final int message_migration_status_success = 2131887723;
    public static final int message_missing_server_markers;
    public static final int message_model_cache;
    public static final int message_model_cache_cleared;
    public static final int message_model_fail_to_read;
    public static final int message_model_feature;
    public static final int message_model_large;
    public static final int message_model_nearby_warning = 2131887730;
    public static final int message_model_not_reimported;
    public static final int message_model_reimported;
    public static final int message_model_too_large;
    public static final int message_model_update_review;
    public static final int message_model_update_v2;
    public static final int message_model_update_v2_benefit;
    public static final int message_model_update_v2_explain_1;
    public static final int message_model_update_v2_explain_2;
    public static final int message_model_update_v2_more;
    public static final int message_models_available;
    public static final int message_move_out_task;
    public static final int message_move_out_tasks;
	public static final int message_moving = 2131887743;
	public static final int message_moving_progress = 2131887744;
	public static final int message_name_of_file = 2131887745;
    public static final int message_new_version_required;
    public static final int message_no_aircraft;
    public static final int message_no_flight_number;
    public static final int message_no_markers = 2131887749;
    public static final int message_no_mbtiles;
    public static final int message_no_mbtiles_ios = 2131887751;
    public static final int message_no_nearby_markers;
	public static final int message_no_purchase = 2131887753;
    public static final int message_no_tasks;
    public static final int message_no_tracks;
    public static final int message_no_update;
	public static final int message_not_restored = 2131887757;
    public static final int message_obj_file_missing;
    public static final int message_obj_file_missing_suggestion;
    public static final int message_oem;
    public static final int message_offline = 2131887761;
    public static final int message_offline_folder_warning = 2131887762;
    public static final int message_offline_map_batch_download_linestring;
    public static final int message_offline_map_batch_download_polygon;
    public static final int message_offline_map_dequeued;
	public static final int message_offline_map_in_queue = 2131887766;
	public static final int message_offline_map_location;
    public static final int message_offline_map_queue_full;
    public static final int message_offline_map_queued;
    public static final int message_offline_map_use;
    public static final int message_one_click_toggle;
    public static final int message_one_click_toggle_hide;
    public static final int message_one_click_toggle_show;
    public static final int message_order_not_found;
    public static final int message_order_number;
    public static final int message_order_number_added;
    public static final int message_order_number_app_store;
    public static final int message_order_number_correct_format;
    public static final int message_order_number_play_store = 2131887779;
    public static final int message_order_number_taken;
    public static final int message_order_number_wrong;
    public static final int message_order_refunded;
    public static final int message_overwrite_item;
    public static final int message_password_mismatch;
    public static final int message_password_required;
    public static final int message_password_requirement;
	public static final int message_password_reset = 2131887787;
    public static final int message_password_reset_email;
    public static final int message_password_wrong_format;
    public static final int message_paste_marker;
    public static final int message_paste_markers = 2131887791;
	public static final int message_permission_calendar = 2131887792;
    public static final int message_pictures_cleared;
    public static final int message_planit_ios = 2131887794;
    public static final int message_planit_live;
    public static final int message_play_service = 2131887796;
    public static final int message_possible_policy_change;
    public static final int message_post_notification_permission_denied;
    public static final int message_processing_progress;
    public static final int message_processing_server;
    public static final int message_progress_number;
	public static final int message_prompt_save = 2131887802;
	/**
	 * This blank field and message_prompt_save (2131887802) sort as "prompt_save" before
	 * "prompt_save_changes". The shorter name gets the smaller value.
	 */
	public static final int message_prompt_save_changes;
    public static final int message_public_agree;
	public static final int message_purchased = 2131887805;
	public static final int message_qr_code_generated = 2131887806;
	public static final int message_rate_it_details = 2131887807;
	public static final int message_reach_max_tilt_angle;
    public static final int message_register;
    public static final int message_register_required = 2131887810;
    public static final int message_release_camera_pin;
    public static final int message_relogin_required;
    public static final int message_reminder_in_past;
	public static final int message_rename_plan = 2131887814;
    public static final int message_rename_tag;
	public static final int message_rename_task = 2131887816;
	public static final int message_restart_app = 2131887817;
	public static final int message_restore_purchase = 2131887818;
    public static final int message_restore_purchase_alipay_hint;
    public static final int message_restore_warning;
    public static final int message_restore_warning_cancel;
    public static final int message_restore_warning_ios = 2131887822;
    public static final int message_restored = 2131887823;
    public static final int message_reward_publish_markers;
    public static final int message_satellite_empty;
    public static final int message_scan_mbtiles;
    public static final int message_scan_mbtiles_cancel = 2131887827;
    public static final int message_scan_mbtiles_progress;
    public static final int message_scene_distance;
    public static final int message_scene_pin_released;
    public static final int message_search_flight_number;
    public static final int message_search_model;
    public static final int message_search_not_found;
    public static final int message_select_one_item = 2131887834;
    public static final int message_sensor_azimuth;
    public static final int message_sensor_calibrate;
    public static final int message_settings_missing;
    public static final int message_settings_updated;
    public static final int message_settings_uploaded;
	public static final int message_soon = 2131887840;
    public static final int message_starlink_train_assigned;
    public static final int message_starlink_train_disperse_numbers;
    public static final int message_starlink_train_disperse_status;
    public static final int message_stars_updated;
    public static final int message_storage_permission_denied;
    public static final int message_store_not_support = 2131887846;
    public static final int message_subject_height;
    public static final int message_submit;
    public static final int message_submit_camera_location_polygon = 2131887849;
    public static final int message_submit_landmark_camera_location;
    public static final int message_submit_landmark_scene_location;
    public static final int message_submitted;
    public static final int message_subscription;
	public static final int message_subscription_expired = 2131887854;
	public static final int message_subscription_expiring = 2131887855;
    /**
     * The sync entries from here to message_sync_paid are interleaved with blanks.
     * message_sync_local_empty takes the single slot between 2131887859 and 2131887861.
     */
    public static final int message_swipe_left = 2131887856;
    public static final int message_sync_free = 2131887857;
    public static final int message_sync_increase_quota = 2131887858;
    public static final int message_sync_large = 2131887859;
    public static final int message_sync_local_empty;
    public static final int message_sync_option_download = 2131887861;
    public static final int message_sync_option_two_way = 2131887862;
    public static final int message_sync_option_upload = 2131887863;
    public static final int message_sync_paid = 2131887864;
    public static final int message_sync_progress;
    public static final int message_sync_server_empty;
    public static final int message_sync_summary;
    public static final int message_sync_summary_none;
    public static final int message_tags_added;
    public static final int message_tap_for_airplane_details;
    public static final int message_tap_select;
    public static final int message_tap_to_help_submit;
    public static final int message_task_exists;
    public static final int message_task_loaded;
    public static final int message_task_saved;
    public static final int message_task_updated;
    public static final int message_tide_station_all_too_far;
    public static final int message_tide_too_far = 2131887878;
    public static final int message_time_lapse;
    public static final int message_timeout;
	public static final int message_tle = 2131887881;
    public static final int message_toggle_hemisphere;
    public static final int message_translation_email_body;
    public static final int message_translation_email_message;
    public static final int message_translation_email_subject;
    public static final int message_translation_error;
	public static final int message_trial = 2131887887;
	public static final int message_trial_end = 2131887888;
	public static final int message_trial_failed = 2131887889;
	public static final int message_trial_mode_explained = 2131887890;
	public static final int message_trial_success = 2131887891;
	public static final int message_upgrade_ephemeris = 2131887892;
    public static final int message_uploaded_markers;
    public static final int message_uploaded_markers_pending_approval;
	public static final int message_uploading_progress = 2131887895;
    public static final int message_user_name_contains_keyword;
    public static final int message_user_name_empty;
    public static final int message_user_name_format_wrong;
    public static final int message_user_name_not_exist;
    public static final int message_user_name_taken;
    public static final int message_user_name_too_long;
    public static final int message_user_name_too_short;
    public static final int message_verify_email;
    public static final int message_verify_email_check_spam;
    public static final int message_verify_progress;
	public static final int message_version_update = 2131887906;
	public static final int message_version_update_lanzou = 2131887907;
	public static final int message_vibrate_permission_denied;
    public static final int message_visible_map_as_target;
	public static final int message_wechat_not_installed = 2131887910;
	public static final int message_wechat_official_account_copied;
	public static final int message_wechat_official_account_scan;
	public static final int message_wechat_official_account_search = 2131887913;
    public static final int message_width_positive;
    public static final int message_wrong_password;
    public static final int message_wrong_sku;
    public static final int message_yallop_criteria;
    public static final int message_zoom_in_map;
    /**
     * The meteor entries are consecutive, from 2131887919 for meteor_ace to 2131887947 for
     * meteor_urs. That is 29 names and 29 values. Each three-letter suffix sorts on its letters,
     * and that ordering decides its slot.
     */
    public static final int meteor_ace = 2131887919;
    public static final int meteor_aur = 2131887920;
    public static final int meteor_cap = 2131887921;
    public static final int meteor_com = 2131887922;
    public static final int meteor_dlm = 2131887923;
    public static final int meteor_dra = 2131887924;
    public static final int meteor_ege = 2131887925;
    public static final int meteor_ely = 2131887926;
    public static final int meteor_eta = 2131887927;
    public static final int meteor_gem = 2131887928;
    public static final int meteor_gno = 2131887929;
    public static final int meteor_gum = 2131887930;
    public static final int meteor_hyd = 2131887931;
    public static final int meteor_kcg = 2131887932;
    public static final int meteor_leo = 2131887933;
    public static final int meteor_lmi = 2131887934;
    public static final int meteor_lyr = 2131887935;
    public static final int meteor_mon = 2131887936;
    public static final int meteor_noo = 2131887937;
    public static final int meteor_nta = 2131887938;
    public static final int meteor_ori = 2131887939;
    public static final int meteor_per = 2131887940;
    public static final int meteor_pup = 2131887941;
    public static final int meteor_qua = 2131887942;
    public static final int meteor_sda = 2131887943;
    public static final int meteor_spe = 2131887944;
    public static final int meteor_sta = 2131887945;
    public static final int meteor_tah = 2131887946;
    public static final int meteor_urs = 2131887947;
    /**
     * moon_phase values follow the names alphabetically, not the order of the lunar cycle. For
     * example, crescent is 2131887948 and gibbous is 2131887951. The three blank fields after
     * first_quarter-style names are slotted by spelling, not by phase.
     */
    public static final int moon_phase_crescent = 2131887948;
    public static final int moon_phase_first_quarter;
    public static final int moon_phase_full_moon;
    public static final int moon_phase_gibbous = 2131887951;
    public static final int moon_phase_last_quarter;
    public static final int moon_phase_new_moon;
    public static final int moon_phase_no_moon;
    /**
     * moon_phase_quarter is 2131887955. The three blank fields above it (last_quarter, new_moon,
     * no_moon) take 2131887952 to 2131887954 in that spelled order.
     */
    public static final int moon_phase_quarter = 2131887955;
    public static final int moon_phase_waning_crescent = 2131887956;
    public static final int moon_phase_waning_gibbous = 2131887957;
    public static final int moon_phase_waxing_crescent = 2131887958;
    public static final int moon_phase_waxing_gibbous = 2131887959;
    /**
     * This blank field sits between moon_phase_waxing_gibbous (2131887959) and moon_position_above
     * (2131887961). The only free value in that gap is 2131887960.
     */
    public static final int moon_position;
    public static final int moon_position_above = 2131887961;
    /**
     * Indices 0 to 6 map to 2131887962 to 2131887968. That means moon_positions_0 + i gives entry
     * i for i in 0..6. Any code that offsets from moon_positions_0 depends on this run staying
     * unbroken. A name sorting between these entries would shift every value after it. The
     * single-digit suffix also means a _10 would sort after _1, not after _9.
     */
    public static final int moon_positions_0 = 2131887962;
    public static final int moon_positions_1 = 2131887963;
    public static final int moon_positions_2 = 2131887964;
    public static final int moon_positions_3 = 2131887965;
    public static final int moon_positions_4 = 2131887966;
    public static final int moon_positions_5 = 2131887967;
    public static final int moon_positions_6 = 2131887968;
    /**
     * The mtrl entries continue from moon_positions_6 without a gap. "mtrl" sorts after "moon",
     * which puts 2131887969 here.
     */
    public static final int mtrl_badge_numberless_content_description = 2131887969;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131887970;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131887971;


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


    /**
     * First id of the block. The ids below go up by one per line, so this field plus its distance
     * from it gives any other id. For example, text_left at 2131889299 is nine fields further
     * down.
     */
    public static final int text_june_solstice;
    public static final int text_kp_values;
    public static final int text_landmark_no;
    public static final int text_landmark_plural;
    /**
     * A name sorts right after its own shorter prefix. That is why text_landmark_plural_2_3_4
     * comes directly after text_landmark_plural.
     */
    public static final int text_landmark_plural_2_3_4;
    public static final int text_landmark_single;
    public static final int text_last_location = 2131889296;
    public static final int text_last_picture;
    public static final int text_last_scene_picture = 2131889298;
    public static final int text_left = 2131889299;
    public static final int text_left_sundogs;
    public static final int text_length = 2131889301;
    public static final int text_less_a_year;
    public static final int text_license_code = 2131889303;
    public static final int text_light_pollution_atlas;
    public static final int text_link_current_time_arrival_time = 2131889305;
    public static final int text_link_current_time_departure_time = 2131889306;
    public static final int text_load_flight_kml;
    public static final int text_load_flight_kml_short = 2131889308;
    public static final int text_load_rocket_csv = 2131889309;
    public static final int text_local_folder_ios = 2131889310;
    public static final int text_long_press_for_details;
    public static final int text_lunar_transit;
    public static final int text_map_and_elevation = 2131889313;
    public static final int text_map_area = 2131889314;
    public static final int text_map_only = 2131889315;
    public static final int text_map_service;
    public static final int text_march_equinox;
    public static final int text_marker_agree = 2131889318;
    public static final int text_marker_building_height = 2131889319;
    public static final int text_marker_building_model = 2131889320;
    public static final int text_marker_categorized = 2131889321;
    public static final int text_marker_categorized_hint = 2131889322;
    public static final int text_marker_category_buildings;
    public static final int text_marker_category_camera;
    public static final int text_marker_category_general;
    public static final int text_marker_category_nature;
    public static final int text_marker_category_number = 2131889327;
    public static final int text_marker_category_terrain;
    public static final int text_marker_category_travel;
    public static final int text_marker_feedback;
    public static final int text_marker_inaccurate_location = 2131889331;
    public static final int text_marker_inappropriate_location = 2131889332;
    public static final int text_marker_model_defined = 2131889333;
    public static final int text_marker_model_defined_hint = 2131889334;
    public static final int text_marker_more_information = 2131889335;
    public static final int text_marker_name_defined = 2131889336;
    public static final int text_marker_name_defined_hint = 2131889337;
    public static final int text_marker_no;
    public static final int text_marker_plural;
    public static final int text_marker_plural_2_3_4;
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
    public static final int text_marker_single;
    public static final int text_marker_use_absolution_elevation = 2131889352;
    public static final int text_marker_use_absolution_elevation_hint;
    public static final int text_marker_use_materials = 2131889354;
    public static final int text_marker_use_materials_hint = 2131889355;
    /**
     * The order compares characters by code, and '_' sorts before any lowercase letter. So
     * text_marker_use_materials_hint (marker followed by '_') comes before text_markers_selected
     * (marker followed by 's').
     */
    public static final int text_markers_selected;
    public static final int text_meteor_shower;
    public static final int text_meteor_shower_peak;
    public static final int text_middle = 2131889359;
    public static final int text_midnight;
    public static final int text_milky_way_arch_at_10;
    public static final int text_milky_way_arch_at_20;
    public static final int text_milky_way_arch_at_30;
    public static final int text_milky_way_arch_at_40;
    public static final int text_milky_way_arch_at_50;
    public static final int text_milky_way_arch_winter_at_10;
    public static final int text_milky_way_arch_winter_at_20;
    public static final int text_milky_way_arch_winter_at_30;
    public static final int text_milky_way_arch_winter_at_40;
    public static final int text_milky_way_arch_winter_at_50;
    public static final int text_milky_way_at_60;
    public static final int text_milky_way_at_70;
    public static final int text_milky_way_at_80;
    public static final int text_milky_way_center;
    public static final int text_milky_way_center_rise;
    public static final int text_milky_way_center_set;
    public static final int text_milky_way_invisible;
    public static final int text_milky_way_position = 2131889378;
    public static final int text_milky_way_vertical;
    public static final int text_milky_way_vertical_winter;
    public static final int text_milky_way_visible_period = 2131889381;
    public static final int text_milky_way_winter_at_60;
    public static final int text_milky_way_winter_at_70;
    public static final int text_milky_way_winter_at_80;
    /**
     * The same rule places all the text_milky_way_ names before all the text_milkyway_ names.
     * After "milky", '_' sorts below 'w', so the two spellings form two separate runs rather than
     * mixing.
     */
    public static final int text_milkyway_center;
    /**
     * A double underscore joins a stem to a variant suffix: __accusative, __genitive or
     * __possession. The plain stem, text_milkyway_center, has no suffix and sits directly before
     * its three variants.
     */
    public static final int text_milkyway_center__accusative;
    public static final int text_milkyway_center__genitive;
    public static final int text_milkyway_center__possession;
    public static final int text_milkyway_eye;
    public static final int text_milkyway_eye_winter;
    public static final int text_milkyway_moonrise;
    public static final int text_milkyway_moonset;
    public static final int text_minute = 2131889393;
    public static final int text_minutes;
    public static final int text_model = 2131889395;
    public static final int text_model_cache;
    public static final int text_model_details;
    public static final int text_model_empty;
    public static final int text_month = 2131889399;
    public static final int text_monthly;
    public static final int text_moon;
    /**
     * text_moon, text_moonrise, text_moonset, text_scene, text_sun, text_sunrise and text_sunset
     * each carry the same three double-underscore variants. Each stem is followed immediately by
     * its variants, in the order accusative, genitive, possession.
     */
    public static final int text_moon__accusative;
    public static final int text_moon__genitive;
    public static final int text_moon__possession;
    public static final int text_moon_at_apogee;
    public static final int text_moon_at_perigee;
    public static final int text_moonbow;
    public static final int text_moonrise;
    public static final int text_moonrise__accusative;
    public static final int text_moonrise__genitive;
    public static final int text_moonrise__possession = 2131889411;
    public static final int text_moonset;
    public static final int text_moonset__accusative;
    public static final int text_moonset__genitive;
    public static final int text_moonset__possession = 2131889415;
    /**
     * text_more_marker_selected comes before text_more_markers_selected for the same reason: '_'
     * sorts below 's'. The singular spelling therefore gets the lower value, 2131889416 against
     * 2131889417.
     */
    public static final int text_more_marker_selected;
    public static final int text_more_markers_selected;
    public static final int text_more_no_marker_selected;
    public static final int text_multi_values;
    public static final int text_mw_arch;
    public static final int text_mwc;
    public static final int text_nautical;
    public static final int text_nautical_evening;
    public static final int text_nautical_morning;
    public static final int text_nautical_twilight = 2131889425;
    public static final int text_nebulae;
    public static final int text_new_plan;
    public static final int text_next_day = 2131889428;
    public static final int text_night_ends;
    public static final int text_night_starts;
    public static final int text_no_allowed_cloud_distance = 2131889431;
    public static final int text_no_data;
    public static final int text_no_limit;
    public static final int text_non_default_options;
    public static final int text_non_default_review = 2131889435;
    public static final int text_none;
    public static final int text_noon;
    public static final int text_north;
    public static final int text_not_good_night;
    public static final int text_not_visible;
    public static final int text_now;
    public static final int text_offline;
    public static final int text_offline_map_description_detailed;
    public static final int text_offline_map_description_hires;
    public static final int text_offline_map_description_overview;
    public static final int text_offline_map_detailed;
    public static final int text_offline_map_feature;
    public static final int text_offline_map_hires;
    public static final int text_offline_map_info_details;
    public static final int text_offline_map_overview;
    public static final int text_offline_map_support_android;
    public static final int text_offline_region_name = 2131889452;
    public static final int text_one_day;
    public static final int text_only_one_month;
    public static final int text_orbital_elements = 2131889455;
    public static final int text_order_number = 2131889456;
    public static final int text_orientation_landscape;
    public static final int text_orientation_portrait;
    public static final int text_out_of;
    public static final int text_out_of_range;
    public static final int text_outdated_data = 2131889461;
    public static final int text_over_a_year;
    public static final int text_overlap_33 = 2131889463;
    public static final int text_overlap_50 = 2131889464;
    public static final int text_paid_course = 2131889465;
    public static final int text_paid_features = 2131889466;
    public static final int text_paid_service = 2131889467;
    public static final int text_pass_no;
    public static final int text_pass_plural;
    public static final int text_pass_plural_2_3_4;
    public static final int text_pass_single;
    public static final int text_password = 2131889472;
    public static final int text_pause;
    public static final int text_paused;
    public static final int text_peak;
    public static final int text_peak_no;
    public static final int text_peak_plural;
    public static final int text_peak_plural_2_3_4;
    public static final int text_peak_single;
    public static final int text_perimeter = 2131889480;
    public static final int text_photo_for_subject_depth;
    public static final int text_photo_no;
    public static final int text_photo_plural;
    public static final int text_photo_plural_2_3_4;
    public static final int text_photo_single;
    public static final int text_picture = 2131889486;
    public static final int text_pictures = 2131889487;
    public static final int text_pictures_hint = 2131889488;
    public static final int text_plan_name;
    public static final int text_plan_untitled;
    public static final int text_planet_conjunction;
    public static final int text_planet_lunar_conjunction;
    public static final int text_planet_lunar_occultation;
    public static final int text_planet_solar_conjunction;
    public static final int text_planet_solar_occultation;
    public static final int text_planet_transit;
    public static final int text_planets;
    public static final int text_points_added;
    public static final int text_popularity;
    public static final int text_previous_day = 2131889500;
    public static final int text_private;
    public static final int text_private_landmark = 2131889502;
    public static final int text_private_location = 2131889503;
    public static final int text_pro_disabled;
    public static final int text_pro_feature_android;
    public static final int text_pro_feature_ios;
    public static final int text_pro_not_activated;
    public static final int text_processing = 2131889508;
    public static final int text_profile_sync = 2131889509;
    public static final int text_public;
    public static final int text_public_landmark = 2131889511;
    public static final int text_public_location = 2131889512;
    public static final int text_public_pending;
    public static final int text_publish;
    public static final int text_publish_marker;
    public static final int text_publish_markers;
    public static final int text_published_markers;
    public static final int text_published_plans = 2131889518;
    public static final int text_purchase_features;
    public static final int text_quotes;
    public static final int text_rainbow;
    public static final int text_rainbow_left;
    public static final int text_rainbow_middle;
    public static final int text_rainbow_right;
    public static final int text_range_night;
    public static final int text_rate_it = 2131889526;
    /**
     * The rating fields end in digits 0 to 3. Because those names differ only in that last digit,
     * their values rise in the same order: text_rating_milky_way_0 is 2131889527 and
     * text_rating_milky_way_3 is 2131889530.
     */
    public static final int text_rating_milky_way_0;
    public static final int text_rating_milky_way_1;
    public static final int text_rating_milky_way_2;
    public static final int text_rating_milky_way_3;
    public static final int text_rating_moonless_night_0;
    public static final int text_rating_moonless_night_1;
    public static final int text_rating_moonless_night_2;
    public static final int text_rating_moonless_night_3;
    public static final int text_rating_plan = 2131889535;
    public static final int text_real_time_solar_wind;
    public static final int text_recent_tags = 2131889537;
    public static final int text_redo = 2131889538;
    public static final int text_reference_time;
    public static final int text_remaining;
    public static final int text_reset_bottom = 2131889541;
    public static final int text_reset_center = 2131889542;
    public static final int text_reset_ephemeris = 2131889543;
    public static final int text_reset_location;
    public static final int text_reset_markers = 2131889545;
    public static final int text_reset_pins = 2131889546;
    public static final int text_reset_time;
    public static final int text_restore = 2131889548;
    public static final int text_restore_purchase_email_subject = 2131889549;
    public static final int text_result_no;
    public static final int text_result_plural;
    public static final int text_result_plural_2_3_4;
    public static final int text_result_single;
    public static final int text_results = 2131889554;
    public static final int text_retrieve_picture_from_url = 2131889555;
    public static final int text_reward;
    public static final int text_right = 2131889557;
    public static final int text_right_sundogs;
    public static final int text_rocket;
    public static final int text_rocket_lunar = 2131889560;
    public static final int text_rocket_planning_adjust = 2131889561;
    public static final int text_rocket_solar = 2131889562;
    public static final int text_rocket_twilight = 2131889563;
    public static final int text_rotate_degree = 2131889564;
    public static final int text_rule_coc = 2131889565;
    public static final int text_satellite;
    public static final int text_satellite_bright;
    /**
     * The satellite group names all share the prefix text_satellite_group_ and follow one another
     * in name order. Within them, iridium_next follows iridium and starlink_trains follows
     * starlink, because a shorter prefix sorts first.
     */
    public static final int text_satellite_group_active = 2131889568;
    public static final int text_satellite_group_amateur = 2131889569;
    public static final int text_satellite_group_beidou = 2131889570;
    public static final int text_satellite_group_brightest = 2131889571;
    public static final int text_satellite_group_custom;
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
    public static final int text_satellite_not_visible;
    public static final int text_satellite_pass;
    public static final int text_satellite_source = 2131889607;
    public static final int text_satellite_visible;
    public static final int text_scale_height;
    public static final int text_scale_width;
    public static final int text_scanning;
    public static final int text_scanning_aircraft = 2131889612;
    public static final int text_scene;
    public static final int text_scene__accusative;
    public static final int text_scene__genitive;
    public static final int text_scene__possession = 2131889616;
    public static final int text_scene_azimuth;
    public static final int text_scene_distance;
    public static final int text_scene_picture_history = 2131889619;
    public static final int text_sd_card = 2131889620;
    public static final int text_search;
    public static final int text_search_aircraft = 2131889622;
    public static final int text_search_expire;
    public static final int text_search_items;
    public static final int text_search_keyword = 2131889625;
    public static final int text_search_markers = 2131889626;
    public static final int text_search_plans = 2131889627;
    public static final int text_search_satellites;
    public static final int text_search_service;
    public static final int text_search_stars = 2131889630;
    public static final int text_search_tags = 2131889631;
    public static final int text_searching;
    public static final int text_seconds;
    public static final int text_select;
    public static final int text_select_all_markers;
    public static final int text_select_same_category;
    public static final int text_select_same_icon;
    public static final int text_selected;
    public static final int text_selected_landmark = 2131889639;
    public static final int text_september_equinox;
    public static final int text_sequence_end_time;
    public static final int text_sequence_start_time;
    public static final int text_set_current_time;
    public static final int text_set_current_time_as_arrival_time = 2131889644;
    public static final int text_set_current_time_as_departure_time = 2131889645;
    public static final int text_set_timelapse_ending_time;
    public static final int text_set_timelapse_starting_time;
    public static final int text_settings;
    public static final int text_settings_sync = 2131889649;
    public static final int text_share_after_save = 2131889650;
    public static final int text_shared_from;
    public static final int text_show = 2131889652;
    public static final int text_show_elevation_profile = 2131889653;
    public static final int text_show_expired_items = 2131889654;
    public static final int text_show_marker = 2131889655;
    public static final int text_show_model_on_map = 2131889656;
    public static final int text_show_name = 2131889657;
    public static final int text_show_name_on_map = 2131889658;
    public static final int text_size_larger;
    public static final int text_size_per_photo;
    public static final int text_size_smaller;
    public static final int text_solar_lunar_transit;
    public static final int text_solar_transit;
    public static final int text_south;
    public static final int text_split_group;
    public static final int text_star;
    public static final int text_star_rise = 2131889667;
    public static final int text_star_rule_500 = 2131889668;
    public static final int text_star_rule_600 = 2131889669;
    public static final int text_star_rule_coc = 2131889670;
    public static final int text_star_rule_npf = 2131889671;
    public static final int text_star_set = 2131889672;
    public static final int text_star_trail;
    public static final int text_star_trails;
    public static final int text_starlight;
    public static final int text_stars;
    public static final int text_starting = 2131889677;
    public static final int text_station_no;
    public static final int text_station_plural;
    public static final int text_station_plural_2_3_4;
    public static final int text_station_single;
    public static final int text_stop_plural;
    public static final int text_stop_plural_2_3_4;
    public static final int text_stop_single;
    public static final int text_street_view_service = 2131889685;
    public static final int text_success = 2131889686;
    public static final int text_sun;
    public static final int text_sun__accusative;
    public static final int text_sun__genitive;
    public static final int text_sun__possession;
    public static final int text_sun_moon_close;
    public static final int text_sun_moon_track = 2131889692;
    public static final int text_sun_never_set;
    public static final int text_sunrise;
    public static final int text_sunrise__accusative;
    public static final int text_sunrise__genitive;
    public static final int text_sunrise__possession = 2131889697;
    public static final int text_sunset;
    public static final int text_sunset__accusative;
    public static final int text_sunset__genitive;
    public static final int text_sunset__possession = 2131889701;
    public static final int text_sunspot_number;
    public static final int text_super_moon;
    public static final int text_swap_yz = 2131889704;
    public static final int text_sync_option_download = 2131889705;
    public static final int text_sync_option_two_way = 2131889706;
    public static final int text_sync_option_upload = 2131889707;
    public static final int text_tags;
    public static final int text_tags_hint = 2131889709;
    public static final int text_take_a_picture = 2131889710;
    public static final int text_tap_for_details;
    public static final int text_tap_to_check;
    public static final int text_tap_to_download;
    public static final int text_tap_to_download_elevation;
    public static final int text_tap_to_name;
    public static final int text_tap_to_retry;
    public static final int text_tap_to_save_temporary;
    public static final int text_tap_to_search;
    public static final int text_tap_to_search_for;
    public static final int text_tap_to_search_landmark_alignment = 2131889720;
    public static final int text_tap_to_select_transit = 2131889721;
    public static final int text_tap_to_subscribe;
    public static final int text_target_moon = 2131889723;
    public static final int text_target_size;
    public static final int text_target_starry_night = 2131889725;
    public static final int text_target_sun = 2131889726;
    public static final int text_task;
    public static final int text_task_name;
    public static final int text_task_no;
    public static final int text_task_plural;
    public static final int text_task_plural_2_3_4;
    public static final int text_task_single;
    public static final int text_test_service;
    public static final int text_tide_down;
    public static final int text_tide_going_down;
    public static final int text_tide_going_up;
    public static final int text_tide_high;
    public static final int text_tide_low;
    public static final int text_tide_site;
    public static final int text_tide_up;
    public static final int text_tile_map_cache = 2131889741;
    public static final int text_tiles = 2131889742;
    public static final int text_time_ahead;
    public static final int text_time_format_12 = 2131889744;
    public static final int text_time_format_24 = 2131889745;
    public static final int text_time_format_24_mil = 2131889746;
    public static final int text_time_lapse_end_time;
    public static final int text_time_lapse_start_time;
    public static final int text_timer;
    public static final int text_timer_alert;
    public static final int text_timezone_service = 2131889751;
    public static final int text_tle_status_aged;
    public static final int text_tle_status_expired;
    public static final int text_tle_status_fresh;
    public static final int text_tle_status_future;
    public static final int text_too_bright;
    public static final int text_too_dark;
    public static final int text_touch_to_update;
    public static final int text_track_transits;
    public static final int text_transit = 2131889760;
    public static final int text_transit_no;
    public static final int text_transit_plural;
    public static final int text_transit_plural_2_3_4;
    public static final int text_transit_single;
    public static final int text_transit_target;
    public static final int text_trial_mode = 2131889766;
    public static final int text_two_line_elements = 2131889767;
    public static final int text_unconfirmed;
    public static final int text_undo;
    /**
     * Each time unit has three fields: singular, plural and _2_3_4, in that order. The three
     * values for one unit are always consecutive, for example 2131889770 to 2131889772 for day.
     */
    public static final int text_unit_day;
    public static final int text_unit_days;
    public static final int text_unit_days_2_3_4;
    public static final int text_unit_hour;
    public static final int text_unit_hours;
    public static final int text_unit_hours_2_3_4;
    public static final int text_unit_minute;
    public static final int text_unit_minutes;
    public static final int text_unit_minutes_2_3_4;
    public static final int text_unit_second;
    public static final int text_unit_seconds = 2131889780;
    public static final int text_unit_seconds_2_3_4;
    public static final int text_unknown_value;
    public static final int text_unknown_value_wide;
    public static final int text_unnamed;
    public static final int text_upcoming = 2131889785;
    public static final int text_updating;
    public static final int text_upgrade_available = 2131889787;
    public static final int text_upgrade_downloading = 2131889788;
    public static final int text_upgrade_downloading_exit = 2131889789;
    public static final int text_uploaded;
    public static final int text_uploaded_markers;
    public static final int text_uploaded_plans;
    public static final int text_uploading = 2131889793;
    public static final int text_us_night;
    public static final int text_use_explorer_feature;
    public static final int text_user = 2131889796;
    public static final int text_user_account = 2131889797;
    public static final int text_user_data = 2131889798;
    public static final int text_user_markers;
    public static final int text_user_name;
    public static final int text_user_name_email;
    public static final int text_user_plans;
    public static final int text_user_plural = 2131889803;
    public static final int text_user_plural_2_3_4 = 2131889804;
    public static final int text_user_single = 2131889805;
    public static final int text_user_unknown;
    public static final int text_variflight;
    public static final int text_verify_password = 2131889808;
    public static final int text_vertical_aov;
    public static final int text_video_bilibili;
    public static final int text_video_douyin;
    public static final int text_video_qq;
    public static final int text_video_tiktok;
    public static final int text_video_youku;
    public static final int text_video_youtube;
    public static final int text_visible_area;
    /**
     * Last id of the block, at 2131889817. It is 527 above text_june_solstice, which gives the 528
     * fields in this class.
     */
    public static final int text_wgs;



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


    /**
     * Every field is a blank final that the static block below assigns exactly once; the compiler
     * rejects one assigned twice or never. Because the value comes from the static block and not
     * from a constant initializer, no field here is a compile-time constant. Other classes read it
     * at run time instead of inlining it, the first read triggers this class's initialization, and
     * the field cannot be a case label in a switch. The class is abstract, so it is never
     * instantiated directly; only its static fields are used.
     */
    /**
     * These sixteen fields hold consecutive ids in alphabetical order, not in compass order; see
     * the worked numbers where they are assigned.
     */

    // Declared only here: the static block below assigns them.
    public static final int text_wgs_hint;
    public static final int text_within_a_day;
    public static final int text_within_a_month;
    public static final int text_within_a_week;
    public static final int text_within_a_year;
    public static final int text_within_three_days;
    public static final int text_wsa_enlil;
    public static final int text_yallop_value;
    public static final int text_yallop_visibility_aided;
    public static final int text_yallop_visibility_barely;
    public static final int text_yallop_visibility_no;
    public static final int text_yallop_visibility_yes;
    public static final int text_yearly;
    public static final int text_zoom_level;
    public static final int tianditu_map_approval_code;
    public static final int title_acquire_exposure_value;
    public static final int title_add_building_markers;
    public static final int title_add_graduation;
    public static final int title_add_marker;
    public static final int title_add_order;
    public static final int title_add_tag_visible_markers;
    public static final int title_add_tags;
    public static final int title_airplane_length;
    public static final int title_alert_radius;
    public static final int title_alignment_results_subtitle;
    public static final int title_alignment_target;
    public static final int title_another_version_required;
    public static final int title_aperture;
    public static final int title_batch_import;
    public static final int title_camera_selected;
    public static final int title_camera_unavailable;
    public static final int title_choose_airplane;
    public static final int title_choose_city_in_country;
    public static final int title_choose_coordinate_format;
    public static final int title_choose_country;
    public static final int title_choose_dark_sky_layer;
    public static final int title_choose_end_date_range;
    public static final int title_choose_end_exposure_time;
    public static final int title_choose_end_timelapse_time;
    public static final int title_choose_exposure_time;
    public static final int title_choose_mbtiles;
    public static final int title_choose_one;
    public static final int title_choose_one_item;
    public static final int title_choose_rocket;
    public static final int title_choose_satellite;
    public static final int title_choose_start_date_range;
    public static final int title_choose_start_exposure_time;
    public static final int title_choose_start_sequence_time;
    public static final int title_choose_start_timelapse_time;
    public static final int title_choose_video;
    public static final int title_clear_model;
    public static final int title_clip_length;
    public static final int title_compare_elevations;
    public static final int title_current_location;
    public static final int title_delete;
    public static final int title_disclaimer;
    public static final int title_dof_option;
    public static final int title_download_flight;
    public static final int title_download_offline_map;
    public static final int title_eclipse;
    public static final int title_edit;
    public static final int title_edit_camera_location;
    public static final int title_edit_marker;
    public static final int title_edit_markers;
    public static final int title_edit_tle;
    public static final int title_elevation_details;
    public static final int title_elevation_error;
    public static final int title_elevation_error_bing;
    public static final int title_elevation_error_google;
    public static final int title_elevation_error_google_limit;
    public static final int title_elevation_error_gpxz_limit;
    public static final int title_error;
    public static final int title_exposure_value;
    public static final int title_failed_to_login;
    public static final int title_failed_to_reset_password;
    public static final int title_finder_results_subtitle;
    public static final int title_finder_target;
    public static final int title_focus_distance;
    public static final int title_frame_rate;
    public static final int title_history;
    public static final int title_import_locations;
    public static final int title_interval;
    public static final int title_iso;
    public static final int title_landmark_locations;
    public static final int title_landmarks;
    public static final int title_language_changed;
    public static final int title_latitude_longitude;
    public static final int title_light_details;
    public static final int title_load_model;
    public static final int title_location_range;
    public static final int title_marker_check_list;
    public static final int title_marker_feedback;
    public static final int title_marker_information;
    public static final int title_marker_picture;
    public static final int title_markers;
    public static final int title_max_altitude;
    public static final int title_meta_data;
    public static final int title_meteor_showers;
    public static final int title_milky_way_positions;
    public static final int title_min_elevation;
    public static final int title_model;
    public static final int title_models_available;
    public static final int title_multiple_markers;
    public static final int title_my_purchases;
    public static final int title_nd_filter;
    public static final int title_nearby_markers;
    public static final int title_one_click_toggle;
    public static final int title_overwrite;
    public static final int title_paste_marker;
    public static final int title_pending_landmarks;
    public static final int title_pending_locations;
    public static final int title_permission;
    public static final int title_pictures;
    public static final int title_published_markers;
    public static final int title_reimport_model;
    public static final int title_reminder;
    public static final int title_rename_plan;
    public static final int title_rename_tag;
    public static final int title_rename_task;
    public static final int title_reset_ev_compensation;
    public static final int title_restore;
    public static final int title_rocket_length;
    public static final int title_save;
    public static final int title_save_confirmation;
    public static final int title_scene_picture;
    public static final int title_scene_picture_background;
    public static final int title_scene_selected;
    public static final int title_search_landmark_alignment;
    public static final int title_search_model;
    public static final int title_select_address;
    public static final int title_select_backup;
    public static final int title_select_exposure_picture;
    public static final int title_select_focal_length;
    public static final int title_selected_location;
    public static final int title_selected_marker;
    public static final int title_selected_markers;
    public static final int title_selected_task;
    public static final int title_sequence_duration;
    public static final int title_set_time;
    public static final int title_settings_sync;
    public static final int title_share;
    public static final int title_shutter_speed;
    public static final int title_sky_condition_at_location;
    public static final int title_sky_condition_for_color;
    public static final int title_sort_by;
    public static final int title_star;
    public static final int title_submit;
    public static final int title_submit_camera_location;
    public static final int title_submit_landmark;
    public static final int title_submit_landmark_location;
    public static final int title_submit_locations;
    public static final int title_subscription_required;
    public static final int title_suggest_name;
    public static final int title_sync_user_markers;
    public static final int title_sync_user_plans;
    public static final int title_tasks;
    public static final int title_tide_height;
    public static final int title_tide_search_results_subtitle;
    public static final int title_tide_site;
    public static final int title_time_lapse_details;
    public static final int title_time_lapse_duration;
    public static final int title_tle;
    public static final int title_total_aov;
    public static final int title_tutorial;
    public static final int title_update_star_database;
    public static final int title_upload_status;
    public static final int title_warning;
    public static final int title_wechat;
    public static final int title_what_to_share;
    public static final int toast_activated;
    public static final int toast_active_period;
    public static final int toast_alert_mode_on;
    public static final int toast_altitude;
    public static final int toast_as_current_time;
    public static final int toast_avoid_star_trail;
    public static final int toast_azimuth;
    public static final int toast_azimuth_rise_set_moon;
    public static final int toast_azimuth_rise_set_sun;
    public static final int toast_cancel_link_time;
    public static final int toast_center_viewfinder_hint;
    public static final int toast_centered_scene;
    public static final int toast_clear_settings_for_end_time;
    public static final int toast_clear_settings_for_start_time;
    public static final int toast_clock_locked;
    public static final int toast_confirmed;
    public static final int toast_confirmed_single;
    public static final int toast_copied_text;
    public static final int toast_dark_night_end;
    public static final int toast_dark_night_start;
    public static final int toast_deactivated;
    public static final int toast_deactivated_pending_approval;
    public static final int toast_dec;
    public static final int toast_earliest_time;
    public static final int toast_eclipse_depth;
    public static final int toast_eclipse_mag;
    public static final int toast_eclipse_mag_umbral_penumbral;
    public static final int toast_events;
    public static final int toast_exposure_value_auto;
    public static final int toast_favorite;
    public static final int toast_feedback_submitted;
    public static final int toast_file_not_supported;
    public static final int toast_height;
    public static final int toast_hide_3d;
    public static final int toast_hide_building_shadow;
    public static final int toast_hide_focal_length_guides;
    public static final int toast_hide_ground_contour;
    public static final int toast_hide_sun_moon_tracks;
    public static final int toast_hide_tide;
    public static final int toast_inclination;
    public static final int toast_latest_time;
    public static final int toast_light_meter_no_attributes;
    public static final int toast_light_meter_not_available;
    public static final int toast_light_meter_on;
    public static final int toast_light_meter_reflected;
    public static final int toast_light_meter_reflected_success;
    public static final int toast_link_time;
    public static final int toast_list_refreshed;
    public static final int toast_location_reset;
    public static final int toast_location_updated;
    public static final int toast_map_not_support;
    public static final int toast_marker_cache_cleared;
    public static final int toast_marker_copied;
    public static final int toast_marker_overwrite;
    public static final int toast_marker_pasted;
    public static final int toast_marker_skip;
    public static final int toast_markers_pasted;
    public static final int toast_merged;
    public static final int toast_milky_way_positions_not_available;
    public static final int toast_milky_way_seeker;
    public static final int toast_milky_way_time;
    public static final int toast_move_backward;
    public static final int toast_move_forward;
    public static final int toast_move_left;
    public static final int toast_move_right;
    public static final int toast_name_empty;
    public static final int toast_name_invalid;
    public static final int toast_new_plan;
    public static final int toast_no_locations;
    public static final int toast_no_markers;
    public static final int toast_no_markers_condition;
    public static final int toast_no_network;
    public static final int toast_no_rainbow;
    public static final int toast_no_sensor;
    public static final int toast_no_shadow;
    public static final int toast_none_selected;
    public static final int toast_picture_failed_to_load;
    public static final int toast_plan_renamed;
    public static final int toast_purchased;
    public static final int toast_purchased_explorer_order_no;
    public static final int toast_purchased_model_order_no;
    public static final int toast_purchased_order_no;
    public static final int toast_r;
    public static final int toast_ra;
    public static final int toast_rainbow;
    public static final int toast_rainbow_too_high;
    public static final int toast_range;
    public static final int toast_renamed;
    public static final int toast_renamed_pending_approval;
    public static final int toast_reset_plan;
    public static final int toast_satellite_daily_track_off;
    public static final int toast_satellite_daily_track_on;
    public static final int toast_satellite_height;
    public static final int toast_satellite_mag;
    public static final int toast_satellite_max_elevation;
    public static final int toast_satellite_max_mag;
    public static final int toast_save;
    public static final int toast_save_as;
    public static final int toast_save_failed;
    public static final int toast_search_text_empty;
    public static final int toast_sensor_disabled;
    public static final int toast_sensor_disabled_automatically;
    public static final int toast_sensor_enabled;
    public static final int toast_set_settings_for_end_time;
    public static final int toast_set_settings_for_start_time;
    public static final int toast_shadow;
    public static final int toast_show_3d;
    public static final int toast_show_building_shadow;
    public static final int toast_show_focal_length_guides;
    public static final int toast_show_ground_contour;
    public static final int toast_show_lunar_eclipse_overlay;
    public static final int toast_show_lunar_eclipse_overlay_not_available;
    public static final int toast_show_solar_eclipse_overlay;
    public static final int toast_show_solar_eclipse_overlay_not_available;
    public static final int toast_show_sun_moon_tracks;
    public static final int toast_show_tide;
    public static final int toast_solar_lon;
    public static final int toast_sort_by_count;
    public static final int toast_sort_by_distance;
    public static final int toast_sort_by_height;
    public static final int toast_sort_by_landmark_distance;
    public static final int toast_sort_by_last_modified_date;
    public static final int toast_sort_by_map_distance;
    public static final int toast_sort_by_name;
    public static final int toast_sort_by_nearest_time_ascending;
    public static final int toast_sort_by_nearest_time_descending;
    public static final int toast_sort_by_popularity;
    public static final int toast_sort_by_similarity;
    public static final int toast_sort_by_time_ascending;
    public static final int toast_sort_by_time_descending;
    public static final int toast_sorted_by;
    public static final int toast_star_not_good;
    public static final int toast_star_trail_angle;
    public static final int toast_start_search;
    public static final int toast_start_timer;
    public static final int toast_street_view_not_available;
    public static final int toast_street_view_not_available_at_location;
    public static final int toast_switch_mapbox;
    public static final int toast_tide_height;
    public static final int toast_tide_station_not_nearest;
    public static final int toast_time;
    public static final int toast_time_set;
    public static final int toast_timer_started;
    public static final int toast_timer_stopped;
    public static final int toast_timezone;
    public static final int toast_toggle_avoid_star_trail_mode;
    public static final int toast_toggle_star_trail_mode;
    public static final int toast_touch_finder;
    public static final int toast_transit_angular_separation;
    public static final int toast_transit_angular_size;
    public static final int toast_transit_duration;
    public static final int toast_transit_time;
    public static final int toast_unconfirmed;
    public static final int toast_unconfirmed_single;
    public static final int toast_undone;
    public static final int toast_unfavorite;
    public static final int toast_value_cleared;
    public static final int toast_wait_for_accurate_current_location;
    public static final int toast_wait_for_current_location;
    public static final int toast_wrong_number_format;
    public static final int toast_zhr;
    public static final int tools_dof;
    public static final int tools_panorama;
    public static final int unit_artificial_brightness;
    static {
        // The values follow the Android resource id layout 0xPPTTEEEE. 2131886110 is 0x7F12001E:
        // package byte 0x7F, type byte 0x12, entry 0x001E (30). The last value, wechat =
        // 2131890734, is 0x7F12122E (entry 4654), so every id here shares one package byte and one
        // type byte. Each value must match the resource table built with the same app, and
        // Resources.getString throws Resources.NotFoundException for an id with no entry. The
        // values rise in the same ASCII order as the names, digits before underscore before
        // lowercase letters. For example, text_30m_srtm (2131888898) < text_90m_srtm (2131888899)
        // < text__possession (2131888900) < text_above (2131888901).
        action_about = 2131886110;
        action_accept = 2131886111;
        action_activate = 2131886112;
        action_add = 2131886113;
        // Ids are not dense. action_add is 2131886113 and action_back 2131886116, and no field
        // here holds 2131886114 or 2131886115, so stepping by one from a known id can land on a
        // value with no field.
        action_back = 2131886116;
        action_cancel = 2131886117;
        action_choose_plan = 2131886118;
        action_choose_star = 2131886119;
        action_clear = 2131886120;
        action_close = 2131886121;
        action_continue = 2131886122;
        action_copy = 2131886123;
        action_create = 2131886124;
        action_deactivate = 2131886125;
        action_delete = 2131886126;
        action_delete_account = 2131886127;
        action_details = 2131886128;
        action_done = 2131886129;
        action_download = 2131886130;
        action_email = 2131886132;
        action_help = 2131886135;
        action_how_to_submit = 2131886138;
        action_import = 2131886139;
        action_import_gcj = 2131886140;
        action_landmarker_batch = 2131886141;
        action_later = 2131886142;
        action_list_markers = 2131886143;
        action_load_track = 2131886145;
        action_login = 2131886146;
        action_login_or_register = 2131886147;
        action_master_batch = 2131886149;
        action_merge = 2131886150;
        action_move_out = 2131886152;
        action_navigate = 2131886154;
        action_overwrite = 2131886156;
        action_password_reset = 2131886157;
        action_paste = 2131886158;
        action_purchase = 2131886159;
        action_quit = 2131886160;
        action_rate = 2131886161;
        action_register = 2131886163;
        action_remove_all = 2131886166;
        action_rename = 2131886167;
        action_reset = 2131886170;
        action_restart = 2131886171;
        action_save = 2131886173;
        action_save_as = 2131886174;
        action_search = 2131886176;
        action_set = 2131886178;
        action_settings = 2131886179;
        action_share = 2131886180;
        action_show_less = 2131886181;
        action_show_more = 2131886182;
        action_stop = 2131886184;
        action_submit = 2131886185;
        action_subscribe = 2131886187;
        action_trim_end = 2131886188;
        action_trim_start = 2131886189;
        action_update = 2131886190;
        action_upgrade = 2131886191;
        action_upload = 2131886192;
        app_instagram = 2131886202;
        // These five are in name order, not height order. exosphere is 2131886233 and troposphere
        // 2131886237, so a loop from the lowest layer upward cannot walk these ids by adding one.
        atmosphere_layer_exosphere = 2131886233;
        atmosphere_layer_mesosphere = 2131886234;
        atmosphere_layer_stratosphere = 2131886235;
        atmosphere_layer_thermosphere = 2131886236;
        atmosphere_layer_troposphere = 2131886237;
        atmosphere_phenomenon_blue_jets = 2131886238;
        atmosphere_phenomenon_elves = 2131886239;
        atmosphere_phenomenon_gigantic = 2131886240;
        atmosphere_phenomenon_halos = 2131886241;
        atmosphere_phenomenon_high_cloud = 2131886242;
        atmosphere_phenomenon_low_cloud = 2131886243;
        atmosphere_phenomenon_medium_cloud = 2131886244;
        atmosphere_phenomenon_nacreous = 2131886245;
        atmosphere_phenomenon_noctilucent = 2131886246;
        atmosphere_phenomenon_red_sprites = 2131886247;
        bing_map_api_request_height_sealevel = 2131886252;
        button_add_camera_marker = 2131886259;
        button_alert = 2131886261;
        button_all = 2131886263;
        button_apply_for_key = 2131886265;
        button_bulb = 2131886267;
        button_by_distance = 2131886268;
        button_by_region = 2131886269;
        button_change_date = 2131886270;
        button_change_time = 2131886271;
        button_cloud_default_height = 2131886276;
        button_copy_text = 2131886278;
        button_details = 2131886279;
        button_edit_camera_marker = 2131886280;
        button_enable = 2131886281;
        button_enter_value = 2131886283;
        button_equivalent_exposure = 2131886284;
        button_google_streetview = 2131886285;
        button_known_exposure_value = 2131886287;
        button_nearby_marker = 2131886291;
        button_no = 2131886292;
        button_ok = 2131886294;
        button_other_stores = 2131886295;
        button_rate_it = 2131886296;
        button_release_camera = 2131886297;
        button_release_scene = 2131886298;
        button_restore_purchase = 2131886300;
        button_restore_purchase_automatically = 2131886301;
        button_search_as_text = 2131886303;
        button_search_world_wide = 2131886304;
        button_set_camera = 2131886305;
        button_set_scene = 2131886306;
        button_share_as_csv = 2131886307;
        button_share_as_ssv = 2131886308;
        button_sync = 2131886309;
        button_timer = 2131886310;
        button_yes = 2131886312;
        chrome_user_agent = 2131886365;
        // These four ids are consecutive, 2131886427 to 2131886430, in alphabetical order of the
        // suffix: after, before, bracket, colon.
        concat_after = 2131886427;
        concat_before = 2131886428;
        concat_bracket = 2131886429;
        concat_colon = 2131886430;
        credits = 2131886519;
        credits_translation = 2131886520;
        currency = 2131886521;
        // lpa is 2131886522, viirs 2131886524 and wa 2131886525. No field holds 2131886523, so the
        // three layers are not one contiguous range.
        dark_sky_layer_lpa = 2131886522;
        dark_sky_layer_viirs = 2131886524;
        dark_sky_layer_wa = 2131886525;
        // The sixteen direction ids run from 2131886554 to 2131886569 with no gap, but in
        // alphabetical order. Adding a compass sector index to direction_east does not give the
        // next point clockwise: direction_east + 1 is direction_east_northeast, but direction_east
        // + 3 is direction_north. Any mapping from a heading to a name has to name each field.
        direction_east = 2131886554;
        direction_east_northeast = 2131886555;
        direction_east_southeast = 2131886556;
        direction_north = 2131886557;
        direction_north_northeast = 2131886558;
        direction_north_northwest = 2131886559;
        direction_northeast = 2131886560;
        direction_northwest = 2131886561;
        direction_south = 2131886562;
        direction_south_southeast = 2131886563;
        direction_south_southwest = 2131886564;
        direction_southeast = 2131886565;
        direction_southwest = 2131886566;
        direction_west = 2131886567;
        direction_west_northwest = 2131886568;
        direction_west_southwest = 2131886569;
        elevation_provider_name_bing = 2131886624;
        elevation_provider_name_google = 2131886625;
        elevation_provider_name_gpxz = 2131886626;
        elevation_provider_name_ign = 2131886627;
        elevation_provider_name_planit = 2131886628;
        // The page ids run from 2131886636 to 2131886667 in name order.
        // ephemeris_pages_milky_way_seeker is 2131886651 and ephemeris_pages_peak 2131886653, and
        // no field holds 2131886652, so a loop over that numeric range meets an id with no field
        // here.
        ephemeris_pages_airplane_transit = 2131886636;
        ephemeris_pages_alignment = 2131886637;
        ephemeris_pages_aurora = 2131886638;
        ephemeris_pages_cloud_distance = 2131886639;
        ephemeris_pages_dark_sky = 2131886640;
        ephemeris_pages_eclipses = 2131886641;
        ephemeris_pages_exposure = 2131886642;
        ephemeris_pages_flight_planning = 2131886643;
        ephemeris_pages_hide = 2131886644;
        ephemeris_pages_hotspot = 2131886645;
        ephemeris_pages_landmark = 2131886646;
        ephemeris_pages_light_shadow = 2131886647;
        ephemeris_pages_lookout = 2131886648;
        ephemeris_pages_meteor_shower = 2131886649;
        ephemeris_pages_milky_way_center = 2131886650;
        ephemeris_pages_milky_way_seeker = 2131886651;
        ephemeris_pages_peak = 2131886653;
        ephemeris_pages_position = 2131886654;
        ephemeris_pages_rainbow = 2131886655;
        ephemeris_pages_rise_set = 2131886656;
        ephemeris_pages_rocket_transit = 2131886657;
        ephemeris_pages_satellite_pass = 2131886658;
        ephemeris_pages_satellite_transit = 2131886659;
        ephemeris_pages_sequence = 2131886660;
        ephemeris_pages_special_hours = 2131886661;
        ephemeris_pages_stars_star_trails = 2131886662;
        ephemeris_pages_sun_moon_finder = 2131886663;
        ephemeris_pages_tide = 2131886664;
        ephemeris_pages_tide_search = 2131886665;
        ephemeris_pages_timelapse = 2131886666;
        ephemeris_pages_twilight = 2131886667;
        error_aircraft_update_rate_high = 2131886671;
        error_dont_allow = 2131886673;
        error_duration_shorter_clip = 2131886674;
        error_duration_shorter_interval = 2131886675;
        error_file_name_invalid = 2131886677;
        error_get_elevation = 2131886678;
        error_invalid_session = 2131886680;
        error_key_required = 2131886681;
        error_map_not_ready = 2131886682;
        error_no_access_to_storage = 2131886684;
        error_no_coverage = 2131886685;
        error_not_enough_values = 2131886686;
        error_out_of_range = 2131886687;
        error_sd_card_malfunction = 2131886689;
        error_service_not_available = 2131886690;
        error_status = 2131886691;
        error_too_many_values = 2131886692;
        error_unknown = 2131886693;
        geovis_map_approval_code = 2131886716;
        header_altitude = 2131886722;
        header_azimuth = 2131886724;
        header_clear_behind = 2131886725;
        header_date = 2131886728;
        header_distance = 2131886729;
        header_duration = 2131886731;
        header_global_local = 2131886736;
        header_height = 2131886737;
        header_index = 2131886739;
        header_magnitude = 2131886741;
        header_moon_azimuth = 2131886743;
        header_moon_elevation = 2131886744;
        header_moon_percent = 2131886745;
        header_r = 2131886747;
        header_sun_azimuth = 2131886749;
        header_sun_elevation = 2131886750;
        header_tide_direction = 2131886751;
        header_tide_height = 2131886752;
        header_time = 2131886753;
        header_visibility = 2131886755;
        header_zhr = 2131886757;
        help_airplane_kml = 2131886758;
        help_airplane_kml_format = 2131886759;
        help_airplane_kml_variflight = 2131886760;
        help_airplane_transit_alert = 2131886761;
        help_airplane_transit_commercial = 2131886762;
        help_alignment_results = 2131886763;
        help_alignment_steps = 2131886764;
        help_assistant_exit = 2131886766;
        help_assistant_tap = 2131886769;
        help_assistant_topic_not_available = 2131886770;
        help_camera_location_height = 2131886772;
        help_camera_location_height_elevation = 2131886773;
        help_cloud_distance = 2131886774;
        help_content_ephemeris = 2131886781;
        help_content_ephemeris_airplane_transit = 2131886782;
        help_content_ephemeris_alignment = 2131886783;
        help_content_ephemeris_aurora = 2131886784;
        help_content_ephemeris_cloud_distance = 2131886785;
        help_content_ephemeris_dark_sky = 2131886786;
        help_content_ephemeris_eclipse = 2131886787;
        help_content_ephemeris_exposure = 2131886789;
        help_content_ephemeris_flight_planning = 2131886790;
        help_content_ephemeris_landmark = 2131886792;
        help_content_ephemeris_light_shadow = 2131886793;
        help_content_ephemeris_lookout = 2131886794;
        help_content_ephemeris_meteor_showers = 2131886795;
        help_content_ephemeris_milky_way_center = 2131886796;
        help_content_ephemeris_milky_way_seeker = 2131886797;
        help_content_ephemeris_peak = 2131886798;
        help_content_ephemeris_rainbow = 2131886799;
        help_content_ephemeris_riseset = 2131886800;
        help_content_ephemeris_rocket_transit = 2131886801;
        help_content_ephemeris_satellite_pass = 2131886802;
        help_content_ephemeris_satellite_transit = 2131886803;
        help_content_ephemeris_sequence = 2131886804;
        help_content_ephemeris_special_hours = 2131886805;
        help_content_ephemeris_stars_startrails = 2131886806;
        help_content_ephemeris_sun_moon_finder = 2131886807;
        help_content_ephemeris_sun_moon_position = 2131886808;
        help_content_ephemeris_tide_height = 2131886809;
        help_content_ephemeris_tide_search = 2131886810;
        help_content_ephemeris_timelapse = 2131886811;
        help_content_ephemeris_twilight = 2131886812;
        help_content_map = 2131886813;
        help_content_marker = 2131886814;
        help_content_plan = 2131886815;
        help_content_share = 2131886816;
        help_content_summary = 2131886817;
        help_content_support = 2131886818;
        help_content_tools = 2131886819;
        help_content_translator_credit = 2131886826;
        help_content_tutorial = 2131886827;
        help_content_usage = 2131886828;
        help_content_viewfinder = 2131886829;
        help_hotspot_steps = 2131886830;
        help_landmark_height = 2131886831;
        help_landmark_height_elevation = 2131886832;
        help_landmark_steps = 2131886833;
        help_location_avoid_crowd = 2131886834;
        help_location_explain = 2131886835;
        help_lookout_results = 2131886836;
        help_lookout_steps = 2131886837;
        help_model_cmd_face = 2131886839;
        help_model_cmd_geometry_arch_v2 = 2131886841;
        help_model_cmd_geometry_cone_v2 = 2131886842;
        help_model_cmd_geometry_conical_frustum_v2 = 2131886843;
        help_model_cmd_geometry_cube_v2 = 2131886844;
        help_model_cmd_geometry_curved_cone_v2 = 2131886845;
        help_model_cmd_geometry_curved_conical_frustum_v2 = 2131886846;
        help_model_cmd_geometry_cylinder_v2 = 2131886847;
        help_model_cmd_geometry_dome_v2 = 2131886848;
        help_model_cmd_geometry_move_v2 = 2131886849;
        help_model_cmd_geometry_move_x_v2 = 2131886850;
        help_model_cmd_geometry_move_y_v2 = 2131886851;
        help_model_cmd_geometry_move_z_v2 = 2131886852;
        help_model_cmd_geometry_oblique_cone_v2 = 2131886853;
        help_model_cmd_geometry_oblique_conical_frustum_v2 = 2131886854;
        help_model_cmd_geometry_oblique_cylinder_v2 = 2131886855;
        help_model_cmd_geometry_padoga_v2 = 2131886856;
        help_model_cmd_geometry_pyramid_v2 = 2131886857;
        help_model_cmd_geometry_pyramidal_frustum_v2 = 2131886858;
        help_model_cmd_geometry_rotate_x = 2131886859;
        help_model_cmd_geometry_rotate_y = 2131886860;
        help_model_cmd_geometry_rotate_z = 2131886861;
        help_model_cmd_geometry_sphere_v2 = 2131886862;
        help_model_cmd_geometry_torus_v2 = 2131886863;
        help_model_cmd_kml_double_circle = 2131886864;
        help_model_cmd_kml_extended_line = 2131886865;
        help_model_cmd_kml_linestring = 2131886866;
        help_model_cmd_kml_polygon = 2131886867;
        help_model_cmd_line = 2131886868;
        help_model_cmd_sample_v2 = 2131886872;
        help_model_cmd_vertex = 2131886874;
        help_model_code_arch = 2131886875;
        help_model_code_cone = 2131886876;
        help_model_code_conical_frustum = 2131886877;
        help_model_code_cube = 2131886878;
        help_model_code_curved_cone = 2131886879;
        help_model_code_curved_frustum = 2131886880;
        help_model_code_cylinder = 2131886881;
        help_model_code_dome = 2131886882;
        help_model_code_face = 2131886883;
        help_model_code_file_rotate = 2131886884;
        help_model_code_file_unit_feet = 2131886885;
        help_model_code_file_unit_meters = 2131886886;
        help_model_code_line = 2131886887;
        help_model_code_move = 2131886888;
        help_model_code_move_x = 2131886889;
        help_model_code_move_y = 2131886890;
        help_model_code_move_z = 2131886891;
        help_model_code_oblique_cone = 2131886892;
        help_model_code_oblique_conical_frustum = 2131886893;
        help_model_code_oblique_cylinder = 2131886894;
        help_model_code_pagoda = 2131886895;
        help_model_code_pyramid = 2131886896;
        help_model_code_pyramidal_frustum = 2131886897;
        help_model_code_rotate = 2131886898;
        help_model_code_rotate_x = 2131886899;
        help_model_code_rotate_y = 2131886900;
        help_model_code_sphere = 2131886901;
        help_model_code_torus = 2131886902;
        help_model_code_vertex = 2131886903;
        help_model_geometry_arch = 2131886905;
        help_model_geometry_cone = 2131886906;
        help_model_geometry_conical_frustum = 2131886907;
        help_model_geometry_cube = 2131886908;
        help_model_geometry_curved_cone = 2131886909;
        help_model_geometry_curved_conical_frustum = 2131886910;
        help_model_geometry_cylinder = 2131886911;
        help_model_geometry_dome = 2131886912;
        help_model_geometry_format = 2131886913;
        help_model_geometry_move = 2131886914;
        help_model_geometry_oblique_cone = 2131886915;
        help_model_geometry_oblique_conical_frustum = 2131886916;
        help_model_geometry_oblique_cylinder = 2131886917;
        help_model_geometry_pagoda = 2131886918;
        help_model_geometry_pyramid = 2131886919;
        help_model_geometry_pyramidal_frustum = 2131886920;
        help_model_geometry_rotate_x = 2131886921;
        help_model_geometry_rotate_y = 2131886922;
        help_model_geometry_rotate_z = 2131886923;
        help_model_geometry_sphere = 2131886924;
        help_model_geometry_torus = 2131886925;
        help_model_kml_double_circle = 2131886927;
        help_model_kml_extended_line = 2131886928;
        help_model_kml_linestring = 2131886929;
        help_model_kml_polygon = 2131886930;
        help_model_update_v2_example_1 = 2131886933;
        help_model_update_v2_example_2 = 2131886934;
        help_model_vertex_description = 2131886936;
        help_no_alignment_locations = 2131886937;
        help_no_landmarks = 2131886938;
        help_no_locations = 2131886939;
        help_peak_results = 2131886940;
        help_peak_steps = 2131886941;
        help_privacy = 2131886942;
        help_privacy_alipay = 2131886943;
        help_privacy_baidu_map = 2131886946;
        help_privacy_camera = 2131886947;
        help_privacy_company = 2131886949;
        help_privacy_crashlytics = 2131886950;
        help_privacy_date = 2131886951;
        help_privacy_location = 2131886952;
        help_privacy_photos_files = 2131886953;
        help_privacy_prompt = 2131886955;
        help_privacy_registration = 2131886956;
        help_privacy_storage = 2131886957;
        help_privacy_tencent_map = 2131886959;
        help_privacy_third_parties = 2131886960;
        help_private_hotspot_steps = 2131886961;
        help_profile_sync = 2131886962;
        help_promoter = 2131886963;
        help_rainbow = 2131886965;
        help_rocket_csv = 2131886966;
        help_rocket_csv_accuracy = 2131886967;
        help_submit_landmark_location = 2131886968;
        help_submit_landmark_location_pending = 2131886969;
        // The two eclipse topic ids are ten apart, 2131886992 and 2131887002. Neither can be
        // derived from the other.
        help_topic_ephemeris_lunar_eclipse = 2131886992;
        help_topic_ephemeris_solar_eclipse = 2131887002;
        help_topic_menu = 2131887014;
        help_topic_menu_upgrade = 2131887015;
        help_transit_results = 2131887019;
        help_transit_steps = 2131887020;
        help_viewfinder_augmented = 2131887021;
        help_viewfinder_choose_picture = 2131887022;
        help_viewfinder_take_picture = 2131887023;
        help_viirs = 2131887024;
        hint_aircraft_update_frequency = 2131887028;
        hint_altitude = 2131887030;
        hint_aurora_altitude = 2131887031;
        hint_aurora_daily_kp = 2131887032;
        hint_aurora_forecast_time = 2131887033;
        hint_aurora_kp = 2131887034;
        hint_aurora_observed_kp = 2131887035;
        hint_aurora_predicted_kp = 2131887036;
        hint_aurora_probability = 2131887037;
        hint_azimuth = 2131887038;
        hint_coc_rule = 2131887041;
        hint_disabled = 2131887043;
        hint_elevation_usage = 2131887047;
        hint_enabled = 2131887048;
        hint_ephemeris_chooser = 2131887049;
        hint_ephemeris_chooser_disabled = 2131887050;
        hint_ephemeris_chooser_only_one = 2131887051;
        hint_graduation_photo = 2131887053;
        hint_hide = 2131887054;
        hint_hide_ephemeris_pager = 2131887055;
        hint_no = 2131887061;
        hint_npf_rule = 2131887062;
        hint_ovation_simulation_chosen = 2131887063;
        hint_ovation_simulation_future = 2131887064;
        hint_ovation_simulation_past = 2131887065;
        hint_show = 2131887072;
        hint_show_all = 2131887073;
        hint_show_dark_sky = 2131887075;
        // These five ids, 2131887088 to 2131887092, are consecutive but ordered last, next, today,
        // tomorrow, yesterday, which is alphabetical and not chronological.
        hint_task_last = 2131887088;
        hint_task_next = 2131887089;
        hint_task_today = 2131887090;
        hint_task_tomorrow = 2131887091;
        hint_task_yesterday = 2131887092;
        hint_yes = 2131887093;
        // The four count forms of this group are consecutive: _no 2131887097, _plural 2131887098,
        // _plural_2_3_4 2131887099, _single 2131887100. That does not hold for every such group,
        // so each member is named on its own.
        item_aircraft_no = 2131887097;
        item_aircraft_plural = 2131887098;
        item_aircraft_plural_2_3_4 = 2131887099;
        item_aircraft_single = 2131887100;
        item_satellite_no = 2131887102;
        item_satellite_plural = 2131887103;
        item_satellite_plural_2_3_4 = 2131887104;
        item_satellite_single = 2131887105;
        label_altitude = 2131887113;
        label_altitude_baro = 2131887114;
        label_altitude_gps = 2131887115;
        label_altitude_range = 2131887116;
        label_angular_separation = 2131887117;
        label_aperture = 2131887119;
        label_ascend = 2131887121;
        label_azimuth = 2131887128;
        label_azimuth_range = 2131887129;
        label_bottom_elevation = 2131887130;
        label_camera_elevation = 2131887131;
        label_camera_height = 2131887132;
        label_camera_location = 2131887133;
        label_colon = 2131887136;
        label_diameter = 2131887140;
        label_direction = 2131887142;
        label_distance = 2131887143;
        label_dof = 2131887144;
        label_drone = 2131887145;
        label_drone_elevation = 2131887146;
        label_drone_height = 2131887147;
        label_eclipse_depth = 2131887149;
        label_eclipse_full_begin = 2131887150;
        label_eclipse_full_end = 2131887151;
        label_eclipse_mag = 2131887152;
        label_eclipse_mag_penumbral = 2131887153;
        label_eclipse_mag_umbral = 2131887154;
        label_eclipse_max = 2131887155;
        label_eclipse_partial_begin = 2131887156;
        label_eclipse_partial_end = 2131887157;
        label_eclipse_penumbral_begin = 2131887158;
        label_eclipse_penumbral_end = 2131887159;
        label_elevation = 2131887160;
        label_elevation_gain = 2131887161;
        label_elongation = 2131887162;
        label_end_azimuth = 2131887164;
        label_flight = 2131887165;
        label_flying_height = 2131887166;
        label_focal_length = 2131887167;
        label_focus_distance = 2131887168;
        label_focus_stacking = 2131887170;
        label_front_behind = 2131887171;
        label_grade = 2131887172;
        label_height_above_ground = 2131887178;
        label_hyperfocal = 2131887181;
        label_icao_id = 2131887182;
        label_initial_focus_distance = 2131887183;
        label_k = 2131887185;
        label_k_description = 2131887186;
        label_latitude = 2131887190;
        label_longitude = 2131887195;
        label_max_altitude = 2131887196;
        label_mgrs = 2131887197;
        label_mgrs_description = 2131887198;
        label_min_distance = 2131887199;
        label_min_elevation_difference = 2131887201;
        label_mls = 2131887202;
        label_mls_description = 2131887203;
        label_moon_mwc_gaps = 2131887204;
        label_name = 2131887206;
        label_near_far = 2131887207;
        label_olc = 2131887211;
        label_olc_description = 2131887212;
        label_orientation = 2131887223;
        label_panorama_num = 2131887228;
        label_panorama_num_rows = 2131887229;
        label_pointy_star = 2131887232;
        label_radius = 2131887234;
        label_resolution = 2131887236;
        label_rotate = 2131887237;
        label_scene_location = 2131887241;
        label_shenandoah = 2131887243;
        label_slant_range = 2131887244;
        label_speed = 2131887245;
        label_start_azimuth = 2131887248;
        label_tilt = 2131887252;
        label_total_aov = 2131887254;
        label_ups = 2131887259;
        label_ups_description = 2131887260;
        label_utm = 2131887262;
        label_utm_description = 2131887263;
        label_vertical_speed = 2131887264;
        label_visibility = 2131887265;
        label_width = 2131887266;
        label_zoom_level = 2131887267;
        language_simplified_chinese = 2131887268;
        language_traditional_chinese = 2131887269;
        map = 2131887359;
        map_offline_mbtiles = 2131887364;
        map_provider_custom = 2131887368;
        map_provider_geovisearth = 2131887369;
        map_provider_google = 2131887370;
        map_provider_ign = 2131887371;
        map_provider_mapbox = 2131887372;
        map_provider_osm = 2131887373;
        map_provider_thunderforest = 2131887375;
        map_provider_tianditu = 2131887376;
        map_provider_windy = 2131887377;
        map_providers_android_amap = 2131887378;
        map_providers_android_baidu_map = 2131887379;
        map_providers_android_google_map = 2131887380;
        map_providers_android_mapbox = 2131887381;
        map_providers_android_tencent_map = 2131887383;
        map_tile_suffix = 2131887390;
        // Map type ids have holes. hybrid is 2131887391 and landscape 2131887393; satellite is
        // 2131887396 and terrain 2131887399. No field holds 2131887392, 2131887397 or 2131887398.
        map_type_hybrid = 2131887391;
        map_type_landscape = 2131887393;
        map_type_normal = 2131887394;
        map_type_outdoors = 2131887395;
        map_type_satellite = 2131887396;
        map_type_terrain = 2131887399;
        map_type_unknown = 2131887400;
        map_vector_suffix = 2131887401;
        menu_calendar = 2131887513;
        menu_dark_sky_lpa_download = 2131887514;
        menu_disable_sensor = 2131887515;
        menu_enable_sensor = 2131887517;
        menu_ephemeris = 2131887518;
        menu_events = 2131887519;
        menu_markers = 2131887523;
        menu_offline_elevation = 2131887524;
        menu_offline_elevation_download = 2131887525;
        menu_offline_map = 2131887526;
        menu_planit_live = 2131887528;
        menu_plans = 2131887529;
        menu_privacy = 2131887530;
        menu_profile = 2131887531;
        menu_reminder = 2131887532;
        menu_settings_camera = 2131887533;
        menu_submit_landmark_location = 2131887534;
        menu_task = 2131887535;
        menu_tools = 2131887536;
        menu_translation = 2131887537;
        menu_upgraded = 2131887538;
        menu_version_history = 2131887539;
        message_acknowledge = 2131887540;
        message_add_building_markers = 2131887541;
        message_adjust_font = 2131887543;
        message_airplane_change_provider = 2131887544;
        message_airplane_free_service = 2131887545;
        message_airplane_sun_moon_under = 2131887548;
        message_airplane_test_service = 2131887549;
        message_alignment_expire_date = 2131887550;
        message_alignment_pin_scene = 2131887551;
        message_alignment_set_subject_height = 2131887552;
        message_alignment_set_target_higher = 2131887553;
        message_apply_camera_locations = 2131887554;
        message_backup = 2131887555;
        message_backup_followup = 2131887556;
        message_backup_not_found = 2131887560;
        message_batch_import = 2131887561;
        message_batch_import_result = 2131887562;
        message_bing_key = 2131887564;
        message_building_models_available = 2131887565;
        message_busy = 2131887566;
        message_camera_height = 2131887567;
        message_camera_location_valid = 2131887568;
        message_camera_permission_denied = 2131887569;
        message_camera_pin_released = 2131887570;
        message_camera_scene_pins_released = 2131887571;
        message_camera_unavailable = 2131887572;
        message_cannot_delete_current_plan = 2131887573;
        message_change_map_for_heatmap = 2131887574;
        message_choose_airplane = 2131887576;
        message_choose_azimuth = 2131887577;
        message_choose_degree = 2131887579;
        message_choose_oem = 2131887580;
        message_choose_rocket = 2131887581;
        message_choose_satellite = 2131887582;
        message_clear_alignment_results = 2131887583;
        message_clear_model = 2131887584;
        message_clear_out_of_range_tiles = 2131887585;
        message_clear_tiles = 2131887586;
        message_current_location_na = 2131887588;
        message_current_location_setting_na = 2131887591;
        message_data_source = 2131887592;
        message_data_time = 2131887593;
        message_delete = 2131887594;
        message_delete_account = 2131887595;
        message_delete_from_server = 2131887596;
        message_delete_item = 2131887597;
        message_delete_items = 2131887598;
        message_delete_tag = 2131887599;
        message_deleted = 2131887600;
        message_dof_feature = 2131887603;
        message_download_cancelled = 2131887604;
        message_download_finished = 2131887605;
        message_download_from_server = 2131887606;
        message_draw_kml = 2131887608;
        message_draw_kml_warning = 2131887609;
        message_eclipse_cache = 2131887610;
        message_eclipse_cache_cleared = 2131887611;
        message_edit_shared_text = 2131887612;
        message_elevation_cache = 2131887613;
        message_elevation_server_timeout = 2131887614;
        message_email_empty = 2131887615;
        message_email_exists = 2131887616;
        message_email_format_wrong = 2131887617;
        message_email_not_found = 2131887618;
        message_email_not_found_extra = 2131887619;
        message_email_verification = 2131887620;
        message_enable_notification = 2131887622;
        message_enter_clip_length = 2131887623;
        message_enter_duration = 2131887624;
        message_enter_focal_length = 2131887625;
        message_enter_frame_rate = 2131887626;
        message_enter_interval = 2131887627;
        message_enter_sequence_interval = 2131887628;
        message_enter_shutter = 2131887629;
        message_ephemeris_feature = 2131887630;
        message_ephemeris_feature_login = 2131887631;
        message_ephemeris_feature_purchase = 2131887632;
        message_ephemeris_feature_required_for_model_feature = 2131887633;
        message_ephemeris_location_too_far = 2131887634;
        message_explorer_feature_with_landmark = 2131887636;
        message_explorer_price = 2131887637;
        message_failed_to_backup = 2131887638;
        message_failed_to_load_not_exist = 2131887639;
        message_feature_required = 2131887641;
        message_feedback_is_empty = 2131887642;
        message_feedback_is_too_long = 2131887643;
        message_file_not_exist = 2131887644;
        message_flying_height = 2131887645;
        message_found_flights = 2131887646;
        message_found_nearby = 2131887647;
        message_found_none_on_map = 2131887648;
        message_found_none_on_visible_map = 2131887649;
        message_found_on_map = 2131887650;
        message_found_on_visible_map = 2131887653;
        message_google_key = 2131887654;
        message_google_street_view = 2131887655;
        message_google_street_view_pay_service = 2131887657;
        message_gpxz_key = 2131887658;
        message_hgt_download = 2131887659;
        message_hgt_downloaded = 2131887660;
        message_hgt_usage = 2131887661;
        message_hgt_verify = 2131887662;
        message_hgt_verify_fail = 2131887663;
        message_hgt_verify_ok = 2131887664;
        message_import_locations = 2131887671;
        message_invalid_map_code = 2131887674;
        message_items_filtered = 2131887678;
        message_items_filtered_partially = 2131887679;
        message_key_check = 2131887680;
        message_key_input = 2131887681;
        message_key_invalid = 2131887682;
        message_key_required = 2131887683;
        message_language = 2131887684;
        message_language_changed = 2131887685;
        message_latitude_longitude_format = 2131887686;
        message_load_track = 2131887689;
        message_location_permission_denied = 2131887690;
        message_location_permission_orientation = 2131887691;
        message_location_permission_request = 2131887692;
        message_login = 2131887695;
        message_login_required = 2131887696;
        message_login_successfully = 2131887697;
        message_login_to_restore_force = 2131887698;
        // Here the bare name is 2131887699, _2_3_4 is 2131887700 and _plural 2131887701. The digit
        // 2 sorts before the letter p, so _2_3_4 precedes _plural, the opposite of the
        // item_aircraft group, where _plural is a prefix of _plural_2_3_4 and comes first.
        message_logout_other_sessions = 2131887699;
        message_logout_other_sessions_2_3_4 = 2131887700;
        message_logout_other_sessions_plural = 2131887701;
        message_logout_this_session = 2131887702;
        message_long_press = 2131887703;
        message_map_azimuth = 2131887706;
        message_map_feature_unavailable = 2131887707;
        message_marker_author = 2131887708;
        message_marker_author_short = 2131887709;
        message_marker_author_with_date = 2131887710;
        message_marker_deleted = 2131887711;
        message_marker_marked_for_deletion = 2131887713;
        message_marker_synced = 2131887714;
        message_marker_uploaded = 2131887715;
        message_marker_uploaded_pending_approval = 2131887716;
        message_media_location_permission_denied = 2131887717;
        message_merge_confirmation = 2131887718;
        message_meta_data_saved = 2131887721;
        message_missing_server_markers = 2131887724;
        message_model_cache = 2131887725;
        message_model_cache_cleared = 2131887726;
        message_model_fail_to_read = 2131887727;
        message_model_feature = 2131887728;
        message_model_large = 2131887729;
        message_model_not_reimported = 2131887731;
        message_model_reimported = 2131887732;
        message_model_too_large = 2131887733;
        message_model_update_review = 2131887734;
        message_model_update_v2 = 2131887735;
        message_model_update_v2_benefit = 2131887736;
        message_model_update_v2_explain_1 = 2131887737;
        message_model_update_v2_explain_2 = 2131887738;
        message_model_update_v2_more = 2131887739;
        message_models_available = 2131887740;
        message_move_out_task = 2131887741;
        message_move_out_tasks = 2131887742;
        message_new_version_required = 2131887746;
        message_no_aircraft = 2131887747;
        message_no_flight_number = 2131887748;
        message_no_mbtiles = 2131887750;
        message_no_nearby_markers = 2131887752;
        message_no_tasks = 2131887754;
        message_no_tracks = 2131887755;
        message_no_update = 2131887756;
        message_obj_file_missing = 2131887758;
        message_obj_file_missing_suggestion = 2131887759;
        message_oem = 2131887760;
        message_offline_map_batch_download_linestring = 2131887763;
        message_offline_map_batch_download_polygon = 2131887764;
        message_offline_map_dequeued = 2131887765;
        message_offline_map_location = 2131887767;
        message_offline_map_queue_full = 2131887768;
        message_offline_map_queued = 2131887769;
        message_offline_map_use = 2131887770;
        message_one_click_toggle = 2131887771;
        message_one_click_toggle_hide = 2131887772;
        message_one_click_toggle_show = 2131887773;
        message_order_not_found = 2131887774;
        message_order_number = 2131887775;
        message_order_number_added = 2131887776;
        message_order_number_app_store = 2131887777;
        message_order_number_correct_format = 2131887778;
        message_order_number_taken = 2131887780;
        message_order_number_wrong = 2131887781;
        message_order_refunded = 2131887782;
        message_overwrite_item = 2131887783;
        message_password_mismatch = 2131887784;
        message_password_required = 2131887785;
        message_password_requirement = 2131887786;
        message_password_reset_email = 2131887788;
        message_password_wrong_format = 2131887789;
        message_paste_marker = 2131887790;
        message_pictures_cleared = 2131887793;
        message_planit_live = 2131887795;
        message_possible_policy_change = 2131887797;
        message_post_notification_permission_denied = 2131887798;
        message_processing_progress = 2131887799;
        message_processing_server = 2131887800;
        message_progress_number = 2131887801;
        message_prompt_save_changes = 2131887803;
        message_public_agree = 2131887804;
        message_reach_max_tilt_angle = 2131887808;
        message_register = 2131887809;
        message_release_camera_pin = 2131887811;
        message_relogin_required = 2131887812;
        message_reminder_in_past = 2131887813;
        message_rename_tag = 2131887815;
        message_restore_purchase_alipay_hint = 2131887819;
        message_restore_warning = 2131887820;
        message_restore_warning_cancel = 2131887821;
        message_reward_publish_markers = 2131887824;
        message_satellite_empty = 2131887825;
        message_scan_mbtiles = 2131887826;
        message_scan_mbtiles_progress = 2131887828;
        message_scene_distance = 2131887829;
        message_scene_pin_released = 2131887830;
        message_search_flight_number = 2131887831;
        message_search_model = 2131887832;
        message_search_not_found = 2131887833;
        message_sensor_azimuth = 2131887835;
        message_sensor_calibrate = 2131887836;
        message_settings_missing = 2131887837;
        message_settings_updated = 2131887838;
        message_settings_uploaded = 2131887839;
        message_starlink_train_assigned = 2131887841;
        message_starlink_train_disperse_numbers = 2131887842;
        message_starlink_train_disperse_status = 2131887843;
        message_stars_updated = 2131887844;
        message_storage_permission_denied = 2131887845;
        message_subject_height = 2131887847;
        message_submit = 2131887848;
        message_submit_landmark_camera_location = 2131887850;
        message_submit_landmark_scene_location = 2131887851;
        message_submitted = 2131887852;
        message_subscription = 2131887853;
        message_sync_local_empty = 2131887860;
        message_sync_progress = 2131887865;
        message_sync_server_empty = 2131887866;
        message_sync_summary = 2131887867;
        message_sync_summary_none = 2131887868;
        message_tags_added = 2131887869;
        message_tap_for_airplane_details = 2131887870;
        message_tap_select = 2131887871;
        message_tap_to_help_submit = 2131887872;
        message_task_exists = 2131887873;
        message_task_loaded = 2131887874;
        message_task_saved = 2131887875;
        message_task_updated = 2131887876;
        message_tide_station_all_too_far = 2131887877;
        message_time_lapse = 2131887879;
        message_timeout = 2131887880;
        message_toggle_hemisphere = 2131887882;
        message_translation_email_body = 2131887883;
        message_translation_email_message = 2131887884;
        message_translation_email_subject = 2131887885;
        message_translation_error = 2131887886;
        message_uploaded_markers = 2131887893;
        message_uploaded_markers_pending_approval = 2131887894;
        message_user_name_contains_keyword = 2131887896;
        message_user_name_empty = 2131887897;
        message_user_name_format_wrong = 2131887898;
        message_user_name_not_exist = 2131887899;
        message_user_name_taken = 2131887900;
        message_user_name_too_long = 2131887901;
        message_user_name_too_short = 2131887902;
        message_verify_email = 2131887903;
        message_verify_email_check_spam = 2131887904;
        message_verify_progress = 2131887905;
        message_vibrate_permission_denied = 2131887908;
        message_visible_map_as_target = 2131887909;
        message_wechat_official_account_copied = 2131887911;
        message_wechat_official_account_scan = 2131887912;
        message_width_positive = 2131887914;
        message_wrong_password = 2131887915;
        message_wrong_sku = 2131887916;
        message_yallop_criteria = 2131887917;
        message_zoom_in_map = 2131887918;
        // The phase ids are alphabetical, not in lunar order: first_quarter 2131887949, full_moon
        // 2131887950, last_quarter 2131887952, new_moon 2131887953, no_moon 2131887954. No field
        // holds 2131887951.
        moon_phase_first_quarter = 2131887949;
        moon_phase_full_moon = 2131887950;
        moon_phase_last_quarter = 2131887952;
        moon_phase_new_moon = 2131887953;
        moon_phase_no_moon = 2131887954;
        moon_position = 2131887960;
        multiple_rows_ratio = 2131888052;
        name_wenjie_qiao = 2131888053;
        notification_airplane_alert = 2131888185;
        notification_airplane_polling = 2131888186;
        notification_airplane_transit = 2131888187;
        notification_airplane_transit_confirm = 2131888188;
        notification_airplane_transit_success = 2131888189;
        notification_timer_finished = 2131888190;
        notification_timer_start = 2131888191;
        os_android = 2131888192;
        os_harmony = 2131888193;
        planit_name = 2131888229;
        planit_name_pro = 2131888231;
        planit_url_elevation_api_request = 2131888253;
        planit_url_hgt_file_download_api_request = 2131888254;
        planit_url_lpa_file_download_api_request = 2131888256;
        planit_user_agent = 2131888258;
        pref_aerospace = 2131888263;
        pref_air_pressure = 2131888264;
        pref_aircraft_provider = 2131888265;
        pref_airport_filters_hint = 2131888272;
        pref_bing_services = 2131888285;
        pref_camera_height_adjustment = 2131888287;
        pref_camera_settings = 2131888288;
        pref_coach_reset_summary = 2131888293;
        pref_coach_reset_summary_done = 2131888294;
        pref_coordinate_format = 2131888298;
        pref_dark_sky_layer_show = 2131888301;
        pref_eclipse_cache = 2131888307;
        pref_elevation_cache = 2131888308;
        pref_ephemeris = 2131888313;
        pref_ephemeris_overlay = 2131888315;
        pref_general = 2131888324;
        pref_google_services = 2131888330;
        pref_gpxz_services = 2131888333;
        pref_hint_none = 2131888341;
        pref_location_provider = 2131888354;
        pref_map = 2131888356;
        pref_map_layer = 2131888359;
        pref_map_my_location = 2131888360;
        pref_map_provider = 2131888361;
        pref_mapbox_services = 2131888371;
        pref_markers_local = 2131888374;
        pref_markers_server = 2131888376;
        pref_milky_way = 2131888379;
        pref_model_cache = 2131888382;
        pref_offline_grids = 2131888388;
        pref_one_click_toggle = 2131888390;
        pref_orientation_sensor = 2131888391;
        pref_reset_default = 2131888407;
        pref_reset_summary = 2131888408;
        pref_search_provider = 2131888413;
        pref_service_providers = 2131888421;
        pref_subject_height_adjustment = 2131888441;
        pref_task_markers = 2131888446;
        pref_temperature = 2131888447;
        pref_thunderforest_services = 2131888451;
        pref_tianditu_services = 2131888454;
        pref_tools_overlay = 2131888461;
        pref_viewfinder = 2131888474;
        ratings_permit_status = 2131888548;
        ratings_photographic_interest = 2131888549;
        ratings_protection_status = 2131888550;
        ratings_road_difficulty = 2131888551;
        ratings_scenic_value = 2131888552;
        ratings_trail_difficulty = 2131888553;
        sensor_name_accel = 2131888572;
        sensor_name_mag = 2131888573;
        // The nine separator ids are consecutive, 2131888576 to 2131888584, in name order from bar
        // to special_value.
        separator_bar = 2131888576;
        separator_colon = 2131888577;
        separator_comma = 2131888578;
        separator_major = 2131888579;
        separator_minor = 2131888580;
        separator_period = 2131888581;
        separator_range = 2131888582;
        separator_space = 2131888583;
        separator_special_value = 2131888584;
        share_the_location_as_text = 2131888590;
        share_the_location_to_other_map_apps = 2131888591;
        share_the_markers_as_file = 2131888592;
        sky_brightness_units_radiance = 2131888635;
        store_play_store = 2131888777;
        subtitle_nearby_markers = 2131888785;
        symbol_current = 2131888889;
        symbol_elevation = 2131888890;
        symbol_large_print = 2131888891;
        symbol_minus = 2131888892;
        symbol_plus = 2131888893;
        symbol_plus_minus = 2131888894;
        text_30m_srtm = 2131888898;
        text_90m_srtm = 2131888899;
        text__possession = 2131888900;
        text_above = 2131888901;
        text_adsb_exchange = 2131888903;
        text_after_midnight = 2131888904;
        text_airplane = 2131888905;
        // The numeric suffixes sort as text, not as numbers: 1000 is 2131888906, 14000 is
        // 2131888907, 14000_plus is 2131888908, 3000 is 2131888909 and 8000 is 2131888910. A
        // larger figure does not mean a larger id.
        text_airplane_1000 = 2131888906;
        text_airplane_14000 = 2131888907;
        text_airplane_14000_plus = 2131888908;
        text_airplane_3000 = 2131888909;
        text_airplane_8000 = 2131888910;
        text_airplane_headon = 2131888911;
        text_airplane_heavy_4e = 2131888913;
        text_airplane_helicopter = 2131888914;
        text_airplane_hi_perf = 2131888915;
        text_airplane_large = 2131888916;
        text_airplane_lateral = 2131888917;
        text_airplane_light = 2131888918;
        text_airplane_small = 2131888919;
        text_airplane_tailon = 2131888920;
        text_airplane_transit_alert = 2131888921;
        text_airplanes_live = 2131888922;
        text_align_bottom = 2131888923;
        text_align_bottom_fourth = 2131888924;
        text_align_bottom_third = 2131888925;
        text_align_middle = 2131888926;
        text_align_top = 2131888927;
        text_alignment = 2131888928;
        text_alignment_no = 2131888929;
        text_alignment_plural = 2131888930;
        text_alignment_plural_2_3_4 = 2131888931;
        text_alignment_single = 2131888932;
        text_all = 2131888935;
        text_all_visible_landmarks = 2131888939;
        text_any = 2131888942;
        text_any_dates = 2131888943;
        text_aov = 2131888944;
        text_ap_values = 2131888945;
        text_aperture_at_focal_length = 2131888946;
        text_arrival_time = 2131888948;
        text_asteroids = 2131888949;
        text_astro_limit_ends = 2131888950;
        text_astro_limit_starts = 2131888951;
        text_astronomical = 2131888952;
        text_astronomical_evening = 2131888953;
        text_astronomical_morning = 2131888954;
        text_aurora_extreme_storm = 2131888958;
        text_aurora_layer = 2131888959;
        text_aurora_minor_storm = 2131888960;
        text_aurora_moderate_storm = 2131888961;
        text_aurora_quiet = 2131888962;
        text_aurora_severe_storm = 2131888963;
        text_aurora_strong_storm = 2131888964;
        text_auto = 2131888966;
        text_auto_suffix = 2131888969;
        text_away = 2131888971;
        text_azimuth_error_range = 2131888972;
        text_backup = 2131888973;
        text_before_midnight = 2131888977;
        text_block_moon_cloud_distance = 2131888978;
        text_block_mwc_cloud_distance = 2131888979;
        text_block_sun_cloud_distance = 2131888980;
        text_blue_hour = 2131888981;
        text_blue_hour_ends = 2131888982;
        text_blue_hour_evening = 2131888983;
        text_blue_hour_morning = 2131888984;
        text_blue_hour_starts = 2131888985;
        text_blurry = 2131888986;
        text_bortle_description = 2131888987;
        text_both_tides = 2131888988;
        text_both_transit = 2131888989;
        text_bulb = 2131888990;
        text_cached = 2131888991;
        text_calendar_aurora = 2131888992;
        text_calendar_milky_way = 2131888993;
        text_calendar_monthly = 2131888994;
        text_calendar_moon_phase = 2131888995;
        text_calendar_moonless_night = 2131888996;
        text_camera = 2131888997;
        text_camera__accusative = 2131888998;
        text_camera__genitive = 2131888999;
        text_camera_location_no = 2131889001;
        text_camera_location_plural = 2131889002;
        text_camera_location_plural_2_3_4 = 2131889003;
        text_camera_location_single = 2131889004;
        text_card_selected = 2131889006;
        text_cards_selected = 2131889007;
        text_center_altitude = 2131889014;
        text_center_azimuth = 2131889015;
        text_choose_airplane_kml = 2131889016;
        text_choose_rocket_csv = 2131889018;
        text_civil = 2131889019;
        text_civil_evening = 2131889020;
        text_civil_morning = 2131889021;
        text_climb = 2131889024;
        text_cloud_height = 2131889025;
        text_clouds_high = 2131889026;
        text_clouds_low = 2131889027;
        text_clouds_medium = 2131889028;
        text_clouds_no = 2131889029;
        text_comets = 2131889031;
        text_constellations = 2131889032;
        text_crescent_moonrise = 2131889036;
        text_crescent_moonset = 2131889037;
        text_current_location = 2131889039;
        text_dark_night = 2131889041;
        text_dark_sky_layer = 2131889042;
        text_day_bartels = 2131889054;
        text_days = 2131889055;
        text_daytime = 2131889056;
        text_december_solstice = 2131889057;
        text_deleted_local = 2131889058;
        text_deleted_server = 2131889059;
        text_departure_time = 2131889060;
        text_descend = 2131889061;
        text_diagonal_aov = 2131889062;
        // Again string order, not numeric. text_distance_100 (2131889070) comes before
        // text_distance_200 (2131889075), text_distance_25 (2131889077) comes after both, and
        // text_distance_5 (2131889080) comes after text_distance_400 (2131889079). The range also
        // has holes, for example 2131889071, 2131889072 and 2131889076.
        text_distance_10 = 2131889069;
        text_distance_100 = 2131889070;
        text_distance_1_center = 2131889073;
        text_distance_1_landmark = 2131889074;
        text_distance_200 = 2131889075;
        text_distance_25 = 2131889077;
        text_distance_400 = 2131889079;
        text_distance_5 = 2131889080;
        text_distance_50 = 2131889081;
        text_distance_75 = 2131889084;
        text_distance_all = 2131889085;
        text_distance_visible = 2131889086;
        text_donki = 2131889087;
        text_download_flight_track = 2131889089;
        text_downloaded = 2131889090;
        text_downloading = 2131889091;
        text_eclipse_all = 2131889092;
        text_eclipse_annular = 2131889093;
        text_eclipse_annular_solar = 2131889094;
        text_eclipse_full_begin_long = 2131889095;
        text_eclipse_full_end_long = 2131889096;
        text_eclipse_hybrid = 2131889097;
        text_eclipse_hybrid_solar = 2131889098;
        text_eclipse_invisible = 2131889099;
        text_eclipse_lunar = 2131889100;
        text_eclipse_max_long = 2131889101;
        text_eclipse_not_visible = 2131889102;
        text_eclipse_overlay = 2131889103;
        text_eclipse_partial = 2131889104;
        text_eclipse_partial_begin_long = 2131889105;
        text_eclipse_partial_end_long = 2131889106;
        text_eclipse_partial_lunar = 2131889107;
        text_eclipse_partial_solar = 2131889108;
        text_eclipse_penumbral = 2131889109;
        text_eclipse_penumbral_begin_long = 2131889110;
        text_eclipse_penumbral_end_long = 2131889111;
        text_eclipse_penumbral_lunar = 2131889112;
        text_eclipse_solar = 2131889113;
        text_eclipse_total = 2131889114;
        text_eclipse_total_lunar = 2131889115;
        text_eclipse_total_solar = 2131889116;
        text_eclipse_visible = 2131889117;
        text_edit_model = 2131889118;
        text_elevation_cache = 2131889119;
        text_elevation_service = 2131889121;
        text_ellipsoidal_height = 2131889122;
        text_event = 2131889147;
        text_event_right_now = 2131889148;
        text_expiration_never = 2131889150;
        text_expired = 2131889151;
        text_favorited = 2131889160;
        text_feature_3d_model = 2131889161;
        text_feature_ephemeris = 2131889162;
        text_feature_explorer = 2131889163;
        text_file_cache = 2131889164;
        text_file_corrupted = 2131889165;
        text_filter_no = 2131889168;
        text_filter_type = 2131889169;
        text_five_year = 2131889170;
        text_flightaware = 2131889172;
        text_flightradar24 = 2131889173;
        text_focal_length = 2131889174;
        text_forecast_discussion = 2131889183;
        text_free = 2131889184;
        text_free_service = 2131889186;
        text_gcj = 2131889190;
        text_gcj_hint = 2131889191;
        text_golden_hour = 2131889193;
        text_golden_hour_evening = 2131889195;
        text_golden_hour_morning = 2131889196;
        text_gps_altitude = 2131889200;
        text_graduated = 2131889201;
        text_graduated_no = 2131889202;
        text_has_dimension = 2131889220;
        text_has_model = 2131889221;
        text_has_no_model = 2131889222;
        text_has_no_notes = 2131889223;
        text_has_no_pictures = 2131889224;
        text_has_notes = 2131889225;
        text_has_pictures = 2131889226;
        text_height_above_sea_level = 2131889227;
        text_hgt_download_camera = 2131889228;
        text_hgt_download_map = 2131889229;
        text_hgt_download_scene = 2131889230;
        text_history_data = 2131889233;
        text_horizontal_aov = 2131889235;
        text_horn_moon = 2131889236;
        text_hotspot = 2131889237;
        text_hotspot_no = 2131889239;
        text_hotspot_plural = 2131889240;
        text_hotspot_plural_2_3_4 = 2131889241;
        text_hotspot_single = 2131889243;
        text_hotspot_subject = 2131889244;
        text_hotspot_type = 2131889245;
        text_hours = 2131889247;
        text_huxt_forecast = 2131889248;
        text_import_marker = 2131889250;
        text_import_to_page = 2131889252;
        text_in_future = 2131889253;
        text_in_golden_sunlight = 2131889254;
        text_in_moonlight = 2131889255;
        text_in_past = 2131889256;
        text_in_shadow = 2131889257;
        text_in_sunlight = 2131889258;
        text_in_twilight = 2131889259;
        text_input_cloud_height = 2131889264;
        text_invalid_data = 2131889266;
        text_invalid_purchase = 2131889267;
        text_isolation_prominence = 2131889269;
        text_item_file = 2131889270;
        text_item_files = 2131889271;
        text_item_landmark = 2131889272;
        text_item_landmarks = 2131889273;
        text_item_location = 2131889276;
        text_item_locations = 2131889277;
        text_item_marker = 2131889278;
        text_item_markers = 2131889279;
        text_item_plan = 2131889280;
        text_item_plan_and_tasks = 2131889281;
        text_item_plans = 2131889282;
        text_item_plans_and_tasks = 2131889283;
        text_item_purchased_item = 2131889284;
        text_item_purchased_items = 2131889285;
        text_item_tag = 2131889286;
        text_item_tags = 2131889287;
        text_item_task = 2131889288;
        text_item_tasks = 2131889289;
        text_june_solstice = 2131889290;
        text_kp_values = 2131889291;
        text_landmark_no = 2131889292;
        text_landmark_plural = 2131889293;
        text_landmark_plural_2_3_4 = 2131889294;
        text_landmark_single = 2131889295;
        text_last_picture = 2131889297;
        text_left_sundogs = 2131889300;
        text_less_a_year = 2131889302;
        text_light_pollution_atlas = 2131889304;
        text_load_flight_kml = 2131889307;
        text_long_press_for_details = 2131889311;
        text_lunar_transit = 2131889312;
        text_map_service = 2131889316;
        text_march_equinox = 2131889317;
        text_marker_category_buildings = 2131889323;
        text_marker_category_camera = 2131889324;
        text_marker_category_general = 2131889325;
        text_marker_category_nature = 2131889326;
        text_marker_category_terrain = 2131889328;
        text_marker_category_travel = 2131889329;
        text_marker_feedback = 2131889330;
        // This group is not contiguous: _no 2131889338, _plural 2131889339, _plural_2_3_4
        // 2131889340, but _single is 2131889351, eleven past _plural_2_3_4.
        text_marker_no = 2131889338;
        text_marker_plural = 2131889339;
        text_marker_plural_2_3_4 = 2131889340;
        text_marker_single = 2131889351;
        text_marker_use_absolution_elevation_hint = 2131889353;
        text_markers_selected = 2131889356;
        text_meteor_shower = 2131889357;
        text_meteor_shower_peak = 2131889358;
        text_midnight = 2131889360;
        // Here the ids rise with the number only because every suffix has the same two digits. The
        // arch ids run 2131889361 to 2131889365 for 10 to 50, the winter arch ids 2131889366 to
        // 2131889370, then text_milky_way_at_60 to _80 at 2131889371 to 2131889373.
        text_milky_way_arch_at_10 = 2131889361;
        text_milky_way_arch_at_20 = 2131889362;
        text_milky_way_arch_at_30 = 2131889363;
        text_milky_way_arch_at_40 = 2131889364;
        text_milky_way_arch_at_50 = 2131889365;
        text_milky_way_arch_winter_at_10 = 2131889366;
        text_milky_way_arch_winter_at_20 = 2131889367;
        text_milky_way_arch_winter_at_30 = 2131889368;
        text_milky_way_arch_winter_at_40 = 2131889369;
        text_milky_way_arch_winter_at_50 = 2131889370;
        text_milky_way_at_60 = 2131889371;
        text_milky_way_at_70 = 2131889372;
        text_milky_way_at_80 = 2131889373;
        text_milky_way_center = 2131889374;
        text_milky_way_center_rise = 2131889375;
        text_milky_way_center_set = 2131889376;
        text_milky_way_invisible = 2131889377;
        text_milky_way_vertical = 2131889379;
        text_milky_way_vertical_winter = 2131889380;
        text_milky_way_winter_at_60 = 2131889382;
        text_milky_way_winter_at_70 = 2131889383;
        text_milky_way_winter_at_80 = 2131889384;
        text_milkyway_center = 2131889385;
        text_milkyway_center__accusative = 2131889386;
        text_milkyway_center__genitive = 2131889387;
        text_milkyway_center__possession = 2131889388;
        text_milkyway_eye = 2131889389;
        text_milkyway_eye_winter = 2131889390;
        text_milkyway_moonrise = 2131889391;
        text_milkyway_moonset = 2131889392;
        text_minutes = 2131889394;
        text_model_cache = 2131889396;
        text_model_details = 2131889397;
        text_model_empty = 2131889398;
        text_monthly = 2131889400;
        // The grammatical-case forms follow the base name: text_moon 2131889401, __accusative
        // 2131889402, __genitive 2131889403, __possession 2131889404. A double underscore sorts
        // before an underscore followed by a letter, so text_moon_at_apogee (2131889405) comes
        // after all of them.
        text_moon = 2131889401;
        text_moon__accusative = 2131889402;
        text_moon__genitive = 2131889403;
        text_moon__possession = 2131889404;
        text_moon_at_apogee = 2131889405;
        text_moon_at_perigee = 2131889406;
        text_moonbow = 2131889407;
        text_moonrise = 2131889408;
        text_moonrise__accusative = 2131889409;
        text_moonrise__genitive = 2131889410;
        text_moonset = 2131889412;
        text_moonset__accusative = 2131889413;
        text_moonset__genitive = 2131889414;
        text_more_marker_selected = 2131889416;
        text_more_markers_selected = 2131889417;
        text_more_no_marker_selected = 2131889418;
        text_multi_values = 2131889419;
        text_mw_arch = 2131889420;
        text_mwc = 2131889421;
        text_nautical = 2131889422;
        text_nautical_evening = 2131889423;
        text_nautical_morning = 2131889424;
        text_nebulae = 2131889426;
        text_new_plan = 2131889427;
        text_night_ends = 2131889429;
        text_night_starts = 2131889430;
        text_no_data = 2131889432;
        text_no_limit = 2131889433;
        text_non_default_options = 2131889434;
        text_none = 2131889436;
        text_noon = 2131889437;
        text_north = 2131889438;
        text_not_good_night = 2131889439;
        text_not_visible = 2131889440;
        text_now = 2131889441;
        text_offline = 2131889442;
        text_offline_map_description_detailed = 2131889443;
        text_offline_map_description_hires = 2131889444;
        text_offline_map_description_overview = 2131889445;
        text_offline_map_detailed = 2131889446;
        text_offline_map_feature = 2131889447;
        text_offline_map_hires = 2131889448;
        text_offline_map_info_details = 2131889449;
        text_offline_map_overview = 2131889450;
        text_offline_map_support_android = 2131889451;
        text_one_day = 2131889453;
        text_only_one_month = 2131889454;
        text_orientation_landscape = 2131889457;
        text_orientation_portrait = 2131889458;
        text_out_of = 2131889459;
        text_out_of_range = 2131889460;
        text_over_a_year = 2131889462;
        text_pass_no = 2131889468;
        text_pass_plural = 2131889469;
        text_pass_plural_2_3_4 = 2131889470;
        text_pass_single = 2131889471;
        text_pause = 2131889473;
        text_paused = 2131889474;
        text_peak = 2131889475;
        text_peak_no = 2131889476;
        text_peak_plural = 2131889477;
        text_peak_plural_2_3_4 = 2131889478;
        text_peak_single = 2131889479;
        text_photo_for_subject_depth = 2131889481;
        text_photo_no = 2131889482;
        text_photo_plural = 2131889483;
        text_photo_plural_2_3_4 = 2131889484;
        text_photo_single = 2131889485;
        text_plan_name = 2131889489;
        text_plan_untitled = 2131889490;
        text_planet_conjunction = 2131889491;
        text_planet_lunar_conjunction = 2131889492;
        text_planet_lunar_occultation = 2131889493;
        text_planet_solar_conjunction = 2131889494;
        text_planet_solar_occultation = 2131889495;
        text_planet_transit = 2131889496;
        text_planets = 2131889497;
        text_points_added = 2131889498;
        text_popularity = 2131889499;
        text_private = 2131889501;
        text_pro_disabled = 2131889504;
        text_pro_feature_android = 2131889505;
        text_pro_feature_ios = 2131889506;
        text_pro_not_activated = 2131889507;
        text_public = 2131889510;
        text_public_pending = 2131889513;
        text_publish = 2131889514;
        text_publish_marker = 2131889515;
        text_publish_markers = 2131889516;
        text_published_markers = 2131889517;
        text_purchase_features = 2131889519;
        text_quotes = 2131889520;
        text_rainbow = 2131889521;
        text_rainbow_left = 2131889522;
        text_rainbow_middle = 2131889523;
        text_rainbow_right = 2131889524;
        text_range_night = 2131889525;
        // The rating ids are consecutive from 0 to 3, 2131889527 to 2131889530.
        // text_rating_milky_way_0 + r gives the field for rating r only for r from 0 to 3; r = 4
        // gives 2131889531, which is text_rating_moonless_night_0.
        text_rating_milky_way_0 = 2131889527;
        text_rating_milky_way_1 = 2131889528;
        text_rating_milky_way_2 = 2131889529;
        text_rating_milky_way_3 = 2131889530;
        text_rating_moonless_night_0 = 2131889531;
        text_rating_moonless_night_1 = 2131889532;
        text_rating_moonless_night_2 = 2131889533;
        text_rating_moonless_night_3 = 2131889534;
        text_real_time_solar_wind = 2131889536;
        text_reference_time = 2131889539;
        text_remaining = 2131889540;
        text_reset_location = 2131889544;
        text_reset_time = 2131889547;
        text_result_no = 2131889550;
        text_result_plural = 2131889551;
        text_result_plural_2_3_4 = 2131889552;
        text_result_single = 2131889553;
        text_reward = 2131889556;
        text_right_sundogs = 2131889558;
        text_rocket = 2131889559;
        text_satellite = 2131889566;
        text_satellite_bright = 2131889567;
        text_satellite_group_custom = 2131889572;
        text_satellite_not_visible = 2131889605;
        text_satellite_pass = 2131889606;
        text_satellite_visible = 2131889608;
        text_scale_height = 2131889609;
        text_scale_width = 2131889610;
        text_scanning = 2131889611;
        text_scene = 2131889613;
        text_scene__accusative = 2131889614;
        text_scene__genitive = 2131889615;
        text_scene_azimuth = 2131889617;
        text_scene_distance = 2131889618;
        text_search = 2131889621;
        text_search_expire = 2131889623;
        text_search_items = 2131889624;
        text_search_satellites = 2131889628;
        text_search_service = 2131889629;
        text_searching = 2131889632;
        text_seconds = 2131889633;
        text_select = 2131889634;
        text_select_all_markers = 2131889635;
        text_select_same_category = 2131889636;
        text_select_same_icon = 2131889637;
        text_selected = 2131889638;
        text_september_equinox = 2131889640;
        text_sequence_end_time = 2131889641;
        text_sequence_start_time = 2131889642;
        text_set_current_time = 2131889643;
        text_set_timelapse_ending_time = 2131889646;
        text_set_timelapse_starting_time = 2131889647;
        text_settings = 2131889648;
        text_shared_from = 2131889651;
        text_size_larger = 2131889659;
        text_size_per_photo = 2131889660;
        text_size_smaller = 2131889661;
        text_solar_lunar_transit = 2131889662;
        text_solar_transit = 2131889663;
        text_south = 2131889664;
        text_split_group = 2131889665;
        text_star = 2131889666;
        text_star_trail = 2131889673;
        text_star_trails = 2131889674;
        text_starlight = 2131889675;
        text_stars = 2131889676;
        text_station_no = 2131889678;
        text_station_plural = 2131889679;
        text_station_plural_2_3_4 = 2131889680;
        text_station_single = 2131889681;
        // This group has _plural, _plural_2_3_4 and _single (2131889682 to 2131889684) but, unlike
        // the task and marker groups, no _no member.
        text_stop_plural = 2131889682;
        text_stop_plural_2_3_4 = 2131889683;
        text_stop_single = 2131889684;
        text_sun = 2131889687;
        text_sun__accusative = 2131889688;
        text_sun__genitive = 2131889689;
        text_sun__possession = 2131889690;
        text_sun_moon_close = 2131889691;
        text_sun_never_set = 2131889693;
        text_sunrise = 2131889694;
        text_sunrise__accusative = 2131889695;
        text_sunrise__genitive = 2131889696;
        text_sunset = 2131889698;
        text_sunset__accusative = 2131889699;
        text_sunset__genitive = 2131889700;
        text_sunspot_number = 2131889702;
        text_super_moon = 2131889703;
        text_tags = 2131889708;
        text_tap_for_details = 2131889711;
        text_tap_to_check = 2131889712;
        text_tap_to_download = 2131889713;
        text_tap_to_download_elevation = 2131889714;
        text_tap_to_name = 2131889715;
        text_tap_to_retry = 2131889716;
        text_tap_to_save_temporary = 2131889717;
        text_tap_to_search = 2131889718;
        text_tap_to_search_for = 2131889719;
        text_tap_to_subscribe = 2131889722;
        text_target_size = 2131889724;
        text_task = 2131889727;
        text_task_name = 2131889728;
        text_task_no = 2131889729;
        text_task_plural = 2131889730;
        text_task_plural_2_3_4 = 2131889731;
        text_task_single = 2131889732;
        text_test_service = 2131889733;
        text_tide_down = 2131889734;
        text_tide_going_down = 2131889735;
        text_tide_going_up = 2131889736;
        text_tide_high = 2131889737;
        text_tide_low = 2131889738;
        text_tide_site = 2131889739;
        text_tide_up = 2131889740;
        text_time_ahead = 2131889743;
        text_time_lapse_end_time = 2131889747;
        text_time_lapse_start_time = 2131889748;
        text_timer = 2131889749;
        text_timer_alert = 2131889750;
        // The four TLE status ids are consecutive, 2131889752 to 2131889755, ordered aged,
        // expired, fresh, future, which is alphabetical and not by age.
        text_tle_status_aged = 2131889752;
        text_tle_status_expired = 2131889753;
        text_tle_status_fresh = 2131889754;
        text_tle_status_future = 2131889755;
        text_too_bright = 2131889756;
        text_too_dark = 2131889757;
        text_touch_to_update = 2131889758;
        text_track_transits = 2131889759;
        text_transit_no = 2131889761;
        text_transit_plural = 2131889762;
        text_transit_plural_2_3_4 = 2131889763;
        text_transit_single = 2131889764;
        text_transit_target = 2131889765;
        text_unconfirmed = 2131889768;
        text_undo = 2131889769;
        // For day, hour and minute the singular, plural and _2_3_4 forms take three consecutive
        // ids, for example minute 2131889776, minutes 2131889777, minutes_2_3_4 2131889778. The
        // stride breaks at seconds: text_unit_second is 2131889779, no field holds 2131889780, and
        // text_unit_seconds_2_3_4 is 2131889781.
        text_unit_day = 2131889770;
        text_unit_days = 2131889771;
        text_unit_days_2_3_4 = 2131889772;
        text_unit_hour = 2131889773;
        text_unit_hours = 2131889774;
        text_unit_hours_2_3_4 = 2131889775;
        text_unit_minute = 2131889776;
        text_unit_minutes = 2131889777;
        text_unit_minutes_2_3_4 = 2131889778;
        text_unit_second = 2131889779;
        text_unit_seconds_2_3_4 = 2131889781;
        text_unknown_value = 2131889782;
        text_unknown_value_wide = 2131889783;
        text_unnamed = 2131889784;
        text_updating = 2131889786;
        text_uploaded = 2131889790;
        text_uploaded_markers = 2131889791;
        text_uploaded_plans = 2131889792;
        text_us_night = 2131889794;
        text_use_explorer_feature = 2131889795;
        text_user_markers = 2131889799;
        text_user_name = 2131889800;
        text_user_name_email = 2131889801;
        text_user_plans = 2131889802;
        text_user_unknown = 2131889806;
        text_variflight = 2131889807;
        text_vertical_aov = 2131889809;
        text_video_bilibili = 2131889810;
        text_video_douyin = 2131889811;
        text_video_qq = 2131889812;
        text_video_tiktok = 2131889813;
        text_video_youku = 2131889814;
        text_video_youtube = 2131889815;
        text_visible_area = 2131889816;
        text_wgs = 2131889817;
        text_wgs_hint = 2131889818;
        text_within_a_day = 2131889819;
        text_within_a_month = 2131889820;
        text_within_a_week = 2131889821;
        text_within_a_year = 2131889822;
        text_within_three_days = 2131889823;
        text_wsa_enlil = 2131889824;
        text_yallop_value = 2131889825;
        // text_yallop_value is 2131889825, and the four visibility ids start at 2131889832, with
        // nothing here in between. The visibility ids are consecutive through 2131889835, in the
        // order aided, barely, no, yes.
        text_yallop_visibility_aided = 2131889832;
        text_yallop_visibility_barely = 2131889833;
        text_yallop_visibility_no = 2131889834;
        text_yallop_visibility_yes = 2131889835;
        text_yearly = 2131889837;
        text_zoom_level = 2131889838;
        tianditu_map_approval_code = 2131889839;
        title_acquire_exposure_value = 2131889849;
        title_add_building_markers = 2131889851;
        title_add_graduation = 2131889852;
        title_add_marker = 2131889853;
        title_add_order = 2131889854;
        title_add_tag_visible_markers = 2131889858;
        title_add_tags = 2131889859;
        title_airplane_length = 2131889861;
        title_alert_radius = 2131889862;
        title_alignment_results_subtitle = 2131889863;
        title_alignment_target = 2131889864;
        title_another_version_required = 2131889865;
        title_aperture = 2131889866;
        title_batch_import = 2131889868;
        title_camera_selected = 2131889869;
        title_camera_unavailable = 2131889870;
        title_choose_airplane = 2131889871;
        title_choose_city_in_country = 2131889874;
        title_choose_coordinate_format = 2131889876;
        title_choose_country = 2131889877;
        title_choose_dark_sky_layer = 2131889878;
        title_choose_end_date_range = 2131889879;
        title_choose_end_exposure_time = 2131889880;
        title_choose_end_timelapse_time = 2131889882;
        title_choose_exposure_time = 2131889883;
        title_choose_mbtiles = 2131889884;
        title_choose_one = 2131889885;
        title_choose_one_item = 2131889886;
        title_choose_rocket = 2131889889;
        title_choose_satellite = 2131889890;
        title_choose_start_date_range = 2131889892;
        title_choose_start_exposure_time = 2131889893;
        title_choose_start_sequence_time = 2131889894;
        title_choose_start_timelapse_time = 2131889895;
        title_choose_video = 2131889897;
        title_clear_model = 2131889898;
        title_clip_length = 2131889900;
        title_compare_elevations = 2131889902;
        title_current_location = 2131889903;
        title_delete = 2131889908;
        title_disclaimer = 2131889909;
        title_dof_option = 2131889910;
        title_download_flight = 2131889912;
        title_download_offline_map = 2131889913;
        title_eclipse = 2131889914;
        title_edit = 2131889915;
        title_edit_camera_location = 2131889916;
        title_edit_marker = 2131889918;
        title_edit_markers = 2131889919;
        title_edit_tle = 2131889920;
        title_elevation_details = 2131889921;
        title_elevation_error = 2131889923;
        title_elevation_error_bing = 2131889924;
        title_elevation_error_google = 2131889925;
        title_elevation_error_google_limit = 2131889926;
        title_elevation_error_gpxz_limit = 2131889927;
        title_error = 2131889929;
        title_exposure_value = 2131889930;
        title_failed_to_login = 2131889931;
        title_failed_to_reset_password = 2131889932;
        title_finder_results_subtitle = 2131889934;
        title_finder_target = 2131889935;
        title_focus_distance = 2131889940;
        title_frame_rate = 2131889941;
        title_history = 2131889945;
        title_import_locations = 2131889947;
        title_interval = 2131889950;
        title_iso = 2131889951;
        title_landmark_locations = 2131889952;
        title_landmarks = 2131889953;
        title_language_changed = 2131889954;
        title_latitude_longitude = 2131889955;
        title_light_details = 2131889957;
        title_load_model = 2131889959;
        title_location_range = 2131889962;
        title_marker_check_list = 2131889964;
        title_marker_feedback = 2131889965;
        title_marker_information = 2131889966;
        title_marker_picture = 2131889967;
        title_markers = 2131889968;
        title_max_altitude = 2131889973;
        title_meta_data = 2131889974;
        title_meteor_showers = 2131889975;
        title_milky_way_positions = 2131889977;
        title_min_elevation = 2131889978;
        title_model = 2131889980;
        title_models_available = 2131889981;
        title_multiple_markers = 2131889983;
        title_my_purchases = 2131889984;
        title_nd_filter = 2131889986;
        title_nearby_markers = 2131889987;
        title_one_click_toggle = 2131889989;
        title_overwrite = 2131889990;
        title_paste_marker = 2131889991;
        title_pending_landmarks = 2131889993;
        title_pending_locations = 2131889994;
        title_permission = 2131889995;
        title_pictures = 2131889996;
        title_published_markers = 2131890002;
        title_reimport_model = 2131890005;
        title_reminder = 2131890006;
        title_rename_plan = 2131890009;
        title_rename_tag = 2131890010;
        title_rename_task = 2131890011;
        title_reset_ev_compensation = 2131890014;
        title_restore = 2131890017;
        title_rocket_length = 2131890018;
        title_save = 2131890019;
        title_save_confirmation = 2131890021;
        title_scene_picture = 2131890025;
        title_scene_picture_background = 2131890026;
        title_scene_selected = 2131890027;
        title_search_landmark_alignment = 2131890028;
        title_search_model = 2131890029;
        title_select_address = 2131890030;
        title_select_backup = 2131890031;
        title_select_exposure_picture = 2131890032;
        title_select_focal_length = 2131890033;
        title_selected_location = 2131890036;
        title_selected_marker = 2131890037;
        title_selected_markers = 2131890038;
        title_selected_task = 2131890039;
        title_sequence_duration = 2131890040;
        title_set_time = 2131890043;
        title_settings_sync = 2131890044;
        title_share = 2131890045;
        title_shutter_speed = 2131890048;
        title_sky_condition_at_location = 2131890049;
        title_sky_condition_for_color = 2131890050;
        title_sort_by = 2131890051;
        title_star = 2131890052;
        title_submit = 2131890053;
        title_submit_camera_location = 2131890054;
        title_submit_landmark = 2131890055;
        title_submit_landmark_location = 2131890056;
        title_submit_locations = 2131890057;
        title_subscription_required = 2131890058;
        title_suggest_name = 2131890060;
        title_sync_user_markers = 2131890062;
        title_sync_user_plans = 2131890063;
        title_tasks = 2131890064;
        title_tide_height = 2131890065;
        title_tide_search_results_subtitle = 2131890066;
        title_tide_site = 2131890067;
        title_time_lapse_details = 2131890068;
        title_time_lapse_duration = 2131890069;
        title_tle = 2131890071;
        title_total_aov = 2131890075;
        title_tutorial = 2131890077;
        title_update_star_database = 2131890078;
        title_upload_status = 2131890086;
        title_warning = 2131890088;
        title_wechat = 2131890089;
        title_what_to_share = 2131890091;
        toast_activated = 2131890092;
        toast_active_period = 2131890093;
        toast_alert_mode_on = 2131890094;
        toast_altitude = 2131890095;
        toast_as_current_time = 2131890097;
        toast_avoid_star_trail = 2131890098;
        toast_azimuth = 2131890100;
        toast_azimuth_rise_set_moon = 2131890101;
        toast_azimuth_rise_set_sun = 2131890102;
        toast_cancel_link_time = 2131890103;
        toast_center_viewfinder_hint = 2131890104;
        toast_centered_scene = 2131890105;
        toast_clear_settings_for_end_time = 2131890106;
        toast_clear_settings_for_start_time = 2131890107;
        toast_clock_locked = 2131890108;
        toast_confirmed = 2131890109;
        toast_confirmed_single = 2131890110;
        toast_copied_text = 2131890112;
        toast_dark_night_end = 2131890113;
        toast_dark_night_start = 2131890114;
        toast_deactivated = 2131890115;
        toast_deactivated_pending_approval = 2131890116;
        toast_dec = 2131890117;
        toast_earliest_time = 2131890118;
        toast_eclipse_depth = 2131890119;
        toast_eclipse_mag = 2131890120;
        toast_eclipse_mag_umbral_penumbral = 2131890121;
        toast_events = 2131890122;
        toast_exposure_value_auto = 2131890123;
        toast_favorite = 2131890124;
        toast_feedback_submitted = 2131890125;
        toast_file_not_supported = 2131890126;
        toast_height = 2131890127;
        toast_hide_3d = 2131890128;
        toast_hide_building_shadow = 2131890129;
        toast_hide_focal_length_guides = 2131890130;
        toast_hide_ground_contour = 2131890132;
        toast_hide_sun_moon_tracks = 2131890134;
        toast_hide_tide = 2131890135;
        toast_inclination = 2131890136;
        toast_latest_time = 2131890137;
        toast_light_meter_no_attributes = 2131890138;
        toast_light_meter_not_available = 2131890139;
        toast_light_meter_on = 2131890140;
        toast_light_meter_reflected = 2131890141;
        toast_light_meter_reflected_success = 2131890142;
        toast_link_time = 2131890143;
        toast_list_refreshed = 2131890144;
        toast_location_reset = 2131890145;
        toast_location_updated = 2131890146;
        toast_map_not_support = 2131890147;
        toast_marker_cache_cleared = 2131890149;
        toast_marker_copied = 2131890150;
        toast_marker_overwrite = 2131890152;
        toast_marker_pasted = 2131890153;
        toast_marker_skip = 2131890155;
        toast_markers_pasted = 2131890156;
        toast_merged = 2131890157;
        toast_milky_way_positions_not_available = 2131890158;
        toast_milky_way_seeker = 2131890159;
        toast_milky_way_time = 2131890160;
        toast_move_backward = 2131890161;
        toast_move_forward = 2131890162;
        toast_move_left = 2131890163;
        toast_move_right = 2131890164;
        toast_name_empty = 2131890165;
        toast_name_invalid = 2131890167;
        toast_new_plan = 2131890168;
        toast_no_locations = 2131890169;
        toast_no_markers = 2131890170;
        toast_no_markers_condition = 2131890171;
        toast_no_network = 2131890172;
        toast_no_rainbow = 2131890173;
        toast_no_sensor = 2131890175;
        toast_no_shadow = 2131890176;
        toast_none_selected = 2131890177;
        toast_picture_failed_to_load = 2131890188;
        toast_plan_renamed = 2131890191;
        toast_purchased = 2131890202;
        toast_purchased_explorer_order_no = 2131890203;
        toast_purchased_model_order_no = 2131890204;
        toast_purchased_order_no = 2131890205;
        toast_r = 2131890206;
        toast_ra = 2131890207;
        toast_rainbow = 2131890208;
        toast_rainbow_too_high = 2131890209;
        toast_range = 2131890210;
        toast_renamed = 2131890213;
        toast_renamed_pending_approval = 2131890214;
        toast_reset_plan = 2131890216;
        toast_satellite_daily_track_off = 2131890218;
        toast_satellite_daily_track_on = 2131890219;
        toast_satellite_height = 2131890220;
        toast_satellite_mag = 2131890221;
        toast_satellite_max_elevation = 2131890222;
        toast_satellite_max_mag = 2131890223;
        toast_save = 2131890224;
        toast_save_as = 2131890225;
        toast_save_failed = 2131890227;
        toast_search_text_empty = 2131890228;
        toast_sensor_disabled = 2131890229;
        toast_sensor_disabled_automatically = 2131890230;
        toast_sensor_enabled = 2131890231;
        toast_set_settings_for_end_time = 2131890238;
        toast_set_settings_for_start_time = 2131890239;
        toast_shadow = 2131890248;
        toast_show_3d = 2131890249;
        toast_show_building_shadow = 2131890250;
        toast_show_focal_length_guides = 2131890251;
        toast_show_ground_contour = 2131890253;
        toast_show_lunar_eclipse_overlay = 2131890254;
        toast_show_lunar_eclipse_overlay_not_available = 2131890255;
        toast_show_solar_eclipse_overlay = 2131890256;
        toast_show_solar_eclipse_overlay_not_available = 2131890257;
        toast_show_sun_moon_tracks = 2131890258;
        toast_show_tide = 2131890259;
        toast_solar_lon = 2131890261;
        // The sort-option ids are alphabetical with holes. name is 2131890268 and
        // nearest_time_ascending 2131890270, and similarity is 2131890273 and time_ascending
        // 2131890275. No field holds 2131890269 or 2131890274.
        toast_sort_by_count = 2131890262;
        toast_sort_by_distance = 2131890263;
        toast_sort_by_height = 2131890264;
        toast_sort_by_landmark_distance = 2131890265;
        toast_sort_by_last_modified_date = 2131890266;
        toast_sort_by_map_distance = 2131890267;
        toast_sort_by_name = 2131890268;
        toast_sort_by_nearest_time_ascending = 2131890270;
        toast_sort_by_nearest_time_descending = 2131890271;
        toast_sort_by_popularity = 2131890272;
        toast_sort_by_similarity = 2131890273;
        toast_sort_by_time_ascending = 2131890275;
        toast_sort_by_time_descending = 2131890276;
        toast_sorted_by = 2131890277;
        toast_star_not_good = 2131890278;
        toast_star_trail_angle = 2131890279;
        toast_start_search = 2131890280;
        toast_start_timer = 2131890281;
        toast_street_view_not_available = 2131890282;
        toast_street_view_not_available_at_location = 2131890283;
        toast_switch_mapbox = 2131890284;
        toast_tide_height = 2131890286;
        toast_tide_station_not_nearest = 2131890287;
        toast_time = 2131890288;
        toast_time_set = 2131890289;
        toast_timer_started = 2131890290;
        toast_timer_stopped = 2131890292;
        toast_timezone = 2131890293;
        toast_toggle_avoid_star_trail_mode = 2131890294;
        toast_toggle_star_trail_mode = 2131890295;
        toast_touch_finder = 2131890296;
        toast_transit_angular_separation = 2131890298;
        toast_transit_angular_size = 2131890299;
        toast_transit_duration = 2131890300;
        toast_transit_time = 2131890301;
        toast_unconfirmed = 2131890309;
        toast_unconfirmed_single = 2131890310;
        toast_undone = 2131890311;
        toast_unfavorite = 2131890312;
        toast_value_cleared = 2131890316;
        toast_wait_for_accurate_current_location = 2131890318;
        toast_wait_for_current_location = 2131890319;
        toast_wrong_number_format = 2131890320;
        toast_zhr = 2131890321;
        tools_dof = 2131890324;
        tools_panorama = 2131890327;
        unit_artificial_brightness = 2131890330;
        unit_cm = 2131890331;
        unit_foot = 2131890333;
        unit_inch = 2131890335;
        unit_km = 2131890336;
        unit_m = 2131890337;
        unit_mag_arcsec2 = 2131890338;
        unit_mile = 2131890339;
        unit_mm = 2131890341;
        unit_pixels = 2131890342;
        unit_radiance = 2131890343;
        unlicensed_dialog_body = 2131890346;
        unlicensed_dialog_reason_not_licensed = 2131890347;
        unlicensed_dialog_reason_wrong_signature = 2131890348;
        unlicensed_dialog_reason_wrong_store = 2131890349;
        url_adsb_exchange_flight = 2131890355;
        url_airplanes_live_api = 2131890356;
        url_airplanes_live_contribute = 2131890357;
        url_airplanes_live_flight = 2131890358;
        url_bing_map_elevation_api_request = 2131890361;
        url_bing_map_geocode_api_request = 2131890362;
        url_bing_map_reverse_geocode_api_request = 2131890364;
        url_bing_maps_key = 2131890365;
        url_donki = 2131890367;
        url_elevation_api_with_key_request = 2131890368;
        url_flightaware_flight_details = 2131890372;
        url_flightradar24_data_feed_api = 2131890374;
        url_flightradar24_flight_api = 2131890375;
        url_flightradar24_flight_details = 2131890376;
        url_forecast_discussion = 2131890377;
        url_france_elevation_api = 2131890378;
        url_geocode_api_request_google = 2131890379;
        url_geovisearth_maps_key = 2131890382;
        url_google_maps_key = 2131890383;
        url_gpxz_api_with_key_request = 2131890384;
        url_gpxz_key = 2131890385;
        url_home_page = 2131890387;
        url_huxt_forecast = 2131890388;
        url_ign_satellite = 2131890389;
        url_instagram = 2131890390;
        url_lpinfo_query = 2131890395;
        url_mapbox_maps_key = 2131890396;
        url_mapbox_normal = 2131890397;
        url_mapbox_satellite_street = 2131890399;
        url_mapbox_terrain = 2131890400;
        url_real_time_solar_wind = 2131890419;
        url_reverse_geocode_api_request_google = 2131890420;
        url_reverse_osm_api_request = 2131890422;
        url_reverse_osm_api_request_delegate = 2131890423;
        url_search_osm_api_request = 2131890425;
        url_search_osm_api_request_delegate = 2131890426;
        url_spacedevs_spacex = 2131890431;
        url_thunderforest_maps_key = 2131890437;
        url_tianditu_maps_key = 2131890438;
        url_timezone_api_request_bing = 2131890440;
        url_timezone_api_request_google = 2131890441;
        url_timezone_api_request_timezonedb = 2131890443;
        url_variflight_flight = 2131890445;
        url_windy_outdoor = 2131890454;
        url_wsa_enlil = 2131890455;
        version_android_10_5_0_ios_10_5_0 = 2131890545;
        version_android_10_5_1 = 2131890546;
        version_android_10_5_1_mapbox = 2131890547;
        version_android_10_5_2 = 2131890548;
        version_android_10_5_2_ios_10_5_0 = 2131890549;
        version_android_10_5_3_ios_10_5_2 = 2131890550;
        version_android_10_5_4_ios_10_5_3 = 2131890551;
        version_android_10_5_5 = 2131890552;
        version_android_10_5_5_ios_10_5_5 = 2131890553;
        version_android_10_5_6_ios_10_5_6 = 2131890554;
        version_android_10_6_0 = 2131890555;
        version_android_10_6_0_ios_10_6_0 = 2131890556;
        version_android_10_6_1 = 2131890557;
        version_android_10_6_1_ios_10_6_2 = 2131890558;
        version_android_10_6_2 = 2131890559;
        version_android_10_6_2_ios_10_6_3 = 2131890560;
        version_android_10_6_3 = 2131890561;
        version_android_10_6_3_ios_10_6_4 = 2131890562;
        version_android_10_6_4 = 2131890563;
        version_android_10_7_0_ios_10_7_0 = 2131890564;
        version_android_10_7_1_ios_10_7_1 = 2131890565;
        version_android_10_7_2 = 2131890566;
        version_android_10_7_2_ios_10_7_2 = 2131890567;
        version_android_10_7_3 = 2131890568;
        version_android_10_7_3_ios_10_7_3 = 2131890569;
        version_android_10_7_4 = 2131890570;
        version_android_10_7_4_ios_10_7_6 = 2131890571;
        version_android_10_7_5 = 2131890572;
        version_android_10_7_6 = 2131890573;
        version_android_10_7_6_ios_10_7_7 = 2131890574;
        version_android_10_7_7 = 2131890575;
        version_android_10_8_0 = 2131890576;
        version_android_10_8_0_ios_10_7_8 = 2131890577;
        version_android_10_8_1 = 2131890578;
        version_android_10_8_2 = 2131890579;
        version_android_10_8_3 = 2131890580;
        version_android_10_8_3_ios_10_7_11 = 2131890581;
        version_android_10_8_4 = 2131890582;
        version_android_10_8_4_ios_10_7_12 = 2131890583;
        version_android_10_8_5 = 2131890584;
        version_android_10_8_6 = 2131890585;
        version_android_10_8_7 = 2131890586;
        version_android_10_8_8 = 2131890587;
        version_android_10_8_8_ios_10_7_12 = 2131890588;
        version_android_10_8_9 = 2131890589;
        version_android_10_8_9_ios_10_7_13 = 2131890590;
        video_all = 2131890689;
        viewfinder_ar = 2131890729;
        viewfinder_picture = 2131890731;
        viewfinder_streetview = 2131890732;
        viewfinder_vr = 2131890733;
        wechat = 2131890734;
    }
}
