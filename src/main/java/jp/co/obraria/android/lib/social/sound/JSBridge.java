/*
 * Connects a WebView page to native audio: the page checks, downloads and plays background music
 * (BGM) through one wrapped MediaPlayer, and loads and plays short effects through a SoundPool
 * keyed by filename. A BGM request flows from playSoundFile into MediaPlayerInner. Its prepared
 * and error callbacks post to mMediaPlayerHandler, which starts a fade-in or discards the player.
 * Stops are sent as mFadeOutHandler messages that keep, swap or release the player. Results and
 * failures go back to the page by loading javascript: URLs on the UI thread, and an on/off flag
 * persisted in SharedPreferences gates BGM playback.
 */
package jp.co.obraria.android.lib.social.sound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.obraria.android.lib.social.file.DialogManager;
import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.obraria.app.android.lib.commons.file.FileUtil;
import jp.co.obraria.app.android.lib.commons.log.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
	static final String TAG = "JSBridge";
	
	public static final String SOUND_ON = "ON";
	public static final String SOUND_OFF = "OFF";
	
	private static final String SP_FILE_NAME = "sound_setting";
	private static final String KEY_SOUND_SETTING = "sound_setting_kay";
	private SharedPreferences sPrefs;	// 音声ON/OFFフラグの永続化用
	
	private Context mContext;
	private WebView mWebview;
	
	/**
	 * Mirrors the persisted on/off flag and is true unless OFF was saved. BGM calls check it, but
	 * changing it does not stop a track that is already running.
	 */
	private boolean isSoundPlay;
	
	// mPlaySoundFilenameは永続化しない
	private String mPlaySoundFilename;
	/**
	 * Uri of the resolved path of mPlaySoundFilename, or null when the path could not be resolved.
	 */
	private Uri mPlaySoundFileUri;
	private boolean mPlaySoundIsLoop;
	
	/**
	 * The single BGM wrapper. It is null before the first play and after an error or a
	 * release-and-init stop.
	 */
	private MediaPlayerInner mMediaPlayerInner;
	
	/**
	 * Set by pauseSoundFile and cleared by resumeSoundFile or stopSoundFile; while it is true,
	 * playSoundFile refuses with error code 2.
	 */
	public boolean isPaused = false;
	
	private SoundPool mSoundPool;
	/**
	 * Maps each filename given to initSESoundFiles to its pool sound ID and the stream IDs of its
	 * plays.
	 */
	private Map<String, SoundData> mSoundSEList;
	
	/**
	 * These are loop iteration counts, not times: the fade-in spans 20,000,000 iterations and the
	 * fade-out spans half of that.
	 */
	static final int FADE_TIME_MAX = 20000000;
	static final int FADE_OUT_TIME_MAX = FADE_TIME_MAX / 2;
	/**
	 * Each fade splits its span into this many slices, and the volume moves by VOLUME_DEF at each
	 * slice boundary.
	 */
	static final int FADE_SOUND_VOLUME_SET_TIMES = 10 * 1;
	static final float VOLUME_MAX = 1.0f;
	static final float VOLUME_MIN = 0.0f;
	static final float VOLUME_DEF = 0.1f;
	/**
	 * Values of Message.what for mFadeOutHandler, sent through stopSoundFadeOut.
	 */
	static final int BGM_STOP_ONLY = 0;
	static final int BGM_STOP_AND_NEXT_PLAY = 1;
	static final int BGM_STOP_AND_INIT = 2;
	
	/**
	 * Built with no Looper argument, so it runs on the Looper of the thread that constructs
	 * JSBridge and handles stop requests one at a time in the order sent.
	 */
	public Handler mFadeOutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mMediaPlayerInner != null && mMediaPlayerInner.isPlaying() == true) {
				// Fade-out trace: the slice is 10,000,000 / 10 = 1,000,000, so the volume drops to
				// 0.9 at iteration 1,000,000, then 0.8, and so on. The loop breaks once times
				// reaches 10, after nine steps near 0.1, and the stop action below follows.
				int times = 1;
				float volStart = VOLUME_MAX;
				for(int time = 0; time < FADE_OUT_TIME_MAX; time++) {
					if(time == (FADE_OUT_TIME_MAX / FADE_SOUND_VOLUME_SET_TIMES) * times) {
						times++;
						volStart -= VOLUME_DEF;
						if(volStart < 0) {
							volStart = 0;	// <- フェードアウトがマイナスになったら0に戻す
						}
						mMediaPlayerInner.setVolume(volStart, volStart);
						if(times == FADE_SOUND_VOLUME_SET_TIMES) {
							break;
						}
					}
				}
			}
			
			if(mMediaPlayerInner == null) {
				// 先に処理したメッセージで解放済み
				return;
			}
			if(msg.what == BGM_STOP_ONLY) {
				DLog.d(TAG, "mFadeOutHandler status = BGM_STOP_ONLY");
				mMediaPlayerInner.stop();
			} else if(msg.what == BGM_STOP_AND_NEXT_PLAY) {
				DLog.d(TAG, "mFadeOutHandler status = BGM_STOP_AND_NEXT_PLAY");
				mMediaPlayerInner.stop();
				// Reuses the wrapper: createMediaPlayer swaps in a new MediaPlayer for the file
				// chosen by the latest playSoundFile, and its prepared callback later starts
				// playback and the fade-in.
				mMediaPlayerInner.createMediaPlayer(mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
				mMediaPlayerInner.initialize();
				mMediaPlayerInner.prepareAsync();
			} else {
				DLog.d(TAG, "mFadeOutHandler status = BGM_STOP_AND_INIT");
				// Full teardown, used when sound is OFF, so resumeSoundFile finds nothing to
				// restart.
				mMediaPlayerInner.stop();
				mMediaPlayerInner.release();
				mMediaPlayerInner = null;
				mPlaySoundFilename = null;
				mPlaySoundFileUri = null;
				mPlaySoundIsLoop = false;
			}
		}
	};
	
	/**
	 * Reads the wrapper's current status when the message is handled, rather than msg.what, so a
	 * status change between posting and handling wins.
	 */
	public Handler mMediaPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mMediaPlayerInner != null) {
				if(mMediaPlayerInner.status == MediaPlayerInner.PLAYING) {
					// onPrepared started playback at volume 0, so this is what makes the track
					// audible.
					playSoundFadeIn(mMediaPlayerInner.isLoop());
				} else if(mMediaPlayerInner.status == MediaPlayerInner.ERROR) {
					mMediaPlayerInner.release();
					mMediaPlayerInner = null;
				}
			}
		}
	};
	
	/**
	 * The context must be an Activity, because downloadSoundFile and wrapLoadUrl cast it to run
	 * work on the UI thread.
	 */
	public JSBridge(Context context, WebView webview) {
		mContext = context;
		mWebview = webview;
	
		isPaused = false;
		mPlaySoundFileUri = null;
		mPlaySoundFilename = null;
		mPlaySoundIsLoop = false;
		
		// 音声のON/OFF設定のフラグを管理
		sPrefs = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Loads the persisted flag into isSoundPlay; it defaults to ON when nothing has been
		// saved.
		getSoundSetting();
	}
	
	/**
	 * 音声ファイルが存在するかを確認する
	 * @param filename
	 * @param hash
	 * @return 0:ファイルなし 1：ファイルあり -1：ハッシュが異なる
	 */
	@JavascriptInterface
	public int existsSoundFile(String filename, String hash) {
		int ret = 0;	// <- 初期値はファイルが存在していない
		// A filename that resolves outside the data directory gives null, so it reports 0.
		String externalPath = getFilePath(filename);
		if (externalPath != null) {
			File targetFile = new File(externalPath);
			if (targetFile.exists() == true) {
				// ファイルが存在する
				String targetHash = Utils.getSha1Hash(externalPath);
				if (targetHash != null && hash != null
						&& true == targetHash.equalsIgnoreCase(hash)) {
					ret = 1;	// <- ファイルが存在して、目標のハッシュと一致
				} else {
					ret = -1;	// <- ファイルが存在して、目標のハッシュは異なる
				}
			}
		}
		return ret;
	}
	
	/**
	 * サウンドファイルをダウンロードする
	 * @param jsonData
	 */
	@JavascriptInterface
	public void downloadSoundFile(String jsonData) {
		if(jsonData != null) {
			try {
				JSONObject jsonRslt = new JSONObject(jsonData);
				// url, redirect and error arrive URL-encoded and are decoded, while hash and
				// message are used as given. A missing key throws JSONException, which is only
				// logged.
				final String url = URLDecoder.decode(jsonRslt.getString("url"), "utf-8");
				final String hash = jsonRslt.getString("hash"); // Hash
				final String redirect = URLDecoder.decode(jsonRslt.getString("redirect"), "utf-8");
				final String error = URLDecoder.decode(jsonRslt.getString("error"), "utf-8");
				final String message = jsonRslt.getString("message");
				
				if(url.equals("0") && redirect.equals("0")) {
					// urlとredirectがともに"0"の場合、無視
					return;
				}
				
				if(!url.matches("^(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)$")) {
					Toast.makeText(mContext, "ZIPURLが不正のようです。", Toast.LENGTH_LONG).show();
				}
				// JavaScript-interface calls arrive on a WebView background thread, so the dialog
				// is built on the UI thread of the Activity.
				Activity uiActivity = (Activity)mContext;
				uiActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogManager dialogManager = new DialogManager(mContext, mWebview, message,
								url, redirect, error, hash);
						dialogManager.startDownloadDialog();
					}
				});
			} catch(JSONException e1) {
				DLog.e(TAG, e1.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * 音声のオン/オフ設定を保存する
	 * SESoundFileに関して、ここで処理しない
	 * @param soundFlag
	 */
	@JavascriptInterface
	public void soundSetting(String soundFlag) {
		DLog.v(TAG, "soundSetting()");
		boolean currentFlag = false;
		// Only the exact string "ON" enables sound. Any other non-empty value disables it, and
		// null or empty leaves the saved setting unchanged.
		if (soundFlag != null && !soundFlag.equals(""))	{
			if (soundFlag.equals("ON"))	{
				// ON
				currentFlag = true;
			} else {
				// OFF
				currentFlag = false;
			}
			isSoundPlay = currentFlag;
			// commit writes synchronously, so the flag is stored before this call returns.
			sPrefs.edit().putBoolean(KEY_SOUND_SETTING, currentFlag).commit();
		}
	}
	
	/**
	 * BGMを中断する
	 */
	public void pauseSoundFile() {
		// Not exposed to JavaScript. isPaused is set even when no player exists, so later
		// playSoundFile calls report code 2 until resumeSoundFile runs.
		DLog.v(TAG, "pauseSoundFile()");
		if (mMediaPlayerInner != null) {
			mMediaPlayerInner.pause();
		}
		isPaused = true;
	}
	
	/**
	 * BGMを停止する
	 */
	@JavascriptInterface
	public void stopSoundFile(String filename) {
		DLog.v(TAG, "stopSoundFile()");
		// filename is only checked for null and is not compared with the playing file, so any
		// non-null name stops the current track.
		if (mMediaPlayerInner != null && filename != null) {
			// With sound ON the player is only stopped and stays STOPED, so the same file can be
			// prepared again. With sound OFF it is released and the remembered file is cleared.
			if (isSoundPlay == true) {
				stopSoundFadeOut(BGM_STOP_ONLY);
			} else {
				stopSoundFadeOut(BGM_STOP_AND_INIT);
			}
			if (isPaused == true) {
				isPaused = false;
			}
		}
	}
	
	/**
	 * 中断したBGMを再開する
	 */
	public void resumeSoundFile() {
		// Not exposed to JavaScript. It acts only after a pause: with sound OFF it releases, with
		// a PAUSED player it restarts or rebuilds it, and with no player it rebuilds from the
		// remembered file.
		DLog.v(TAG, "resumeSoundFile");
		if (isPaused == true) {
			DLog.v(TAG, "resumeSoundFile isPaused = " + isPaused);
			isPaused = false;
			if (isSoundPlay == false) {
				// 音声OFFの場合は解放する
				if (mMediaPlayerInner != null) {
					mMediaPlayerInner.release();
					mMediaPlayerInner = null;
					mPlaySoundFilename = null;
					mPlaySoundFileUri = null;
					mPlaySoundIsLoop = false;
				}
			} else if (mMediaPlayerInner != null && mMediaPlayerInner.status == MediaPlayerInner.PAUSED) {
				// 再生できる場合、即再生を行う
				if (mPlaySoundFileUri != null && mPlaySoundFilename != null) {
					// The wrapper can hold a different file than the last request, for example
					// when a play request came in while paused. In that case it is rebuilt from
					// the remembered values.
					if (mMediaPlayerInner.getFilename() != null
							&& mMediaPlayerInner.getFilename().equals(mPlaySoundFilename) == true) {
						// 再生情報に対して未だ保持している
						mMediaPlayerInner.start();
						// Posts the new status so mMediaPlayerHandler runs the fade-in, just as
						// onPrepared does for a fresh start.
						mMediaPlayerHandler.sendEmptyMessage(mMediaPlayerInner.status);
					} else {
						// 保持しているファイル名が異なる場合は作り直す
						mMediaPlayerInner.release();
						mMediaPlayerInner = new MediaPlayerInner(
								mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
						mMediaPlayerInner.prepareAsync();
					}
				}
			} else if(mMediaPlayerInner == null && mPlaySoundFilename != null) {
				// 保存されている再生ファイルをもう一度流す
				// SDCard上に存在するかどうかの確認はしない
				DLog.v(TAG, "mMediaPlayerInner = null");
				// This branch runs after an error or a release nulled the wrapper while the
				// remembered file survived.
				mMediaPlayerInner = new MediaPlayerInner(
						mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
				mMediaPlayerInner.prepareAsync();
				isPaused = false;
			}
		}
	}
	
	/**
	 * ScriptからBGMを再生
	 * @param filename
	 * @param status
	 */
	@JavascriptInterface
	public void playSoundFile(String filename, String status) {
		DLog.v(TAG, "playSoundFile filename = " + filename + ", status = " + status);
		
		// With sound OFF, error code 3 is reported only if a player existed to release. Otherwise
		// the call returns silently.
		if(isSoundPlay == false) {
			// 音声OFFの場合
			if(mMediaPlayerInner != null) {
				mMediaPlayerInner.release();
				mMediaPlayerInner = null;
				
				mPlaySoundFilename = null;
				mPlaySoundFileUri = null;
				mPlaySoundIsLoop = false;
				DLog.d(TAG, "javascript:initError({'code':'3'})");
				String str = "javascript:initError({'code':'3','message':'Sound is set to OFF'})";
				wrapLoadUrl(str);
			}
			return;
		}
		
		// Only the exact string "loop" loops; null or anything else plays once.
		mPlaySoundIsLoop = false;
		if (status != null && status.equals("loop")) {
			// ループ
			mPlaySoundIsLoop = true;
		}
		
		mPlaySoundFilename = filename;
		// The request is remembered before the pause check, so a call refused while paused still
		// sets the file that resumeSoundFile will play.
		final String playSoundFilePath = getFilePath(mPlaySoundFilename);
		if(mPlaySoundFilename != null)
			mPlaySoundFileUri = playSoundFilePath != null ? Uri.parse(playSoundFilePath) : null;
		
		if(isPaused == false) {
			if (mPlaySoundFilename != null && playSoundFilePath != null) {
				final File targetFile = new File(playSoundFilePath);
				if (targetFile.exists() == true) {
					DLog.d(TAG, "playSoundFile targetFile.exists() = ture");
					// A wrapper whose file name is null has been released, because release clears
					// the name, so a new wrapper is built instead of reusing it.
					if(mMediaPlayerInner == null || mMediaPlayerInner.getFilename() == null) {
						// mMediaPlayerInnerが生成されていない場合
						mMediaPlayerInner = new MediaPlayerInner(
								mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
					}

					// A different file: fade out and let mFadeOutHandler swap the source and
					// prepare it.
					if(mPlaySoundFilename != null && mMediaPlayerInner.getFilename() != null &&
							mMediaPlayerInner.getFilename().equals(mPlaySoundFilename) == false) {
						// mMediaPlayerInnerの持つファイル名と再生依頼のファイル名が不一致
						// 能動的で音を切り替える
						stopSoundFadeOut(BGM_STOP_AND_NEXT_PLAY);
					} else if(mMediaPlayerInner.isPlaying() == false && mMediaPlayerInner.getFilename() != null
								&& mMediaPlayerInner.getFilename().equals(mPlaySoundFilename) == true) {
						// 同じファイルが再生されていない場合は再生準備を行う
						mMediaPlayerInner.prepareAsync();
					} else if(mMediaPlayerInner.isPlaying() == true && mMediaPlayerInner.getFilename() != null
					&& mMediaPlayerInner.getFilename().equals(mPlaySoundFilename) == true) {
						// 同じファイルを再生中の場合は何もしない
					}
				} else {
					if(mMediaPlayerInner != null) {
						stopSoundFadeOut(BGM_STOP_ONLY);
					}
					DLog.d(TAG, "javascript:initError({'code':'1'})");
					String str = "javascript:initError({'code':'1','message':'FileIsNotFound','filename':'" + escapeJsString(filename) + "'})";
					wrapLoadUrl(str);
				}
			} else {
				if(mMediaPlayerInner != null) {
					stopSoundFadeOut(BGM_STOP_ONLY);
				}
				DLog.d(TAG, "javascript:initError({'code':'1'})");
				String str = "javascript:initError({'code':'1','message':'FileIsNotFound','filename':'" + escapeJsString(filename) + "'})";
				wrapLoadUrl(str);
			}
		} else {
			DLog.d(TAG, "javascript:initError({'code':'2'})");
			String str = "javascript:initError({'code':'2','message':'Now Pauseing'})";
			wrapLoadUrl(str);
		}
	}
	
	/**
	 * Fade-in trace: the slice is 20,000,000 / 10 = 2,000,000, so the volume is set to 0.1 at
	 * 2,000,000, 0.2 at 4,000,000 and so on. It breaks after nine steps near 0.9. All steps happen
	 * within this one call on the handler's thread.
	 */
	private void playSoundFadeIn(boolean isLoop) {
		// ポーズ中はフェードインしない
		if (isPaused == false) {
			int times = 1;
			float volStart = 0.0f;
			for(int time = 0; time < FADE_TIME_MAX; time++) {
				if(time == (FADE_TIME_MAX / FADE_SOUND_VOLUME_SET_TIMES) * times) {
					times++;
					volStart += VOLUME_DEF;
					if(volStart > VOLUME_MAX) {
						volStart = VOLUME_MAX;
					}
					mMediaPlayerInner.setVolume(volStart, volStart);
					if(times == FADE_SOUND_VOLUME_SET_TIMES) {
						break;
					}
				}
			}
		}
	}

	private void stopSoundFadeOut(int status) {
		// The fade-out and the follow-up action run later on mFadeOutHandler's thread, in the
		// order the messages are sent.
		Message msg = new Message();
		msg.what = status;
		mFadeOutHandler.sendMessage(msg);
	}
	
	/**
	 * ファイルパスまで出す
	 * 
	 * @param filename
	 * 
	 * filenameがnullなら、nullを返す
	 */
	@JavascriptInterface
	public String getFilePath(String filename) {
		// Also returns null when there is no context or when the name escapes the data directory.
		if(filename != null && mContext != null)
			return resolveInDataDir(filename);
		else
			return null;
	}

	/**
	 * Joins filename onto the package data directory and rejects any result whose canonical form
	 * leaves it. For example, "bgm/a.mp3" gives baseDir/bgm/a.mp3, while "../a.mp3" gives null.
	 * The returned path is the joined form, not the canonical one.
	 */
	private String resolveInDataDir(String filename) {
		String baseDir = String.valueOf(FileUtil.getExternalStoragePackageDataDir(mContext, true));
		String path = baseDir + File.separator + filename;
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// Appending the separator keeps a sibling such as baseDir + "x" from passing the
			// prefix test.
			if (!targetPath.startsWith(basePath + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return path;
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@JavascriptInterface
	public void releaseSoundFiles() {
		DLog.v(TAG, "releaseSoundFiles");
		// Releases the inner MediaPlayer but keeps the wrapper; its file name becomes null, so the
		// next playSoundFile builds a new wrapper.
		if(mMediaPlayerInner != null)
			mMediaPlayerInner.release();
	}
	
    /**
     * SESoundFileを解放する
     */
    @JavascriptInterface
    public void releaseSESoundFiles() {
		// The map is emptied but kept, while the pool is dropped, so effect calls then report code
		// 3 until initSESoundFiles runs again.
		if(mSoundSEList != null)
			mSoundSEList.clear();
		if(mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		System.gc();
    }
	
    /**
     * SESoundファイルをinitし、SoundPoolを作成
     * @param fileArray
     */	
    @JavascriptInterface
	public void initSESoundFiles(String[] fileArray) {
		// Only builds a log line; the quoted list is not sent anywhere else.
		if(fileArray != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for(String tmp : fileArray) {
				sb.append("'");
				sb.append(tmp);
				sb.append("', ");
			}
			sb.append("]");
			DLog.v(TAG, "initSESoundFiles fileArray=" + sb.toString());
		} else {
			DLog.v(TAG, "initSESoundFiles fileArray = null");
		}
		
		// Each init discards the previous pool and map, so stream IDs from earlier plays are
		// forgotten.
		if(mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		if(mSoundSEList != null) {
			mSoundSEList.clear();
			mSoundSEList = null;
		}
		
		if(fileArray != null) {
			// At most fileArray.length effect streams play at the same time.
			mSoundPool = new SoundPool(fileArray.length, AudioManager.STREAM_MUSIC, 0);
			mSoundSEList = new HashMap<String, SoundData>();
			boolean isInit = false;
			// Names that cannot be resolved are skipped, and a repeated name replaces the earlier
			// map entry. SoundPool.load returns the sound ID before loading finishes, so success
			// means only that at least one path resolved.
			for(String filename : fileArray) {
				String sePath = getFilePath(filename);
				if(sePath == null) {
					continue;
				}
				int id = mSoundPool.load(sePath, 1);
				SoundData ids = new SoundData(id);
				mSoundSEList.put(filename, ids);
				isInit = true;
			}
			if(isInit == true) {
				String str = "javascript:initSESuccess()";
				wrapLoadUrl(str);
			} else {
				String str = "javascript:initSEError({'code':'1','message':'SESound','status':'filesNoFound'})";
				wrapLoadUrl(str);
			}
		} else {
			String str = "javascript:initSEError({'code':'2','message':'SESound','status':'initfilepathNoFound'})";
			wrapLoadUrl(str);
		}
	}
    
    /**
     * 
     * @param filename
     * @param status
     */
    @JavascriptInterface
    public void playSESoundFile(String filename, String status) {
    	DLog.v(TAG, "playSESoundFile filename = " + filename + ", status = " + status);
    	
    	// SoundPool treats -1 as loop forever and 0 as play once.
    	int loop = 0;
		if (status != null && status.equals("loop")) {
			loop = -1;
		}
    	
    	if(mSoundSEList == null || filename == null || mSoundPool == null) {
    		String str = "javascript:initSEError({'code':'3','message':'SESound','status':'SESoundNeedInit'})";
			wrapLoadUrl(str);
    		return;
    	}
    	
    	// Unknown names are ignored. Each play appends its stream ID, so the list grows with every
    	// play.
    	if(mSoundSEList.containsKey(filename) == true) {
    		int sid = mSoundPool.play(
					mSoundSEList.get(filename).getSoundID(), 
					1.0f, 1.0f, 1, loop, 1.0f );
    		mSoundSEList.get(filename).setStreamID(sid);
    	}
    }
    
    /**
     * 
     * @param filename
     */
    @JavascriptInterface
    public void pauseSESoundFile(String filename) {
    	if(filename == null || mSoundPool == null || mSoundSEList == null)
    		return;
    	
    	// Pauses every stream recorded for that file, including streams that have already
    	// finished.
    	if(mSoundSEList.containsKey(filename) == true) {
    		ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
    		if(streamIDs != null) {
    			for(Integer streamID : streamIDs) {
    				mSoundPool.pause(streamID);
    			}
    		}
    	}
    }
    
    /**
     * Not exposed to JavaScript; autoPause pauses all active streams of the pool at once.
     */
    public void pauseAllSEFile() {
    	if(mSoundPool != null) {
    		mSoundPool.autoPause();
    	}
    }
    
    /**
     * 
     * @param filename
     */
    @JavascriptInterface
    public void resumeSESoundFile(String filename) {
    	if(filename == null || mSoundPool == null || mSoundSEList == null)
    		return;
    	
    	// Resumes every stream recorded for the file; unknown names are ignored.
    	if(mSoundSEList.containsKey(filename) == true) {
    		ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
    		for(Integer streamID : streamIDs) {
				mSoundPool.resume(streamID);
			}
    	}
    }
    
    /**
     * SoundPoolの全ストリームを再開する
     */
    @JavascriptInterface
    public void resumeAllSESoundFile() {
    	DLog.v(TAG, "resumeAllSESoundFile");
    	
    	if(mSoundPool != null) {
    		// Resumes the streams that autoPause paused.
    		mSoundPool.autoResume();
    	}
    }
    
    /**
     * 
     * @param filename
     */
    @JavascriptInterface
    public void stopSESoundFile(String filename) {
    	DLog.v(TAG, "stopSESoundFile filename = " + filename);
    	if(filename != null) {
    		if(mSoundSEList == null || mSoundPool == null)
    			return ;
    		
    		if(mSoundSEList.containsKey(filename) == true) {
    			ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
    			if(streamIDs != null && streamIDs.size() > 0) {
    				// Stops only the oldest recorded stream of that file and drops it from the
    				// list, so repeated calls stop later plays one by one.
    				mSoundPool.stop(streamIDs.get(0));
    				mSoundSEList.get(filename).getStreamIDs().remove(0);
    			}
    		} else {
    			// すべて停止
    			for(Map.Entry<String, SoundData> sound : mSoundSEList.entrySet()) {
    				ArrayList<Integer> streamIDs = sound.getValue().getStreamIDs();
    				if(streamIDs != null) {
    					for(Integer streamID : streamIDs) {
    						mSoundPool.stop(streamID);
    					}
    				}
    			}
    		}
    	} else {
    		// すべて停止
    		if(mSoundSEList == null || mSoundPool == null)
    			return ;
    		
    		for(Map.Entry<String, SoundData> sound : mSoundSEList.entrySet()) {
    			if(sound != null) {
    				ArrayList<Integer> streamIDs = sound.getValue().getStreamIDs();
    				if(streamIDs != null) {
    					for(Integer streamID : streamIDs) {
    						mSoundPool.stop(streamID);
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * SESoundファイルのループ再生
     * @param filename
     * @param status
     */
    @JavascriptInterface
    public void setSESoundLoop(String filename, String status) {
    	int loop = 0;
    	if (status != null && status.equals("loop")) {
    		loop = -1;
    	}
    	
    	// Changes only streams already started; it does not change how later playSESoundFile calls
    	// loop.
    	if(mSoundSEList == null || mSoundPool == null || filename == null || mSoundSEList.containsKey(filename) == false)
    		return;
    	
    	ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
    	if(streamIDs != null) {
    		for(Integer streamID : streamIDs) {
    			mSoundPool.setLoop(streamID, loop);
    		}
    	}
    }
    

	/**
	 * ネイティブ側から能動的にwebviewを操作する
	 * @param string
	 */
	private void wrapLoadUrl(final String string) {
		// WebView.loadUrl is called on the UI thread, so mContext must be an Activity. A null
		// script or a null WebView is dropped.
		if(mContext != null) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(string != null && mWebview != null) {
						mWebview.loadUrl(string);
					}
				}
			});
		}
	}
	
	public void mediaPlayerRelease() {
		// Same effect as releaseSoundFiles, but callable only from native code.
		if(mMediaPlayerInner != null) {
			mMediaPlayerInner.release();
		}
	}
	
	public boolean getSoundSetting() {
		// Called by the constructor as well, so isSoundPlay always starts from the stored value.
		isSoundPlay = sPrefs.getBoolean(KEY_SOUND_SETTING, true);
		return isSoundPlay;
	}
	
	/**
	 * Wraps MediaPlayer with its own status field, because MediaPlayer does not report its state.
	 * The field tracks the last transition made through these methods or the listeners.
	 */
	private class MediaPlayerInner {
		public static final int INITIALIZED = 0x00;
		public static final int PREPARE = 0X01;
		public static final int PREPARED = 0x02;
		public static final int PLAYING = 0x03;
		public static final int PAUSED = 0x04;
		public static final int STOPED = 0x05;
		public static final int RELEASED = 0x06;
		public static final int ERROR = -0x64;
		
		private MediaPlayer mediaPlayer;
		private Uri uri;
		private boolean isLoop;
		private String fileName;
		
		/**
		 * Starts at 0, which equals INITIALIZED, until initialize sets it.
		 */
		public int status;	// <- Player の状態保持
		
		public MediaPlayerInner(Context context, Uri uri, String filename, boolean isLoop) {
			createMediaPlayer(uri, filename, isLoop);
			initialize();
		}
		
		/**
		 * Stores the new source first, then replaces any previous MediaPlayer and attaches fresh
		 * listeners. initialize must follow before prepareAsync.
		 */
		public void createMediaPlayer(Uri uri, String filename, boolean isLoop) {
			this.uri = uri;
			fileName = filename;
			this.isLoop = isLoop;
			
			if(mediaPlayer != null) {
				// 差し替える前のPlayerを解放する
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					DLog.v(TAG, "onPrepared()");
					// Starts at volume 0 and notifies mMediaPlayerHandler, which raises the volume
					// through playSoundFadeIn.
					status = PREPARED;
					mp.setVolume(VOLUME_MIN, VOLUME_MIN);
					mp.start();	// <-- 音量はplaySoundFadeInで上げる
					status = PLAYING;
					mMediaPlayerHandler.sendEmptyMessage(status);
				}
			});
			
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// The handler then releases the wrapper and clears the outer reference.
					status = ERROR;
					mMediaPlayerHandler.sendEmptyMessage(status);
					return false;
				}
			});
		}
		
		public void initialize() {
			// A released wrapper has no MediaPlayer, so setup is skipped.
			if(status != RELEASED) {
				mediaPlayer.setLooping(isLoop);
				
				status = ERROR;	// <- setDataSourceが成功するまではエラー
				try {
					// setDataSourceでパースされないとArgumentExを出す
					mediaPlayer.setDataSource(mContext, uri);
					status = INITIALIZED;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(status == ERROR) {
					// onErrorと同じく解放させる
					mMediaPlayerHandler.sendEmptyMessage(status);
				}
			}
		}
		
		public boolean prepareAsync() {
			boolean ret = false;
			if(status == PAUSED) {
				// ポーズで音声再生処理が呼ばれた場合
				return ret;
			}
			// STOPED is allowed because a stopped MediaPlayer has to be prepared again before it
			// can start.
			if(status == INITIALIZED || status == STOPED) {
				mediaPlayer.prepareAsync();
				status = PREPARE;
				ret = true;
			}
			return ret;
		}
		
		public boolean start() {
			boolean ret = false;
			DLog.d(TAG, "#start() MediaPlayerInner status = " + status);
			// Valid only after onPrepared or a pause; otherwise it returns false and the status
			// stays as it was.
			if(status == PREPARED || status == PAUSED) {
				mediaPlayer.start();
				status = PLAYING;
				ret = true;
			}
			return ret;
		}
		
		public boolean pause() {
			boolean ret = false;
			DLog.d(TAG, "#pause() MediaPlayerInner status = " + status);
			// Checks the real player as well, because status can say PLAYING after the track has
			// ended.
			if(status == PLAYING && mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				ret = true;
			}
			// PAUSED is set even when nothing was playing, except after stop. This makes
			// prepareAsync refuse, and resumeSoundFile takes its restart branch; a stopped player
			// stays stopped.
			if(status != STOPED) {
				status = PAUSED;
			}
			return ret;
		}

		public boolean stop() {
			boolean ret = false;
			DLog.d(TAG, "#stop() MediaPlayerInner status = " + status);
			// Stopping is valid only from these states; a call in any other state does nothing and
			// returns false.
			if((status == PLAYING || status == PAUSED) && mediaPlayer != null) {
				mediaPlayer.stop();
				status = STOPED;
				ret = true;
			}
			return ret;
		}
		
		/**
		 * リセット、リリースを行う
		 */
		public void release() {
			DLog.d(TAG, "#release() MediaPlayerInner status = " + status);
			// reset runs before release, and status changes only when a player existed.
			if(mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				status = RELEASED;
			}
			// The name is cleared even without a player; playSoundFile reads a null name as a sign
			// to build a new wrapper.
			fileName = null;
			uri = null;
		}
		
		public void setVolume(float leftVolume, float rightVolume) {
			// Volume changes apply only in PLAYING or PREPARED.
			if((status == PLAYING || status == PREPARED) && mediaPlayer != null) {
				mediaPlayer.setVolume(leftVolume, rightVolume);
			}
		}

		public boolean isPlaying() {
			boolean ret = false;
			// As a side effect, a running player forces status back to PLAYING.
			if(mediaPlayer != null && mediaPlayer.isPlaying() == true) {
				status = PLAYING;
				ret = true;
			}
			return ret;
		}
		
		public String getFilename() {
			return fileName;
		}
		
		public boolean isLoop() {
			return isLoop;
		}
	}

	/**
	 * SESoundのサウンドIDとストリームIDを保持するクラス
	 */
	private class SoundData {
		private int soundId;
		/**
		 * Grows by one entry per play. Only stopSESoundFile for a known name removes entries,
		 * taking the oldest first.
		 */
		private ArrayList<Integer> streamIds;
		
		public SoundData(int soundID) {
			soundId = soundID;
			streamIds = new ArrayList<Integer>();
		}
		public int getSoundID() {
			return soundId;
		}
		public ArrayList<Integer> getStreamIDs() {
			return streamIds;
		}
		public void setStreamID(int streamID) {
			streamIds.add(streamID);
		}
	}
}
