package com.albetra.qrcodescan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of buttons of which one is selected. A press selects the button and tells the
 * {@link ItemSelectListener} its position.
 */
public class CustomMenusView extends LinearLayout {

	ItemSelectListener itemSelectListener;

	public CustomMenusView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public CustomMenusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Builds one button per text, equally wide, and selects the one at position selected. */
	public void setMenusText(List<String> menus, int selected) {
		removeAllViews();
		for (int i = 0; i < menus.size(); i++) {
			Button button = new Button(getContext());
			button.setText(menus.get(i));
			button.setOnClickListener(new MenuClickListener(this, i));
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setSelected(selected);
	}

	public void setOnClickListener(ItemSelectListener listener) {
		itemSelectListener = listener;
	}

	/** Marks the button at position as selected and the others as not. */
	public void setSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == position);
			child.setBackgroundColor(i == position ? 0xFF3C8CE6 : 0xFFEEEEEE);
			((Button) child).setTextColor(i == position ? Color.WHITE : 0xFF333333);
		}
	}
}
