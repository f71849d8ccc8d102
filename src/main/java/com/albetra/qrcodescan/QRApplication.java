package com.albetra.qrcodescan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.android.Mobi.fmutils.NetworkHelper;
import com.android.Mobi.fmutils.bitmap.BitmapHelper;
import com.android.Mobi.fmutils.FMUtil;
import com.android.Mobi.fmutils.download.DownloadManager;
import com.albetra.qrcodescan.model.EventInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application singleton. Everything that activities read in their field initialisers (metrics,
 * helpers, the download manager) is ready when onCreate returns.
 */
public class QRApplication extends Application {

	private static QRApplication instance;

	static Context appContext;

	String crashLogPath;

	boolean scanSoundState = true;

	boolean scanQuakeState = true;

	private List<Activity> activities = new ArrayList<Activity>();

	private int screenWidth;
	private int screenHeight;
	private float screenDensity;

	private FMUtil fmUtil;
	private BitmapHelper bitmapHelper;
	private DownloadManager downloadManager;

	private EventInfo eventInfo;
	private Bitmap[] frames;
	private boolean loading = false;
	/** Network state: 211 connected, 213 not connected, 0 until NetworkReceiver reports. */
	private int networkState;
	/** True when a download goes on in the background; nothing reads it. */
	private boolean downloadInBackground;

	public static QRApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
		crashLogPath = new File(getFilesDir(), "crash.log").getAbsolutePath();
		fmUtil = new FMUtil(this);
		bitmapHelper = new BitmapHelper(this);
		downloadManager = new DownloadManager(NetworkHelper.newRequestQueue(this), 1);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, false));
		new SettingsLoader(this).run();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes every live screen and kills the process. There is no System.exit, so under a test
	 * host only the screens close.
	 */
	public void exitApp() {
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public float getScreenDensity() {
		return screenDensity;
	}

	public FMUtil getFMUtil() {
		return fmUtil;
	}

	public BitmapHelper getBitmapHelper() {
		return bitmapHelper;
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public boolean isScanSoundState() {
		return scanSoundState;
	}

	public void setScanSoundState(boolean state) {
		scanSoundState = state;
		getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("scanSoundState", state).commit();
	}

	public boolean isScanQuakeState() {
		return scanQuakeState;
	}

	public void setScanQuakeState(boolean state) {
		scanQuakeState = state;
		getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("scanQuakeState", state).commit();
	}

	public EventInfo getEventInfo() {
		return eventInfo;
	}

	public void setEventInfo(EventInfo eventInfo) {
		this.eventInfo = eventInfo;
	}

	public Bitmap[] getFrames() {
		return frames;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Decodes the banner GIF at path into its frames and leaves the loading state. A file that
	 * Movie cannot read (and every file under Robolectric, which does not implement Movie) becomes
	 * a single frame, or null frames when it is no image at all.
	 */
	public void loadFrames(String path) {
		Bitmap[] result = toFrames(Movie.decodeFile(path));
		if (result == null) {
			result = single(BitmapFactory.decodeFile(path));
		}
		frames = result;
		loading = false;
	}

	/**
	 * Shows the frames of the loading GIF (drawable "loading") instead of a banner.
	 */
	public void loadLoadingBitmaps() {
		InputStream in = getResources().openRawResource(R.drawable.loading);
		Bitmap[] result = toFrames(Movie.decodeStream(in));
		try {
			in.close();
		} catch (IOException e) {
		}
		if (result == null) {
			result = single(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
		}
		frames = result;
		loading = true;
	}

	private static Bitmap[] single(Bitmap bitmap) {
		return bitmap == null ? null : new Bitmap[] { bitmap };
	}

	/**
	 * GIF delays are whole centiseconds, so drawing the movie every 10 ms meets every frame;
	 * a drawing equal to the previous one is the same frame and is dropped.
	 */
	private static Bitmap[] toFrames(Movie movie) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return null;
		}
		List<Bitmap> list = new ArrayList<Bitmap>();
		int duration = Math.max(movie.duration(), 1);
		for (int t = 0; t < duration; t += 10) {
			Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
			movie.setTime(t);
			movie.draw(new Canvas(bitmap), 0, 0);
			if (list.isEmpty() || !bitmap.sameAs(list.get(list.size() - 1))) {
				list.add(bitmap);
			} else {
				bitmap.recycle();
			}
		}
		return list.toArray(new Bitmap[list.size()]);
	}

	public int getNetworkState() {
		return networkState;
	}

	public void setNetworkState(int state) {
		networkState = state;
	}

	public void setDownloadInBackground(boolean downloadInBackground) {
		this.downloadInBackground = downloadInBackground;
	}

	/**
	 * The distribution channel from the application meta-data "CHANNEL", or "" without one.
	 */
	public String getChannel() {
		try {
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get("CHANNEL") != null) {
				return String.valueOf(metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
