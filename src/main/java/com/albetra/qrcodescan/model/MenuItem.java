/*
 * Value holder for one menu entry: an id, title, subtitle and icon are set once in the constructor
 * and afterwards only read through getters.
 */
package com.albetra.qrcodescan.model;

import android.graphics.drawable.Drawable;

public class MenuItem {

	private int id;

    private String title;
    
    private String subtitle;

    private Drawable icon;

    public MenuItem(int id, String title, String subtitle, Drawable icon) {
    	this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public int getId(){
    	return id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

}
