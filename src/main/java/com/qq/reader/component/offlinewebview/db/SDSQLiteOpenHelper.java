/*
 * Each getDatabase call creates missing parent folders and opens the file. When the file's stored
 * version differs from the one given to the constructor, it runs onCreate or onUpgrade inside one
 * transaction before stamping the new version.
 */
package com.qq.reader.component.offlinewebview.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens a database at a full file path (not under the app's database folder) and creates or
 * upgrades its tables to the given version on each open.
 */
public abstract class SDSQLiteOpenHelper {
    private final String path;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    public SDSQLiteOpenHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
        this.path = path;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getDatabase() {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, factory);
        int oldVersion = db.getVersion();
        if (oldVersion != version) {
            db.beginTransaction();
            try {
                // Version 0 marks a newly made file; any other mismatch, higher versions included,
                // goes to onUpgrade.
                if (oldVersion == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, oldVersion, version);
                }
                // The version is set inside the transaction, so if onCreate or onUpgrade throws,
                // the version and the changes roll back together and the next open tries again.
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return db;
    }
}
