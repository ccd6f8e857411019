/*
 * Stores download task state in one SQLite table through a single shared helper.
 * TaskDataProvider4Common calls saveTask, updateTask and deleteTask, and each of them opens the
 * writable database, runs one statement and closes it. All three methods are synchronized on the
 * helper, so calls from different threads run one at a time. Rows are keyed by the task's id in
 * task_id, not by the autoincrement id column.
 */
package com.qq.reader.component.download.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.component.download.common.task.CommonDownloadTask;

public class CommonDownloadDbHelper extends SQLiteOpenHelper {

    /**
     * The single helper, created by the first getInstance call; later calls ignore their Context.
     */
    private static CommonDownloadDbHelper instance;

    private CommonDownloadDbHelper(Context context) {
        // The database file lives at the app's database path for this name; schema version 1.
        super(context, context.getDatabasePath("ywcommondownload.db").getAbsolutePath(), null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        StringBuilder sqlsb = new StringBuilder();
        // IF NOT EXISTS keeps this from failing when the table is already present.
        sqlsb.append("CREATE  TABLE IF NOT EXISTS download_info");
        sqlsb.append(" (id integer primary key autoincrement, task_id long,");
        sqlsb.append("path text, download_url text, progress text,total_size long,cur_offset long,");
        sqlsb.append("state integer,extra text);");
        db.execSQL(sqlsb.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Does nothing on a version change; the table is only created by onCreate on a new database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized static CommonDownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CommonDownloadDbHelper(context);
        }
        return instance;
    }

    /**
     * Acts as an upsert: when a row with this task_id exists it delegates to updateTask, otherwise
     * it inserts one. The synchronized lock is reentrant, so the nested call does not block.
     * Exceptions are printed and swallowed, so the caller gets no failure signal.
     */
    public synchronized void saveTask(CommonDownloadTask downloadTask) {
        long taskId = downloadTask.getId();
        SQLiteDatabase writableDatabase = null;
        Cursor cursor = null;
        try {
            writableDatabase = instance.getWritableDatabase();
            String columns[] = {"task_id"};

            // Only task_id is selected, because the query just tests whether a row exists.
            cursor = writableDatabase.query("download_info", columns, "task_id=?", new String[]{String.valueOf(taskId)}, null, null, null);

            if (cursor.moveToFirst()) {
                updateTask(downloadTask);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("path", downloadTask.getFilePath());
                contentValues.put("task_id", taskId);
                contentValues.put("download_url", downloadTask.getObjectURI());
                contentValues.put("progress", downloadTask.getProgress());
                contentValues.put("total_size", downloadTask.getSize());
                contentValues.put("cur_offset", downloadTask.getCurrentSize());
                // State is stored as the enum ordinal, so reordering that enum changes the meaning
                // of saved rows.
                contentValues.put("state", downloadTask.getState().ordinal());

                writableDatabase.insert("download_info", "", contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }

    public synchronized void deleteTask(CommonDownloadTask downloadTask) {
        long taskId = downloadTask.getId();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = instance.getWritableDatabase();

            // Removes every row with this task_id; with no match nothing happens and no error is
            // raised.
            writableDatabase.delete("download_info", "task_id=?", new String[]{String.valueOf(taskId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }

    }

    /**
     * Overwrites the stored fields of rows matching task_id but never inserts, so a task with no
     * row stays unsaved; saveTask checks for a row before choosing between insert and update.
     */
    public synchronized void updateTask(CommonDownloadTask downloadTask) {
        long taskId = downloadTask.getId();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = instance.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("path", downloadTask.getFilePath());
            contentValues.put("download_url", downloadTask.getObjectURI());
            contentValues.put("progress", downloadTask.getProgress());
            contentValues.put("total_size", downloadTask.getSize());
            contentValues.put("cur_offset", downloadTask.getCurrentSize());
            contentValues.put("state", downloadTask.getState().ordinal());
            writableDatabase.update("download_info", contentValues, "task_id=?", new String[]{String.valueOf(taskId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }
}
