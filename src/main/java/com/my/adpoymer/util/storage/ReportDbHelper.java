/*
 * Defines the SQLite file for the SDK's reports and creates four tables on first open. They hold
 * offline status rows, crash messages, and two bidding tables with an ad space id and a required
 * real value. Other classes build their SQL from the public table and column names here. Each
 * table's _id is an autoincrement key, which LocalDatabase's paged deletes select rows by.
 */
package com.my.adpoymer.util.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {
	public static final String TABLE_OFFLINESTAUTS = "offlinestauts";

	public static final String TABLE_ERRPRCOLLECTION = "errorCollection";

	public static final String COLUMN_ID = "_id";

	public static final String OFFLINE_COLUMN_ID = "adSpaceId";

	public static final String OFFLINE_COLUMN_STATUS = "status";

	public static final String OFFLINE_COLUMN_REPORTTIME = "reportTime";


	/**
	 * Columns declared LONG get SQLite's NUMERIC affinity, which still stores millisecond times as
	 * integers.
	 */
	public static final String ERROR_COLUMN_CTIME = "creatTime";

	public static final String ERROR_COLUMN_ERRMSG = "errormsg";

	private static final String DATABASE_NAME = "mySdk.db";

	/**
	 * With the version fixed at 1, onUpgrade is not reached. Raising it would leave existing
	 * tables as they are, since onUpgrade does nothing.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_TABLE_OFFLINESTAUTS = "CREATE TABLE "
			+ TABLE_OFFLINESTAUTS + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + OFFLINE_COLUMN_ID
			+ " TEXT, " + OFFLINE_COLUMN_STATUS + " TEXT," + OFFLINE_COLUMN_REPORTTIME + " LONG"
			+ ");";

	private static final String CREATE_TABLE_ERRPRCOLLECTION = "CREATE TABLE "
			+ TABLE_ERRPRCOLLECTION + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ERROR_COLUMN_ERRMSG
			+ " TEXT, " + ERROR_COLUMN_CTIME + " LONG" + ");";

	private static final String TABLE_BIDDINGSUCCESS = "biddingsuccess";

	private static final String TABLE_BIDDINGFAIL = "biddingfail";

	/**
	 * Holds the same text as OFFLINE_COLUMN_ID, so both constants name a column called adSpaceId.
	 */
	public static final String COLUMN_ADSPACEID = "adSpaceId"; // 假设adSpaceId是字符串类型

	public static final String COLUMN_VALUE = "value"; // 假设value是浮点数类型

	private static final String CREATE_TABLE_BIDDINGSUCCESS = "CREATE TABLE " +
			TABLE_BIDDINGSUCCESS + " (" +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_ADSPACEID + " TEXT," +
			COLUMN_VALUE + " REAL NOT NULL" +  // 注意这里使用REAL来存储浮点数
			");";

	private static final String CREATE_TABLE_BIDDINGFAIL = "CREATE TABLE " +
			TABLE_BIDDINGFAIL + " (" +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_ADSPACEID + " TEXT," +
			COLUMN_VALUE + " REAL NOT NULL" +  // 注意这里使用REAL来存储浮点数
			");";

	public ReportDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, so a change here does not reach
	 * databases already created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_OFFLINESTAUTS);
		db.execSQL(CREATE_TABLE_ERRPRCOLLECTION);
		db.execSQL(CREATE_TABLE_BIDDINGSUCCESS);
		db.execSQL(CREATE_TABLE_BIDDINGFAIL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No schema upgrades are handled
	}
}
