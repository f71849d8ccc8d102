/*
 * Parses an event response into title messages, URLs and a display time, and records any failure
 * in a flag instead of throwing. A resCode other than 0, a missing resContent or a missing
 * titleMsg array sets failed. The other fields are optional and default to empty strings or 0.
 */
package com.albetra.qrcodescan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements Serializable{
	
	private boolean failed = false;
	
	private List titleMsgs;
	
	private String eventUrl;
	
	private String updateUrl;
	
	private int displayTime;
	
	private String eventWebUrl;
	
	public EventInfo(JSONObject content){
		titleMsgs = new ArrayList();
		// titleMsgs is created before parsing so getTitleMsgs never returns null. If a
		// JSONException hits mid-array, the items added before it remain while failed is set.
		try {
			if (content.getInt("resCode") == 0) {
				JSONObject subContent = content
						.getJSONObject("resContent");
				if(subContent != null){
					JSONArray titleMsgsArray = subContent.getJSONArray("titleMsg");
					for(int j = 0; j < titleMsgsArray.length(); j ++){
						JSONObject adObj = titleMsgsArray.getJSONObject(j);
						AdItem adItem = new AdItem(adObj);
						titleMsgs.add(adItem);
					}
					eventUrl = subContent.optString("eventUrl");
					displayTime = subContent.optInt("eventdisplaytime");
					eventWebUrl = subContent.optString("eventWebUrl");
					updateUrl = subContent.optString("updateUrl");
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

	public List<AdItem> getTitleMsgs() {
		return titleMsgs;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
	
	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public int getDisplayTime() {
		return displayTime;
	}

	public String getEventWebUrl() {
		return eventWebUrl;
	}
	
	

}
