// Stands for the push service's server (com.ixlefen.push.net.ServerUrl: device tokens, alias, tags, SDK and
// event reports) on DreamerBackend's base URL. It keeps what each device registered; it sends no messages.
package com.ixlefen.dreamer.backend;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class PushApi {
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private final Map<String, Set<String>> tags = new HashMap<>();
    private int reports;

    private PushApi() {
    }

    static void register(DreamerBackend b) {
        PushApi api = new PushApi();
        b.route("submit/deviceTokenV4", r -> {
            JsonObject device = payload(r);
            b.store.pushDevices.put(device.get("qimei").getAsString(), device);
            return obj("code", 0, "msg", "ok");
        });
        b.route("submit/bindingAlias", r -> change(api.aliases, payload(r), "alias", true));
        b.route("submit/removeAlias", r -> change(api.aliases, payload(r), "alias", false));
        b.route("submit/setTag", r -> change(api.tags, payload(r), "tag", true));
        b.route("submit/removeTag", r -> change(api.tags, payload(r), "tag", false));
        DreamerBackend.Route report = r -> obj("code", 0, "msg", "ok", "received", ++api.reports);
        b.route("ywslog/YWPush/YWPushSDK/register", report);
        b.route("push/reportBatchV2", report);
    }

    /** The SDK posts {"reports": base64 of the JSON request, "sign", "timeStamp"}. */
    private static JsonObject payload(Req r) {
        String reports = r.jsonObject().get("reports").getAsString();
        return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(reports), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static Object change(Map<String, Set<String>> all, JsonObject req, String field, boolean add) {
        Set<String> mine = all.computeIfAbsent(req.get("qimei").getAsString(), k -> new LinkedHashSet<>());
        JsonElement value = req.get(field);
        Set<String> values = new LinkedHashSet<>();
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(e -> values.add(e.getAsString()));
        } else {
            values.add(value.getAsString());
        }
        if (add) {
            mine.addAll(values);
        } else {
            mine.removeAll(values);
        }
        return obj("code", 0, "msg", "ok", field, mine);
    }
}
