/*
 * Static helpers for the two tasks: unzipping with cleanup on failure, SHA-1 hashing of files and
 * assets as lowercase hex, listing an assets directory, and copying one asset out. Each hash entry
 * point opens a stream and passes it to getHash(InputStream, String), which digests it and closes
 * it. Failures come back as null or false rather than as exceptions, so callers must check every
 * result.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.obraria.app.android.lib.commons.log.DLog;

public class Utils {

	static final String TAG = "Utils";

	/**
	 * 指定したzipファイルを解凍.<br>
	 * ファイル作成に失敗した場合、処理していたファイルは削除される <br>
	 *
	 * @return 解凍の成否
	 */
	public static boolean unZip(String zipFileName, String zipDirPath) {
		// Reads zipDirPath + zipFileName and writes each file entry flat into zipDirPath, keeping
		// only the part after the last "/", e.g. "sounds/a.ogg" becomes "a.ogg". When opening,
		// reading or writing fails, it deletes every file written so far and returns false.
		ZipInputStream zin = null;
		BufferedOutputStream dest = null;
		ZipEntry entry;

		// Holds the output paths opened so far, so that a failure midway can remove them.
		List<String> deleteList = new ArrayList<String>();

		try {

			/** zipファイルの取得 */
			zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipDirPath + zipFileName)));

			while ((entry = zin.getNextEntry()) != null) {
				/** 隠しファイルは無視する */
				if (entry.getName().matches(".*__MACOSX.*") || entry.getName().matches(".*.DS_Store.*")) {
					// Entries whose names contain "__MACOSX" or "DS_Store" are archive metadata
					// and are skipped.
					continue;
				}

				/** ファイルのみ解凍 */
				if (!entry.isDirectory()) {

					/** ディレクトリ分離したファイルパスの場合 */
					String fileName;

					/** ファイル名を実際に使用する形式に変換 */
					if (entry.getName().matches(".*/.*")) {
						fileName = entry.getName().substring(entry.getName().lastIndexOf("/") + 1);
					} else {
						fileName = entry.getName();
					}

					/** ファイルを解凍 */
					String outputPath = zipDirPath + File.separator + fileName;
					dest = new BufferedOutputStream(new FileOutputStream(outputPath));
					// The path is recorded right after the file is opened, so a file only partly
					// written when an IOException hits is deleted too.
					deleteList.add(outputPath);

					int count;
					byte[] buff = new byte[8192];
					while ((count = zin.read(buff)) != -1) {
						/** zipのバイナリファイルを書き込み */
						dest.write(buff, 0, count);
					}
					dest.flush();
					dest.close();
				}
				zin.closeEntry();
			}
			zin.close();
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			/** 解凍済みファイルを削除 */
			deleteFiles(deleteList);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			/** 解凍済みファイルを削除 */
			deleteFiles(deleteList);
			return false;
		} finally {
			/** エラー時も開いたストリームを閉じる */
			try {
				// Closes whatever an exception left open partway through an entry.
				if (zin != null) zin.close();
				if (dest != null) dest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SDカード内のファイルを削除する.
	 *
	 * @param listToDelete 削除ファイルリスト
	 */
	private static void deleteFiles(List<String> listToDelete) {
		// Deletes each listed path and ignores whether each delete succeeds.
		String str;
		Iterator<String> itr = listToDelete.iterator();
		while (itr.hasNext()) {
			str = itr.next();
			File file = new File(str);
			file.delete();
		}
	}

	/**
	 * SHA1を使用して、指定したファイルのハッシュ値を生成します。 <br>
	 *
	 * @param filePath 対象のファイルのパス
	 * @return ハッシュ値
	 */
	public static String getSha1Hash(String filePath) {
		return getHash(filePath, "SHA-1");
	}

	/**
	 * SHA1を使用して、指定したAssetsファイルのハッシュ値を生成します。 <br>
	 *
	 * @param am アセットマネージャー
	 * @param filePath 対象のファイルのパス
	 * @return ハッシュ値
	 */
	public static String getSha1HashFromAssets(AssetManager am, String filePath) {
		return getHashFromAssets(am, filePath, "SHA-1");
	}

	/**
	 * Assetsからアルゴリズムを使用してAssetsのパスでファイルのハッシュ値を生成します。 <br>
	 *
	 * @param assetManager アセットマネージャー
 	 * @param filePath 対象となるファイルのAssetsからのパス
	 * @param algorithm 使用するアルゴリズム
	 * @return ハッシュ値
	 */
	public static String getHashFromAssets(AssetManager assetManager, String filePath, String algorithm) {
		// Returns null if the asset cannot be opened; otherwise returns the hex digest from
		// getHash(InputStream, String).
		InputStream in = null;
		try {
			in = assetManager.open(filePath);
		} catch (IOException e) {
			DLog.e(TAG, "IOException: " + e.toString());
			return null;
		}
		return getHash(in, algorithm);
	}

	/**
	 * 指定したアルゴリズムでファイルのハッシュ値を生成します。 <br>
	 *
	 * @param filePath 対象のファイルのパス
	 * @return ハッシュ値
	 */
	public static String getHash(String filePath, String algorithm) {
		// Returns null if the file cannot be opened, e.g. when it does not exist.
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
		} catch (IOException e) {
			DLog.e(TAG, "IOException: " + e.toString());
			return null;
		}
		return getHash(in, algorithm);
	}

	/**
	 * 指定したアルゴリズムで入力ストリームのハッシュ値を生成します。 <br>
	 *
	 * @param in     対象のファイルの入力ストリーム
	 * @return ハッシュ値
	 */
	public static String getHash(InputStream in, String algorithm) {
		// Reads the stream to its end through a DigestInputStream so that every byte feeds the
		// digest. It then writes two lowercase hex characters per byte, so SHA-1's 20 bytes give
		// 40 characters. Any exception gives null, and the stream is closed in every case.
		DigestInputStream dis = null;
		String hashStr = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			dis = new DigestInputStream(new BufferedInputStream(in), md);
			byte[] buffer = new byte[8192];
			while (dis.read(buffer) != -1) {
				/** ハッシュ値を生成 */
			}

			byte[] hash = md.digest();
			StringBuilder sb = new StringBuilder();
			int bt = 0;
			for (int i = 0; i < hash.length; i++) {
				bt = hash[i];
				// Java bytes are signed, so -1 becomes 255 before formatting and gives "ff".
				if (bt < 0) {
					bt += 256;
				}
				String hexStr = Integer.toHexString(bt);
				// Pads single digits so each byte takes two characters, e.g. 10 gives "0a" rather
				// than "a".
				if (bt < 16) {
					hexStr = "0" + hexStr;
				}
				sb.append(hexStr);
			}
			hashStr = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			DLog.e(TAG, "NoSuchAlgorithmException: " + e.toString());

		} catch (FileNotFoundException e) {
			DLog.e(TAG, "FileNotFoundException: " + e.toString());

		} catch (IOException e) {
			DLog.e(TAG, "IOException: " + e.toString());

		} catch (Exception e) {
			DLog.e(TAG, "Exception: " + e.toString());

		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					DLog.e(TAG, "IOException: " + e.toString());
				}
			}
		}
		return hashStr;
	}

	/**
	 * Assetsにあるファイルのリストを取得する
	 */
	static String[] getAssetsFiles(Context context, String assetsDirName) {
		// Returns null when listing fails; the extractor treats this the same as an empty
		// directory.
		String[] fileNames = null;
		AssetManager am = context.getResources().getAssets();
		try {
			fileNames = am.list(assetsDirName);
		} catch (IOException e) {
			DLog.e(TAG, "IOException: " + e.toString());
		}
		return fileNames;
	}


	/**
	 * Assetsにあるファイルを外部ストレージ(SDカード)へコピーする
	 */
	static boolean copyAssetsFile(Context context, AssetManager am, String strAssetsFilePath, String strAssetsFileName,
			String strSaveDirPath) {
		// Copies strAssetsFilePath/strAssetsFileName to strSaveDirPath + strAssetsFileName and
		// overwrites any existing file, so strSaveDirPath must end with a separator. It returns
		// true only when the whole asset was copied.
		InputStream is = null;
		OutputStream os = null;

		boolean bResult = false;

		try {
			/** assetsフォルダ内のファイル読込 */
			is = am.open(strAssetsFilePath + File.separator + strAssetsFileName);

			/** ファイルコピー先 */
			os = new FileOutputStream(strSaveDirPath + strAssetsFileName);

			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}

			bResult = true;

		} catch (FileNotFoundException e) {
			DLog.e(TAG, "FileNotFoundException: " + e.toString());
		} catch (IOException e) {
			DLog.e(TAG, "IOException: " + e.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				DLog.e(TAG, "IOException: " + e.toString());
			}
		}

		return bResult;
	}
}
