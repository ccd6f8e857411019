// Stands for the app's server (see DreamerBackend): the images it makes itself and the files it keeps.
package com.ixlefen.dreamer.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Placeholder images are solid squares whose colour follows from their name, so the same URL always
 * shows the same picture and different pictures look different. Stored files (uploads, object storage,
 * logs, update packages) are served back from their paths.
 */
final class Media {
    private Media() {
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        // img/<kind>/<seed>.png: a square placeholder picture made here.
        b.prefix("img/", r -> new DreamerBackend.Raw(200, "image/png", png(96, color(r.path))));
        // Uploaded and stored files: GET serves them, PUT to a granted path stores them.
        DreamerBackend.Route files = r -> {
            if ("PUT".equals(r.method) || "POST".equals(r.method)) {
                return put(s, r);
            }
            Store.FileData f = s.files.get(r.path);
            return f == null ? new DreamerBackend.Raw(404, "text/plain", new byte[0])
                    : new DreamerBackend.Raw(200, f.type, f.bytes);
        };
        b.prefix("files/", files);
        b.prefix("cos/", files);
        b.prefix("download/", files);
    }

    /** A PUT lands only on a path this server granted: a feedback log URL or an object-storage key. */
    private static Object put(Store s, Req r) {
        if (r.path.startsWith("cos/")) {
            String token = r.header("x-cos-security-token");
            Store.CosGrant g = token == null ? null : s.cosGrants.get(token);
            if (g == null || g.expire < Store.now() || !r.path.endsWith("/" + g.cosPath)) {
                return new DreamerBackend.Raw(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
            }
        } else if (!s.uploadGrants.containsKey(r.path)) {
            return new DreamerBackend.Raw(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
        }
        String type = r.contentType.isEmpty() ? "application/octet-stream" : r.contentType;
        s.files.put(r.path, new Store.FileData(type, r.body));
        DreamerBackend.log("stored " + r.body.length + " bytes at " + r.path);
        return new DreamerBackend.Raw(200, "text/plain", new byte[0]);
    }

    /** An opaque colour from a name, light enough that dark text on it stays readable. */
    static int color(String seed) {
        int h = seed.hashCode();
        int r = 96 + ((h >> 16) & 0x7f);
        int g = 96 + ((h >> 8) & 0x7f);
        int bl = 96 + (h & 0x7f);
        return (r << 16) | (g << 8) | bl;
    }

    /** A size x size PNG of one colour. */
    static byte[] png(int size, int rgb) {
        try {
            byte[] raw = new byte[size * (size * 3 + 1)];
            for (int y = 0; y < size; y++) {
                int row = y * (size * 3 + 1);
                for (int x = 0; x < size; x++) {
                    raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                    raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                    raw[row + 3 + x * 3] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** A zip archive of the given entries (name to bytes). */
    static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    zip.write(e.getValue());
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
