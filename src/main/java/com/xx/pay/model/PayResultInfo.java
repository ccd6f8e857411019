/*
 * Top-level pay configuration parsed from a JSON response. It holds app and area IDs, a guid, a
 * version number, currency and agreement texts, an optional banner, the pay channels with their
 * amount options, the monthly gear items and a PayPal user value. The JSON constructor fills these
 * in order inside one try block. An exception partway through, for example from getJSONObject on a
 * non-object element, is logged and leaves the later fields unset. A null object leaves every
 * field at its Java default, including null lists. Parceling writes the parsed fields in a fixed
 * order that the Parcel constructor reads back.
 */
package com.xx.pay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.entity.PayADItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayResultInfo implements Parcelable {
    public static final Parcelable.Creator<PayResultInfo> CREATOR = new Parcelable.Creator<PayResultInfo>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public PayResultInfo createFromParcel(Parcel source) {
            return new PayResultInfo(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public PayResultInfo[] newArray(int size) {
            return new PayResultInfo[size];
        }
    };
    private int mAppID;
    private int mAreaID;
    private long mYWGuid;
    private int mSDKVersionCode;
    private String mYWCurrencyName;
    private String mPactInfo;
    private String mPactUrl;
    private ArrayList<PayChannelItemWithTag> mChannels;
    private ArrayList<PayMonthGearItem> monthGearConfList;
    /**
     * Null unless both bannerText and bannerUrl are non-empty, as generateAD decides.
     */
    @Nullable
    private PayADItem mAD;
    private String mPaypalUser;

    //包月
    private JSONArray mMonthGearConfListJsonArray;

    public PayResultInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            this.mAppID = jsonObject.optInt("appId");
            this.mAreaID = jsonObject.optInt("areaId");
            this.mYWGuid = jsonObject.optLong("guId");
            this.mSDKVersionCode = jsonObject.optInt("verNo");
            this.mYWCurrencyName = StringUtil.optString(jsonObject.optString("curyName"));
            this.mPactInfo = StringUtil.optString(jsonObject.optString("pactText"));
            this.mPactUrl = StringUtil.optString(jsonObject.optString("pactUrl"));
            // generateAD has its own try block, so a banner error leaves mAD null without stopping
            // the rest of the parse.
            this.mAD = generateAD(jsonObject);

            // The list is created before channelList is read, so an absent key gives an empty list
            // rather than null.
            this.mChannels = new ArrayList<>();
            JSONArray channelList = jsonObject.optJSONArray("channelList");
            if (null != channelList) {
                for (int i = 0; i < channelList.length(); i++) {
                    // getJSONObject throws for a non-object element, and the catch below then ends
                    // the parse, leaving monthGearConfList and mPaypalUser unset.
                    this.mChannels.add(new PayChannelItemWithTag(channelList.getJSONObject(i)));
                }
            }

            monthGearConfList = new ArrayList<>();
            // The raw array is kept in a field as well as being converted to PayMonthGearItem
            // objects below.
            this.mMonthGearConfListJsonArray = jsonObject.optJSONArray("monthGearConfList");
            if (null != mMonthGearConfListJsonArray) {
                for (int i = 0; i < mMonthGearConfListJsonArray.length(); i++) {
                    PayMonthGearItem payMonthGearItem = new PayMonthGearItem(mMonthGearConfListJsonArray.getJSONObject(i));
                    monthGearConfList.add(payMonthGearItem);
                }
            }
            this.mPaypalUser = StringUtil.optString(jsonObject.optString("paypalUser"));

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Returns a banner only when both text and URL are non-empty; otherwise, or on any exception,
     * it returns null.
     */
    private PayADItem generateAD(JSONObject jsonObject) {
        PayADItem payADItem = null;
        try {
            String bannerText = StringUtil.optString(jsonObject.optString("bannerText"));
            String bannerUrl = StringUtil.optString(jsonObject.optString("bannerUrl"));
            if (!TextUtils.isEmpty(bannerText) && !TextUtils.isEmpty(bannerUrl)) {
                payADItem = new PayADItem(bannerText, bannerUrl);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return payADItem;
    }

    @Nullable
    public PayADItem getAD() {
        return this.mAD;
    }

    public int getAppID() {
        return this.mAppID;
    }

    public int getAreaID() {
        return this.mAreaID;
    }

    public ArrayList<PayChannelItemWithTag> getChannels() {
        return this.mChannels;
    }

    public ArrayList<PayMonthGearItem> getMonthGearConfList() {
        return monthGearConfList;
    }

    public JSONArray getMonthGearConfListJsonArray() {
        return this.mMonthGearConfListJsonArray;
    }

    public String getPactInfo() {
        return this.mPactInfo;
    }

    public String getPactUrl() {
        return this.mPactUrl;
    }

    public String getPaypalUserInfo() {
        return this.mPaypalUser;
    }

    public int getSDKVersionCide() {
        return this.mSDKVersionCode;
    }

    public String getYWCurrencyName() {
        return this.mYWCurrencyName;
    }

    public long getYWGuid() {
        return this.mYWGuid;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mAppID);
        parcel.writeInt(this.mAreaID);
        parcel.writeLong(this.mYWGuid);
        parcel.writeInt(this.mSDKVersionCode);
        parcel.writeString(this.mYWCurrencyName);
        parcel.writeString(this.mPactInfo);
        parcel.writeString(this.mPactUrl);
        // writeTypedList writes each channel through its own writeToParcel, which in turn writes
        // its amount options and their config lists, so the whole tree goes into this one parcel.
        parcel.writeTypedList(this.mChannels);
        parcel.writeTypedList(this.monthGearConfList);
        // writeParcelable accepts a null mAD, which readParcelable later reads back as null.
        parcel.writeParcelable(this.mAD, flags);
        parcel.writeString(this.mPaypalUser);
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so a change to either method must
     * be mirrored in the other.
     */
    protected PayResultInfo(Parcel parcel) {
        this.mAppID = parcel.readInt();
        this.mAreaID = parcel.readInt();
        this.mYWGuid = parcel.readLong();
        this.mSDKVersionCode = parcel.readInt();
        this.mYWCurrencyName = parcel.readString();
        this.mPactInfo = parcel.readString();
        this.mPactUrl = parcel.readString();
        this.mChannels = parcel.createTypedArrayList(PayChannelItemWithTag.CREATOR);
        this.monthGearConfList = parcel.createTypedArrayList(PayMonthGearItem.CREATOR);
        // PayADItem's class loader is passed so the item's class can be resolved while reading.
        this.mAD = (PayADItem) parcel.readParcelable(PayADItem.class.getClassLoader());
        this.mPaypalUser = parcel.readString();
    }
}
