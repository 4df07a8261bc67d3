package jp.co.obraria.android.lib.gcm;

/**
 * Told when the agreement dialog has been agreed and closed.
 */
public interface DismissHooker {
	void handleDismiss();
}
