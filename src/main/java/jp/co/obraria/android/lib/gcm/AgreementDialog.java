/*
 * Wraps the shared agreement dialog with this library's preference file, key, layout and title,
 * and shouldShow stays true until isAgreed reports the agreed version. After the base class
 * handles Agree, the optional DismissHooker is told. onPause dismisses the dialog so it does not
 * outlive its screen.
 */
package jp.co.obraria.android.lib.gcm;

import android.content.Context;

import jp.co.obraria.app.android.lib.commons.dialog.BaseAgreementDialog;

/**
 * EULA dialog (layout lib_gcm_agreement_dialog); shown until its version has been agreed.
 */
public class AgreementDialog extends BaseAgreementDialog {

	private static final String PREF_FILE_NAME = "lib_gcm_agreement";
	private static final String PREF_KEY = "agreement_version";

	private DismissHooker mDismissHooker;

	public AgreementDialog(Context context, int version, String eulaUrl) {
		super(context, version, eulaUrl, PREF_KEY, PREF_FILE_NAME, "lib_gcm_agreement_dialog",
				context.getString(R.string.LIB_GCM_DIALOG_TITLE));
	}

	public boolean shouldShow() {
		return !isAgreed();
	}

	public void setDismissHooker(DismissHooker dismissHooker) {
		mDismissHooker = dismissHooker;
	}

	@Override
	protected void handleAgree() {
		super.handleAgree();
		if (mDismissHooker != null) {
			mDismissHooker.handleDismiss();
		}
	}

	public void onPause() {
		dismiss();
	}
}
