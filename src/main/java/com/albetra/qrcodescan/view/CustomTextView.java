package com.albetra.qrcodescan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for list rows and titles: text with its own content colour.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentColor(int color) {
		setTextColor(color);
	}

	/** Shows the text as it is, line breaks included, in the lines the layout allows. */
	public void setContent(String content) {
		setText(content);
	}

	/**
	 * With oneLine true the text is shown on one line, line breaks as spaces, cut with an
	 * ellipsis at the end, for free text of any length. With false it is setContent(String).
	 */
	public void setContent(String content, boolean oneLine) {
		if (oneLine) {
			// Single-line mode shows each line break as a space.
			setSingleLine(true);
			setEllipsize(TextUtils.TruncateAt.END);
		}
		setText(content);
	}

	/** Shows a title. */
	public void setDisplayText(String text) {
		setText(text);
	}
}
