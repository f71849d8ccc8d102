/*
 * Builds its whole layout in code: a bold title, a text block inside a ScrollView that takes any
 * spare height, and a full-width button. The setters fill the title, content and button. The
 * button's click handler closes the dialog and then runs the stored ConfirmListener.
 */
package com.albetra.qrcodescan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog with a title, scrollable content and one button. A press dismisses the dialog, then
 * calls the listener if it has one.
 */
public class ContentDialog extends Dialog implements View.OnClickListener {

	private float density;
	private TextView titleView, contentView;
	private Button button;
	private ConfirmListener listener;

	public ContentDialog(Context context) {
		super(context);
		// This must run before setContentView further down, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Turns the dp sizes below into pixels; at density 2, for example, the 16 dp padding is 32
		// px.
		density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding((int) (16 * density), (int) (16 * density),
				(int) (16 * density), (int) (12 * density));

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The weight lets the content shrink and scroll when it is taller than the screen allows.
		ScrollView scrollView = new ScrollView(context);
		contentView = new TextView(context);
		contentView.setTextSize(15);
		scrollView.addView(contentView);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		scrollParams.setMargins(0, (int) (12 * density), 0, 0);
		layout.addView(scrollView, scrollParams);

		button = new Button(context);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(0, (int) (12 * density), 0, 0);
		layout.addView(button, buttonParams);

		// The width is fixed at 280 dp (560 px at density 2) and the height follows the content.
		setContentView(layout, new ViewGroup.LayoutParams((int) (280 * density),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * This overloads Dialog's setTitle(CharSequence) rather than overriding it. Only a String
	 * argument reaches titleView; the window title is hidden by FEATURE_NO_TITLE.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	/**
	 * A null listener is allowed; a press then only dismisses the dialog. A later call replaces
	 * both the text and the listener.
	 */
	public void setButton(String text, ConfirmListener listener) {
		button.setText(text);
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// dismiss runs before the listener, so the dialog is already closing when onConfirm
		// starts.
		dismiss();
		if (listener != null) {
			listener.onConfirm();
		}
	}
}
