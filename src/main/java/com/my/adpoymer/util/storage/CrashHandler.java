package com.my.adpoymer.util.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores a truncated stack trace of an uncaught exception in errorCollection, then hands the
 * exception to the default handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context context;
	private SQLiteOpenHelper dbHelper;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		this.context = context;
		this.dbHelper = new ReportDbHelper(context);
		// Kept before this handler replaces it, so the crash can be handed on.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Runs on the crashing thread with its own helper, separate from LocalDatabase's.
	 */
	private void saveError(Throwable e) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ReportDbHelper.ERROR_COLUMN_CTIME, System.currentTimeMillis());
		values.put(ReportDbHelper.ERROR_COLUMN_ERRMSG, formatStackTrace(e,15));
		db.insert(ReportDbHelper.TABLE_ERRPRCOLLECTION, null, values);
		db.close();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saved first, because the default handler usually ends the process.
		saveError(ex);
		defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Keeps the first maxLines lines, each ending in a newline; a 40-line trace with 15 keeps 15.
	 */
	private String formatStackTrace(Throwable e, int maxLines) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();

		// 分割堆栈跟踪字符串为行数组
		String stackTrace = sw.toString();
		String[] lines = stackTrace.split("\n");

		// 构建截取后的消息字符串
		StringBuilder truncatedStackTrace = new StringBuilder();
		for (int i = 0; i < Math.min(maxLines, lines.length); i++) {
			truncatedStackTrace.append(lines[i]).append("\n");
		}

		return truncatedStackTrace.toString();
	}
}
