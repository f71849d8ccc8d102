package com.albetra.qrcodescan.view;

import android.view.View;

/**
 * A wrapper class for the OnClickListener interface to be used for menu buttons
 * inside CustomMenus view.
 * 
 */
class MenuClickListener implements View.OnClickListener {

	private int position;

	final CustomMenusView menus;

	public MenuClickListener(CustomMenusView menus, int position) {
		this.menus = menus;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// notify the listener, then mark the item as selected
		menus.itemSelectListener.onItemSelected(position);
		menus.setSelected(position);
	}

}
