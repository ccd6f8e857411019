/*
 * Holds one shared set of login page settings that a caller fills from a ContentValues bundle
 * through parseContentValues and then reads back through getters. Most values are kept as strings,
 * such as color text and drawable names. The two color getters for the switch button and agreement
 * names turn their text into a color int on each call. isSupportSkip and isPhoneCodeLogin are set
 * only through setters, and parsing never touches them. Dialog and landscape flags can be set
 * either way, so the last of parse or setter wins.
 */
package com.ixlefen.ywlogin.model;

import android.content.ContentValues;
import android.graphics.Color;

/**
 * 配置需要返回的信息
 */
public class YWLoginAutoConfig {
    /**
     * app logo 资源文件名
     */
    private String appLogoResFileName;
    /**
     * app logo 资源id
     */
    private Integer appLogoResId;

    /**
     * ywguid
     */
    private String ywguid;

    /**
     * ywkey
     */
    private String ywkey;

    /**
     * 日夜间模式
     */
    private boolean darkMode = false;


    // 主题色 click bg normal
    private String normalColor;
    // 不可点击色 click bg disable
    private String disableColor;
    // 圆角 corners radius
    private int cornersRadius;
    // 沉浸模式
    private boolean immersiveStatusBar;

    // 登录按钮样式
    private String loginBtnDrawable;
    // checkbox select
    private boolean checkboxSelect;
    // checkbox normal
    private String checkboxDrawableNormal;
    // checkbox selected
    private String checkboxDrawableSelected;

    // 协议名称
    private String agreementOneName;
    // 协议url
    private String agreementOneUrl;

    // 协议名称2
    private String agreementTwoName;
    // 协议url2
    private String agreementTwoUrl;

    // 其他登录方式文本颜色
    private String changeBtnTextColor;

    // 协议名称颜色
    private String agreementNameColor;

    /**
     * Only set by parseContentValues, false when its key is absent.
     */
    private boolean remoteEnable;

    // 是否弹窗
    private boolean isDialogTheme;
    // 是否横屏
    private boolean isLandscape;
    // 是否跳过
    private boolean isSupportSkip;

    /**
     * Never read from the bundle, so it keeps whatever setPhoneCodeLogin last stored, or false if
     * it was never called.
     */
    private boolean isPhoneCodeLogin;

    /**
     * Private so the instance in SingletonHolder is the only one.
     */
    private YWLoginAutoConfig() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM runs
     * class initialization once, so every caller shares that object.
     */
    public static class SingletonHolder {
        private static final YWLoginAutoConfig INSTANCE = new YWLoginAutoConfig();

        private SingletonHolder() {
        }
    }

