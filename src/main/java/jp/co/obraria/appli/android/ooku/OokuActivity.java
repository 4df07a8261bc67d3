/*
 * Main activity that also acts as the Tapjoy full-screen ad listener: it shows the ad once loaded
 * and logs on failure.
 */
package jp.co.obraria.appli.android.ooku;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

import jp.co.obraria.android.lib.social.MainActivity;
import jp.co.obraria.app.android.lib.commons.log.DLog;

/**
 * Main Activity
 *
 */
public class OokuActivity extends MainActivity implements TapjoyFullScreenAdNotifier{
	
	@Override
	public void getFullScreenAdResponse(){
		TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
	}
	
	@Override
    public void getFullScreenAdResponseFailed(int error){
		// The error code is not used; only a fixed message is logged.
		DLog.d("TAPJOY", "failed to load direct video");
	}
	

}
