/*
 * Serializable bean carrying per-message custom fields: a status code, scene and ywId strings, a
 * corresponding message sequence, msLastThreeNum, and a nested ChangeWordsDTO with reply choices;
 * plain getters and setters expose each field and toString prints all six.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class CloudCustomBean implements Serializable {
    public ChangeWordsDTO getChangeWords() {
        return changeWords;
    }

    public long getCorresMsgSeq() {
        return corresMsgSeq;
    }

    public int getMsLastThreeNum() {
        return msLastThreeNum;
    }

    public String getScene() {
        return scene;
    }

    public int getStatus() {
        return status;
    }

    public String getYwId() {
        return ywId;
    }

    public void setChangeWords(ChangeWordsDTO changeWords) {
        this.changeWords = changeWords;
    }

    /**
     * Takes an int that Java widens into the long field, so values set here stay within int range
     * while getCorresMsgSeq returns a long.
     */
    public void setCorresMsgSeq(int corresMsgSeq) {
        this.corresMsgSeq = corresMsgSeq;
    }

    public void setMsLastThreeNum(int msLastThreeNum) {
        this.msLastThreeNum = msLastThreeNum;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setYwId(String ywId) {
        this.ywId = ywId;
    }

    private ChangeWordsDTO changeWords;

    private int status;

    private String scene;

    private long corresMsgSeq;

    private String ywId;

    @NonNull
    @Override
    public String toString() {
        return "CloudCustomBean{"
            + "status=" + status
            + ", scene='" + scene  + '\''
            + ", corresMsgSeq=" + corresMsgSeq
            + ", changeWords=" + changeWords
            + ", ywId='" + ywId + '\''
            + ", msLastThreeNum=" + msLastThreeNum
            + '}';
    }

    /**
     * Declared last but behaves like the other fields: 0 until setMsLastThreeNum is called.
     */
    private int msLastThreeNum;
}
