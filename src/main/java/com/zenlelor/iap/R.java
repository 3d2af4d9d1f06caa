package com.zenlelor.iap;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int of_transparent = 2131230720;
    }

    public static final class dimen {
        public static final int padding_large = 2131034114;
        public static final int padding_medium = 2131034113;
        public static final int padding_small = 2131034112;
    }

    public static final class drawable {
        public static final int frame_layout_shape = 2130837504;
        public static final int ic_action_search = 2130837505;
        public static final int ic_launcher = 2130837506;
        public static final int icon = 2130837507;
        public static final int iconbig = 2130837508;
        public static final int of_achievement_icon_frame = 2130837509;
        public static final int of_achievement_icon_locked = 2130837510;
        public static final int of_achievement_icon_unlocked = 2130837511;
        public static final int of_achievement_notification_bkg = 2130837512;
        public static final int of_achievement_notification_locked = 2130837513;
        public static final int of_feint_points_white = 2130837514;
        public static final int of_icon_dashboard_exit = 2130837515;
        public static final int of_icon_dashboard_home = 2130837516;
        public static final int of_icon_dashboard_settings = 2130837517;
        public static final int of_icon_highscore_notification = 2130837518;
        public static final int of_ll_logo = 2130837519;
        public static final int of_native_loader = 2130837520;
        public static final int of_native_loader_frame = 2130837521;
        public static final int of_native_loader_leaf = 2130837522;
        public static final int of_native_loader_progress = 2130837523;
        public static final int of_native_loader_progress_01 = 2130837524;
        public static final int of_native_loader_progress_02 = 2130837525;
        public static final int of_native_loader_progress_03 = 2130837526;
        public static final int of_native_loader_progress_04 = 2130837527;
        public static final int of_native_loader_progress_05 = 2130837528;
        public static final int of_native_loader_progress_06 = 2130837529;
        public static final int of_native_loader_progress_07 = 2130837530;
        public static final int of_native_loader_progress_08 = 2130837531;
        public static final int of_native_loader_progress_09 = 2130837532;
        public static final int of_native_loader_progress_10 = 2130837533;
        public static final int of_native_loader_progress_11 = 2130837534;
        public static final int of_native_loader_progress_12 = 2130837535;
        public static final int of_notification_bkg = 2130837536;
    }

    public static final class id {
        public static final int bButtonConfirm = 2131361803;
        public static final int bButtonExternal = 2131361802;
        public static final int bButtonInternal = 2131361801;
        public static final int bn_error = 2131361792;
        public static final int drm_menu_text = 2131361806;
        public static final int exit_button = 2131361794;
        public static final int exit_feint = 2131361828;
        public static final int frameLayout = 2131361818;
        public static final int home = 2131361826;
        public static final int ivBusyStateIcon = 2131361797;
        public static final int llHorizontalLayout = 2131361800;
        public static final int menu_settings = 2131361825;
        public static final int mrc_connecting_text = 2131361808;
        public static final int nested_window_root = 2131361817;
        public static final int of_achievement_icon = 2131361810;
        public static final int of_achievement_icon_frame = 2131361811;
        public static final int of_achievement_notification = 2131361809;
        public static final int of_achievement_progress_icon = 2131361815;
        public static final int of_achievement_score = 2131361813;
        public static final int of_achievement_score_icon = 2131361814;
        public static final int of_achievement_text = 2131361812;
        public static final int of_icon = 2131361821;
        public static final int of_ll_logo_image = 2131361820;
        public static final int of_text = 2131361822;
        public static final int of_text1 = 2131361823;
        public static final int of_text2 = 2131361824;
        public static final int pbBusyStateProgress = 2131361799;
        public static final int progress = 2131361816;
        public static final int progress_bar = 2131361807;
        public static final int retry_button = 2131361793;
        public static final int retry_text = 2131361795;
        public static final int settings = 2131361827;
        public static final int tvBusyStateActionText = 2131361805;
        public static final int tvBusyStateInfoText = 2131361798;
        public static final int tvBusyStateProgressText = 2131361804;
        public static final int tvBusyStateTitle = 2131361796;
        public static final int web_view = 2131361819;
    }

    public static final class layout {
        public static final int activity_empty = 2130903040;
        public static final int bn_retry_fail = 2130903041;
        public static final int bn_retry_no_net = 2130903042;
        public static final int busy_state = 2130903043;
        public static final int buyscreen = 2130903044;
        public static final int drmmenu = 2130903045;
        public static final int main = 2130903046;
        public static final int mrc_connecting_screen = 2130903047;
        public static final int mrc_retry_screen = 2130903048;
        public static final int of_achievement_notification = 2130903049;
        public static final int of_native_loader = 2130903050;
        public static final int of_nested_window = 2130903051;
        public static final int of_simple_notification = 2130903052;
        public static final int of_two_line_notification = 2130903053;
        public static final int retryscreen = 2130903054;
    }

    public static final class menu {
        public static final int activity_empty = 2131296256;
        public static final int of_dashboard = 2131296257;
    }

    public static final class string {
        public static final int BUTTON_OK = 2131099664;
        public static final int IAP_PURCHASE_FAILED_CONTENT = 2131099668;
        public static final int IAP_PURCHASE_FAILED_TITLE = 2131099667;
        public static final int IAP_PURCHASE_SUCCESSFULL_CONTENT = 2131099670;
        public static final int IAP_PURCHASE_SUCCESSFULL_TITLE = 2131099669;
        public static final int NETWORK_ERROR_CONTENT = 2131099666;
        public static final int NETWORK_ERROR_TITLE = 2131099665;
        public static final int a150batteries_description = 2131099659;
        public static final int a150batteries_price = 2131099660;
        public static final int a150batteries_title = 2131099658;
        public static final int a400batteries_description = 2131099662;
        public static final int a400batteries_price = 2131099663;
        public static final int a400batteries_title = 2131099661;
        public static final int a50batteries_description = 2131099656;
        public static final int a50batteries_price = 2131099657;
        public static final int a50batteries_title = 2131099655;
        public static final int app_desc = 2131099735;
        public static final int app_name = 2131099648;
        public static final int billing_not_supported_message = 2131099716;
        public static final int billing_not_supported_title = 2131099715;
        public static final int bn_drm_error = 2131099733;
        public static final int cannot_connect_message = 2131099718;
        public static final int cannot_connect_title = 2131099717;
        public static final int contains_manual = 2131099738;
        public static final int drm_network_error = 2131099731;
        public static final int drm_retry = 2131099732;
        public static final int drm_validating = 2131099730;
        public static final int game_publisher_name = 2131099736;
        public static final int getfullversion_description = 2131099653;
        public static final int getfullversion_price = 2131099654;
        public static final int getfullversion_title = 2131099652;
        public static final int hello_world = 2131099649;
        public static final int help_url = 2131099720;
        public static final int learn_more = 2131099721;
        public static final int menu_settings = 2131099650;
        public static final int of_achievement_load_null = 2131099679;
        public static final int of_achievement_unlock_null = 2131099678;
        public static final int of_achievement_unlocked = 2131099695;
        public static final int of_banned_dialog = 2131099708;
        public static final int of_bitmap_decode_error = 2131099697;
        public static final int of_cancel = 2131099691;
        public static final int of_cant_compress_blob = 2131099693;
        public static final int of_crash_report_query = 2131099705;
        public static final int of_device = 2131099686;
        public static final int of_error_parsing_error_message = 2131099699;
        public static final int of_exit_feint = 2131099710;
        public static final int of_file_not_found = 2131099698;
        public static final int of_home = 2131099707;
        public static final int of_id_cannot_be_null = 2131099673;
        public static final int of_io_exception_on_download = 2131099692;
        public static final int of_ioexception_reading_body = 2131099701;
        public static final int of_key_cannot_be_null = 2131099671;
        public static final int of_loading_feint = 2131099687;
        public static final int of_low_memory_profile_pic = 2131099681;
        public static final int of_malformed_request_error = 2131099714;
        public static final int of_name_cannot_be_null = 2131099674;
        public static final int of_no = 2131099688;
        public static final int of_no_blob = 2131099694;
        public static final int of_no_video = 2131099706;
        public static final int of_nodisk = 2131099683;
        public static final int of_now_logged_in_as_format = 2131099703;
        public static final int of_null_icon_url = 2131099677;
        public static final int of_offline_notification = 2131099711;
        public static final int of_offline_notification_line2 = 2131099712;
        public static final int of_ok = 2131099690;
        public static final int of_operation_not_permitted_due_to_parental_controls = 2131099684;
        public static final int of_profile_pic_changed = 2131099704;
        public static final int of_profile_picture_download_failed = 2131099682;
        public static final int of_profile_url_null = 2131099680;
        public static final int of_score_submitted_notification = 2131099713;
        public static final int of_sdcard = 2131099685;
        public static final int of_secret_cannot_be_null = 2131099672;
        public static final int of_server_error_code_format = 2131099700;
        public static final int of_settings = 2131099709;
        public static final int of_switched_accounts = 2131099702;
        public static final int of_timeout = 2131099696;
        public static final int of_unexpected_response_format = 2131099675;
        public static final int of_unknown_server_error = 2131099676;
        public static final int of_yes = 2131099689;
        public static final int parental_rating = 2131099737;
        public static final int purchase_fail_message = 2131099725;
        public static final int purchase_fail_title = 2131099724;
        public static final int purchase_succes_message = 2131099723;
        public static final int purchase_succes_title = 2131099722;
        public static final int purchase_user_cancel_message = 2131099727;
        public static final int purchase_user_cancel_title = 2131099726;
        public static final int refund_success_message = 2131099729;
        public static final int refund_success_title = 2131099728;
        public static final int restoring_transactions = 2131099719;
        public static final int title_activity_empty = 2131099651;
        public static final int xperiaplay_content = 2131099734;
    }

    public static final class style {
        public static final int AppTheme = 2131165184;
        public static final int OFLoading = 2131165185;
        public static final int OFNestedWindow = 2131165186;
    }

    public static final class xml {
        public static final int iap_products = 2130968576;
        public static final int iap_settings = 2130968577;
        public static final int iap_type = 2130968578;
        public static final int settings_ad = 2130968579;
    }
}
