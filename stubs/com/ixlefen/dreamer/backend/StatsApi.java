// Stands for the app's A/B test server (abtest_sdk DomainConstants.baseUrl), its statistics servers
// (statistics DomainConstants.apiDomain and gatewayDomain: the selector tool's marked views and pictures,
// the heat map; the analytics SDK's event reports, beacon/report) and the log collector (YWLogReporter.NetUtil): all on DreamerBackend's base URL.
package com.ixlefen.dreamer.backend;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StatsApi {
    /** A/B apps and their keys (the values ABTestHandler sends). */
    private static final Map<String, String> AB_APPS = Map.of("YOUR_ABTEST_APP_ID", "YOUR_ABTEST_APP_KEY");
    /** Experiments: variable, then each group's id and value; a user falls into one group by guid or device. */
    private static final String[][] EXPERIMENTS = {
            {"square_style", "301", "grid", "302", "list"},
            {"reply_hint", "701", "on", "702", "off"}};

    private final Map<String, JsonObject> views = new HashMap<>();
    private final Map<String, JsonObject> pages = new HashMap<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();

    private StatsApi() {
    }

    static void register(DreamerBackend b) {
        StatsApi api = new StatsApi();
        Store s = b.store;
        b.route("user/experiments/v2", api::experiments);
        // selector tool: a marked view or page with its picture; the query tells what is already known
        b.route("event/sdk_save", r -> save(api.views, info(r), "did_k"));
        b.route("event/sdk_pagesave", r -> save(api.pages, info(r), "pdid_k"));
        b.route("event/sdk_search", r -> {
            JsonObject query = info(r);
            JsonObject page = query.has("pdid") ? api.pages.get(query.get("pdid").getAsString()) : null;
            JsonObject view = query.has("did") ? api.views.get(query.get("did").getAsString()) : null;
            return obj("status", 1, "data", obj("pdid_k", page == null ? 0 : 1, "did_k", view == null ? 0 : 1,
                    "pos_k", view != null && view.has("pos_k") ? 1 : 0,
                    "pn_name", page == null ? null : page.get("pn_name").getAsString(),
                    "uiname_name", view == null ? null : view.get("uiname_name").getAsString()));
        });
        // the analytics SDK's events (clicks, exposures and the app's own stat events), kept in arrival order
        b.route("beacon/report", r -> {
            JsonObject event = r.jsonObject();
            if (!event.has("code")) {
                return obj("code", -1, "msg", "no event code");
            }
            s.events.add(event);
            return obj("code", 0, "msg", "ok");
        });
        // the heat map's per-view counts are not computed from those events: a day with none
        b.route("event/sdk_info", r -> obj("status", 1, "statis_day",
                new SimpleDateFormat("yyyyMMdd").format(new Date()), "dau", 0, "data", new ArrayList<>()));
        // picture upload slots: each name gets a path that a PUT may fill (Media serves it back)
        b.route("v7_6_3/log/getPointSelect", r -> {
            List<String> urls = new ArrayList<>();
            for (String name : r.need("fileName").split(",")) {
                String path = "files/spider/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
                s.uploadGrants.put(path, Store.now());
                urls.add(s.baseUrl + path);
            }
            return obj("code", 0, "apiUrl", s.baseUrl + "files/spider", "uploadUrlList", urls);
        });
        // log collector: a batch of encoded reports (form field log) or a zip of log files (multipart)
        b.route("upload", r -> {
            byte[] zip = r.multipartFile("file");
            String log = r.form.get("log");
            if (zip == null && (log == null || log.isEmpty())) {
                return obj("code", -1, "msg", "empty upload");
            }
            if (zip != null) {
                String path = "files/logs/" + field(r, "app_id") + "/" + field(r, "uid") + "/" + s.id() + ".zip";
                s.files.put(path, new Store.FileData("application/zip", zip));
                DreamerBackend.log("stored " + zip.length + " bytes of logs at " + path);
            }
            api.logs.add(obj("source", field(r, "source"), "bytes", zip != null ? zip.length : log.length()));
            return obj("code", 0, "msg", "ok");
        });
    }

    private Object experiments(Req r) throws Exception {
        String appId = r.str("appId", "");
        String key = AB_APPS.get(appId);
        if (key == null) {
            return obj("code", -2, "msg", "app不存在");
        }
        String guid = r.str("guid", "");
        String qimei = r.str("qimei", "");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (guid + qimei + appId + key + "YWABServer" + r.str("timestamp", "")).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(r.str("appToken", ""))) {
            return obj("code", -1, "msg", "鉴权失败");
        }
        String who = guid.isEmpty() ? qimei : guid;
        Map<String, Object> vars = new LinkedHashMap<>();
        List<Object> exps = new ArrayList<>();
        for (String[] e : EXPERIMENTS) {
            int group = 1 + 2 * Math.floorMod((who + e[0]).hashCode(), (e.length - 1) / 2);
            vars.put(e[0], e[group + 1]);
            exps.add(obj("id", e[group], "variables", List.of(e[0])));
        }
        return obj("code", 0, "variables", vars, "experiments", exps);
    }

    private static Object save(Map<String, JsonObject> into, JsonObject info, String idKey) {
        if (!info.has(idKey) || !info.has("picture")) {
            return obj("status", 0, "msg", "缺少" + (info.has(idKey) ? "图片" : idKey));
        }
        into.put(info.get(idKey).getAsString(), info);
        return obj("status", 1);
    }

    /** The selector tool's tasks send their JSON under the form content type. */
    private static JsonObject info(Req r) {
        try {
            return JsonParser.parseString(r.text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String field(Req r, String name) {
        String v = r.form.get(name);
        byte[] part = v == null ? r.multipartFile(name) : null;
        return v != null ? v : part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }
}
