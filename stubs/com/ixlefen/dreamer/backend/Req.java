// Stands for the app's server (see DreamerBackend): one request as the server reads it.
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path (without the leading "/"), query, headers and body. Parameters are looked up in the
 * query, then in a form body, then among the top-level fields of a JSON body.
 */
final class Req {
    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final byte[] body;
    final String contentType;
    private final HttpExchange ex;
    private final Store store;
    private JsonElement json;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        path = URLDecoder.decode(p, "UTF-8");
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(text(), form);
        }
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The body as JSON, or null when it is not JSON. */
    JsonElement json() {
        if (json == null && body.length > 0 && !contentType.startsWith("application/x-www-form-urlencoded")
                && !contentType.startsWith("multipart/")) {
            try {
                json = JsonParser.parseString(text());
            } catch (Exception ignored) {
                // not JSON
            }
        }
        return json;
    }

    JsonObject jsonObject() {
        JsonElement e = json();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A parameter as text, or null. JSON numbers and strings both read as text. */
    String str(String key) {
        String v = query.get(key);
        if (v == null) {
            v = form.get(key);
        }
        if (v == null) {
            JsonElement e = jsonObject().get(key);
            if (e != null && !e.isJsonNull()) {
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return v == null ? cookie(key) : v;
    }

    /** A value of the Cookie header (the login SDK sends ywguid and ywkey there), or null. */
    String cookie(String name) {
        String cookie = header("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String t = part.trim();
            if (t.startsWith(name + "=")) {
                return t.substring(name.length() + 1);
            }
        }
        return null;
    }

    String str(String key, String def) {
        String v = str(key);
        return v == null || v.isEmpty() ? def : v;
    }

    long num(String key, long def) {
        String v = str(key);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    int integer(String key, int def) {
        return (int) num(key, def);
    }

    /** A required parameter: a missing or empty one is refused. */
    String need(String key) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new DreamerBackend.Fail(-2, "缺少参数 " + key);
        }
        return v.trim();
    }

    /**
     * The signed-in user: from the app's ywGuid/ywKey headers, the pay SDK's sessionyw cookie, the
     * login SDK's ywguid/ywkey cookie or form fields, or the IM account's userId/userSig headers (the IM stand-in's
     * calls). Null when none of them names a valid session.
     */
    Store.User user() {
        String key = header("ywKey");
        if (key == null) {
            key = cookie("sessionyw");
        }
        if (key == null) {
            key = str("ywkey");
        }
        Store.User u = key == null ? null : store.usersByKey.get(key);
        for (Store.User im : key == null && header("userSig") != null ? store.users.values() : List.<Store.User>of()) {
            if (ChatApi.imUser(im).equals(header("userId")) && ChatApi.userSign(im).equals(header("userSig"))) {
                u = im;
            }
        }
        String guid = header("ywGuid");
        if (u != null && guid != null && !guid.isEmpty() && !guid.equals(String.valueOf(u.guid))) {
            return null;
        }
        return u;
    }

    /** The signed-in user, or the answer code -3 that makes the app ask for a new login. */
    Store.User me() {
        Store.User u = user();
        if (u == null) {
            throw new DreamerBackend.Fail(-3, "登录状态已失效，请重新登录");
        }
        return u;
    }

    /** The device the request comes from: its oaid or qimei header. */
    String device() {
        String d = header("oaid");
        if (d == null || d.isEmpty()) {
            d = header("qrsn");
        }
        return d == null ? "" : d;
    }

    /** The file part of a multipart/form-data body with this field name, or null. */
    byte[] multipartFile(String field) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = all.indexOf(boundary, at)) >= 0) {
            int headEnd = all.indexOf("\r\n\r\n", at);
            int next = all.indexOf(boundary, at + boundary.length());
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = all.substring(at, headEnd);
            if (head.contains("name=\"" + field + "\"")) {
                return all.substring(headEnd + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next;
        }
        return null;
    }
}
