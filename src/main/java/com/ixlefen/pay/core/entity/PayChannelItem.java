/*
 * Models one payment channel parsed from server JSON: id, name, type code, currency, fee and
 * exchange rates, promotion texts, and a list of PayAmountItem choices built from amountList. The
 * JSON constructor catches and logs any exception, so a failure midway keeps the fields read so
 * far and leaves the rest at their defaults. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, with the nested amount list rebuilt through PayAmountItem.CREATOR.
 * Each channel also carries a group id and name, and isSingleChannel compares the channel id with
 * the group id.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannelItem implements Parcelable {
    // 支付渠道类型
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WECHAT = 2;
    public static final int PAY_TENPAY = 3;
    public static final int PAY_QPAY = 4;
    public static final int PAY_PAYPAL = 10;
    public static final int PAY_UNIONPAY = 11;
    public static final int PAY_PHONE_CARD = 12;
    public static final int PAY_PHONE_SMS_DIANXIN = 15;  // 电信
    public static final int PAY_PHONE_SMS_LIANTONG = 13;  // 联通
    public static final int PAY_PHONE_SMS_YIDONG = 14;  // 移动
    public static final int PAY_PHONE_SMS_TENCENT = 20;  // 腾讯
    private int mID;
    private String mName;
    private int mType;
    /**
     * Set to an empty list during JSON parsing, so it stays null only when json is null or an
     * earlier step throws.
     */
    private ArrayList<PayAmountItem> mAmounts;
    @Nullable
    private String mPromotion; // 优惠信息
    @Nullable
    private String mYWPromotion; // YW币优惠信息
    private String mCurrencyId;
    private String mCurrencyName;
    private double mFeeRate;
    private double mExchangeRate;
    @Nullable
    private String mExtraInfo; // 额外信息
    private boolean mIsCustom;  // 是否支持自定义充值金额
    private boolean mIsDefaultSelected; // 是否默认选中
    private int mGroupID;
    private String mGroupName;

    public PayChannelItem(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            mID = json.optInt("channelId");
            mName = StringUtil.optString(json.optString("channelName"));
            mType = json.optInt("channelType");
            mCurrencyId = StringUtil.optString(json.optString("clientCuryId"));
            mCurrencyName = StringUtil.optString(json.optString("clientCuryName"));
            mExtraInfo = StringUtil.optString(json.optString("channelMemo"));
            // optDouble returns NaN, not 0, when handFee or rate is missing or not numeric.
            mFeeRate = json.optDouble("handFee");
            mExchangeRate = json.optDouble("rate");
            mYWPromotion = StringUtil.optString(json.optString("activitySubTitle"));//YW币促销文案
            mPromotion = StringUtil.optString(json.optString("activityTitle"));
            // Only the value 1 counts as true; a missing key gives 0 and so false.
            int custom = json.optInt("isCustom");
            mIsCustom = (custom == 1);
            int select = json.optInt("isSelected");
            mIsDefaultSelected = (select == 1);
            mAmounts = new ArrayList<>();
            JSONArray array = json.optJSONArray("amountList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, which adds
                    // a PayAmountItem with all default fields instead of skipping it.
                    mAmounts.add(new PayAmountItem(array.optJSONObject(i)));
                }
            }

            mGroupID = json.optInt("groupChannelId");
            // Read with json.optString directly, so a missing key gives an empty string.
            mGroupName = json.optString("groupChannelName");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public ArrayList<PayAmountItem> getAmounts() {
        return mAmounts;
    }

    public String getCurrencyId() {
        return mCurrencyId;
    }

    public String getCurrencyName() {
        return mCurrencyName;
    }

    public double getExchangeRate() {
        return mExchangeRate;
    }

    @Nullable
    public String getExtraInfo() {
        return mExtraInfo;
    }

    public double getFeeRate() {
        return mFeeRate;
    }

    public int getGroupID() {
        return mGroupID;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public int getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    @Nullable
    public String getPromotion() {
        return mPromotion;
    }

    public int getType() {
        return mType;
    }

    /**
     * 获取YW币优惠信息
     */
    @Nullable
    public String getYWPromotion() {
        return mYWPromotion;
    }

    public boolean isCustom() {
        return mIsCustom;
    }

    public boolean isDefaultSelected() {
        return mIsDefaultSelected;
    }

    /**
     * True only when the id is non-zero and equals the group id; for example, id 5 with group 5.
     * Excluding 0 keeps an item with both ids unset from counting.
     */
    public boolean isSingleChannel() {
        return mID != 0 && mID == mGroupID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mID);
        parcel.writeString(this.mName);
        parcel.writeInt(this.mType);
        // writeTypedList accepts a null list, and createTypedArrayList reads it back as null.
        parcel.writeTypedList(this.mAmounts);
        parcel.writeString(this.mPromotion);
        parcel.writeString(this.mYWPromotion);
        parcel.writeString(this.mCurrencyId);
        parcel.writeString(this.mCurrencyName);
        parcel.writeDouble(this.mFeeRate);
        parcel.writeDouble(this.mExchangeRate);
        parcel.writeString(this.mExtraInfo);
        // Booleans are stored as one byte each and read back as true for any non-zero byte.
        parcel.writeByte((byte) (this.mIsCustom ? 1 : 0));
        parcel.writeByte((byte) (this.mIsDefaultSelected ? 1 : 0));
        parcel.writeInt(this.mGroupID);
        parcel.writeString(this.mGroupName);
    }

    protected PayChannelItem(Parcel in) {
        this.mID = in.readInt();
        this.mName = in.readString();
        this.mType = in.readInt();
        this.mAmounts = in.createTypedArrayList(PayAmountItem.CREATOR);
        this.mPromotion = in.readString();
        this.mYWPromotion = in.readString();
        this.mCurrencyId = in.readString();
        this.mCurrencyName = in.readString();
        this.mFeeRate = in.readDouble();
        this.mExchangeRate = in.readDouble();
        this.mExtraInfo = in.readString();
        this.mIsCustom = in.readByte() != 0;
        this.mIsDefaultSelected = in.readByte() != 0;
        this.mGroupID = in.readInt();
        this.mGroupName = in.readString();
    }

    public static final Parcelable.Creator<PayChannelItem> CREATOR = new Parcelable.Creator<PayChannelItem>() {
        @Override
        public PayChannelItem createFromParcel(Parcel source) {
            return new PayChannelItem(source);
        }

        @Override
        public PayChannelItem[] newArray(int size) {
            return new PayChannelItem[size];
        }
    };
}
