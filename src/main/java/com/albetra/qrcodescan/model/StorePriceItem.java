/*
 * Reads one store entry from JSON into five string fields that are fixed after construction.
 */
package com.albetra.qrcodescan.model;

import org.json.JSONObject;

public class StorePriceItem {

	private String imageUrl;

	private String name;

	private String price;

	private String discountPrice;

	private String url;

	/**
	 * One online store ("eshoplist"). Missing keys become empty strings.
	 */
	public StorePriceItem(JSONObject content) {
		imageUrl = content.optString("imageUrl");
		name = content.optString("name");
		// Both prices are kept as raw text, not parsed, so nothing checks that they are numbers.
		price = content.optString("price");
		discountPrice = content.optString("discountPrice");
		url = content.optString("url");
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getUrl() {
		return url;
	}
}
