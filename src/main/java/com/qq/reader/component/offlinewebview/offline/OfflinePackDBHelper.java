/*
 * Keeps one SQLite table of offline sub-packages, each row holding a package name, version,
 * download URL and an integer flag, behind a lazily created singleton. onCreate builds the table
 * in its version 2 shape, while a database found at version 1 gets the flag column added by
 * update1To2. loadSubResources reads every row into SubResData objects keyed by package name under
 * a static lock and closes the database after each call.
 */
package com.qq.reader.component.offlinewebview.offline;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qq.reader.component.offlinewebview.db.SDSQLiteOpenHelper;
import com.qq.reader.component.offlinewebview.info.OfflineInfo;
import com.qq.reader.component.offlinewebview.log.YLog;

import java.util.HashMap;

/**
 * 描述离线资源数据库的库表结构和操作
 */
public class OfflinePackDBHelper extends SDSQLiteOpenHelper {

    private static final String TABLE_NAME = "offlineresources";
    private static final String COLUMN_NAME_RESOURCE_ID = "resource_id";
    private static final String COLUMN_NAME_RESOURCE_VERSION = "resource_version";
    private static final String COLUMN_NAME_RESOURCE_DOWNLOADURL = "resource_downloadUrl";
    private static final String COLUMN_NAME_RESOURCE_ENABLE_OFFLINE_TO_WEBVIEW = "enable_offline";

    private static final String tag = "OfflinePackDBHelper";
    /**
     * Read once when the class initialises, so OfflineInfo.dbPath must be set before this class is
     * first used; later changes to dbPath are not seen.
     */
    private static String dbName = OfflineInfo.dbPath;
    private static final int DB_VERSION_1 = 1;
    private static final int DB_VERSION_2 = 2;
    private static final int CURRENT_DB_VERSION = DB_VERSION_2;

    private static volatile OfflinePackDBHelper instance;

    private static final Object lock = new Object();

    private OfflinePackDBHelper() {
        super(dbName, null, CURRENT_DB_VERSION);
    }

    /**
     * Double-checked locking over the volatile field gives one helper per process.
     */
    public static OfflinePackDBHelper getInstance() {
        if(instance == null) {
            synchronized (OfflinePackDBHelper.class) {
                if (instance == null) {
                    instance = new OfflinePackDBHelper();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // resource_id is not declared unique; when two rows share it, loadSubResources keeps
        // whichever row it reads last.
        db.execSQL("create table if not exists " + TABLE_NAME + " ("
                + "id" + " integer primary key autoincrement,"
                + COLUMN_NAME_RESOURCE_ID + " text not null,"
                + COLUMN_NAME_RESOURCE_VERSION + " long not null,"
                + COLUMN_NAME_RESOURCE_DOWNLOADURL + " text not null,"
                + COLUMN_NAME_RESOURCE_ENABLE_OFFLINE_TO_WEBVIEW + " integer default 0"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDatabase(db, oldVersion);
    }

    /**
     * From version 1 it runs update1To2 and prints any exception instead of rethrowing, so nothing
     * escapes onUpgrade; version 2 needs no work.
     */
    private static void upgradeDatabase(SQLiteDatabase db, int oldVersion){
        switch (oldVersion){
            case DB_VERSION_1:
                try {
                    update1To2(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DB_VERSION_2:
                break;
        }
    }

    private static void update1To2(SQLiteDatabase db){
        Cursor cursor = null;
        //查询是否存在"enable_offline"字段
        try {
            // A select that succeeds and returns rows proves enable_offline exists, so the version
            // is set to 2 and the ALTER is skipped; a missing column makes the query throw, which
            // is logged before the ALTER runs.
            cursor = db.rawQuery("select enable_offline from offlineresources",null);
            if(cursor != null && cursor.getCount()>0){
                db.setVersion(2);
                return;
            }
        } catch (Exception e) {
            Log.i("DB", " update1To2 :" + e.toString());
        }finally {
            if(cursor != null)
                cursor.close();
        }
        //增加字段enable_offline字段
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_NAME_RESOURCE_ENABLE_OFFLINE_TO_WEBVIEW + " integer default 0");
    }

    /**
     * 获取数据库内记录，并封装为subResources
     * @return 以包名为key的子包记录
     */
    public HashMap<String, OfflinePack.SubResData> loadSubResources() {
        // The static lock serialises loads across threads; the transaction only wraps reads, so
        // ending it without marking success changes no data.
        synchronized (lock) {
            HashMap<String, OfflinePack.SubResData> subResData2Map = new HashMap<>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = getDatabase();
                db.beginTransaction();
                c = db.rawQuery("select * from " + TABLE_NAME, null);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // never runs and an empty map is returned.
                c.moveToFirst();
                int columnIndex = 0;
                int versionIndex = 0;
                int urlIndex = 0;
                int configDirChangeIndex = 0;
                while (!c.isAfterLast()) {
                    // Indexes are looked up by name on each row, so the column order of select *
                    // does not matter.
                    columnIndex = c.getColumnIndex(COLUMN_NAME_RESOURCE_ID);
                    versionIndex = c.getColumnIndex(COLUMN_NAME_RESOURCE_VERSION);
                    urlIndex = c.getColumnIndex(COLUMN_NAME_RESOURCE_DOWNLOADURL);
                    configDirChangeIndex = c.getColumnIndex(COLUMN_NAME_RESOURCE_ENABLE_OFFLINE_TO_WEBVIEW);

                    String packName = c.getString(columnIndex);
                    long version = c.getLong(versionIndex);
                    String url = c.getString(urlIndex);
                    // The enable_offline value becomes the updateType of the loaded package.
                    int updateType = c.getInt(configDirChangeIndex);

                    OfflinePack.SubResData subResData = new OfflinePack.SubResData(packName, version, url, updateType);
                    subResData2Map.put(packName, subResData);
                    c.moveToNext();
                }
                YLog.logInfo(tag, "getOfflineResources");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                    // The database is closed after every load, so the next call obtains it again
                    // through getDatabase.
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return subResData2Map;
        }
    }
}
