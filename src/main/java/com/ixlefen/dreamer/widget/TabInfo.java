/*
 * Serializable description of one tab. It holds a title, an optional URL, either a fragment class
 * or a ready Fragment instance, and an argument map. It also keeps indicator image URLs for day
 * and night and a red-point flag. Each constructor writes the title and URL into the given map
 * under TITLE and WEB_URL, so the map carries both alongside the caller's own entries.
 */
package com.ixlefen.dreamer.widget;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;

public class TabInfo implements Serializable {

    private static final long serialVersionUID = 6696031872468154517L;
    public static final String TITLE = "title";
    public static final String WEB_URL = "web_url";

    public Fragment mFragment;
    public Class cls;
    public String title = null;
    public String id = null;
    public HashMap<String, Object> args;
    public String url = null;

    private String indicatorUrl ="";
    private String indicatorNightUrl = "";
    private boolean showRedPoint = false;

    public TabInfo(Class cls, String url, String title, HashMap<String, Object> args){
        // This constructor leaves mFragment null; the other leaves cls null.
        this.cls = cls;

        this.url = url;
        this.title = title;
        // The caller's map is changed in place; a null map stays null and nothing is written.
        // Example: title "Hot" and url "u" add title=Hot and web_url=u.
        if (args != null) {
            args.put(TITLE, this.title);
            args.put(WEB_URL, url);
        }
        this.args = args;
    }

    public HashMap<String, Object> getArgs() {
        return args;
    }

    public Class getCls() {
        return cls;
    }

    public String getId() {
        return id;
    }

    public TabInfo(Fragment fragment, String url, String title, HashMap<String, Object> args) {
        mFragment = fragment;
        this.url = url;
        this.title = title;
        if (args != null) {
            args.put(TITLE, this.title);
            args.put(WEB_URL, url);
        }
        this.args = args;
    }

    public String getIndicatorNightUrl() {
        return indicatorNightUrl;
    }

    public String getIndicatorUrl() {
        return indicatorUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setArgs(HashMap<String, Object> args) {
        this.args = args;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndicatorNightUrl(String indicatorNightUrl) {
        this.indicatorNightUrl = indicatorNightUrl;
    }

    public void setIndicatorUrl(String indicatorUrl) {
        this.indicatorUrl = indicatorUrl;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    /**
     * Changes only the field. The entry stored in args under TITLE keeps the constructor's value,
     * and setUrl behaves the same way for WEB_URL.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
