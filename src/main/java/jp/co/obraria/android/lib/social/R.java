package jp.co.obraria.android.lib.social;

public final class R {
    public static final class anim {
        public static final int fadeout=0x7f040000;
        public static final int lib_launcher_dialog_enter=0x7f040001;
        public static final int lib_launcher_dialog_exit=0x7f040002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020020;
        public static final int lib_launcher_button_download=0x7f020021;
        public static final int lib_launcher_button_run=0x7f020022;
        public static final int lib_launcher_handle_background=0x7f020023;
        public static final int lib_launcher_handle_button=0x7f020024;
        public static final int lib_launcher_loading=0x7f020025;
        public static final int lib_launcher_transparent_background=0x7f02003b;
        public static final int lib_social_btn_avatar=0x7f020026;
        public static final int lib_social_btn_avatar_off=0x7f020027;
        public static final int lib_social_btn_avatar_on=0x7f020028;
        public static final int lib_social_btn_back=0x7f020029;
        public static final int lib_social_btn_help=0x7f02002a;
        public static final int lib_social_btn_help_off=0x7f02002b;
        public static final int lib_social_btn_help_on=0x7f02002c;
        public static final int lib_social_btn_launcher=0x7f02002d;
        public static final int lib_social_btn_mypage=0x7f02002e;
        public static final int lib_social_btn_mypage_off=0x7f02002f;
        public static final int lib_social_btn_mypage_on=0x7f020030;
        public static final int lib_social_btn_shop=0x7f020031;
        public static final int lib_social_btn_shop_off=0x7f020032;
        public static final int lib_social_btn_shop_on=0x7f020033;
        public static final int lib_social_btn_start=0x7f020034;
        public static final int lib_social_btn_top=0x7f020035;
        public static final int lib_social_btn_top_off=0x7f020036;
        public static final int lib_social_btn_top_on=0x7f020037;
        public static final int lib_social_screenshot=0x7f020038;
        public static final int lib_social_splash=0x7f020039;
    }
    public static final class id {
        public static final int buttonCnacel=0x7f06001b;
        public static final int buttonOK=0x7f06001f;
        public static final int buttonRetry=0x7f06001e;
        public static final int downloadDialog=0x7f060018;
        public static final int errorDialog=0x7f06001c;
        public static final int lib_gcm_agreement_agree_button=0x7f060024;
        public static final int lib_gcm_agreement_decline_button=0x7f060023;
        public static final int lib_gcm_agreement_progress=0x7f060022;
        public static final int lib_gcm_agreement_webview_agreement=0x7f060021;
        public static final int lib_gcm_agreement_webview_frame=0x7f060020;
        public static final int lib_launcher_blank=0x7f06002a;
        public static final int lib_launcher_close_button=0x7f060028;
        public static final int lib_launcher_content=0x7f060026;
        public static final int lib_launcher_handle=0x7f060027;
        public static final int lib_launcher_listview=0x7f060029;
        public static final int lib_launcher_row_item=0x7f06002b;
        public static final int lib_launcher_slidingdrawer=0x7f060025;
        public static final int lib_social_avatar=0x7f060032;
        public static final int lib_social_btn_launcher=0x7f060037;
        public static final int lib_social_btn_start=0x7f060036;
        public static final int lib_social_help=0x7f060034;
        public static final int lib_social_imageview=0x7f060035;
        public static final int lib_social_mypage=0x7f060031;
        public static final int lib_social_progress_bar=0x7f06002e;
        public static final int lib_social_reload_button=0x7f06002d;
        public static final int lib_social_reload_layout=0x7f06002c;
        public static final int lib_social_shop=0x7f060033;
        public static final int lib_social_splashscreen=0x7f060038;
        public static final int lib_social_top=0x7f060030;
        public static final int lib_social_webview=0x7f06002f;
        public static final int messageView1=0x7f060019;
        public static final int messageView2=0x7f06001d;
        public static final int progressBar1=0x7f06001a;
    }
    public static final class layout {
        public static final int dialog=0x7f03000e;
        public static final int lib_gcm_agreement_dialog=0x7f03000f;
        public static final int lib_launcher_main=0x7f030010;
        public static final int lib_launcher_row=0x7f030011;
        public static final int lib_social_activity_main=0x7f030012;
        public static final int lib_social_activity_splash=0x7f030013;
    }
    public static final class string {
        public static final int LIB_GCM_DIALOG_AGREE=0x7f090032;
        public static final int LIB_GCM_DIALOG_DECLINE=0x7f090033;
        public static final int LIB_GCM_DIALOG_TITLE=0x7f090031;
        public static final int LIB_GCM_GOOGLE_ACCOUNT_MISSING_INFO=0x7f090023;
        public static final int LIB_GCM_PREF_CATEGORY1_TITLE=0x7f090019;
        public static final int LIB_GCM_PREF_CATEGORY2_TITLE=0x7f09001c;
        public static final int LIB_GCM_PREF_CATEGORY3_TITLE=0x7f090024;
        public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX=0x7f090029;
        public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX_SUMMARY_FALSE=0x7f09002b;
        public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX_SUMMARY_TURE=0x7f09002a;
        public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX_TITLE=0x7f09002c;
        public static final int LIB_GCM_PREF_KEY_IS_NORMAL=0x7f09002d;
        public static final int LIB_GCM_PREF_KEY_IS_NORMAL_SUMMARY_FALSE=0x7f09002f;
        public static final int LIB_GCM_PREF_KEY_IS_NORMAL_SUMMARY_TURE=0x7f09002e;
        public static final int LIB_GCM_PREF_KEY_IS_NORMAL_TITLE=0x7f090030;
        public static final int LIB_GCM_PREF_KEY_IS_TESTING=0x7f090025;
        public static final int LIB_GCM_PREF_KEY_IS_TESTING_SUMMARY_FALSE=0x7f090027;
        public static final int LIB_GCM_PREF_KEY_IS_TESTING_SUMMARY_TURE=0x7f090026;
        public static final int LIB_GCM_PREF_KEY_IS_TESTING_TITLE=0x7f090028;
        public static final int LIB_GCM_PREF_KEY_WILLPLAYSOUND=0x7f09001d;
        public static final int LIB_GCM_PREF_KEY_WILLPLAYSOUND_SUMMARY=0x7f09001e;
        public static final int LIB_GCM_PREF_KEY_WILLPLAYSOUND_TITLE=0x7f09001f;
        public static final int LIB_GCM_PREF_KEY_WILLSENDNOTIFICATION=0x7f09001a;
        public static final int LIB_GCM_PREF_KEY_WILLSENDNOTIFICATION_TITLE=0x7f09001b;
        public static final int LIB_GCM_PREF_KEY_WILLVIBRATE=0x7f090020;
        public static final int LIB_GCM_PREF_KEY_WILLVIBRATE_SUMMARY=0x7f090021;
        public static final int LIB_GCM_PREF_KEY_WILLVIBRATE_TITLE=0x7f090022;
        public static final int LIB_GCM_SENDERID=0x7f090034;
        public static final int app_name=0x7f090037;
        public static final int error_message=0x7f090045;
        public static final int lib_launcher_blank_message=0x7f090036;
        public static final int lib_launcher_close_button_text=0x7f090035;
        public static final int lib_social_avatar=0x7f090039;
        public static final int lib_social_copied_to_clipboard=0x7f090041;
        public static final int lib_social_facebook_applicationid=0x7f090043;
        public static final int lib_social_help=0x7f09003c;
        public static final int lib_social_line_not_installed_message=0x7f090044;
        public static final int lib_social_my_page=0x7f090038;
        public static final int lib_social_recommend=0x7f09003f;
        public static final int lib_social_reload_button=0x7f090040;
        public static final int lib_social_sent_applog=0x7f090042;
        public static final int lib_social_shop=0x7f09003a;
        public static final int lib_social_splash_image=0x7f09003d;
        public static final int lib_social_start=0x7f09003e;
        public static final int lib_social_top=0x7f09003b;
    }
    public static final class style {
        public static final int Animation_SlideInDialog=0x7f0a0003;
        public static final int AppBaseTheme=0x7f0a0006;
        public static final int AppTheme=0x7f0a0007;
        public static final int Launcher_Dialog=0x7f0a0002;
        public static final int Launcher_Dialog_Handle=0x7f0a0004;
        public static final int Launcher_Dialog_Handle_Button=0x7f0a0005;
    }
    public static final class xml {
        public static final int lib_gcm_prefs=0x7f050000;
    }
}
