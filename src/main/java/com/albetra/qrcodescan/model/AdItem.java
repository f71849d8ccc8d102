package com.albetra.qrcodescan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One notice of the start data. Serializable, because EventInfo is saved in a Bundle. Type 1 is
 * shown in orange, any other type in purple.
 */
public class AdItem implements Serializable {

	private String title;

	private String content;

	private int type;

	/**
	 * Missing strings become empty, a missing type 0.
	 */
	public AdItem(JSONObject object) {
		title = object.optString("title");
		content = object.optString("content");
		type = object.optInt("type");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}
}
