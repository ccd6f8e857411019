/*
 * Mutable state carried between the teenager screens as an Intent extra. It is built from the
 * host's ContentValues at the entry point. resetTeenagerStatus then makes a fresh copy for each
 * password step, so the screen holding the older config is not changed. The Parcel constructor and
 * writeToParcel must keep the same field order, because fields are read back by position.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account, step and display settings handed from screen to screen. teenagerStatus is 0 (off),
 * 1 (on) or 2 (appeal) on the status screen, and the password step 20-25 on the password screen.
 */
public class TeenagerConfig implements Parcelable {

    /**
     * Password step that turns teenager mode off.
     */
    public static final int STATUS_CLOSE = 22;

    public String ywGuid;
    public String ywKey;
    public int teenagerStatus;
    /**
     * An index into the age picker's three rows; 0 unless it is set or parcelled in.
     */
    public int teenageAge;
    public String sessionKey;
    /**
     * The password typed so far, carried along from step to step.
     */
    public String passwordCache;
    public String themeNormalColor;
    public String disableColor;
    public String teenagerUnopenedDesc;
    public String teenagerOpenedDesc;
    public String teenagerAppealDesc;
    public boolean darkMode;
    /**
     * Defaults to true. The ContentValues constructor does not read it, so configs built from host
     * values have it set to true.
     */
    public boolean immersiveStatusBar = true;

    public TeenagerConfig() {
    }

    public TeenagerConfig(ContentValues values) {
        ywGuid = values.getAsString("ywguid");
        ywKey = values.getAsString("ywkey");
        Integer status = values.getAsInteger("teenagerStatus");
        // A missing teenagerStatus key means status 0.
        teenagerStatus = status == null ? 0 : status;
        themeNormalColor = values.getAsString("themeNormalColor");
        disableColor = values.getAsString("disableColor");
        teenagerUnopenedDesc = values.getAsString("teenagerUnopenedDesc");
        teenagerOpenedDesc = values.getAsString("teenagerOpenedDesc");
        teenagerAppealDesc = values.getAsString("teenagerAppealDesc");
        Boolean dark = values.getAsBoolean("darkMode");
        // A missing or false darkMode both give false.
        darkMode = dark != null && dark;
    }

    /**
     * Copies every field. A new field must be added here too, or resetTeenagerStatus will drop it.
     */
    public TeenagerConfig(TeenagerConfig other) {
        ywGuid = other.ywGuid;
        ywKey = other.ywKey;
        teenagerStatus = other.teenagerStatus;
        teenageAge = other.teenageAge;
        sessionKey = other.sessionKey;
        passwordCache = other.passwordCache;
        themeNormalColor = other.themeNormalColor;
        disableColor = other.disableColor;
        teenagerUnopenedDesc = other.teenagerUnopenedDesc;
        teenagerOpenedDesc = other.teenagerOpenedDesc;
        teenagerAppealDesc = other.teenagerAppealDesc;
        darkMode = other.darkMode;
        immersiveStatusBar = other.immersiveStatusBar;
    }

    public static boolean isClosePasswordMode(TeenagerConfig config) {
        // A null config never counts as the closing step.
        return config != null && config.teenagerStatus == STATUS_CLOSE;
    }

    /**
     * A copy at another step, carrying the password typed so far.
     */
    public TeenagerConfig resetTeenagerStatus(int status, String password) {
        // Works on a copy, so this config's status and password stay unchanged. For example,
        // resetTeenagerStatus(20, null) on a status-0 config returns a new config at step 20 with
        // no password.
        TeenagerConfig next = new TeenagerConfig(this);
        next.teenagerStatus = status;
        next.passwordCache = password;
        return next;
    }

    /**
     * True for the status screen's values 0, 1 and 2.
     */
    public boolean isTeenagerStatus() {
        // For example, 1 gives true and the closing step 22 gives false.
        return teenagerStatus >= 0 && teenagerStatus <= 2;
    }

    public String getYwGuid() {
        return ywGuid;
    }

    public String getYwKey() {
        return ywKey;
    }

    public void setTeenageAge(int teenageAge) {
        this.teenageAge = teenageAge;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; booleans travel as the int
     * 1 or 0.
     */
    protected TeenagerConfig(Parcel in) {
        ywGuid = in.readString();
        ywKey = in.readString();
        teenagerStatus = in.readInt();
        teenageAge = in.readInt();
        sessionKey = in.readString();
        passwordCache = in.readString();
        themeNormalColor = in.readString();
        disableColor = in.readString();
        teenagerUnopenedDesc = in.readString();
        teenagerOpenedDesc = in.readString();
        teenagerAppealDesc = in.readString();
        // Any int other than 1 reads as false.
        darkMode = in.readInt() == 1;
        immersiveStatusBar = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ywGuid);
        dest.writeString(ywKey);
        dest.writeInt(teenagerStatus);
        dest.writeInt(teenageAge);
        dest.writeString(sessionKey);
        dest.writeString(passwordCache);
        dest.writeString(themeNormalColor);
        dest.writeString(disableColor);
        dest.writeString(teenagerUnopenedDesc);
        dest.writeString(teenagerOpenedDesc);
        dest.writeString(teenagerAppealDesc);
        dest.writeInt(darkMode ? 1 : 0);
        dest.writeInt(immersiveStatusBar ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeenagerConfig> CREATOR = new Creator<TeenagerConfig>() {
        @Override
        public TeenagerConfig createFromParcel(Parcel in) {
            return new TeenagerConfig(in);
        }

        @Override
        public TeenagerConfig[] newArray(int size) {
            return new TeenagerConfig[size];
        }
    };
}
