// Replacement for the maker's crash recorder: writes uncaught exceptions' stack traces to
// <files dir>/<millis>.stacktrace, then hands on to the previous default handler.
package jp.co.obraria.app.android.lib.remotestacktrace;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final File mDir;
	private final Thread.UncaughtExceptionHandler mPrevious;

	private ExceptionHandler(File dir, Thread.UncaughtExceptionHandler previous) {
		mDir = dir;
		mPrevious = previous;
	}

	public static void register(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// registering again (each splash start) must not chain a second recorder
		if (!(current instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context.getFilesDir(), current));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try (PrintWriter out = new PrintWriter(new File(mDir, System.currentTimeMillis() + ".stacktrace"))) {
			e.printStackTrace(out);
		} catch (IOException ignored) {
		}
		if (mPrevious != null) mPrevious.uncaughtException(thread, e);
	}
}
