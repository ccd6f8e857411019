package com.ixlefen.dreamer.share.api;

import android.graphics.Bitmap;

/**
 * A web page link with its title, summary and thumbnail icon.
 */
public class ShareUrlObject extends ShareObject {
    private String url;
    private String title;
    private String summary;
    private transient Bitmap icon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
