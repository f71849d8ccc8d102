/*
 * Reads one Taobao offer from JSON into private fields that only have getters. Prices stay text
 * while the counts and codes become ints.
 */
package com.albetra.qrcodescan.model;

import org.json.JSONObject;

public class TaobaoItem {

	private String title;

	private String shopName;

	/**
	 * price and tagPrice are kept as the JSON text and never parsed or compared.
	 */
	private String price;

	private String tagPrice;

	private String imageUrl;

	private String url;

	private int saleCount;

	private int type;

	private int shopType;

	private int creditScore;

	/**
	 * One Taobao offer ("taobaolist"). Missing strings become empty and missing numbers 0, except
	 * shopType, which becomes -1 (no shop badge) instead of 0 (the Tmall badge).
	 */
	public TaobaoItem(JSONObject content) {
		title = content.optString("title");
		shopName = content.optString("shopName");
		price = content.optString("price");
		tagPrice = content.optString("tagPrice");
		imageUrl = content.optString("imageUrl");
		url = content.optString("url");
		// optInt also coerces numeric strings and drops any fraction, so "12.7" becomes 12; a
		// value it cannot read as a number gives 0.
		saleCount = content.optInt("saleCount");
		type = content.optInt("type");
		shopType = content.optInt("shopType", -1);
		creditScore = content.optInt("creditScore");
	}

	public String getTitle() {
		return title;
	}

	public String getShopName() {
		return shopName;
	}

	public String getPrice() {
		return price;
	}

	public String getTagPrice() {
		return tagPrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public int getType() {
		return type;
	}

	public int getShopType() {
		return shopType;
	}

	public int getCreditScore() {
		return creditScore;
	}
}
