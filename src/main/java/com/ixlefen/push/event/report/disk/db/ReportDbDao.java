/*
 * Stores each pending push event as one JSON text row in a local SQLite table, through one shared
 * instance. query reads batches oldest first, and delete removes everything up to a batch's last
 * id. A row is therefore removed only after it has been read. insert and delete both answer with
 * the number of rows left.
 */
package com.ixlefen.push.event.report.disk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.disk.IPersistData;
import com.ixlefen.push.util.YWPushLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Push event reports kept in SQLite until they are uploaded.
 */
public class ReportDbDao extends SQLiteOpenHelper implements IPersistData {
    private static final String TABLE = "reports";
    private static volatile ReportDbDao instance;

    /**
     * Opens the database with YWReportAPI's context, so YWReportAPI.init must have run before the
     * first getInstance.
     */
    private ReportDbDao() {
        super(YWReportAPI.getInstance().getContext(), "yw_push_report.db", null, 1);
    }

    public static ReportDbDao getInstance() {
        if (instance == null) {
            synchronized (ReportDbDao.class) {
                if (instance == null) {
                    instance = new ReportDbDao();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reused, so a row written after a query always
        // has a larger id than that query's lastId and survives the delete that follows.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public int insert(JSONObject report) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", report.toString());
            getWritableDatabase().insert(TABLE, null, values);
            // The answer is the row count of the whole table after the insert, not just this
            // call's row.
            return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
        } catch (Exception e) {
            YWPushLog.printException(e);
            return -1;
        }
    }

    @Override
    public int insertAll(List<JSONObject> reports) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (JSONObject report : reports) {
                ContentValues values = new ContentValues();
                values.put("content", report.toString());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YWPushLog.printException(e);
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every row
            // of the list. An empty list commits nothing and returns the current count.
            return -1;
        } finally {
            db.endTransaction();
        }
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    @Override
    public String[] query(int limit) {
        JSONArray reports = new JSONArray();
        String lastId = null;
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "content"}, null, null,
                null, null, "_id", String.valueOf(limit))) {
            // Rows come in _id order, so lastId ends as the largest id read. For example, rows 3,
            // 4 and 5 with limit 2 give lastId "4" and a two-element array; an empty table gives
            // null.
            while (c.moveToNext()) {
                lastId = c.getString(0);
                reports.put(new JSONObject(c.getString(1)));
            }
        } catch (JSONException e) {
            // A row that fails to parse ends the read, but its id is already in lastId, so a
            // delete up to lastId also removes it.
            YWPushLog.printException(e);
        }
        return lastId == null ? null : new String[]{lastId, reports.toString()};
    }

    @Override
    public int delete(String lastId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "_id <= ?", new String[]{lastId});
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    @Override
    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
