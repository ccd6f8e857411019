/*
 * Adapter whose list is rebuilt on each setUsername call. The input is split at its first '@', and
 * the name is paired with every domain that begins with the typed part.
 */
package com.ixlefen.ywlogin.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Suggests whole e-mail addresses: the typed name joined with each known mail domain that still matches.
 */
public class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
    private final String[] domains;

    public EmailAutoCompleteAdapter(Context context, int layoutId, String[] domains) {
        super(context, layoutId);
        this.domains = domains;
    }

    public void setUsername(String username) {
        clear();
        int at = username.indexOf('@');
        String name = at < 0 ? username : username.substring(0, at);
        String typedDomain = at < 0 ? "" : username.substring(at + 1);
        for (String domain : domains) {
            String d = domain.startsWith("@") ? domain.substring(1) : domain;
            if (!name.isEmpty() && d.startsWith(typedDomain)) {
                add(name + "@" + d);
            }
        }
    }
}
