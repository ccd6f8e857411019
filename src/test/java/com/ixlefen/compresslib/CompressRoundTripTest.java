/*
 * Round-trips log text through the compression helpers under Robolectric: a folder zipped by zip4j
 * with standard encryption and a password, a single file and an in-memory byte array through gzip,
 * and a gunzip of input that is not gzip. Each test writes only under a temporary folder and
 * compares the bytes read back with the bytes written.
 */
package com.ixlefen.compresslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 8000 bytes: 500 copies of a 16-byte line, which holds two 3-byte Chinese characters and 10
     * ASCII bytes, so a lost or reordered UTF-8 byte shows in the array comparisons.
     */
    private final byte[] content = "日志 log line\n".repeat(500).getBytes(StandardCharsets.UTF_8);

    /** The feedback job's config: zip4j, normal level, standard encryption, with a password. */
    @Test
    public void encryptedZipOpensOnlyWithItsPassword() throws Exception {
        File dir = tmp.newFolder("logs");
        Files.write(new File(dir, "a.log").toPath(), content);
        File zip = new File(tmp.getRoot(), "out.zip");
        CompressConfig config = new CompressConfig.Builder().addCompressTools("zip4j")
                .addCompressLevel("zip4j_normal").addZip4jEncryptType("zip4j_standard").build();
        // The folder is the source, so the test expects a.log at the archive's root when it is
        // unpacked.
        CompressUtil.doFileCompress(config, dir.getPath(), zip.getPath(), "pw1");

        // Unpacking with no password and with the wrong one must both report false; each uses its
        // own new folder, so only the correct-password run can put a.log into the folder checked
        // below.
        assertFalse(CompressUtil.unZip4jCompressFile(zip.getPath(), tmp.newFolder("plain").getPath()));
        assertFalse(CompressUtil.unZip4jCompressDecryptFile(zip.getPath(), tmp.newFolder("wrong").getPath(), "pw2"));
        File out = tmp.newFolder("unzipped");
        assertTrue(CompressUtil.unZip4jCompressDecryptFile(zip.getPath(), out.getPath(), "pw1"));
        assertArrayEquals(content, Files.readAllBytes(new File(out, "a.log").toPath()));
    }

    @Test
    public void gzipFileAndStreamRoundTrip() throws Exception {
        File src = tmp.newFile("a.txt");
        Files.write(src.toPath(), content);
        File gz = new File(tmp.getRoot(), "a.gz");
        CompressUtil.doFileCompress(new CompressConfig.Builder().addCompressTools("gzip").build(),
                src.getPath(), gz.getPath(), null);
        File back = new File(tmp.getRoot(), "back.txt");
        CompressUtil.unGzipFile(gz.getPath(), back.getPath(), false);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));

        // The stream pair works on byte arrays with no files, so compressing and then
        // uncompressing must give back the original array exactly.
        assertArrayEquals(content, CompressUtil.doStreamUnCompress(CompressUtil.doStreamCompress(content)));
    }

    @Test
    public void failedGunzipKeepsItsInput() throws Exception {
        File notGzip = tmp.newFile("a.gz");
        Files.write(notGzip.toPath(), content);
        // Input that is not gzip must throw IOException rather than return, and the check after it
        // requires that the failed call leaves its source file in place.
        assertThrows(IOException.class, () ->
                CompressUtil.unGzipFile(notGzip.getPath(), new File(tmp.getRoot(), "back.txt").getPath(), false));
        assertTrue(notGzip.exists());
    }
}
