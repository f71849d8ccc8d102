/*
 * Holds one scan-history row in twelve private fields. The fields are set once by a constructor
 * and only read afterwards through getters. Two of the getters are aliases of other getters and
 * return the same fields under other names.
 */
package com.albetra.qrcodescan.model;

/**
 * One row of the scan history. filePath holds the record's key (a session or an MD5), which is
 * why getSession returns it; getText returns typeDetail, the scanned text.
 */
public class ScanRecord {

	private String imageUrl;

	private int type;

	private String typeDetail;

	private String displayContent;

	private String otherDetail;

	private String filePath;

	private String date;

	/**
	 * The only numeric reserved slot. Like the four string slots, it is stored exactly as passed,
	 * with no check or default.
	 */
	private int reserved1;

	private String reserved2;

	private String reserved3;

	private String reserved4;

	private String reserved5;

	/**
	 * This eleven-argument form is for rows without an image. It delegates to the full
	 * constructor, so both forms fill the fields the same way.
	 */
	public ScanRecord(int type, String typeDetail, String displayContent, String otherDetail,
			String filePath, String date, int reserved1, String reserved2, String reserved3,
			String reserved4, String reserved5) {
		// The null in front becomes imageUrl. getImageUrl therefore returns null for rows built
		// here, and callers must allow for that.
		this(null, type, typeDetail, displayContent, otherDetail, filePath, date, reserved1,
				reserved2, reserved3, reserved4, reserved5);
	}

	public ScanRecord(String imageUrl, int type, String typeDetail, String displayContent,
			String otherDetail, String filePath, String date, int reserved1, String reserved2,
			String reserved3, String reserved4, String reserved5) {
		this.imageUrl = imageUrl;
		this.type = type;
		this.typeDetail = typeDetail;
		this.displayContent = displayContent;
		this.otherDetail = otherDetail;
		this.filePath = filePath;
		this.date = date;
		this.reserved1 = reserved1;
		this.reserved2 = reserved2;
		this.reserved3 = reserved3;
		this.reserved4 = reserved4;
		this.reserved5 = reserved5;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getType() {
		return type;
	}

	public String getTypeDetail() {
		return typeDetail;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public String getOtherDetail() {
		return otherDetail;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getDate() {
		return date;
	}

	public int getReserved1() {
		return reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}

	public String getReserved4() {
		return reserved4;
	}

	public String getReserved5() {
		return reserved5;
	}

	/**
	 * Reads the same field as getFilePath, so the two can never disagree. Storing something else
	 * in filePath changes both.
	 */
	public String getSession() {
		return filePath;
	}

	/**
	 * Same field as getTypeDetail.
	 */
	public String getText() {
		return typeDetail;
	}
}
