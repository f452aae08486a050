/*
 * Keeps one shared handle on the report database for paged reads and deletes of offline status
 * rows and stored crash messages, and for inserting status rows. openDatabase must run before any
 * query, insert or deleteErrorRecords call, because the database field stays null until then.
 * deleteOfflineRecords opens the database itself and closes the helper when done, so later calls
 * need openDatabase again. Each row read is turned into a CachedRecord or a PendingRecord.
 */
package com.my.adpoymer.util.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LocalDatabase {
	private static LocalDatabase instance;
	private SQLiteDatabase database;
	private ReportDbHelper dbHelper;

	private LocalDatabase(Context context) {
		dbHelper = new ReportDbHelper(context);
	}

	/**
	 * The first context passed builds the helper; contexts passed later are ignored.
	 */
	public static synchronized LocalDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDatabase(context);
		}
		return instance;
	}

	public void openDatabase() {
		database = dbHelper.getWritableDatabase();
	}

	public List<CachedRecord> queryOfflineRecords(int pageIndex, int pageSize) {
		List<CachedRecord> records = new ArrayList<>();
		// Query the offlinestauts table with pagination
		String rawQuery = "SELECT * FROM " + ReportDbHelper.TABLE_OFFLINESTAUTS + " LIMIT ? OFFSET ?";

		// The offset is pageIndex times pageSize, so page 2 of size 50 reads LIMIT 50 OFFSET 100.
		// With no ORDER BY, rows come in whatever order SQLite returns them.
		String[] selectionArgs = {String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)};

		// Execute the raw query using rawQuery
		Cursor cursor = database.rawQuery(rawQuery, selectionArgs);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CachedRecord cachedRecord = cursorToReportRecord(cursor);
			records.add(cachedRecord);
			cursor.moveToNext();
		}
		cursor.close();


		return records;
	}

	public List<PendingRecord> queryErrorRecords(int pageIndex, int pageSize) {
		List<PendingRecord> records = new ArrayList<>();

		// Query the errorCollection table with pagination
		String rawQuery = "SELECT * FROM " + ReportDbHelper.TABLE_ERRPRCOLLECTION + " LIMIT ? OFFSET ?";

		// set the arguments values for limit and offset
		String[] selectionArgs = {String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)};

		// execute the raw query using rawQuery
		Cursor cursor = database.rawQuery(rawQuery, selectionArgs);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PendingRecord errorRecord = cursorToErrorRecord(cursor);
			records.add(errorRecord);
			cursor.moveToNext();
		}
		cursor.close();

		return records;
	}

	public void deleteErrorRecords(int pageIndex, int pageSize) {
		String[] selectionArgs = {String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)};
		// Deletes the rows whose ids the subquery picks with the same LIMIT and OFFSET that
		// queryErrorRecords uses for that page.
		String rawQuery = "DELETE FROM " + ReportDbHelper.TABLE_ERRPRCOLLECTION + " WHERE " + ReportDbHelper.COLUMN_ID +
				" IN (SELECT " + ReportDbHelper.COLUMN_ID + " FROM " + ReportDbHelper.TABLE_ERRPRCOLLECTION +
				" LIMIT ? OFFSET ?)";

		// Execute the raw SQL query using execSQL
		database.execSQL(rawQuery, selectionArgs);
	}

	private CachedRecord cursorToReportRecord(Cursor cursor) {
		CachedRecord record = new CachedRecord();
		// Each column is looked up by name, so the column order of SELECT * does not matter.
		record.setRecordId(cursor.getLong(cursor.getColumnIndex(ReportDbHelper.COLUMN_ID)));
		record.setAdSpaceId(cursor.getString(cursor.getColumnIndex(ReportDbHelper.OFFLINE_COLUMN_ID)));
		record.setStatus(cursor.getString(cursor.getColumnIndex(ReportDbHelper.OFFLINE_COLUMN_STATUS)));
		record.setReportTime(cursor.getLong(cursor.getColumnIndex(ReportDbHelper.OFFLINE_COLUMN_REPORTTIME)));
		return record;
	}


	/**
	 * Closing the helper also closes the database it opened. Call openDatabase again before any
	 * further reads or writes through this instance.
	 */
	public void close() {
		dbHelper.close();
	}


	public void insertRecord(String adSpaceId, String status, long reportTime) {
		ContentValues values = new ContentValues();
		values.put(ReportDbHelper.OFFLINE_COLUMN_ID, adSpaceId);
		values.put(ReportDbHelper.OFFLINE_COLUMN_STATUS, status);
		values.put(ReportDbHelper.OFFLINE_COLUMN_REPORTTIME, reportTime);
		database.insert(ReportDbHelper.TABLE_OFFLINESTAUTS, null, values);
	}

	/**
	 * Unlike the other methods, this one opens and closes the database itself.
	 */
	public void deleteOfflineRecords(int pageIndex, int pageSize) {
		openDatabase();
		String[] selectionArgs = {String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)};
		String rawQuery = "DELETE FROM " + ReportDbHelper.TABLE_OFFLINESTAUTS + " WHERE " + ReportDbHelper.COLUMN_ID +
				" IN (SELECT " + ReportDbHelper.COLUMN_ID + " FROM " + ReportDbHelper.TABLE_OFFLINESTAUTS +
				" LIMIT ? OFFSET ?)";
		database.execSQL(rawQuery, selectionArgs);
		close();
	}

	private PendingRecord cursorToErrorRecord(Cursor cursor) {
		PendingRecord errorRecord = new PendingRecord();
		errorRecord.setRecordId(cursor.getLong(cursor.getColumnIndex(ReportDbHelper.COLUMN_ID)));
		errorRecord.setErrorMsg(cursor.getString(cursor.getColumnIndex(ReportDbHelper.ERROR_COLUMN_ERRMSG)));
		errorRecord.setCreateTime(cursor.getLong(cursor.getColumnIndex(ReportDbHelper.ERROR_COLUMN_CTIME)));
		return errorRecord;
	}
}
