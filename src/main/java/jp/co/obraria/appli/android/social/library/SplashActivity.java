/*
 * Splash screen that covers the layout for three seconds, then fades the image out and enables the
 * start button, whose handlers open MainActivity and finish this screen. onCreate also starts
 * Facebook install tracking, sets the launcher user agent, builds the app launcher and initialises
 * the Tracker. The launcher and Tracker are then driven from the lifecycle callbacks, and an SDK
 * service is started on every resume.
 */
package jp.co.obraria.appli.android.social.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.Settings;

import jp.co.CAReward_Ack.CARAck;
import jp.co.cyberagent.camp.tracking.CampCvTracking;
import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.gcm.AgreementDialog;
import jp.co.obraria.app.android.lib.applauncher.AppLauncher;
import jp.co.obraria.app.android.lib.applauncher.AppLauncherConsts;
import jp.co.obraria.app.android.lib.commons.misc.RunCheck;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;

public class SplashActivity extends Activity {
	private AppLauncher mLauncher;
	private ImageView mSplashScreen;
	private Animation mFadeOutAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Facebook SDK Install Tracking
		String applicationid = getString(R.string.lib_social_facebook_applicationid);
		// An empty application id skips install tracking; any exception from it is swallowed so
		// the splash still opens.
		if (applicationid != null && !applicationid.equals("")) {
			try {
				Settings.publishInstallAsync(this, applicationid);
			} catch (Exception e) {
			}
		}

		AppLauncher.setUserAgent(this);

		// Launch tracking and the agreement dialog run only when RunCheck.isFirstRun returns
		// false.
		if (!RunCheck.isFirstRun(this)) {
			Camp.track(this, Camp.CVID_LAUNCHAPP);

			AgreementDialog agreementDialog = new AgreementDialog(this, 2012121801,"file:///android_asset/eula.html");
			agreementDialog.showAgreement();
		}
		

		setContentView(R.layout.lib_social_activity_splash);
		
		mSplashScreen = (ImageView) findViewById(R.id.lib_social_splashscreen);
		// android:onClick makes the start button clickable; it waits for the timer below.
		findViewById(R.id.lib_social_btn_start).setClickable(false);
		mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);

		//公式アプリ表示部分
		AppLauncher.prepareSchemeData(this, AppLauncherConsts.LAUNCHER_TYPE.list, null);
		// mLauncher is created here because onResume, onPause and openLauncher call it without a
		// null check.
		mLauncher = new AppLauncher(this, AppLauncherConsts.LAUNCHER_TYPE.list,null);

		//Tracker登録
		TrackerWrapper.init(getApplicationContext());

		// The Handler binds to the main looper, since onCreate runs there, so the Runnable may
		// touch views when it fires 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSplashScreen.startAnimation(mFadeOutAnimation);
				mSplashScreen.setVisibility(View.GONE);

				ImageButton startButton = (ImageButton) findViewById(R.id.lib_social_btn_start);
				// From here on the start button's onClick handler can fire.
				startButton.setClickable(true);

			}
		}, 3000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//Trackerの開始
		TrackerWrapper.autoActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//Trackerの停止
		TrackerWrapper.autoActivityStop(this);
	}

	/**
	 * 次の画面に遷移
	 */
	public void startButton(View v) {
		Camp.track(this, Camp.CVID_STARTGAME);
		TrackerWrapper.sendEvent(Consts.GA_SPLASH_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_START_BUTTON_LABEL,1L);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish() takes the splash off the back stack, so Back from MainActivity does not return
		// here.
		finish();
	}

	/**
	 * リカバリー指定で次の画面に遷移
	 */
	public void recoveryButton(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		// Same transition as startButton, but with the "isRecoveryButton" extra set to true and
		// without the tracking calls.
		intent.putExtra("isRecoveryButton", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLauncher.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen starts the service again.
		startSDK();//レクタミサービス起動
		mLauncher.onResume();
	}

	/**
	 * レクタミSDK起動
	 */
	private void startSDK() {
		// The CampCvTracking query is passed on as "i4sa"; any exception while building or
		// starting the service is swallowed.
		try{
			String result = CampCvTracking.getAplIdQuery(this);

			Intent intent = new Intent(this, CARAck.class);
			// Every extra comes from a string, boolean or integer resource, so the values are set
			// per build rather than in code.
			intent.putExtra("appkey", getResources().getText(R.string.ack_appkey));
			intent.putExtra("cid", getResources().getText(R.string.ack_cid));
			intent.putExtra("pid", getResources().getText(R.string.ack_pid1));
			intent.putExtra("mcwait", getResources().getBoolean(R.bool.ack_mcwait));
			intent.putExtra("nor", getResources().getInteger(R.integer.ack_nor));
			intent.putExtra("tks", getResources().getBoolean(R.bool.ack_tks));
			intent.putExtra("cpi", getResources().getText(R.string.ack_cpi));
			intent.putExtra("i4sa", result);
			startService(intent);
		}catch(Exception e){}
	}

	/**
	 * AppLauncher を表示
	 */
	public void openLauncher(View v) {
		mLauncher.showLauncher();
	}

}
