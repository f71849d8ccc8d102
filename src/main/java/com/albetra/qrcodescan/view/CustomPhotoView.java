/*
 * Draws a bitmap fitted and centred in the view with a crop frame on top. The area outside the
 * frame is shaded and each corner gets a square handle. Touch positions are mapped back into
 * bitmap pixels through scale and imageRect, and updateImageRect recomputes both before every draw
 * and every touch event. ACTION_DOWN picks a mode (a corner or the whole frame), each ACTION_MOVE
 * applies the delta from the previous event in that mode, and getCoordinate reads the result in
 * bitmap pixels.
 */
package com.albetra.qrcodescan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo scaled to fit the view, with a crop frame on top. Dragging inside the frame moves
 * it; dragging a corner resizes it. The frame is kept in the photo's pixels, inside the photo.
 */
public class CustomPhotoView extends View {

	/**
	 * The mode set on ACTION_DOWN tells moveFrame which edges of the frame a drag changes.
	 */
	private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4,
			RIGHT_BOTTOM = 5;

	private Bitmap image;
	// the crop frame, in bitmap pixels
	private RectF crop = new RectF();
	// where the bitmap is drawn, in view pixels
	private RectF imageRect = new RectF();
	/**
	 * View pixels per bitmap pixel, set by updateImageRect.
	 */
	private float scale = 1;
	private float density;
	private int mode = NONE;
	/**
	 * The previous touch position in bitmap pixels, used as the base of each move delta.
	 */
	private float lastX, lastY;
	private Paint bitmapPaint, shadePaint, framePaint;

	public CustomPhotoView(Context context) {
		this(context, null);
	}

