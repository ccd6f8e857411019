package com.ixlefen.dreamer.mineimpl.mine;

import android.content.Context;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.dreamer.common.config.GlobalConfig;

/**
 * The red point on the settings entry and the "about" row after the user accepted a new user
 * agreement: it shows while the accepted agreement version differs from the one recorded when the
 * about page was last opened. The first init records the current version, so a fresh install
 * shows none.
 */
public class UserProtocolRedPointManger extends KVStorage {

    private static final String STORE = "USER_PROTOCOL";
    private static final String KEY_SEEN_VERSION = "USER_PROTOCOL_RED_POINT_VERSION";

    private static volatile UserProtocolRedPointManger instance;

    public static UserProtocolRedPointManger getInstance(Context context) {
        if (instance == null) {
            synchronized (UserProtocolRedPointManger.class) {
                if (instance == null) {
                    instance = new UserProtocolRedPointManger();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (!getPreferences(STORE).contains(KEY_SEEN_VERSION)) {
            clearRedPoint();
        }
    }

    public boolean isShowRedPoint() {
        int current = GlobalConfig.INSTANCE.getCurrentAgreementVersion();
        return getPreferences(STORE).getInt(KEY_SEEN_VERSION, current) != current;
    }

    public boolean hasRedPoint() {
        return isShowRedPoint();
    }

    public void clearRedPoint() {
        applyEditor(getEditor(STORE).putInt(KEY_SEEN_VERSION, GlobalConfig.INSTANCE.getCurrentAgreementVersion()));
    }
}
