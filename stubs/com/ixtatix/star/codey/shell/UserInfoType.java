// Stand-in for the device-audit SDK's user-info keys: each key's text is its slot index.
package com.ixtatix.star.codey.shell;

public enum UserInfoType {
    TYPE_APP_KEY(0), TYPE_Q16(1), TYPE_Q36(2), TYPE_SDK_VERSION(3), MAX_TYPE_SIZE(4);

    private final int value;

    UserInfoType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
