/*
 * Copies the body of an HTTP GET at url into the file at path, in 8 KB chunks, on its own thread.
 * cancel may be called from another thread: it sets a volatile flag, interrupts the thread and
 * deletes the file. The copy loop and the final block check the same flag, so a partly written
 * file is removed.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.obraria.app.android.lib.commons.log.DLog;

/**
 * ダウンロードスレッド: url をHTTPで path に保存する.
 */
public class DownloadThread extends Thread {

	private final String mUrl;
	private final File mFile;
	private volatile boolean mCancelled = false;

	public DownloadThread(Context context, String url, String path) {
		mUrl = url;
		mFile = new File(path);
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// A status other than 200 ends the run without creating the file or logging anything.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(mFile);
			try {
				byte[] buff = new byte[8192];
				int count;
				while (!mCancelled && !isInterrupted() && (count = in.read(buff)) != -1) {
					out.write(buff, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			DLog.e(Utils.TAG, "download failed: " + e.toString());
			mFile.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// The file is also removed when a cancel arrives after the loop has finished reading.
			if (mCancelled || isInterrupted()) {
				mFile.delete();
			}
		}
	}

	/** ダウンロードを中止し、途中のファイルを削除する */
	public void cancel() {
		mCancelled = true;
		interrupt();
		mFile.delete();
	}
}