    public static YWLoginAutoConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null bundle leaves every field as it was. Otherwise each field read here is overwritten,
     * and a missing key resets it to its default rather than keeping the old value. For example, a
     * second call without "darkMode" sets darkMode back to false.
     */
    public void parseContentValues(ContentValues contentValues) {
        if (contentValues == null) {
            return;
        }

        // Both the resource id and the file name may be given; each is null when its key is
        // missing, and nothing here picks between them.
        appLogoResId = contentValues.containsKey("extra_key_app_logo_res_id") ? contentValues.getAsInteger("extra_key_app_logo_res_id") : null;
        appLogoResFileName = contentValues.containsKey("extra_key_app_logo_res_file_name") ? contentValues.getAsString("extra_key_app_logo_res_file_name") : null;

        // Stays null, not "", when the key is absent.
        ywguid = contentValues.containsKey("ywguid") ? contentValues.getAsString("ywguid") : null;
        ywkey = contentValues.containsKey("ywkey") ? contentValues.getAsString("ywkey") : null;

        darkMode = contentValues.containsKey("darkMode") ? contentValues.getAsBoolean("darkMode") : false;

        // Colors are stored as text and returned unparsed by getNormalColor and getDisableColor,
        // so callers handle the format.
        normalColor = contentValues.containsKey("extra_key_themeNormalColor") ? contentValues.getAsString("extra_key_themeNormalColor") : "#3399FF";
        disableColor = contentValues.containsKey("extra_key_disableColor") ? contentValues.getAsString("extra_key_disableColor") : "#99CCFF";
        // Default radius is 45 when no value is given.
        cornersRadius = contentValues.containsKey("extra_key_cornersRadius") ? contentValues.getAsInteger("extra_key_cornersRadius") : 45;
        immersiveStatusBar = contentValues.containsKey("extra_key_immersiveStatusBar") ? contentValues.getAsBoolean("extra_key_immersiveStatusBar") : false;

        loginBtnDrawable = contentValues.containsKey("extra_key_auth_page_login_btn_drawable_file_name") ? contentValues.getAsString("extra_key_auth_page_login_btn_drawable_file_name") : "ct_bg_login_btn";

        checkboxSelect = contentValues.containsKey("extra_key_checkbox_select") ? contentValues.getAsBoolean("extra_key_checkbox_select") : true;
        checkboxDrawableNormal = contentValues.containsKey("extra_key_checkbox_drawable_normal") ? contentValues.getAsString("extra_key_checkbox_drawable_normal") : "ct_check_box_normal";
        checkboxDrawableSelected = contentValues.containsKey("extra_key_checkbox_drawable_selected") ? contentValues.getAsString("extra_key_checkbox_drawable_selected") : "ct_check_box_selected";

        // Agreement names and URLs default to "" rather than null, so callers can test for
        // emptiness without a null check.
        agreementOneName = contentValues.containsKey("extra_key_agreement_one_name") ? contentValues.getAsString("extra_key_agreement_one_name") : "";
        agreementOneUrl = contentValues.containsKey("extra_key_agreement_one_url") ? contentValues.getAsString("extra_key_agreement_one_url") : "";

        agreementTwoName = contentValues.containsKey("extra_key_agreement_two_name") ? contentValues.getAsString("extra_key_agreement_two_name") : "";
        agreementTwoUrl = contentValues.containsKey("extra_key_agreement_two_url") ? contentValues.getAsString("extra_key_agreement_two_url") : "";

        changeBtnTextColor = contentValues.containsKey("extra_key_change_btn_text_color") ? contentValues.getAsString("extra_key_change_btn_text_color") : "#FF000000";
        agreementNameColor = contentValues.containsKey("extra_key_agreement_name_color") ? contentValues.getAsString("extra_key_agreement_name_color") : "#FF000000";
        remoteEnable = contentValues.containsKey("extra_key_remote_enable") ? contentValues.getAsBoolean("extra_key_remote_enable") : false;

        // Both flags are reset here on each parse, so setDialogTheme or setLandscape calls made
        // earlier are lost unless repeated afterwards.
        isDialogTheme = contentValues.containsKey("extra_key_is_dialog_theme") ? contentValues.getAsBoolean("extra_key_is_dialog_theme") : false;
        isLandscape = contentValues.containsKey("extra_key_is_landscape") ? contentValues.getAsBoolean("extra_key_is_landscape") : false;

    }


    public String getAppLogoResFileName() {
        return appLogoResFileName;
    }

    public Integer getAppLogoResId() {
        return appLogoResId;
    }

    public String getYwguid() {
        return ywguid;
    }

    public String getYwkey() {
        return ywkey;
    }


    public boolean isDarkMode() {
        return darkMode;
    }


    public String getNormalColor() {
        return normalColor;
    }


    public String getDisableColor() {
        return disableColor;
    }


    public int getCornersRadius() {
        return cornersRadius;
    }


    public boolean isImmersiveStatusBar() {
        return immersiveStatusBar;
    }


    public String getLoginBtnDrawable() {
        return loginBtnDrawable;
    }


    public boolean isCheckboxSelect() {
        return checkboxSelect;
    }


    public String getCheckboxDrawableNormal() {
        return checkboxDrawableNormal;
    }


    public String getCheckboxDrawableSelected() {
        return checkboxDrawableSelected;
    }


    public String getAgreementOneName() {
        return agreementOneName;
    }


    public String getAgreementOneUrl() {
        return agreementOneUrl;
    }

    public String getAgreementTwoName() {
        return agreementTwoName;
    }


    public String getAgreementTwoUrl() {
        return agreementTwoUrl;
    }


    /**
     * Parses on every call; any failure, such as unknown format text or an empty string, falls
     * back to Color.BLACK. The default "#FF000000" gives opaque black as well, so the two paths
     * match.
     */
    public int getChangeBtnTextColor() {
        try {
            return Color.parseColor(changeBtnTextColor);
        } catch (Exception exception) {
            return Color.BLACK;
        }
    }


    public int getAgreementNameColor() {
        try {
            return Color.parseColor(agreementNameColor);
        } catch (Exception exception) {
            return Color.BLACK;
        }
    }

    public boolean isRemoteEnable() {
        return remoteEnable;
    }


    /**
     * Landscape forces dialog mode: with isLandscape true and isDialogTheme false this still
     * returns true.
     */
    public boolean isDialogTheme() {
        return isLandscape() || isDialogTheme;
    }

    public boolean isSupportSkip() {
        return isSupportSkip;
    }


    public void setDialogTheme(boolean dialogTheme) {
        isDialogTheme = dialogTheme;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }


    public void setSupportSkip(boolean supportSkip) {
        isSupportSkip = supportSkip;
    }

    public void setPhoneCodeLogin(boolean phoneCodeLogin) {
        isPhoneCodeLogin = phoneCodeLogin;
    }

    public boolean isPhoneCodeLogin() {
        return isPhoneCodeLogin;
    }

}
