/*
 * Builds a journal of 2001 RV lines for keys k0 to k2000, all stamped with the same time and zero
 * trailing fields, writes it to a temporary file and opens CacheLogFile on it. Marking k7 removed
 * through a parsed line must then leave an RT line for k7 with that same time in the file.
 */
package com.ixlefen.component.imageloader.monitor.cachelog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheLogFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A journal long enough to be compacted at load still records later removals. */
    @Test
    public void removalAfterCompactionIsWrittenToTheJournal() throws Exception {
        long now = System.currentTimeMillis();
        StringBuilder journal = new StringBuilder();
        for (int i = 0; i < 2001; i++) {
            journal.append("RV k").append(i).append(' ').append(now).append(" 0 0 0\n");
        }
        File file = new File(tmp.getRoot(), "cache.log");
        Files.write(file.toPath(), journal.toString().getBytes(StandardCharsets.UTF_8));

        CacheLogFile log = new CacheLogFile(file);
        CacheLogLine line = new CacheLogLine();
        line.parse("RV k7 " + now + " 0 0 0");
        // The file is read straight after this call, so the removal must already be written by the
        // time it returns.
        log.markRemoved(line);

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("RT k7 " + now));
    }
}
