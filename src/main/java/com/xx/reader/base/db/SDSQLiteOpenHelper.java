/*
 * Empty abstract subclass of this package's own SQLiteOpenHelper, not Android's.
 */
package com.xx.reader.base.db;

public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {

}
