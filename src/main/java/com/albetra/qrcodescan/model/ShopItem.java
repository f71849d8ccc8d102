/*
 * Holds one shop entry read from JSON; every field uses optString, so a missing key yields an
 * empty string rather than an exception.
 */
package com.albetra.qrcodescan.model;

import org.json.JSONObject;

public class ShopItem {
	

	private String logoUrl;
	
	private String shopName;
	
	private String shopId;
	
	private String price;
	
	public ShopItem(JSONObject content){
		logoUrl = content.optString("shopLogoUrl");
		shopName = content.optString("shopName");
		shopId = content.optString("shopId");
		price = content.optString("price");
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public String getPrice() {
		return price;
	}
}
