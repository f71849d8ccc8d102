// Stand-in for the in-house fmutils library: FMUtil, the device/crypto helper.
package com.android.Mobi.fmutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FMUtil {

	/** Key of the session check the client and the server share. */
	private static final byte[] SESSION_KEY = "fmutils-session-v1".getBytes(StandardCharsets.UTF_8);

	private final Context context;

	public FMUtil(Context context) {
		this.context = context;
	}

	/** Decodes an image file; null when it is missing or not an image. */
	public Bitmap load(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The app's versionCode as text, "" when unknown. */
	public String getBuildNumber() {
		PackageInfo info = packageInfo();
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	/** The app's versionName, "" when unknown. */
	public String getVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** Apps cannot read the IMEI any more; the ANDROID_ID stands for it ("" when unset). */
	public String getImei() {
		return androidId();
	}

	/** "(SHA-1 hex of ANDROID_ID);(manufacturer);(model)", or "" when there is no ANDROID_ID. */
	public String getUdid() {
		String id = androidId();
		if (id.length() == 0) {
			return "";
		}
		return hex(digest("SHA-1", id)) + ";" + Build.MANUFACTURER + ";" + Build.MODEL;
	}

	public DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public String getMD5Str(String text) {
		return hex(digest("MD5", text));
	}

	/** The session value the server expects for this barcode: see encrypt(String). */
	public String doEncrypt(String text) {
		return encrypt(text);
	}

	/**
	 * Lower-case hex of HMAC-MD5(key, UTF-8 text). The server stand-in calls this same method to
	 * check a session; the output holds only [0-9a-f].
	 */
	public static String encrypt(String text) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(SESSION_KEY, "HmacMD5"));
			return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private PackageInfo packageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private String androidId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
