package com.albetra.qrcodescan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Event tracking, the app's folders, and the files it writes (attachments, crash logs).
 */
public class ActionTracker {

	private static final String TAG = "ActionTracker";

	/**
	 * Records a tap: the id goes to the analytics service, label and id to the log.
	 */
	public static void track(Context context, String label, String id) {
		Log.i(TAG, "track " + id + " (" + label + ")");
		com.a.a.b.a(context, id);
	}

	/**
	 * The external storage root when it is mounted, otherwise the app's data folder
	 * (/data/data/<package>).
	 */
	public static String getRootPath(Context context) {
		String state = Environment.getExternalStorageState();
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getApplicationInfo().dataDir;
	}

	/**
	 * The app's own folder under the root, "fmr", which also holds the thumbnail cache.
	 */
	public static String getStoragePath(Context context) {
		return getRootPath(context) + File.separator + "fmr";
	}

	public static String getAppName() {
		return QRApplication.getInstance().getString(R.string.app_name);
	}

	/**
	 * A name from the current time to the millisecond, e.g. "20240131235959123".
	 */
	public static String createFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/**
	 * Writes the bitmap to path as PNG, creating the folder when needed. Errors are only logged.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the time, the app version and the stack trace to the log file at path.
	 */
	public static void saveCrashLog(Context context, Throwable throwable, String path) {
		Log.e(TAG, "crash", throwable);
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			PrintWriter writer = new PrintWriter(new FileWriter(file, true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
					+ " " + context.getPackageName() + " "
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			throwable.printStackTrace(writer);
			writer.println();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
