package com.tencent.qcloud.tuikit.tuichat.bean.dreamer;

/**
 * One row of the single-chat settings list: its label and the id that decides what a tap opens.
 */
public class SingleChatSettingBean {
    private String action;
    private int id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
