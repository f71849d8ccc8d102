/*
 * Keeps cached barcode bitmaps as PNG files in one directory and keeps scan history rows in a
 * SQLite table through BarcodeHistoryDb. getInstance hands out one shared instance. getCachePath
 * builds the directory on demand and turns an identifier into a file path without its last
 * extension, so saveBitmap, loadBitmap and deleteHistory agree on file names. Each history method
 * opens the database at its start and closes it before returning, so no open connection is held
 * between calls. History rows are matched by filePath: saving updates a row with the same path and
 * otherwise inserts one.
 */
package com.albetra.qrcodescan;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.Mobi.fmutils.FMUtil;
import com.albetra.qrcodescan.model.ScanRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BarcodeCacheManager {
	
	/**
	 * Absolute cache directory path, set by initCacheDir. getCachePath and clearAll call
	 * initCacheDir again whenever it is empty.
	 */
	private String cacheDir;
	private BarcodeHistoryDb historyDb;
	private FMUtil fmUtil;
	
	/**
	 * Created lazily by getInstance, which is synchronized so two first calls racing on different
	 * threads still build only one instance.
	 */
	private static BarcodeCacheManager instance = null;
	
    public static synchronized BarcodeCacheManager getInstance() {
        if (instance == null) {
            instance = new BarcodeCacheManager();
        }
        return instance;
    }
    
    /**
     * The cache path is computed before the database wrapper is built. Both read
     * QRApplication.getInstance(), which must already return the running application.
     */
    public BarcodeCacheManager() {
        initCacheDir();
		historyDb = new BarcodeHistoryDb(QRApplication.getInstance());
    }
    
    private void initCacheDir(){
    	fmUtil = QRApplication.getInstance().getFMUtil();
    	
    	String state = Environment.getExternalStorageState();
    	StringBuffer sb = new StringBuffer();
        // A mounted external storage root is used when available. Otherwise the path falls back to
        // the data directory plus "data" plus the package name. In both cases "fmr/bCache" is
        // appended, so an external root R gives R/fmr/bCache.
        if(state != null && state.equals(Environment.MEDIA_MOUNTED)){
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        }else{
        	sb.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append("data").append(File.separator)
                    .append(QRApplication.getInstance().getPackageName());
        }
        sb.append(File.separator).append("fmr").append(File.separator).append("bCache");
        cacheDir = sb.toString();
    }
	
	/**
	 * Returns 0 when nothing is written: the path is empty, or the file exists and overwrite is
	 * false. Returns 2 if any exception is thrown while writing and 1 once the PNG has been
	 * written. PNG is lossless, so the quality argument of 100 has no effect.
	 */
	public int saveBitmap(String ident, Bitmap bmp, boolean overwrite) {
		final String path = getCachePath(ident);
		// An empty path means ident was null or empty.
		if (path.length() == 0) return 0;
		final File file = new File(path);
		if (!overwrite && file.exists()) return 0;
		try {
			// When overwriting, createNewFile just returns false for the existing file, and
			// FileOutputStream then truncates it before the new bytes are written.
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		} 
		return 1;
	}

	/**
	 * Returns null when the path is empty or fmUtil.load throws. Exceptions are swallowed, so a
	 * null check is all a caller needs.
	 */
	public synchronized Bitmap loadBitmap(String ident) {
		Bitmap img = null;
		final String path = getCachePath(ident);
		if (path.length() != 0) {
			try {
				img = fmUtil.load(path);
			} catch (Exception e) {

			}
		}
		return img;
	}
	
	/**
	 * Example: with ident "IMG_1.png", lastIndexOf('.') gives 5, so ident becomes "IMG_1" and the
	 * path is cacheDir + "/IMG_1". Only the last extension is cut, so "a.b.png" gives "a.b". Any
	 * separators in ident are kept as they are.
	 */
	public String getCachePath(String ident) {

		if (TextUtils.isEmpty(cacheDir)) {

			initCacheDir();

		}
		String path = null;
		if (!TextUtils.isEmpty(cacheDir)) {

			File cache = new File(cacheDir);
			// The directory is created here so that saveBitmap can write without creating parent
			// folders. The result of mkdirs is not checked.
			if (!cache.exists()) {
				cache.mkdirs();
			}

			path = "";
			if (ident != null && ident.length() != 0) {
				int pos = ident.lastIndexOf('.');
				// An ident without a dot stays whole. An ident that starts with its only dot, such
				// as ".png", becomes empty, so the path ends with the separator.
				if (pos < 0 || pos >= ident.length()) pos = ident.length();
				ident = ident.substring(0, pos);
				path = cacheDir + File.separator + ident;
			}

		}
		return path;
	}
	
	/**
	 * save history to database
	 * @param record
	 */
	public void saveHistory(ScanRecord record) {
		// Reads every stored filePath to choose between update and insert. A record whose path is
		// already stored overwrites that row's fields with its non-empty values. Any other record
		// adds a new row.
		historyDb.open();
		Cursor cursor = historyDb.queryAll();
		ArrayList filePaths = new ArrayList();
		// The reverse walk has no effect here, because only membership is checked.
		for (int i = cursor.getCount()-1; i >= 0; i--) {
			cursor.moveToPosition(i);
			filePaths.add(cursor.getString(cursor.getColumnIndex("filePath")));
		}
		if(filePaths.contains(record.getFilePath())){
			historyDb.update(record);
		}else{
			historyDb.insert(record);
		}
		
		// The cursor is closed before the database, so the helper is never closed while the cursor
		// is still open.
		if(!cursor.isClosed()){
			cursor.close();
		}
		historyDb.close();
		return;
	}
	
	/**
	 * clear all cached files and all history from database
	 */
	public boolean clearAll() {
		
		// Deletes the entries directly inside the cache directory, then every history row. Returns
		// true only when at least one row was deleted, so clearing an empty history returns false
		// even if files were removed.
		if (TextUtils.isEmpty(cacheDir)) {

			initCacheDir();

		}
		boolean result = false;
		if (!TextUtils.isEmpty(cacheDir)) {

			File cache = new File(cacheDir);
			if (cache.exists()) {
				File[] files = cache.listFiles();
				// Subfolders are not walked into, and the results of delete are not checked.
				for (int i = 0; i < files.length; i++) {
					if (files[i].exists()) {
						files[i].delete();
					}
				}
			}

			historyDb.open();
			if(historyDb.deleteAll()){
				result = true;
			}
			historyDb.close();

		}
		
		return result;
	}
	
	/**
	 * delete history from history list
	 * @param histories
	 */
	public void deleteHistory(List histories) {
		
		// Each element must be a String filePath. For each one, the matching rows are deleted and
		// the cached file that getCachePath names for the same string is removed.
		historyDb.open();
		int size = histories.size();
		String filePath = null;
		for(int i=0;i<size;i++){
			filePath = (String)histories.get(i);
			historyDb.deleteByFilePath(filePath);
			// getCachePath cuts the extension, so this targets the file saveBitmap wrote for the
			// same identifier.
			File file = new File(this.getCachePath(filePath));
			if(file.exists()){
				file.delete();
			}
		}
		historyDb.close();
	}
	
	/**
	 * get current date and time
	 */
	public String getCurrentDateTime() {

    	// Builds the text that getDateDesc in BarcodeHistoryAdapter later splits apart: year, year
    	// marker, month, month marker, day, day marker, a space, hour, ':' and minute.
    	// Calendar.MONTH is 0-based, hence the +1. Only the minute is padded, so hour 9 and minute
    	// 7 become " 9:07".
    	Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH) + 1;
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	int minute = calendar.get(Calendar.MINUTE);
    	String minuteStr;
    	if(minute < 10){
    		minuteStr = "0" + minute;
    	}else{
    		minuteStr = "" + minute;
    	}

    	return year + QRApplication.getInstance().getString(R.string.year) + month + QRApplication.getInstance().getString(R.string.month) 
    	        + day + QRApplication.getInstance().getString(R.string.day) + " " + hour + ":" + minuteStr;
    }
    
    /**
     * Walks the cursor from last to first, so records come out in the reverse of the order
     * queryAll returns them. Every selected column except _id is copied into a new ScanRecord.
     */
    public List getHistory() {
    	historyDb.open();
		Cursor cursor = historyDb.queryAll();
		List list = new ArrayList();
		for (int i = cursor.getCount()-1; i >= 0; i--) {
			cursor.moveToPosition(i);
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			String typeDetail = cursor.getString(cursor.getColumnIndex("typeDetail"));
			String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
			String displayContent = cursor.getString(cursor.getColumnIndex("displayContent"));
			String otherDetail = cursor.getString(cursor.getColumnIndex("otherDetail"));
			String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int reserved1 = cursor.getInt(cursor.getColumnIndex("reserved1"));
			String reserved2 = cursor.getString(cursor.getColumnIndex("reserved2"));
			String reserved3 = cursor.getString(cursor.getColumnIndex("reserved3"));
			String reserved4 = cursor.getString(cursor.getColumnIndex("reserved4"));
			String reserved5 = cursor.getString(cursor.getColumnIndex("reserved5"));

			ScanRecord record = new ScanRecord(imageUrl, type, typeDetail,
					displayContent, otherDetail, filePath, date, reserved1, reserved2,
					reserved3, reserved4, reserved5);
            
			list.add(record);
		}
		
		if(!cursor.isClosed()){
			cursor.close();
		}
		historyDb.close();
		
		return list;
    }
	
	/**
	 * Collects typeDetail from type-0 rows in reverse cursor order. When there are none, the list
	 * instead holds the text_history_null_tip string, so the returned list is never empty.
	 */
	public ArrayList getTextHistory() {
		
		historyDb.open();
		Cursor cursor = historyDb.queryAll();
		ArrayList list = new ArrayList();
		for (int i = cursor.getCount()-1; i >= 0; i--) {
			cursor.moveToPosition(i);
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			if(type == 0){
				String typeDetail = cursor.getString(cursor.getColumnIndex("typeDetail"));
				list.add(typeDetail);
			}
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		historyDb.close();
		
		if(list.size() <= 0){
			list.add(QRApplication.getInstance().getString(R.string.text_history_null_tip));
		}
		
		return list;
	}

}
