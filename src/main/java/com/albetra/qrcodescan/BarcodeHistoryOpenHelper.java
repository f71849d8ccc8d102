/*
 * Creates and versions the SQLite file behind BarcodeHistoryDb. onCreate defines the single
 * barcodeHistory table, whose column names the other classes use as literal strings. onUpgrade
 * drops the table and recreates it, so raising DATABASE_VERSION erases all stored history.
 */
package com.albetra.qrcodescan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BarcodeHistoryOpenHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "barcodehistory.db";
	private static final int DATABASE_VERSION = 1;
	
	BarcodeHistoryOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// _id INTEGER PRIMARY KEY is the rowid alias that insert returns.
    	db.execSQL("CREATE TABLE barcodeHistory (_id INTEGER PRIMARY KEY,"
                + "type INTEGER,"
                + "typeDetail TEXT,"
                + "imageUrl TEXT,"
                + "displayContent TEXT,"
                + "otherDetail TEXT,"
                + "filePath TEXT,"
                + "date TEXT,"
                + "reserved1 INTEGER,"
                + "reserved2 TEXT,"
                + "reserved3 TEXT,"
                + "reserved4 TEXT,"
                + "reserved5 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS barcodeHistory");
        onCreate(db);
    }

}
