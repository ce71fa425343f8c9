package com.dorvodor.photographertools.common;

/**
 * Holder for integer string IDs, one per name. The class is abstract and declares only static
 * fields, so it is read through the class name and never instantiated. A constant's value matters
 * only as a key: two names sharing a value would fetch the same string. No two values shown here
 * repeat.
 */
public abstract class StringResourceIds {
    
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
}
