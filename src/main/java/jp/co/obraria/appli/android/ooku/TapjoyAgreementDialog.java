/*
 * Wraps the base agreement dialog for Tapjoy: agreeing runs TapjoyHandler with the stored activity
 * and action type, while declining logs a tracker event after the base handling.
 */
package jp.co.obraria.appli.android.ooku;

import android.app.Activity;
import android.content.Context;

import jp.co.obraria.app.android.lib.commons.dialog.BaseAgreementDialog;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;

public class TapjoyAgreementDialog extends BaseAgreementDialog {

	private Activity mActivity;
	private String mActionType;

	TapjoyAgreementDialog(Context context, int eulaVersion, String eulaUrl,
			String prefKey, String prefFileName, String layoutName, String actionType, String title) {
		super(context, eulaVersion, eulaUrl, prefKey, prefFileName, layoutName, title);
		// The cast throws ClassCastException at construction unless the context is an Activity.
		mActivity = (Activity)context;
		mActionType = actionType;
	}

	@Override
	public boolean isAgreed() {
		return super.isAgreed();
	}

	@Override
	protected void handleDecline() {
		super.handleDecline();
		TrackerWrapper.sendEvent("Tapjoy", "agreement", "decline", 1L);
	}

	@Override
	protected void handleAgree() {
		super.handleAgree();
		TapjoyHandler.runTapjoy(mActivity, mActionType);
	}

	@Override
	protected void handleCancel() {
		// Cancel reuses the base decline handling but skips this class's override, so no decline
		// event is sent.
		super.handleDecline();
	}
}
