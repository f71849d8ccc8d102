/*
 * Renders ScanRecord rows for the history list of BarcodeHistoryActivity. getView inflates a new
 * row on every call without reusing convertView, and picks a layout by record type. Type 0 gets
 * the text layout; every other type gets the link layout, and types 1 to 4 also get a label and an
 * icon. In edit mode the checkbox tag holds the record's filePath, and its drawable shows whether
 * the activity's selected codes contain that path. getDateDesc turns the stored localized date
 * text into a relative description such as minutes or days ago.
 */
package com.albetra.qrcodescan;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkHelper;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.albetra.qrcodescan.activity.BarcodeHistoryActivity;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.CustomTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BarcodeHistoryAdapter extends ArrayAdapter {
	
	/**
	 * Must be a BarcodeHistoryActivity, because getView casts it to read edit mode and the
	 * selection.
	 */
	private Activity activity;
	/**
	 * Read once when the adapter is built. A width of at least 1080, or exactly 540, switches the
	 * label text to 14sp.
	 */
	private int screenWidth = QRApplication.getInstance().getScreenWidth();
	// One loader, and so one request queue, serves the row images of every history list.
	private static final NetworkImageLoader imageLoader = new NetworkImageLoader(NetworkHelper.newRequestQueue(QRApplication.getInstance()), null);
	
	/**
	 * Resource id 0 is passed because getView inflates its own layouts instead of using
	 * ArrayAdapter's.
	 */
	public BarcodeHistoryAdapter(Activity act, List objects) {
		super(act, 0, objects);
		activity = act;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ScanRecord scanRecord = (ScanRecord)this.getItem(position);
		View view = null;
		
		// Type 0 uses the text layout. Every other value, known or not, falls to the link layout
		// below.
		if(scanRecord.getType() == 0){
			view = LayoutInflater.from(activity).inflate(R.layout.item_barcode_screen_text, null);
            
			TextView record_date = (TextView)view.findViewById(R.id.record_date);
			TextView content_date = (TextView)view.findViewById(R.id.content_date);
			CustomTextView record_text = (CustomTextView)view.findViewById(R.id.record_text);
			TextView record_url_desc = (TextView)view.findViewById(R.id.record_url_desc);
			NetworkImageView record_img = (NetworkImageView)view.findViewById(R.id.content_img);
			ImageView cbBtn = (ImageView)view.findViewById(R.id.cb_btn);
			
			if(screenWidth >= 1080 || screenWidth == 540) {
				record_date.setTextSize(14.0f);
			}
			//check mode is on or off
			BarcodeHistoryActivity barcodeHistoryActivity = (BarcodeHistoryActivity)activity;
			if(barcodeHistoryActivity.isEditMode()){
				// The tag is the value matched against getSelectedCodes. Outside edit mode the tag
				// is an empty string and the box is hidden.
				cbBtn.setTag(scanRecord.getFilePath());
				cbBtn.setVisibility(View.VISIBLE);
				if(barcodeHistoryActivity.getSelectedCodes().contains(cbBtn.getTag())){
					cbBtn.setBackgroundResource(R.drawable.common_bu_icon_checkbox_select);
				}else{
					cbBtn.setBackgroundResource(R.drawable.common_bu_icon_checkbox);
				}
			}else{
				cbBtn.setTag("");
				cbBtn.setVisibility(View.GONE);
			}
			content_date.getPaint().setFakeBoldText(true);
			
			// An empty stored date skips setText and leaves the layout's text in place. A date
			// that getDateDesc cannot parse sets an empty string.
			if(!TextUtils.isEmpty(scanRecord.getDate())) {
				String date = getDateDesc(scanRecord.getDate());
				content_date.setText(date);
			}
			
			if(!TextUtils.isEmpty(scanRecord.getTypeDetail())) {
				record_date.setText(scanRecord.getTypeDetail());
			}
			
			// Only null shows the non_string placeholder in light grey (0x99). An empty string
			// still takes the dark (0x33) branch.
			String text = scanRecord.getDisplayContent();
			if(text != null) {
				record_text.setContentColor(Color.rgb(0x33, 0x33, 0x33));
				record_text.setContent(text);
			} else {
				record_text.setContentColor(Color.rgb(0x99, 0x99, 0x99));
				record_text.setContent(activity.getString(R.string.non_string));
			}
			String urlDesc = scanRecord.getOtherDetail();
			if(!TextUtils.isEmpty(urlDesc)) {
				record_url_desc.setText(urlDesc);
			}
			
			// The default image stays when the URL is empty; otherwise it shows until
			// NetworkImageView replaces it with the loaded image.
			record_img.setDefaultImageResId(R.drawable.common_defeat_ic_200_200);
			String imgUrl = scanRecord.getImageUrl();
			if(!TextUtils.isEmpty(imgUrl)) {
				record_img.setImageUrl(imgUrl, imageLoader);
			}
		}else {
			view = LayoutInflater.from(activity).inflate(R.layout.item_barcode_screen_link, null);
			
			TextView content_date = (TextView)view.findViewById(R.id.content_date);
			NetworkImageView content_img = (NetworkImageView)view.findViewById(R.id.content_img);
			TextView content_type_tv = (TextView)view.findViewById(R.id.content_type_tv);
			ImageView content_type_img = (ImageView)view.findViewById(R.id.content_type_img);
			CustomTextView content_url_desc = (CustomTextView)view.findViewById(R.id.content_url_desc);
			ImageView cbBtn = (ImageView)view.findViewById(R.id.cb_btn);
			
			if(screenWidth >= 1080 || screenWidth == 540) {
				content_type_tv.setTextSize(14.0f);
			}
			
			// Types 1 to 4 each get a label and an icon. Any other non-zero type keeps the
			// layout's defaults.
			if(scanRecord.getType() == 1){
				content_type_tv.setText(activity.getString(R.string.scan_url_tips));
				content_type_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.link));
			}else if(scanRecord.getType() == 2){
				content_type_tv.setText(activity.getString(R.string.neglect_scan_item_3));
				content_type_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.detail_item_email));
			}else if(scanRecord.getType() == 3){
				content_type_tv.setText(activity.getString(R.string.neglect_scan_item_2));
				content_type_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.detail_item_call));
			}else if(scanRecord.getType() == 4){
				content_type_tv.setText(activity.getString(R.string.neglect_scan_item_5));
				content_type_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.detail_item_vcard));
			}
			
			// Types 1, 2 and 4 use the one-argument setContent. Type 3 and any other non-zero type
			// use the two-argument form with true.
			if(scanRecord.getType() == 2 || scanRecord.getType() == 1 || scanRecord.getType() == 4) {
				if(!TextUtils.isEmpty(scanRecord.getDisplayContent())){
					content_url_desc.setContent(scanRecord.getDisplayContent());
				}
			} else {
				if(!TextUtils.isEmpty(scanRecord.getDisplayContent())){
					content_url_desc.setContent(scanRecord.getDisplayContent(), true);
				}
			}
			
			content_date.getPaint().setFakeBoldText(true);
			
			if(!TextUtils.isEmpty(scanRecord.getDate())) {
				String date = getDateDesc(scanRecord.getDate());
				content_date.setText(date);
			}
			
			content_img.setDefaultImageResId(R.drawable.common_defeat_ic_200_200);			
			String imgUrl = scanRecord.getImageUrl();
			if(!TextUtils.isEmpty(imgUrl)) {
				content_img.setImageUrl(imgUrl, imageLoader);
			}
			
			//check mode is on or off
			BarcodeHistoryActivity barcodeHistoryActivity = (BarcodeHistoryActivity)activity;
			if(barcodeHistoryActivity.isEditMode()){
				cbBtn.setTag(scanRecord.getFilePath());
				cbBtn.setVisibility(View.VISIBLE);
				if(barcodeHistoryActivity.getSelectedCodes().contains(cbBtn.getTag())){
					cbBtn.setBackgroundResource(R.drawable.common_bu_icon_checkbox_select);
				}else{
					cbBtn.setBackgroundResource(R.drawable.common_bu_icon_checkbox);
				}
			}else{
				cbBtn.setTag("");
				cbBtn.setVisibility(View.GONE);
			}
		}
		
		// Applied to both layouts, so every row gets the list selector background.
		view.setBackgroundResource(R.drawable.common_bg_list_selector);
		
		return view;
	}
	
	/**
	 * Splits the string from getCurrentDateTime on the localized year, month and day markers, then
	 * on ':'. With markers Y, M and D, a value "<year>Y<m>M<d>D 9:07" yields the year, m, d and "
	 * 9:07". It is rebuilt as "<year>-<m>-<d> 9:07" and parsed with yyyy-MM-dd HH:mm, which
	 * accepts single-digit fields. The markers go through String.split, so they are read as
	 * regular expressions.
	 */
	private String getDateDesc(String dateStr){
		if(TextUtils.isEmpty(dateStr)){
			return "";
		}
		String yearStr = "";
		String monthStr = "";
		String dayStr = "";
		String hourStr = "";
		String minuteStr = "";
		
		String[] dates = dateStr.split(activity.getString(R.string.year));
		if(dates != null && dates.length >= 2){
			yearStr = dates[0];
			String[] monthAndDay = null;
			if(!TextUtils.isEmpty(dates[1])){
				monthAndDay = dates[1].split(activity.getString(R.string.month));
				if(monthAndDay != null && monthAndDay.length >= 2){
					monthStr = monthAndDay[0];
					String[] day = null;
					if(!TextUtils.isEmpty(monthAndDay[1])){
						day = monthAndDay[1].split(activity.getString(R.string.day));
						if(day != null && day.length >= 2){
							dayStr = day[0];
							String[] hourAndMin = null;
							if(!TextUtils.isEmpty(day[1])){
								hourAndMin = day[1].split(":");
								if(hourAndMin != null && hourAndMin.length >= 2){
									// substring(1) removes the space that getCurrentDateTime puts
									// after the day marker.
									hourStr = hourAndMin[0].substring(1); //' 11:29'
									minuteStr = hourAndMin[1];
								}
							}
						}
					}
				}
			}
		}
		
		// If any part is missing, the whole description is empty.
		if(TextUtils.isEmpty(yearStr) || TextUtils.isEmpty(monthStr) ||
				TextUtils.isEmpty(dayStr) || TextUtils.isEmpty(hourStr) || 
				TextUtils.isEmpty(minuteStr)){
			return "";
		}
		
		String formatDateStr = yearStr +"-"+ monthStr +"-"+dayStr +" "+ hourStr +":"+ minuteStr;
		// Parses in the default time zone, the same zone Calendar used when the text was built, so
		// the gap to the current clock comes out in real seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    ParsePosition pos = new ParsePosition(0);
	    if(null == formatter){
	    	return "";
	    }
	    Date curDatetime = formatter.parse(formatDateStr, pos);
	    if(null == curDatetime){
	    	return "";
	    }
	    // The gap is in whole seconds. A stored time at or after the current second returns an
	    // empty string.
	    long curTimestamp = curDatetime.getTime()/1000;
        long space = System.currentTimeMillis()/1000 - curTimestamp;
        if(space <= 0) {
        	return "";
        }
		
		// Tiers run from largest to smallest: at least 365 days gives the full date with no time,
		// and at least 30 days gives month and day. At least one day gives whole days ago, so
		// 90000 s gives 1. At least one hour gives hours, so 7200 s gives 2. At least 60 s gives
		// minutes; anything less is "now". The upper bounds in later checks are already implied by
		// the earlier returns.
		if (space >= 365 * 24 * 60 * 60) {
        	return yearStr + activity.getString(R.string.year) + monthStr + activity.getString(R.string.month) + dayStr + activity.getString(R.string.day);
        }
        if (space >= 30 * 24 * 60 * 60) {
        	return monthStr + activity.getString(R.string.month) + dayStr + activity.getString(R.string.day);
        }
        if (space >= 24 * 60 * 60 && space < 30 * 24 * 60 * 60) {
        	return (space / (24 * 60 * 60)) + activity.getString(R.string.day_before);
        }
        if (space >= 60 * 60 && space < 24 * 60 * 60) {
        	return (space / (60 * 60)) + activity.getString(R.string.hour_before);
        }
        if (space >= 60 && space < 60 *60) {
        	return (space / 60) + activity.getString(R.string.minute_before);
        }
        if(space< 60) {
        	return activity.getString(R.string.now);
        }
        return "";
	}
}
