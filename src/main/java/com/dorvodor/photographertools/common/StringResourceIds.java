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
}
