/*
 * Describes an identity with icon URL, name, numeric id, selection flag and scene tag. An instance
 * is filled through setters after the no-argument constructor. A Parcel-based constructor also
 * exists, which restores only the first four of these.
 */
package com.xx.reader.virtualcharacter.bean;

import android.os.Parcel;

import java.io.Serializable;

public class XxChatIdentityBean implements Serializable {
    public static final String SCENE_VIRTUAL_CHAT = "virtualChat";

    private String iconUrl;
    private String name;
    private long id;
    private boolean select = false;//用来标记是否选中

    private String scene; //角色所属的场景

    public XxChatIdentityBean() {
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScene() {
        return scene;
    }

    public boolean getSelect() {
        return select;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "XxChatIdentityBean{" +
                "iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", select=" + select +
                ", scene='" + scene + '\'' +
                '}';
    }

    /**
     * Reads in the fixed order string, string, long, byte, so whatever wrote the Parcel must use
     * the same order. select becomes true for any nonzero byte. scene is not read and stays null.
     */
    protected XxChatIdentityBean(Parcel in) {
        iconUrl = in.readString();
        name = in.readString();
        id = in.readLong();
        select = in.readByte() != 0;
    }

}
