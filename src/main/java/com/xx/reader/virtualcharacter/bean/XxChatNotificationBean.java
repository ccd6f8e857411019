/*
 * Holds a notification's text, a separate blueText string and a qurl link, each set and read
 * through plain accessors with no checks.
 */
package com.xx.reader.virtualcharacter.bean;

import java.io.Serializable;

public class XxChatNotificationBean implements Serializable {
    private String text;
    private String blueText;
    private String qurl;

    public String getBlueText() {
        return blueText;
    }

    public String getQurl() {
        return qurl;
    }

    public String getText() {
        return text;
    }

    public void setBlueText(String blueText) {
        this.blueText = blueText;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints in the form XxChatNotificationBean{text='…', qurl='…'}, showing null fields as null.
     */
    @Override
    public String toString() {
        return "XxChatNotificationBean{" +
                "text='" + text + '\'' +
                ", qurl='" + qurl + '\'' +
                '}';
    }
}
