/*
 * Wraps the barcodeHistory table that BarcodeHistoryOpenHelper creates. open must be called before
 * any read or write, because it builds a new helper and gets a writable database each time; close
 * closes that helper. insert and update copy a ScanRecord into ContentValues. They always set type
 * and typeDetail, but skip empty strings and a negative reserved1. Skipped columns stay NULL on
 * insert and keep their stored value on update. Rows are matched by filePath for update and
 * delete, and queryAll returns every row with no filter or ordering.
 */
package com.albetra.qrcodescan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetra.qrcodescan.model.ScanRecord;

public class BarcodeHistoryDb {
    
    private Context context = null;
    /**
     * Null until open is first called. Every method except open and close uses it without a check.
     */
    private SQLiteDatabase database = null;
    private BarcodeHistoryOpenHelper openHelper = null;

    public BarcodeHistoryDb(Context context) {
        this.context = context;
    }

    public void open() {
        // A new helper replaces the previous one on every open.
        openHelper = new BarcodeHistoryOpenHelper(context);

        // The first getWritableDatabase call for the file runs onCreate, or onUpgrade after a
        // version change.
        database = openHelper.getWritableDatabase();
    }

    public void close() {
        openHelper.close();
    }

    /**
     * insert data into db
     * @param historyRecord
     */
    public boolean insert(ScanRecord historyRecord) {
        // typeDetail is always put, and a null value is stored as SQL NULL.
        ContentValues initialValues = new ContentValues();
        initialValues.put("type", historyRecord.getType());
        initialValues.put("typeDetail", historyRecord.getTypeDetail());
        if(!TextUtils.isEmpty(historyRecord.getImageUrl())){
        	initialValues.put("imageUrl", historyRecord.getImageUrl());
        }
        if(!TextUtils.isEmpty(historyRecord.getDisplayContent())){
        	initialValues.put("displayContent", historyRecord.getDisplayContent());
        }
        if(!TextUtils.isEmpty(historyRecord.getOtherDetail())){
        	initialValues.put("otherDetail", historyRecord.getOtherDetail());
        }
        if(!TextUtils.isEmpty(historyRecord.getFilePath())){
        	initialValues.put("filePath", historyRecord.getFilePath());
        }
        if(!TextUtils.isEmpty(historyRecord.getDate())){
        	initialValues.put("date", historyRecord.getDate());
        }
        if(historyRecord.getReserved1() >= 0){
        	initialValues.put("reserved1", historyRecord.getReserved1());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved2())){
        	initialValues.put("reserved2", historyRecord.getReserved2());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved3())){
        	initialValues.put("reserved3", historyRecord.getReserved3());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved4())){
        	initialValues.put("reserved4", historyRecord.getReserved4());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved5())){
        	initialValues.put("reserved5", historyRecord.getReserved5());
        }

        // The "_id" null-column hack only matters for empty values, and type is always present.
        // insert returns -1 on failure and a positive row id on success, so > 0 means a row was
        // added.
        return database.insert("barcodeHistory", "_id", initialValues) > 0;
    }

    /**
     * delete all data from db
     */
    public boolean deleteAll() {
        // A null where clause deletes every row and returns the count, so an already empty table
        // gives false.
        return database.delete("barcodeHistory", null, null) > 0;
    }

    /**
     * delete data from db by file path
     * @param filePath
     */
    public boolean deleteByFilePath(String filePath) {
        // String.valueOf turns a null path into the text "null", so it matches only that literal
        // text, never SQL NULL.
        return database.delete("barcodeHistory", "filePath=?",
        		new String[] { String.valueOf(filePath) }) > 0;
    }

    /**
     * query all entries from db
     */
    public Cursor queryAll() {
    	// Null selection, grouping and ordering return every row in SQLite's order. The caller
    	// must close the cursor.
    	return database.query("barcodeHistory",
                new String[] { "_id", "type", "typeDetail", "imageUrl", "displayContent",
    			"otherDetail", "filePath", "date", "reserved1", "reserved2",
    			"reserved3", "reserved4", "reserved5" },
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * update entry into db
     * @param historyRecord
     */
	public boolean update(ScanRecord historyRecord) {
		// Only the columns put here change. Everything left out keeps its stored value.
		ContentValues initialValues = new ContentValues();
		initialValues.put("type", historyRecord.getType());
		initialValues.put("typeDetail", historyRecord.getTypeDetail());
		if(!TextUtils.isEmpty(historyRecord.getImageUrl())){
			initialValues.put("imageUrl", historyRecord.getImageUrl());
		}
		if(!TextUtils.isEmpty(historyRecord.getDisplayContent())){
			initialValues.put("displayContent", historyRecord.getDisplayContent());
		}
		if(!TextUtils.isEmpty(historyRecord.getOtherDetail())){
			initialValues.put("otherDetail", historyRecord.getOtherDetail());
		}
        if(!TextUtils.isEmpty(historyRecord.getFilePath())){
        	initialValues.put("filePath", historyRecord.getFilePath());
        }
        if(!TextUtils.isEmpty(historyRecord.getDate())){
        	initialValues.put("date", historyRecord.getDate());
        }
        if(historyRecord.getReserved1() >= 0){
        	initialValues.put("reserved1", historyRecord.getReserved1());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved2())){
        	initialValues.put("reserved2", historyRecord.getReserved2());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved3())){
        	initialValues.put("reserved3", historyRecord.getReserved3());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved4())){
         	initialValues.put("reserved4", historyRecord.getReserved4());
        }
        if(!TextUtils.isEmpty(historyRecord.getReserved5())){
        	initialValues.put("reserved5", historyRecord.getReserved5());
        }

		String[] args = { historyRecord.getFilePath() };
		// True when at least one row matched. Every row sharing the path is updated.
		return database.update("barcodeHistory", initialValues, "filePath=?", args) > 0;
	}

}
