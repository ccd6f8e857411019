// Stands for the app's server: the hosts in com.xx.reader.appconfig.FlavorConfig and every path that the
// app's tasks, Retrofit interfaces and URL tables build on them, plus the sign-in service (account/...)
// and the pay service (pay/...) that the login and pay SDK code talk to. It is a local HTTP server on the
// loopback address and a free port, written from the app's callers, with in-memory state.
package com.ixlefen.dreamer.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@link #start()} before the app's URL classes load: start() binds the loopback address on a
 * free port and sets the system property {@link #URL_PROPERTY} to the server's base URL, which
 * FlavorConfig reads in its static initializer. {@link #stop()} closes the port and clears the property.
 */
public final class DreamerBackend {

    /** Base URL of this server, ending in "/"; FlavorConfig.serverUrl takes it when set. */
    public static final String URL_PROPERTY = "dreamer.server.url";

    private static DreamerBackend running;

    final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread t = new Thread(task, "dreamer-backend");
        t.setDaemon(true);
        return t;
    });
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Map.Entry<String, Route>> prefixRoutes = new ArrayList<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Object handle(Req r) throws Exception;

        interface Body {
            Object run() throws Exception;
        }
    }

    /** An error answer: the envelope carries this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer (images, zips, uploaded files). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private DreamerBackend() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + http.getAddress().getPort() + "/";
        store.baseUrl = baseUrl;
        Media.register(this);
        UserApi.register(this);
        AccountApi.register(this);
        CharacterApi.register(this);
        ChatApi.register(this);
        BusinessApi.register(this);
        UgcApi.register(this);
        PayApi.register(this);
        H5Pages.register(this);
        StatsApi.register(this);
        PushApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts the server (once per process) and points the app's server URL at it. */
    public static synchronized DreamerBackend start() {
        if (running == null) {
            try {
                running = new DreamerBackend();
            } catch (IOException e) {
                throw new IllegalStateException("backend cannot bind the loopback address", e);
            }
            running.http.start();
            System.setProperty(URL_PROPERTY, running.baseUrl);
            log("listening on " + running.baseUrl);
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized DreamerBackend current() {
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (DreamerBackend.class) {
            if (running == this) {
                running = null;
                System.clearProperty(URL_PROPERTY);
            }
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- hooks that only a test's own call uses -------------------------------------------------------

    /** The last SMS code issued for this phone number (it is also printed in the log), or null. */
    public String lastPhoneCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** Unbinds this phone number from its account, which is then as one signed in through WeChat or QQ (no phone). */
    public void forgetPhone(String phone) {
        synchronized (store) {
            Store.User u = store.usersByPhone.remove(phone);
            if (u != null) {
                u.phone = null;
            }
        }
    }

    /** Marks an order paid, which credits its coins to the buyer; the pay service never does it itself. */
    public boolean payOrder(String orderId) {
        synchronized (store) {
            return PayApi.markPaid(store, orderId);
        }
    }

    /** Offers a newer app version to the update check; until a test calls this there is none. */
    public void offerUpdate(String version, String intro, boolean force, byte[] apk) {
        synchronized (store) {
            store.update = new Store.Update(version, intro, force);
            store.files.put("download/app/" + version + ".apk",
                    new Store.FileData("application/vnd.android.package-archive", apk));
        }
    }

    /** Sets the popup of an ad position: its picture opens destUrl; period 1 every time, 2 times in all, 3 to 6 times a day to a year. */
    public void offerPopup(String pid, long id, String picture, String destUrl, int period, int times) {
        synchronized (store) {
            store.popups.put(pid, obj("id", id, "resourceUrl", picture, "destUrl", destUrl,
                    "frequency", obj("period", period, "times", times)));
        }
    }

    /** Keeps the phone's account's chat records (file name to bytes) as the old app's backup did; the app can then restore them. */
    public void backUpChatRecords(String phone, Map<String, byte[]> files) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(phone);
            u.chatBackup = "download/chatrecord/" + u.guid + ".zip";
            u.chatTransferred = false;
            store.files.put(u.chatBackup, new Store.FileData("application/zip", Media.zip(files)));
        }
    }

    /** Sets one switch of the launch config (safetySwitch, appColorGreySwitch, urlWhiteList...) as an operator would. */
    public void setLaunchConfig(String key, String value) {
        synchronized (store) {
            store.launchConfig.put(key, value);
        }
    }

    /** Records an attribution deep link for a device (its oaid or qimei header), as an ad click would. */
    public void attributeDeepLink(String device, String qurl) {
        synchronized (store) {
            store.deepLinks.put(device, qurl);
        }
    }

    /** Sets the hours of the day (HH:mm:ss) in which younger mode lets the app be used; 08:00:00 to 22:00:00 until then. */
    public void youngerHours(String start, String end) {
        synchronized (store) {
            store.youngerStart = start;
            store.youngerEnd = end;
        }
    }

    /** Each usage-time report the app sent (type, eventTime, usingTime, guid, device), oldest first. */
    public List<Map<String, Object>> usageReports() {
        synchronized (store) {
            return new ArrayList<>(store.usageReports);
        }
    }

    /** The push tokens (tokenInfos' values) the push SDK registered for this device (qimei), or null if it registered none. */
    public List<String> pushTokens(String qimei) {
        synchronized (store) {
            JsonObject device = store.pushDevices.get(qimei);
            if (device == null) {
                return null;
            }
            List<String> out = new ArrayList<>();
            device.getAsJsonArray("tokenInfos").forEach(t -> out.add(t.getAsJsonObject().get("value").getAsString()));
            return out;
        }
    }

    /** The params of each event that the analytics SDK reported under this code, oldest first. */
    public List<Map<String, String>> reportedEvents(String code) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (store) {
            for (JsonObject e : store.events) {
                if (code.equals(e.get("code").getAsString())) {
                    out.add(GSON.fromJson(e.get("params"), new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
        return out;
    }

    // ---- routing --------------------------------------------------------------------------------------

    void route(String path, Route r) {
        routes.put(path, r);
    }

    void prefix(String prefix, Route r) {
        prefixRoutes.add(Map.entry(prefix, r));
    }

    static void log(String line) {
        System.out.println("[DreamerBackend] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req r = new Req(ex, store);
            Route route = routes.get(r.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes) {
                    if (r.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                answer = new Raw(404, "text/plain", ("no such path: " + r.path).getBytes("UTF-8"));
            } else {
                synchronized (store) {
                    try {
                        answer = route.handle(r);
                    } catch (Fail f) {
                        answer = fail(f.code, f.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(-1, "服务器异常：" + e);
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes("UTF-8"));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    // ---- JSON helpers ---------------------------------------------------------------------------------

    /** An ordered JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return obj("code", 0, "msg", "ok", "data", data);
    }

    static Map<String, Object> ok() {
        return obj("code", 0, "msg", "ok");
    }

    static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg, "message", msg);
    }

    /** Page of a list: page numbers start at 1. */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
