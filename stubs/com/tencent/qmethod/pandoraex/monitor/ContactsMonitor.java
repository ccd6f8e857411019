// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class ContactsMonitor {
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
