// Stand-in for the in-house fmutils library (Volley-shaped networking): a NetworkImageView with a bitmap default and rounded images.
package com.android.Mobi.fmutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.Mobi.fmutils.loader.NetworkImageLoader;

public class NetBitmapworkImageView extends NetworkImageView {

	public NetBitmapworkImageView(Context context) {
		super(context);
	}

	public NetBitmapworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	/** Like setImageUrl, with the fetched image's corners rounded for this density. */
	public void setcornerImageUrl(String url, NetworkImageLoader loader, float density) {
		cornerDensity = density;
		setImageUrl(url, loader);
	}
}
