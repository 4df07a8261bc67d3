// Replacement for the maker's file helpers.
package jp.co.obraria.app.android.lib.commons.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	// <external storage>/Android/data/<package name>
	public static String getExternalStoragePackageDataDir(Context context, boolean create) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName());
		if (create) dir.mkdirs();
		return dir.getPath();
	}
}
