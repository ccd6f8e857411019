package com.ixlefen.ywlogin.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The accounts signed in before, one text row each.
 */
public class AccountListAdapter extends ArrayAdapter<String> {
    public AccountListAdapter(Context context, int layoutId, String[] accounts) {
        super(context, layoutId, accounts);
    }
}
