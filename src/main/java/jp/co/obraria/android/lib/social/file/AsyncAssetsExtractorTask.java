/*
 * Copies each asset under one assets directory out to the app's external data directory on a
 * background thread and unzips it. doInBackground compares a stored preference with the requested
 * version and returns true at once on a match. Otherwise it copies each asset whose external copy
 * is missing or has a different SHA-1, checks the hash again, and then unzips it through Utils.
 * onPostExecute saves the version only on success, so a later run with the same version skips all
 * work.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import jp.co.obraria.app.android.lib.commons.file.FileUtil;

/**
 * AssetsZIPファイルの展開を非同期的に行うタスク.
 */
public class AsyncAssetsExtractorTask extends AsyncTask <String, Integer, Boolean>{
	/** Context */
	private Context mContext;

	/** ZIPファイルが格納されているAssetsディレクトリ名 */
	private String mDefaultFileDirectory;

	/** 展開済みかどうか判別するフラグ */
	private String mIsInitialized;

	private int mVersion = 0;

	/** PreferenceBean */
	SharedPreferences sharedPreferences;

	/**
	 * サウンド解凍タスク コンストラクタ
	 *
	 * @param context
	 * @param dirName 解凍したい音声ファイルが格納されたassetsフォルダ内のディレクトリ名
	 */
	public AsyncAssetsExtractorTask(Context context, String dirName, int version){
		mContext = context;
		mDefaultFileDirectory = dirName;
		// Each assets directory gets its own preference key, e.g. "sound" gives
		// "lib_social_sound", so each one keeps its own stored version.
		mIsInitialized = "lib_social_" + dirName;
		mVersion = version;
	}

	/**
	 * サウンド解凍前に呼ばれるメソッド
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * サウンド解凍タスク
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = false;
		/** 格納ディレクトリがnull、もしくは空の場合は失敗する */
		if (mDefaultFileDirectory == null || mDefaultFileDirectory.length() == 0) {
			return result;
		}

		/** 前回起動時に解凍していた場合は解凍を行わない */
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The preferences are kept in the field because onPostExecute reuses them; every path that
		// returns true passes here, so the field is set whenever onPostExecute writes to it.
		if (sharedPreferences.getInt(mIsInitialized, -1) == mVersion) {
			return true;
		}

		/** SD カードがあるかないか */
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return result;
		}

		/** サウンド用フォルダにあるファイルリスト取得 */
		String[] defaultSoundList = Utils.getAssetsFiles(mContext, mDefaultFileDirectory);
		// A failed listing (null) and an empty directory both count as failure.
		if (defaultSoundList == null || defaultSoundList.length < 1) {
			return result;
		}

		/** 解凍先ディレクトリのパスを取得 */
		String fileDirPath = FileUtil.getExternalStoragePackageDataDir(mContext, true) + File.separator;

		/** 解凍処理 */
		boolean bExtract = true;
		AssetManager am = mContext.getResources().getAssets();
		// bExtract starts true and only ever turns false, so one failed asset fails the whole task
		// while the loop still handles the rest.
		for(int i = 0; i < defaultSoundList.length; i++){
			boolean bCopyFlg = false;

			/** 解凍先と解凍元のハッシュを計算 */
			String sdFilePath = fileDirPath + defaultSoundList[i];
			String assetFilePath = mDefaultFileDirectory + File.separator + defaultSoundList[i];
			File fCheck = new File(fileDirPath + defaultSoundList[i]);
			String sdHash;
			String assetHash;
			/** SDカードにファイルが存在するかチェック */
			if(fCheck.exists()){
				/** ファイルが存在する場合はハッシュ値を求めて比較 */
				sdHash = Utils.getSha1Hash(sdFilePath);
				assetHash = Utils.getSha1HashFromAssets(am, assetFilePath);

				/** ハッシュ値が一致しない、もしくはどちらかのハッシュ値がない場合は再度解凍 */
				if(sdHash == null || assetHash == null || !sdHash.equalsIgnoreCase(assetHash)){
					// A missing hash on either side counts as a mismatch and forces a fresh copy.
					// An asset whose copy already matches is not unzipped again here.
					bCopyFlg = true;
				}

			}else{
				/** ファイルが存在しない場合は解凍 */
				bCopyFlg = true;
			}

			/** 解凍処理 */
			if (bCopyFlg) {
				/** セーブディレクトリにアセットファイルをコピー */
				if (Utils.copyAssetsFile(mContext, am, mDefaultFileDirectory,
								defaultSoundList[i], fileDirPath)) {

					/** 解凍後ハッシュ値のチェック */
					sdHash = Utils.getSha1Hash(sdFilePath);
					assetHash = Utils.getSha1HashFromAssets(am, assetFilePath);

					/** ハッシュ値が一致すれば解凍したファイルを解凍 */
					if (sdHash != null && assetHash != null
							&& sdHash.equalsIgnoreCase(assetHash)) {
						/** ファイル解凍 */
						if (!Utils.unZip(defaultSoundList[i],
								fileDirPath)) {
							bExtract = false;
						}
					} else {
						bExtract = false;
					}

				} else {
					bExtract = false;
				}
			}
		}

		return bExtract;
	}

	/**
	 * サウンド解凍後に呼ばれるメソッド
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			// Saving the version only after success is what lets the early check in doInBackground
			// skip later runs.
			sharedPreferences.edit().putInt(mIsInitialized, mVersion).commit();
		}
	}
}
