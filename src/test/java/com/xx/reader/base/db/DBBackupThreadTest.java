/*
 * Checks that running the backup thread once, on the calling thread, copies a fresh temporary
 * database file to a backup path whose folder does not exist yet.
 */
package com.xx.reader.base.db;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The database is copied to its backup once the last backup is more than 12 hours old. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBBackupThreadTest {

    /**
     * A fresh root folder for each test, so no earlier backup is there to look recent.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDatabaseNeverBackedUpIsCopied() throws Exception {
        File db = folder.newFile("reader.db");
        Files.write(db.toPath(), new byte[] {1, 2, 3});
        DBBackupThread backup = new DBBackupThread();
        // The paths are set straight on the fields, and run is called directly rather than
        // started.
        backup.sourcePath = db.getPath();
        backup.backupPath = new File(folder.getRoot(), "backup/reader.db").getPath();
        backup.run();
        assertTrue(new File(backup.backupPath).exists());
    }
}
