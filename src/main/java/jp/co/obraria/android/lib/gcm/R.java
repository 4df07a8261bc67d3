package jp.co.obraria.android.lib.gcm;

public final class R {
	public static final class anim {
		public static final int lib_launcher_dialog_enter = 0x7f040001;
		public static final int lib_launcher_dialog_exit = 0x7f040002;
	}
	public static final class drawable {
		public static final int lib_launcher_button_download = 0x7f020021;
		public static final int lib_launcher_button_run = 0x7f020022;
		public static final int lib_launcher_handle_background = 0x7f020023;
		public static final int lib_launcher_handle_button = 0x7f020024;
		public static final int lib_launcher_loading = 0x7f020025;
		public static final int lib_launcher_transparent_background = 0x7f02003b;
	}
	public static final class id {
		public static final int lib_gcm_agreement_agree_button = 0x7f060024;
		public static final int lib_gcm_agreement_decline_button = 0x7f060023;
		public static final int lib_gcm_agreement_progress = 0x7f060022;
		public static final int lib_gcm_agreement_webview_agreement = 0x7f060021;
		public static final int lib_gcm_agreement_webview_frame = 0x7f060020;
		public static final int lib_launcher_blank = 0x7f06002a;
		public static final int lib_launcher_close_button = 0x7f060028;
		public static final int lib_launcher_content = 0x7f060026;
		public static final int lib_launcher_handle = 0x7f060027;
		public static final int lib_launcher_listview = 0x7f060029;
		public static final int lib_launcher_row_item = 0x7f06002b;
		public static final int lib_launcher_slidingdrawer = 0x7f060025;
	}
	public static final class layout {
		public static final int lib_gcm_agreement_dialog = 0x7f03000f;
		public static final int lib_launcher_main = 0x7f030010;
		public static final int lib_launcher_row = 0x7f030011;
	}
	public static final class string {
		public static final int LIB_GCM_DIALOG_AGREE = 0x7f090032;
		public static final int LIB_GCM_DIALOG_DECLINE = 0x7f090033;
		public static final int LIB_GCM_DIALOG_TITLE = 0x7f090031;
		public static final int LIB_GCM_GOOGLE_ACCOUNT_MISSING_INFO = 0x7f090023;
		public static final int LIB_GCM_PREF_CATEGORY1_TITLE = 0x7f090019;
		public static final int LIB_GCM_PREF_CATEGORY2_TITLE = 0x7f09001c;
		public static final int LIB_GCM_PREF_CATEGORY3_TITLE = 0x7f090024;
		public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX = 0x7f090029;
		public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX_SUMMARY_FALSE = 0x7f09002b;
		public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX_SUMMARY_TURE = 0x7f09002a;
		public static final int LIB_GCM_PREF_KEY_DOES_INCLUDE_SANDBOX_TITLE = 0x7f09002c;
		public static final int LIB_GCM_PREF_KEY_IS_NORMAL = 0x7f09002d;
		public static final int LIB_GCM_PREF_KEY_IS_NORMAL_SUMMARY_FALSE = 0x7f09002f;
		public static final int LIB_GCM_PREF_KEY_IS_NORMAL_SUMMARY_TURE = 0x7f09002e;
		public static final int LIB_GCM_PREF_KEY_IS_NORMAL_TITLE = 0x7f090030;
		public static final int LIB_GCM_PREF_KEY_IS_TESTING = 0x7f090025;
		public static final int LIB_GCM_PREF_KEY_IS_TESTING_SUMMARY_FALSE = 0x7f090027;
		public static final int LIB_GCM_PREF_KEY_IS_TESTING_SUMMARY_TURE = 0x7f090026;
		public static final int LIB_GCM_PREF_KEY_IS_TESTING_TITLE = 0x7f090028;
		public static final int LIB_GCM_PREF_KEY_WILLPLAYSOUND = 0x7f09001d;
		public static final int LIB_GCM_PREF_KEY_WILLPLAYSOUND_SUMMARY = 0x7f09001e;
		public static final int LIB_GCM_PREF_KEY_WILLPLAYSOUND_TITLE = 0x7f09001f;
		public static final int LIB_GCM_PREF_KEY_WILLSENDNOTIFICATION = 0x7f09001a;
		public static final int LIB_GCM_PREF_KEY_WILLSENDNOTIFICATION_TITLE = 0x7f09001b;
		public static final int LIB_GCM_PREF_KEY_WILLVIBRATE = 0x7f090020;
		public static final int LIB_GCM_PREF_KEY_WILLVIBRATE_SUMMARY = 0x7f090021;
		public static final int LIB_GCM_PREF_KEY_WILLVIBRATE_TITLE = 0x7f090022;
		public static final int LIB_GCM_SENDERID = 0x7f090034;
		public static final int lib_launcher_blank_message = 0x7f090036;
		public static final int lib_launcher_close_button_text = 0x7f090035;
	}
	public static final class style {
		public static final int Animation_SlideInDialog = 0x7f0a0003;
		public static final int Launcher_Dialog = 0x7f0a0002;
		public static final int Launcher_Dialog_Handle = 0x7f0a0004;
		public static final int Launcher_Dialog_Handle_Button = 0x7f0a0005;
	}
	public static final class xml {
		public static final int lib_gcm_prefs = 0x7f050000;
	}
}
