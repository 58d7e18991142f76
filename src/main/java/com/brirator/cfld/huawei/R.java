package com.brirator.cfld.huawei;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int hwid_button_theme = 0x7f010000;

    public static final int hwid_color_policy = 0x7f010001;

    /**
     * 按钮的圆角方案，取值为大、中和小三种
     */
    
    public static final int hwid_corner_radius = 0x7f010002;
  }

  public static final class color {
    private color() {}

    public static final int emui_color_gray_1 = 0x7f020000;

    public static final int emui_color_gray_10 = 0x7f020001;

    public static final int emui_color_gray_7 = 0x7f020002;

    public static final int hwid_auth_button_color_black = 0x7f020003;

    public static final int hwid_auth_button_color_blue = 0x7f020004;

    public static final int hwid_auth_button_color_border = 0x7f020005;

    public static final int hwid_auth_button_color_gray = 0x7f020006;

    public static final int hwid_auth_button_color_red = 0x7f020007;

    public static final int hwid_auth_button_color_text_black = 0x7f020008;

    public static final int hwid_auth_button_color_text_white = 0x7f020009;

    public static final int hwid_auth_button_color_white = 0x7f02000a;

    public static final int upsdk_color_gray_1 = 0x7f02000b;

    public static final int upsdk_color_gray_10 = 0x7f02000c;

    public static final int upsdk_color_gray_7 = 0x7f02000d;
  }

  public static final class dimen {
    private dimen() {}

    public static final int upsdk_margin_l = 0x7f030000;

    public static final int upsdk_margin_m = 0x7f030001;

    public static final int upsdk_margin_xs = 0x7f030002;

    public static final int upsdk_master_body_2 = 0x7f030003;

    public static final int upsdk_master_subtitle = 0x7f030004;
  }

  public static final class drawable {
    private drawable() {}

    public static final int c_buoycircle_hide_float_eye_off_gray = 0x7f040000;

    public static final int c_buoycircle_hide_float_top = 0x7f040001;

    public static final int c_buoycircle_hide_guide = 0x7f040002;

    public static final int c_buoycircle_hide_shape = 0x7f040003;

    public static final int c_buoycircle_hide_shape_red = 0x7f040004;

    public static final int c_buoycircle_icon = 0x7f040005;

    public static final int c_buoycircle_icon_normal = 0x7f040006;

    public static final int c_buoycircle_red_dot = 0x7f040007;

    public static final int hms_game_achievement_bg_shape = 0x7f040008;

    public static final int hms_game_achievement_finish = 0x7f040009;

    public static final int hwid_auth_button_background = 0x7f04000a;

    public static final int hwid_auth_button_normal = 0x7f04000b;

    public static final int hwid_auth_button_round_black = 0x7f04000c;

    public static final int hwid_auth_button_round_normal = 0x7f04000d;

    public static final int hwid_auth_button_round_white = 0x7f04000e;

    public static final int hwid_auth_button_white = 0x7f04000f;

    public static final int upsdk_cancel_bg = 0x7f040010;

    public static final int upsdk_cancel_normal = 0x7f040011;

    public static final int upsdk_cancel_pressed_bg = 0x7f040012;

    public static final int upsdk_third_download_bg = 0x7f040013;
  }

  public static final class id {
    private id() {}

    public static final int achievement_finish_text = 0x7f050000;

    public static final int achievemnet_notice_view = 0x7f050001;

    public static final int action = 0x7f050002;

    public static final int allsize_textview = 0x7f050003;

    public static final int appsize_textview = 0x7f050004;

    public static final int cancel_bg = 0x7f050005;

    public static final int cancel_imageview = 0x7f050006;

    public static final int content_layout = 0x7f050007;

    public static final int content_textview = 0x7f050008;

    public static final int divider = 0x7f050009;

    public static final int download_info_progress = 0x7f05000a;

    public static final int enable_service_text = 0x7f05000b;

    public static final int game_id_buoy_hide_guide_checklayout = 0x7f05000c;

    public static final int game_id_buoy_hide_guide_gif = 0x7f05000d;

    public static final int game_id_buoy_hide_guide_remind = 0x7f05000e;

    public static final int game_id_buoy_hide_guide_text = 0x7f05000f;

    public static final int game_id_buoy_hide_notice_bg = 0x7f050010;

    public static final int game_id_buoy_hide_notice_view = 0x7f050011;

    public static final int half_hide_small_icon = 0x7f050012;

    public static final int hms_message_text = 0x7f050013;

    public static final int hms_progress_bar = 0x7f050014;

    public static final int hms_progress_text = 0x7f050015;

    public static final int hwid_button_theme_full_title = 0x7f050016;

    public static final int hwid_button_theme_no_title = 0x7f050017;

    /**
     * 按钮颜色方案取值：黑色
     */
    
    public static final int hwid_color_policy_black = 0x7f050018;

    /**
     * 按钮颜色方案取值：蓝色
     */
    
    public static final int hwid_color_policy_blue = 0x7f050019;

    /**
     * 按钮颜色方案取值：灰色
     */
    
    public static final int hwid_color_policy_gray = 0x7f05001a;

    /**
     * 按钮颜色方案取值：红色
     */
    
    public static final int hwid_color_policy_red = 0x7f05001b;

    /**
     * 按钮颜色方案取值：白色
     */
    
    public static final int hwid_color_policy_white = 0x7f05001c;

    /**
     * 按钮颜色方案取值：白色，带边框
     */
    
    public static final int hwid_color_policy_white_with_border = 0x7f05001d;

    /**
     * 按钮圆角方案取值：大圆角
     */
    
    public static final int hwid_corner_radius_large = 0x7f05001e;

    /**
     * 按钮圆角方案取值：中圆角
     */
    
    public static final int hwid_corner_radius_medium = 0x7f05001f;

    /**
     * 按钮圆角方案取值：小圆角
     */
    
    public static final int hwid_corner_radius_small = 0x7f050020;

    public static final int login_notice_view = 0x7f050021;

    public static final int name_layout = 0x7f050022;

    public static final int name_textview = 0x7f050023;

    public static final int rl_top_notice = 0x7f050024;

    public static final int scroll_layout = 0x7f050025;

    public static final int size_layout = 0x7f050026;

    public static final int small_icon = 0x7f050027;

    public static final int small_window_layout = 0x7f050028;

    public static final int third_app_dl_progress_text = 0x7f050029;

    public static final int third_app_dl_progressbar = 0x7f05002a;

    public static final int third_app_warn_text = 0x7f05002b;

    public static final int top_notice_bg = 0x7f05002c;

    public static final int top_notice_text = 0x7f05002d;

    public static final int version_layout = 0x7f05002e;

    public static final int version_textview = 0x7f05002f;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_endisable_service = 0x7f060000;

    public static final int c_buoycircle_hide_guide_dialog = 0x7f060001;

    public static final int c_buoycircle_hide_notice = 0x7f060002;

    public static final int c_buoycircle_window_small = 0x7f060003;

    public static final int hms_download_progress = 0x7f060004;

    public static final int hms_game_achievement_finish = 0x7f060005;

    public static final int hms_game_top_async_login = 0x7f060006;

    public static final int upsdk_app_dl_progress_dialog = 0x7f060007;

    public static final int upsdk_ota_update_view = 0x7f060008;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 0x7f070000;
  }

  public static final class string {
    private string() {}

    public static final int c_buoycircle_auto_hide_notice = 0x7f080003;

    public static final int c_buoycircle_cancel = 0x7f080004;

    public static final int c_buoycircle_confirm = 0x7f080007;

    public static final int c_buoycircle_floatwindow_click_fail_toast = 0x7f08000c;

    public static final int c_buoycircle_hide_guide_btn_cancel = 0x7f08000d;

    public static final int c_buoycircle_hide_guide_btn_confirm = 0x7f08000e;

    public static final int c_buoycircle_hide_guide_content_nosensor = 0x7f08000f;

    public static final int c_buoycircle_hide_guide_content_sensor = 0x7f080010;

    public static final int c_buoycircle_hide_guide_noremind = 0x7f080011;

    public static final int c_buoycircle_hide_guide_title = 0x7f080012;

    public static final int c_buoycircle_install = 0x7f080013;

    public static final int hms_abort = 0x7f080017;

    public static final int hms_abort_message = 0x7f080018;

    public static final int hms_bindfaildlg_message = 0x7f080019;

    public static final int hms_bindfaildlg_title = 0x7f08001a;

    public static final int hms_cancel = 0x7f08001b;

    public static final int hms_check_failure = 0x7f08001c;

    public static final int hms_checking = 0x7f08001d;

    public static final int hms_confirm = 0x7f08001e;

    public static final int hms_download_failure = 0x7f08001f;

    public static final int hms_download_no_space = 0x7f080020;

    public static final int hms_download_retry = 0x7f080021;

    public static final int hms_downloading_loading = 0x7f080022;

    public static final int hms_game_achievement_finish_notice = 0x7f080023;

    public static final int hms_game_check_update_failed_content = 0x7f080024;

    public static final int hms_game_check_update_success_content = 0x7f080025;

    public static final int hms_game_login_notice = 0x7f080026;

    public static final int hms_install = 0x7f080027;

    public static final int hms_install_message = 0x7f080028;

    public static final int hms_is_spoof = 0x7f080029;

    public static final int hms_push_channel = 0x7f08002a;

    public static final int hms_push_google = 0x7f08002b;

    public static final int hms_push_vmall = 0x7f08002c;

    public static final int hms_retry = 0x7f08002d;

    public static final int hms_spoof_hints = 0x7f08002e;

    public static final int hms_update = 0x7f08002f;

    public static final int hms_update_continue = 0x7f080030;

    public static final int hms_update_message = 0x7f080031;

    public static final int hms_update_message_new = 0x7f080032;

    public static final int hms_update_nettype = 0x7f080033;

    public static final int hms_update_title = 0x7f080034;

    public static final int hwid_huawei_login_button_text = 0x7f080035;

    public static final int push_cat_body = 0x7f080036;

    public static final int push_cat_head = 0x7f080037;

    public static final int upsdk_app_download_info_new = 0x7f080038;

    public static final int upsdk_app_download_installing = 0x7f080039;

    public static final int upsdk_app_size = 0x7f08003a;

    public static final int upsdk_app_version = 0x7f08003b;

    public static final int upsdk_appstore_install = 0x7f08003c;

    public static final int upsdk_cancel = 0x7f08003d;

    public static final int upsdk_checking_update_prompt = 0x7f08003e;

    public static final int upsdk_choice_update = 0x7f08003f;

    public static final int upsdk_detail = 0x7f080040;

    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f080041;

    public static final int upsdk_mobile_dld_warn = 0x7f080042;

    public static final int upsdk_no_available_network_prompt_toast = 0x7f080043;

    public static final int upsdk_ota_app_name = 0x7f080044;

    public static final int upsdk_ota_cancel = 0x7f080045;

    public static final int upsdk_ota_force_cancel_new = 0x7f080046;

    public static final int upsdk_ota_notify_updatebtn = 0x7f080047;

    public static final int upsdk_ota_title = 0x7f080048;

    public static final int upsdk_storage_utils = 0x7f080049;

    public static final int upsdk_store_url = 0x7f08004a;

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f08004b;

    public static final int upsdk_third_app_dl_install_failed = 0x7f08004c;

    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f08004d;

    public static final int upsdk_update_check_no_new_version = 0x7f08004e;
  }

  public static final class style {
    private style() {}

    public static final int Base_Translucent = 0x7f090000;
  }

  public static final class styleable {
    private styleable() {}

    /**
     * @see #HuaweiIdAuthButton_hwid_button_theme
     * @see #HuaweiIdAuthButton_hwid_color_policy
     * @see #HuaweiIdAuthButton_hwid_corner_radius
     */
    public static final int[] HuaweiIdAuthButton = {
      0x7f010000, 0x7f010001, 0x7f010002
    };

    public static final int HuaweiIdAuthButton_hwid_button_theme = 0;

    public static final int HuaweiIdAuthButton_hwid_color_policy = 1;

    /**
     * 按钮的圆角方案，取值为大、中和小三种
     */
    public static final int HuaweiIdAuthButton_hwid_corner_radius = 2;
  }
}
