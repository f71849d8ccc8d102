// Stand-in for the in-house fmutils library: the resource/file bitmap helper.
package com.android.Mobi.fmutils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapHelper {

	/** Corner radius of roundCorners, in dp. */
	private static final float CORNER_DP = 8f;

	private final Resources resources;

	public BitmapHelper(Context context) {
		this.resources = context.getResources();
	}

	/** Decodes a drawable; null when it is not a bitmap file (e.g. an XML drawable). */
	public Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(resources, resId);
	}

	/** Decodes a drawable's own pixels (no density scaling) and scales them by density. */
	public Bitmap getScaledBitmap(int resId, float density) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap raw = BitmapFactory.decodeResource(resources, resId, options);
		if (raw == null) {
			return null;
		}
		int w = Math.max(1, Math.round(raw.getWidth() * density));
		int h = Math.max(1, Math.round(raw.getHeight() * density));
		return Bitmap.createScaledBitmap(raw, w, h, true);
	}

	/** Decodes an image file subsampled by a power of two so that it fits maxW x maxH. */
	public Bitmap loadFile(String path, int maxW, int maxH) throws IOException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		int sample = 1;
		while (options.outWidth / sample > maxW || options.outHeight / sample > maxH) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}

	public Bitmap scale(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** A copy of bitmap with corners rounded by 8 dp. */
	public Bitmap roundCorners(Bitmap bitmap, float density) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = CORNER_DP * density;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
