package com.ixlefen.push.message;

/**
 * 消息类型: value() is the report's pushType.
 */
public enum YWPushMessageType {
    Notification(1),
    PassThrough(2);

    private final int value;

    YWPushMessageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
