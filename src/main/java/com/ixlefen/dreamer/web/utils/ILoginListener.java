/*
 * Contract with two callbacks: reload(), and setDestUrl(), which hands the implementer a URL
 * string.
 */
package com.ixlefen.dreamer.web.utils;

public interface ILoginListener {
    public void reload();

    public void setDestUrl(String url);
}
