// Stand-in for the in-house fmutils library (Volley-shaped networking): an ImageView showing an image from a URL.
package com.android.Mobi.fmutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.android.Mobi.fmutils.bitmap.BitmapHelper;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;

/**
 * Shows the default image until the fetched one arrives, the error image if the fetch fails. Only
 * the answer for the latest URL is shown.
 */
public class NetworkImageView extends ImageView {

	private String url;
	private int defaultImageId;
	private int errorImageId;
	/** Above 0: fetched images get rounded corners (set by NetBitmapworkImageView). */
	float cornerDensity;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shown at once while no URL is set, and while a URL is being fetched. */
	public void setDefaultImageResId(int defaultImage) {
		defaultImageId = defaultImage;
		if (TextUtils.isEmpty(url)) {
			setImageResource(defaultImage);
		}
	}

	public void setErrorImageResId(int errorImage) {
		errorImageId = errorImage;
	}

	public void setImageUrl(final String url, NetworkImageLoader loader) {
		this.url = url;
		if (defaultImageId != 0) {
			setImageResource(defaultImageId);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		loader.get(url, new RequestCallback() {
			@Override
			public void onResponse(Object response) {
				if (url.equals(NetworkImageView.this.url)) {
					Bitmap bitmap = (Bitmap) response;
					if (cornerDensity > 0) {
						bitmap = new BitmapHelper(getContext()).roundCorners(bitmap, cornerDensity);
					}
					setImageBitmap(bitmap);
				}
			}

			@Override
			public void onError(RequestError error) {
				if (url.equals(NetworkImageView.this.url) && errorImageId != 0) {
					setImageResource(errorImageId);
				}
			}
		});
	}
}
