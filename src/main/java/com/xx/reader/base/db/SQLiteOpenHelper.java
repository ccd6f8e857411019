/*
 * Empty abstract base class declaring no fields or methods.
 */
package com.xx.reader.base.db;

public abstract class SQLiteOpenHelper {

}
