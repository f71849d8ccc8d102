package com.albetra.qrcodescan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Modal dialog with a message and one or two buttons. A press dismisses the dialog, then calls
 * the button's listener if it has one.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

	private float density;
	private TextView messageView;
	private LinearLayout buttonLayout;
	private Button positiveButton, negativeButton;

	public MessageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding((int) (16 * density), (int) (20 * density),
				(int) (16 * density), (int) (12 * density));

		messageView = new TextView(context);
		messageView.setTextSize(16);
		layout.addView(messageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(0, (int) (16 * density), 0, 0);
		layout.addView(buttonLayout, buttonParams);

		setContentView(layout, new ViewGroup.LayoutParams((int) (280 * density),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessageWithGravity(String message, int gravity) {
		messageView.setText(message);
		messageView.setGravity(gravity);
	}

	/** The first button. Calling it again replaces its text and listener. */
	public void setPositiveButton(String text, ConfirmListener listener) {
		if (positiveButton == null) {
			positiveButton = addButton(text, listener, 0);
		} else {
			positiveButton.setText(text);
			positiveButton.setTag(listener);
		}
	}

	/** The last button. Calling it again replaces its text and listener. */
	public void setNegativeButton(String text, CancelListener listener) {
		if (negativeButton == null) {
			negativeButton = addButton(text, listener, -1);
		} else {
			negativeButton.setText(text);
			negativeButton.setTag(listener);
		}
	}

	/** The single button of a one-button dialog. */
	public void setButton(String text, ConfirmListener listener) {
		setPositiveButton(text, listener);
	}

	/** Adds a button after the existing ones. */
	public void addButton(String text, ConfirmListener listener) {
		addButton(text, listener, -1);
	}

	/** Adds a button after the existing ones. */
	public void addButton(String text, CancelListener listener) {
		addButton(text, listener, -1);
	}

	private Button addButton(String text, Object listener, int index) {
		Button btn = new Button(getContext());
		btn.setText(text);
		btn.setTag(listener);
		btn.setOnClickListener(this);
		buttonLayout.addView(btn, index, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return btn;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		Object listener = v.getTag();
		if (listener instanceof ConfirmListener) {
			((ConfirmListener) listener).onConfirm();
		} else if (listener instanceof CancelListener) {
			((CancelListener) listener).onCancel();
		}
	}
}
