package com.albetra.qrcodescan.util;

import android.content.Context;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	/** Width and height in the banner's file name, e.g. ".../banner_640x150.gif". */
	private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)[^/]*$");

	/**
	 * The banner size {w, h} in 640-wide design pixels, read from a "<w>x<h>" in the last segment
	 * of the URL. Without one it is the full design width, 640x150.
	 */
	public static int[] getImageSize(String url) {
		Matcher m = SIZE.matcher(url);
		if (m.find()) {
			try {
				return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
			} catch (NumberFormatException e) {
			}
		}
		return new int[] { 640, 150 };
	}

	/**
	 * The cache folder: fmr/cache under the external storage root when it is mounted, otherwise
	 * under the app's data folder (see ActionTracker.getRootPath).
	 */
	public static String getCacheDir(Context context) {
		return ActionTracker.getRootPath(context) + File.separator + "fmr" + File.separator + "cache";
	}
}
