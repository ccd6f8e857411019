/*
 * Abstract base holding only a protected syncUrl for subclasses.
 */
package com.ixlefen.component.task.ordinal;

/**
 * NetWork SyncTask
 */
public abstract class ReaderNetSyncTask {

	protected String syncUrl;

}
