/*
 * Parses a product lookup response into a goods name, an image URL and four lists of item objects,
 * one per response array. Failures are recorded in the failed flag rather than thrown. A resCode
 * other than 0, a missing resContent or goodsName, or a non-object element in any array sets it.
 * The lists are created first, so getters return empty lists rather than null whenever an array is
 * absent or parsing stops.
 */
package com.albetra.qrcodescan.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	
	private boolean failed = false;
	
	private String goodsName;
	
	private String imageUrl;
	
	private List shopList;
	
	private List eshopList;
	
	private List commList;
	
	private List taobaoList;
	
	public ProductInfo(JSONObject content){
		taobaoList = new ArrayList();
		shopList = new ArrayList();
		eshopList = new ArrayList();
		commList = new ArrayList();
		try {
			if (content.getInt("resCode") == 0) {
				JSONObject subContent = content
						.getJSONObject("resContent");
				if(subContent != null){
					// goodsName is the only required field, since getString throws when it is
					// absent; imageUrl and the four arrays are optional.
					goodsName = subContent.getString("goodsName");
					imageUrl = subContent.optString("imageUrl");
					JSONArray jsonShops = subContent.optJSONArray("shoplist");
					if(jsonShops != null){
						for(int i =0; i < jsonShops.length(); i++){
							JSONObject jsonShopItem = jsonShops.getJSONObject(i);
							ShopItem shopItem = new ShopItem(jsonShopItem);
							shopList.add(shopItem);
						}
					}
					JSONArray eshopShops = subContent.optJSONArray("eshoplist");
					if(eshopShops != null){
						for(int i =0; i < eshopShops.length(); i++){
							JSONObject jsonShopItem = eshopShops.getJSONObject(i);
							StorePriceItem shopItem = new StorePriceItem(jsonShopItem);
							eshopList.add(shopItem);
						}
					}
					JSONArray taobaoShops = subContent.optJSONArray("taobaolist");
					if(taobaoShops != null){
						for(int i =0; i < taobaoShops.length(); i++){
							JSONObject jsonTaobaoItem = taobaoShops.getJSONObject(i);
							TaobaoItem taobaoItem = new TaobaoItem(jsonTaobaoItem);
							taobaoList.add(taobaoItem);
						}
					}
					JSONArray commInfos = subContent.optJSONArray("commlist");
					if(commInfos != null){
						// A failing element stops parsing here and leaves earlier items in their
						// lists; an error at index 2 keeps items 0 and 1.
						for(int i =0; i < commInfos.length(); i++){
							JSONObject jsonComment = commInfos.getJSONObject(i);
							CommentItem comment = new CommentItem(jsonComment);
							commList.add(comment);
						}
					}
				} else {
					setFailed(true);
				}
			} else {
				setFailed(true);
			}
			
		} catch (JSONException e) {
			setFailed(true);
		}
		
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isFailed() {
		return failed;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List getEshopList() {
		return eshopList;
	}

	public List getShopList() {
		return shopList;
	}


    public List getCommList() {
        return commList;
    }

	
	public List getTaobaoList() {
        return taobaoList;
    }

}
