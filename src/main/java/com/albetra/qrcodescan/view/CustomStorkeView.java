/*
 * Draws one line of text twice, first a dark outline and then the fill on top, centred in the
 * view's padded area. Size, fill colour and text come from XML or default to 20 sp white with
 * empty text. onMeasure sizes the view to the text plus the outline width. setText remeasures and
 * redraws.
 */
package com.albetra.qrcodescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text drawn twice, an outline under the fill, centred in the view. Reads
 * android:textSize, android:textColor (the fill) and android:text from XML.
 */
public class CustomStorkeView extends View {

	// android.R.attr ids in ascending order, as obtainStyledAttributes needs them
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
			android.R.attr.text };

	private String text = "";
	private Paint fillPaint, strokePaint;

	public CustomStorkeView(Context context) {
		this(context, null);
	}

	public CustomStorkeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default is used when the XML sets no textSize or when the view is built without
		// attributes.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		int color = Color.WHITE;
		if (attrs != null) {
			// Indices 0, 1 and 2 below follow the order of ATTRS.
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			textSize = a.getDimension(0, textSize);
			color = a.getColor(1, color);
			CharSequence t = a.getText(2);
			if (t != null) {
				text = t.toString();
			}
			// The TypedArray goes back to the shared pool here, after every value has been read
			// from it.
			a.recycle();
		}
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setTextSize(textSize);
		fillPaint.setColor(color);
		fillPaint.setTextAlign(Paint.Align.CENTER);
		// The copy inherits the size, alignment and anti-aliasing; only the style, join, width and
		// colour change below.
		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		strokePaint.setColor(0xFF333333);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		// The measured width depends on the text, so a relayout is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	public String getText() {
		return text;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = fillPaint.getFontMetrics();
		// The stroke is centred on the glyph edges, so half its width extends on each side.
		// Example: text 100 px wide with a 6 px stroke at density 2 gives 106 px plus padding.
		int stroke = (int) Math.ceil(strokePaint.getStrokeWidth());
		int w = (int) Math.ceil(fillPaint.measureText(text)) + stroke
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(fm.descent - fm.ascent) + stroke
				+ getPaddingTop() + getPaddingBottom();
		// resolveSize keeps an exact size from the parent and caps the wanted size at an AT_MOST
		// limit.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = fillPaint.getFontMetrics();
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// This centres the ascent-to-descent box and then subtracts ascent, which is negative, to
		// reach the baseline. Example: height 60 with no padding, ascent -20 and descent 5 give
		// (60 - 25) / 2 + 20 = 37.5.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()
				- (fm.descent - fm.ascent)) / 2f - fm.ascent;
		// The outline is drawn first, so the fill then covers its inner half and only the outer
		// half shows.
		canvas.drawText(text, x, y, strokePaint);
		canvas.drawText(text, x, y, fillPaint);
	}
}
