// Stands for the app's server (see DreamerBackend): the H5 page whose links call the app's JS bridge.
package com.ixlefen.dreamer.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * h5/bridge: each link is a bridge call, jsbridge://handler/method?p=[string arguments]&callback=show;
 * show(answer) writes the answer into the page.
 */
final class H5Pages {
    private H5Pages() {
    }

    static void register(DreamerBackend b) {
        b.route("h5/bridge", r -> new DreamerBackend.Raw(200, "text/html; charset=utf-8", (
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>JS bridge</title><script>"
                        + "function show(v){document.getElementById('answer').textContent="
                        + "typeof v=='object'?JSON.stringify(v):v;}</script></head><body>"
                        + "<p>Answer: <b id=\"answer\"></b></p><ul>"
                        + link("Toast", "JSToast", "showToast", null, "Hello from the page")
                        + link("Night mode?", "JSNightMode", "isNightMode", "show")
                        + link("Store a note", "JSLocalStorage", "put", null, "note", "kept by the app")
                        + link("Read the note", "JSLocalStorage", "get", "show", "note")
                        + link("Signed in?", "readerlogin", "isLogin", "show")
                        + link("Sign in", "readerlogin", "login", null)
                        + link("App info", "JSApp", "getAppInfo", null, "show")
                        + link("Open this page again", "JSDetail", "openDetail", null, b.store.baseUrl + "h5/bridge")
                        + link("Blue title bar", "JSContent", "setWebTitleBarColor", null, "{\"titlebarcolor\":\"#2F6BEB\"}")
                        + link("Set my image", "JSVirtualCharacter", "setMyImage", null,
                        "{\"callback\":\"show\",\"gender\":1,\"fromType\":1}")
                        + link("Create a story", "JSVirtualCharacter", "createStory", null,
                        "{\"callback\":\"show\",\"characterId\":\"1\",\"newVisibleType\":0}")
                        + "</ul></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static String link(String text, String handler, String method, String callback, String... args) {
        StringBuilder p = new StringBuilder("[");
        for (String a : args) {
            p.append(p.length() > 1 ? "," : "").append('"').append(a.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        String href = "jsbridge://" + handler + "/" + method + "?p="
                + URLEncoder.encode(p.append(']').toString(), StandardCharsets.UTF_8).replace("+", "%20")
                + (callback == null ? "" : "&amp;callback=" + callback);
        return "<li><a href=\"" + href + "\">" + text + "</a></li>";
    }
}
