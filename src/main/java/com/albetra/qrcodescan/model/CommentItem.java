/*
 * Parses one comment object from JSON into private fields with only getters, so the constructor is
 * the sole writer. Each object in the reply array is turned into a Comment by passing it that
 * reply's own JSON.
 */
package com.albetra.qrcodescan.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentItem {

	private int gender;

	private String nickName;

	private String headImageUrl;

	private String time;

	private String place;

	private String content;

	private float score;

	private List<Comment> replyList;

	/**
	 * One comment ("commlist"). Missing strings become empty and missing numbers 0. The reply list
	 * is never null; a missing "replyList" leaves it empty, and non-object elements are skipped.
	 */
	public CommentItem(JSONObject object) {
		gender = object.optInt("gender");
		nickName = object.optString("nickName");
		headImageUrl = object.optString("headImageUrl");
		time = object.optString("time");
		place = object.optString("place");
		content = object.optString("content");
		// optDouble also accepts a numeric string such as "4.5"; anything it cannot read as a
		// number gives the 0 fallback. The cast to float then narrows the value.
		score = (float) object.optDouble("score", 0);
		replyList = new ArrayList<Comment>();
		JSONArray replies = object.optJSONArray("replyList");
		if (replies != null) {
			for (int i = 0; i < replies.length(); i++) {
				JSONObject reply = replies.optJSONObject(i);
				if (reply != null) {
					replyList.add(new Comment(reply));
				}
			}
		}
	}

	public int getGender() {
		return gender;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getTime() {
		return time;
	}

	public String getPlace() {
		return place;
	}

	public String getContent() {
		return content;
	}

	public float getScore() {
		return score;
	}

	/**
	 * The list itself is returned, not a copy, so a caller that adds or removes replies changes
	 * this item.
	 */
	public List<Comment> getReplyList() {
		return replyList;
	}
}
