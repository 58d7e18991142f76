package com.huawei.agconnect.crash.ndk;

public final class R {
   private R() {
   }

   public static final class color {
      public static final int emui_color_gray_1 = 2130837504;
      public static final int emui_color_gray_10 = 2130837505;
      public static final int emui_color_gray_7 = 2130837506;
      public static final int upsdk_color_gray_1 = 2130837515;
      public static final int upsdk_color_gray_10 = 2130837516;
      public static final int upsdk_color_gray_7 = 2130837517;

      private color() {
      }
   }

   public static final class dimen {
      public static final int upsdk_margin_l = 2130903040;
      public static final int upsdk_margin_m = 2130903041;
      public static final int upsdk_margin_xs = 2130903042;
      public static final int upsdk_master_body_2 = 2130903043;
      public static final int upsdk_master_subtitle = 2130903044;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int upsdk_cancel_bg = 2130968592;
      public static final int upsdk_cancel_normal = 2130968593;
      public static final int upsdk_cancel_pressed_bg = 2130968594;
      public static final int upsdk_third_download_bg = 2130968595;

      private drawable() {
      }
   }

   public static final class id {
      public static final int action = 2131034114;
      public static final int allsize_textview = 2131034115;
      public static final int appsize_textview = 2131034116;
      public static final int cancel_bg = 2131034117;
      public static final int cancel_imageview = 2131034118;
      public static final int content_layout = 2131034119;
      public static final int content_textview = 2131034120;
      public static final int divider = 2131034121;
      public static final int download_info_progress = 2131034122;
      public static final int enable_service_text = 2131034123;
      public static final int hms_message_text = 2131034131;
      public static final int hms_progress_bar = 2131034132;
      public static final int hms_progress_text = 2131034133;
      public static final int name_layout = 2131034146;
      public static final int name_textview = 2131034147;
      public static final int scroll_layout = 2131034149;
      public static final int size_layout = 2131034150;
      public static final int third_app_dl_progress_text = 2131034153;
      public static final int third_app_dl_progressbar = 2131034154;
      public static final int third_app_warn_text = 2131034155;
      public static final int version_layout = 2131034158;
      public static final int version_textview = 2131034159;

      private id() {
      }
   }

   public static final class layout {
      public static final int activity_endisable_service = 2131099648;
      public static final int hms_download_progress = 2131099652;
      public static final int upsdk_app_dl_progress_dialog = 2131099655;
      public static final int upsdk_ota_update_view = 2131099656;

      private layout() {
      }
   }

   public static final class string {
      public static final int hms_abort = 2131230743;
      public static final int hms_abort_message = 2131230744;
      public static final int hms_bindfaildlg_message = 2131230745;
      public static final int hms_bindfaildlg_title = 2131230746;
      public static final int hms_cancel = 2131230747;
      public static final int hms_check_failure = 2131230748;
      public static final int hms_checking = 2131230749;
      public static final int hms_confirm = 2131230750;
      public static final int hms_download_failure = 2131230751;
      public static final int hms_download_no_space = 2131230752;
      public static final int hms_download_retry = 2131230753;
      public static final int hms_downloading_loading = 2131230754;
      public static final int hms_install = 2131230759;
      public static final int hms_install_message = 2131230760;
      public static final int hms_retry = 2131230765;
      public static final int hms_update = 2131230767;
      public static final int hms_update_continue = 2131230768;
      public static final int hms_update_message = 2131230769;
      public static final int hms_update_message_new = 2131230770;
      public static final int hms_update_nettype = 2131230771;
      public static final int hms_update_title = 2131230772;
      public static final int push_cat_body = 2131230774;
      public static final int push_cat_head = 2131230775;
      public static final int upsdk_app_download_info_new = 2131230776;
      public static final int upsdk_app_download_installing = 2131230777;
      public static final int upsdk_app_size = 2131230778;
      public static final int upsdk_app_version = 2131230779;
      public static final int upsdk_appstore_install = 2131230780;
      public static final int upsdk_cancel = 2131230781;
      public static final int upsdk_checking_update_prompt = 2131230782;
      public static final int upsdk_choice_update = 2131230783;
      public static final int upsdk_detail = 2131230784;
      public static final int upsdk_getting_message_fail_prompt_toast = 2131230785;
      public static final int upsdk_mobile_dld_warn = 2131230786;
      public static final int upsdk_no_available_network_prompt_toast = 2131230787;
      public static final int upsdk_ota_app_name = 2131230788;
      public static final int upsdk_ota_cancel = 2131230789;
      public static final int upsdk_ota_force_cancel_new = 2131230790;
      public static final int upsdk_ota_notify_updatebtn = 2131230791;
      public static final int upsdk_ota_title = 2131230792;
      public static final int upsdk_storage_utils = 2131230793;
      public static final int upsdk_store_url = 2131230794;
      public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131230795;
      public static final int upsdk_third_app_dl_install_failed = 2131230796;
      public static final int upsdk_third_app_dl_sure_cancel_download = 2131230797;
      public static final int upsdk_update_check_no_new_version = 2131230798;

      private string() {
      }
   }
}
