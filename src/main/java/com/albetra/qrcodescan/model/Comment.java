/*
 * Holds one comment read from JSON: each optString field falls back to an empty string, and each
 * optInt field to 0, when its key is missing.
 */
package com.albetra.qrcodescan.model;

import org.json.JSONObject;

public class Comment {
	private String poster;
	
	private String replyTo;
	
	private String detail;
	
	private int commentId;
	
	private int fmUid;
	
	Comment(JSONObject object){
		poster = object.optString("postBy");
		replyTo = object.optString("replyTo");
		detail = object.optString("detail");
		commentId = object.optInt("commentId");
		fmUid = object.optInt("fmUid");

	}

	public String getPoster() {
		return poster;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public String getDetail() {
		return detail;
	}
}
