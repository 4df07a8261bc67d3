/*
 * Downloads a zip on a DownloadThread into the app's external data directory, checks it against an
 * expected SHA-1 and unzips it. doInBackground takes the URL and the hash as its first two
 * arguments and polls the thread every 100 ms while watching for cancellation. It returns true
 * only when the hashes match and unzipping succeeds. On the UI thread a success goes to the
 * DialogManager; after a failure or cancellation the downloaded file is deleted first.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import jp.co.obraria.app.android.lib.commons.file.FileUtil;

public class AsyncDownloadTask extends AsyncTask<String, Integer, Boolean> {

	/** ダウンロードスレッド */
	private DownloadThread mDownloader;

	/** ダウンロードファイル */
	private File mTargetFile;

	/** Context */
	private Context mContext;

	/** zipファイル解凍後の出力先ディレクトリ */
	private final String mExternalAppPath;

	private DialogManager mDialogManager;

	public AsyncDownloadTask(Context context, DialogManager manager){
		mContext = context;
		mDialogManager = manager;
		mExternalAppPath = FileUtil.getExternalStoragePackageDataDir(context, true) + File.separator;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		Boolean result = false;
		/** SD カードがあるかないか */
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return result;
		}

		/** 受け取ったURL、ハッシュ値のチェック */
		String urlStr = args[0];
		String hashNum = args[1];
		if (urlStr == null || hashNum == null || urlStr.length() == 0 || hashNum.length() == 0) {
			return result;
		}

		/** ダウンロードファイルの保存先ディレクトリを生成 */
		String strs[] = urlStr.split("/");
		// The file takes the URL's last path segment, e.g. "a/b/pack.zip" gives "pack.zip".
		String zipFileName = strs[strs.length - 1];

		StringBuilder targetPath = new StringBuilder();
		targetPath.append(mExternalAppPath);
		targetPath.append(zipFileName);

		mTargetFile = new File(targetPath.toString());

		/** すでに存在する場合は一度削除 */
		if (mTargetFile.exists()) {
			mTargetFile.delete();
		}

		/** すでにzipファイルが存在するか確認する ハッシュ値が合っていれば解凍して終了.ハッシュ値が違っていればダウンロードしなおし*/
		if (mTargetFile.exists()) {
			String fileHash = Utils.getSha1Hash(targetPath.toString());
			if (fileHash == null || !fileHash.equalsIgnoreCase(hashNum)) {
				mTargetFile.delete();
			}else{
				/** zipファイル解凍 */
				return Utils.unZip(zipFileName, mExternalAppPath);
			}
		}

		// Cancellation is checked before each costly step (download, hash, unzip), so a cancelled
		// task stops without extracting.
		if(isCancelled()){
			return false;
		}


		/** ダウンロード実行 */
		mDownloader = new DownloadThread(mContext, urlStr, targetPath.toString());
		mDownloader.start();

		try {
			// Polling lets cancelling this task reach the download thread by interrupting it; an
			// interrupt of this task's own thread ends the task with false.
			while (mDownloader.isAlive()) {
				if(isCancelled()){
					mDownloader.interrupt();
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			return false;
		}

		/** キャンセルされていたら失敗 */
		if(isCancelled()){
			return false;
		}

		if (mTargetFile.exists()) {

			/** キャンセルされていたら失敗 */
			if(isCancelled()){
				return false;
			}

			/** zipファイルが最新の状態かチェックする */
			String fileHash = Utils.getSha1Hash(targetPath.toString());
			// A mismatched or unreadable file gives false, and onPostExecute then deletes it and
			// shows the error dialog.
			if (fileHash == null || !fileHash.equalsIgnoreCase(hashNum)) {
				/** ハッシュ値が一致しない場合は失敗 */
				return false;
			}else{
				/** キャンセルされていたら失敗 */
				if(isCancelled()){
					return false;
				}

				result = Utils.unZip(zipFileName, mExternalAppPath);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if(result){
			/** 正常終了時 */
			mDialogManager.setResult(result);
		}else{
			/** 異常時の処理 */
			/** ダウンロードファイルを削除*/
			if(mTargetFile != null && mTargetFile.exists()){
				mTargetFile.delete();
			}
			mDialogManager.showErrorDialog();
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled, so cleanup and the
	 * false result must happen here.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(mDownloader != null && mDownloader.isAlive()){
			mDownloader.cancel();
		}
		if(mTargetFile != null && mTargetFile.exists()){
			mTargetFile.delete();
		}
		mDialogManager.setResult(false);
	}
}