	public CustomPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		shadePaint = new Paint();
		shadePaint.setColor(0x99000000);
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * density);
	}

	/** Shows the bitmap with a centred square frame of 2/3 of its shorter side. */
	public void setImage(Bitmap bitmap) {
		image = bitmap;
		if (bitmap != null) {
			float w = bitmap.getWidth(), h = bitmap.getHeight();
			// Example: a 300x200 bitmap gives a side of 133.3, so the frame spans from (83.3,
			// 33.3) to (216.7, 166.7).
			float side = Math.min(w, h) * 2 / 3;
			crop.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		}
		invalidate();
	}

	/**
	 * @return {x, y, width, height} of the frame in bitmap pixels, inside the bitmap; all -1 when
	 *         there is no image
	 */
	public int[] getCoordinate() {
		if (image == null || image.isRecycled()) {
			return new int[] { -1, -1, -1, -1 };
		}
		int x = Math.round(crop.left);
		int y = Math.round(crop.top);
		// crop.right never exceeds the bitmap width, and rounding cannot push it past an integer
		// bound, so w stays inside the bitmap.
		int w = Math.min(Math.round(crop.right), image.getWidth()) - x;
		int h = Math.min(Math.round(crop.bottom), image.getHeight()) - y;
		return new int[] { x, y, w, h };
	}

	private void updateImageRect() {
		float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// The fit keeps the aspect ratio. Example: a 600x400 content area and a 300x100 bitmap
		// give min(2, 4) = 2, so the bitmap is drawn 600x200 and starts 100 px down.
		scale = Math.min(viewW / image.getWidth(), viewH / image.getHeight());
		// Before layout the width is 0, so scale would be 0. Falling back to 1 keeps the divisions
		// in onTouchEvent finite.
		if (scale <= 0) {
			scale = 1;
		}
		float left = getPaddingLeft() + (viewW - image.getWidth() * scale) / 2;
		float top = getPaddingTop() + (viewH - image.getHeight() * scale) / 2;
		imageRect.set(left, top, left + image.getWidth() * scale, top + image.getHeight() * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null || image.isRecycled()) {
			return;
		}
		// Recomputing here picks up size and padding changes without an onSizeChanged hook.
		updateImageRect();
		canvas.drawBitmap(image, null, imageRect, bitmapPaint);

		float left = imageRect.left + crop.left * scale;
		float top = imageRect.top + crop.top * scale;
		float right = imageRect.left + crop.right * scale;
		float bottom = imageRect.top + crop.bottom * scale;
		// darken the photo outside the frame
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, shadePaint);
		canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, top, left, bottom, shadePaint);
		canvas.drawRect(right, top, imageRect.right, bottom, shadePaint);

		framePaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, top, right, bottom, framePaint);
		framePaint.setStyle(Paint.Style.FILL);
		// Each handle is a square 10 dp wide centred on a frame corner.
		float handle = 5 * density;
		canvas.drawRect(left - handle, top - handle, left + handle, top + handle, framePaint);
		canvas.drawRect(right - handle, top - handle, right + handle, top + handle, framePaint);
		canvas.drawRect(left - handle, bottom - handle, left + handle, bottom + handle, framePaint);
		canvas.drawRect(right - handle, bottom - handle, right + handle, bottom + handle, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (image == null || image.isRecycled()) {
			return false;
		}
		updateImageRect();
		// touch position in bitmap pixels
		float x = (event.getX() - imageRect.left) / scale;
		float y = (event.getY() - imageRect.top) / scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The 24 dp touch reach is converted into bitmap pixels. Example: density 2 and scale
			// 2 give a reach of 24 bitmap pixels.
			float reach = 24 * density / scale;
			// Corners are tested before the interior, so a touch near a corner resizes instead of
			// moving. When a small frame puts several corners in reach, the first match in this
			// order wins.
			if (near(x, y, crop.left, crop.top, reach)) {
				mode = LEFT_TOP;
			} else if (near(x, y, crop.right, crop.top, reach)) {
				mode = RIGHT_TOP;
			} else if (near(x, y, crop.left, crop.bottom, reach)) {
				mode = LEFT_BOTTOM;
			} else if (near(x, y, crop.right, crop.bottom, reach)) {
				mode = RIGHT_BOTTOM;
			} else if (crop.contains(x, y)) {
				mode = MOVE;
			} else {
				mode = NONE;
				// Returning false for a touch outside the frame leaves the gesture to other views,
				// and the later events of that gesture do not come here.
				return false;
			}
			// Stops a scrolling parent from taking over the drag once it has started.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the previous event, which is also recorded on
			// ACTION_DOWN, so the first move starts from the press point.
			moveFrame(x - lastX, y - lastY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	private static boolean near(float x, float y, float px, float py, float reach) {
		return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
	}

	private void moveFrame(float dx, float dy) {
		float w = image.getWidth(), h = image.getHeight();
		// smallest frame side: 40 dp on screen, but never more than the bitmap
		float min = Math.min(40 * density / scale, Math.min(w, h));
		switch (mode) {
		case MOVE:
			// The offset is limited to [-left, w - right], so the frame slides up to the bitmap
			// edge and keeps its size.
			crop.offset(clamp(dx, -crop.left, w - crop.right), clamp(dy, -crop.top, h - crop.bottom));
			break;
		case LEFT_TOP:
			// A corner drag keeps the frame inside the bitmap and at least min wide and high,
			// measured against the opposite edge.
			crop.left = clamp(crop.left + dx, 0, crop.right - min);
			crop.top = clamp(crop.top + dy, 0, crop.bottom - min);
			break;
		case RIGHT_TOP:
			crop.right = clamp(crop.right + dx, crop.left + min, w);
			crop.top = clamp(crop.top + dy, 0, crop.bottom - min);
			break;
		case LEFT_BOTTOM:
			crop.left = clamp(crop.left + dx, 0, crop.right - min);
			crop.bottom = clamp(crop.bottom + dy, crop.top + min, h);
			break;
		case RIGHT_BOTTOM:
			crop.right = clamp(crop.right + dx, crop.left + min, w);
			crop.bottom = clamp(crop.bottom + dy, crop.top + min, h);
			break;
		default:
			break;
		}
	}

	/**
	 * When low is greater than high, the result is low.
	 */
	private static float clamp(float value, float low, float high) {
		return Math.max(low, Math.min(high, value));
	}
}
