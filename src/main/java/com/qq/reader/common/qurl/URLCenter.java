package com.qq.reader.common.qurl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's own links (qurls): ywdreamer://nativepage/&lt;server&gt;/&lt;name&gt;?query, or
 * ywdreamer://&lt;server&gt;/&lt;name&gt;/... for servers such as webpage. The URLServer class registered
 * under the server name is built for the link and runs it; a link whose server is unknown, or that its
 * server does not take, is refused.
 */
public class URLCenter {

    public static final String SCHEME = "ywdreamer";

    private static final String NATIVE_PAGE = "nativepage";

    public static IUrlServerDispatcher urlServerDispatcher;

    private static final Map<String, Class<? extends URLServer>> servers = new HashMap<>();

    public static void init(IUrlServerDispatcher dispatcher) {
        urlServerDispatcher = dispatcher;
    }

    public static void registerURLServer(String serverName, Class<? extends URLServer> serverClass) {
        servers.put(serverName, serverClass);
    }

    /** Whether url is a qurl of a registered server. */
    public static boolean isMatchQURL(String url) {
        String[] target = parse(url);
        return target != null && servers.containsKey(target[0]);
    }

    /** Runs the qurl; false when it is refused or fails. */
    public static boolean excuteURL(Activity activity, String url) {
        if (urlServerDispatcher != null) {
            urlServerDispatcher.onUrlLog(activity, url);
        }
        String[] target = parse(url);
        Class<? extends URLServer> serverClass = target == null ? null : servers.get(target[0]);
        if (serverClass == null) {
            onParseException("no server for " + url);
            return false;
        }
        try {
            URLServer server = serverClass.getConstructor(Activity.class, String.class, String.class)
                    .newInstance(activity, target[1], url);
            if (server.checkValid()) {
                return true;
            }
            onParseException("refused " + url);
        } catch (Exception e) {
            onParseException(url + " " + e);
        }
        return false;
    }

    /** {server, name} of a qurl, or null when url is not one. */
    private static String[] parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (NATIVE_PAGE.equals(uri.getHost())) {
            return segments.size() < 2 ? null : new String[]{segments.get(0), segments.get(1)};
        }
        return new String[]{uri.getHost(), segments.isEmpty() ? "" : segments.get(0)};
    }

    private static void onParseException(String message) {
        if (urlServerDispatcher != null) {
            urlServerDispatcher.onParseException(message);
        }
    }
}
