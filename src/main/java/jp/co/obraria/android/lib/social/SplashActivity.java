/*
 * Shows a splash image over the start screen, fades it out after three seconds and only then makes
 * the start button clickable. Pressing start either opens the agreement dialog, which calls back
 * into handleDismiss to launch the main activity, or launches it at once when the dialog says it
 * need not be shown. onCreate must build agreementDialog and mLauncher, because onPause and
 * onResume use both of them. Lifecycle steps and the start press are reported to the handlers in
 * Consts.mMessageSender.
 */
package jp.co.obraria.android.lib.social;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jp.co.obraria.android.lib.gcm.AgreementDialog;
import jp.co.obraria.android.lib.gcm.DismissHooker;
import jp.co.obraria.android.lib.social.file.AsyncAssetsExtractorTask;
import jp.co.obraria.app.android.lib.applauncher.AppLauncher;
import jp.co.obraria.app.android.lib.applauncher.AppLauncherConsts;
import jp.co.obraria.app.android.lib.commons.misc.PackageUtil;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;
import jp.co.obraria.app.android.lib.remotestacktrace.ExceptionHandler;

public class SplashActivity extends Activity implements DismissHooker {
	private ImageView mSplashScreen;
	private Animation mFadeOutAnimation;
	private AppLauncher mLauncher;
    private AgreementDialog agreementDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        AppLauncher.setUserAgent(this);

        // startButton later asks this dialog whether it still needs to be shown, so it must exist
        // before any click can arrive.
        agreementDialog = new AgreementDialog(this, 2012121801, "file:///android_asset/eula.html");

    	setContentView(R.layout.lib_social_activity_splash);

    	mSplashScreen = (ImageView)findViewById(R.id.lib_social_splashscreen);
    	// android:onClick makes the start button clickable; it waits for the timer below.
    	findViewById(R.id.lib_social_btn_start).setClickable(false);
        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        AppLauncher.prepareSchemeData(this, AppLauncherConsts.LAUNCHER_TYPE.list, null);
        mLauncher = new AppLauncher(this, AppLauncherConsts.LAUNCHER_TYPE.list, null);

        ExceptionHandler.register(this);

        // Volume keys adjust the music stream only when sound is enabled; otherwise the default
        // stream is left in place.
        if (Consts.isPlaySound()) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        new AsyncAssetsExtractorTask(this, "defaultFile", 20131105).execute();

        TrackerWrapper.init(getApplicationContext());
        Intent intent = getIntent();
        // getData is null for a plain launch without data, and the value is passed on as it is.
        Uri uri = intent.getData();
        TrackerWrapper.setCampaign(uri);

        // The Handler is created on the UI thread, so after 3000 ms the runnable hides the splash
        // and enables the start button on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
            	mSplashScreen.startAnimation(mFadeOutAnimation);
                mSplashScreen.setVisibility(View.GONE);
                findViewById(R.id.lib_social_btn_start).setClickable(true);
            }
        }, 3000);

        Consts.mMessageSender.notifyHandlers(this, MessageSender.ON_CREATE, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is never called here, so getIntent in onResume still returns the intent that
        // first created the activity.
        Consts.mMessageSender.notifyHandlers(this, MessageSender.ON_NEW_INTENT, null);

    	super.onNewIntent(intent);
    }

    /**
     * Reached from the start button or from a dismissed agreement dialog; finish takes the splash
     * screen off the back stack, so Back will not return to it.
     */
    private void launchMainActivity() {
        Consts.mMessageSender.notifyHandlers(this, MessageSender.START_BUTTON, null);

        TrackerWrapper.sendEvent(Consts.GA_SPLASH_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_START_BUTTON_LABEL, 1L);

        Intent intent = new Intent(this, Utils.getMainActivityClass(this));
        startActivity(intent);
        finish();
    }

    public void startButton(View v) {
        if (agreementDialog.shouldShow()) {
            // Registering this activity as the hooker is what makes handleDismiss run after the
            // dialog closes.
            agreementDialog.setDismissHooker(this);
            agreementDialog.showAgreement();
        } else {
            launchMainActivity();
        }
    }

    public void recoveryButton(View v) {
        // Targets the same class as a normal start but adds the isRecoveryButton extra, and it
        // skips the agreement check, the START_BUTTON notification and the tracker event.
        Intent intent = new Intent(this, Utils.getMainActivityClass(this));
    	intent.putExtra("isRecoveryButton", true);
    	startActivity(intent);
    	finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        TrackerWrapper.autoActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        TrackerWrapper.autoActivityStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        agreementDialog.onPause();
        mLauncher.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Consts.mMessageSender.notifyHandlers(this, MessageSender.ON_RESUME, null);

        mLauncher.onResume();

        PackageUtil.trackIfFromCYReferer(getIntent());
    }

	public void openLauncher(View v) {
		mLauncher.showLauncher();
	}

    @Override
    public void handleDismiss() {
        launchMainActivity();
    }
}
