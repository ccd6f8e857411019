/*
 * Parses the wallet initialization response: app and area ids, user guid, SDK version, currency
 * name, agreement text and URL, payment channels, monthly gear options, an optional banner and a
 * PayPal user string. The JSON constructor builds the nested PayChannelItem and PayMonthGearItem
 * lists and also keeps the raw monthGearConfList array. A caught exception is logged and leaves
 * all later fields unset. writeToParcel and the Parcel constructor share one field order, and the
 * raw array is not part of it.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取初始化钱包的返回数据
 */
public class PayInfoRespItem implements Parcelable {
    private int mAppID;
    private int mAreaID;
    private long mYWGuid;
    private String mYWCurrencyName;
    private int mSDKVersionCode;
    private String mPactInfo;
    private String mPactUrl;
    private ArrayList<PayChannelItem> mChannels;
    private ArrayList<PayMonthGearItem> monthGearConfList;
    @Nullable
    private PayADItem mAD;
    private String mPaypalUser;

    public PayInfoRespItem(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            mAppID = json.optInt("appId");
            mAreaID = json.optInt("areaId");
            mYWGuid = json.optLong("guId");
            mSDKVersionCode = json.optInt("verNo");
            mYWCurrencyName = StringUtil.optString(json.optString("curyName"));
            mPactInfo = StringUtil.optString(json.optString("pactText"));
            mPactUrl = StringUtil.optString(json.optString("pactUrl"));
            mAD = generateAD(json);
            mChannels = new ArrayList<>();
            JSONArray array = json.optJSONArray("channelList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // catch then ends parsing, so the month gear list and the PayPal user stay
                    // unset.
                    mChannels.add(new PayChannelItem(array.getJSONObject(i)));
                }
            }

            monthGearConfList = new ArrayList<>();
            // The raw array is stored alongside the parsed list so getMonthGearConfListJsonArray
            // can return it unchanged.
            mMonthGearConfListJsonArray = json.optJSONArray("monthGearConfList");
            if(mMonthGearConfListJsonArray != null){
                for (int i=0;i<mMonthGearConfListJsonArray.length();i++) {
                    monthGearConfList.add(new PayMonthGearItem(mMonthGearConfListJsonArray.getJSONObject(i)));
                }
            }
            mPaypalUser = StringUtil.optString(json.optString("paypalUser"));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Set only by the JSON constructor; it is not written to the Parcel, so an instance rebuilt
     * from a Parcel returns null here.
     */
    private JSONArray mMonthGearConfListJsonArray;

    @Nullable
    private PayADItem generateAD(JSONObject json) {
        // Returns a banner only when both bannerText and bannerUrl are non-empty; otherwise, or if
        // reading throws, the result is null.
        PayADItem output = null;
        try {
            String bannerText = StringUtil.optString(json.optString("bannerText"));
            String bannerUrl = StringUtil.optString(json.optString("bannerUrl"));
            if (!TextUtils.isEmpty(bannerText) && !TextUtils.isEmpty(bannerUrl)) {
                output = new PayADItem(bannerText, bannerUrl);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return output;
    }

    @Nullable
    public PayADItem getAD() {
        return mAD;
    }

    public int getAppID() {
        return mAppID;
    }

    public int getAreaID() {
        return mAreaID;
    }

    public ArrayList<PayChannelItem> getChannels() {
        return mChannels;
    }

    public ArrayList<PayMonthGearItem> getMonthGearConfList(){
        return monthGearConfList;
    }

    public JSONArray getMonthGearConfListJsonArray() {
        return mMonthGearConfListJsonArray;
    }

    public String getPactInfo() {
        return mPactInfo;
    }

    public String getPactUrl() {
        return mPactUrl;
    }
    
    /**
     * 获取paypal授权用户信息
     */
    public String getPaypalUserInfo() {
        return mPaypalUser;
    }
    
    public int getSDKVersionCide() {
        return mSDKVersionCode;
    }

    public String getYWCurrencyName() {
        return mYWCurrencyName;
    }

    public long getYWGuid() {
        return mYWGuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mAppID);
        parcel.writeInt(mAreaID);
        parcel.writeLong(mYWGuid);
        parcel.writeInt(mSDKVersionCode);
        parcel.writeString(mYWCurrencyName);
        parcel.writeString(mPactInfo);
        parcel.writeString(mPactUrl);
        parcel.writeTypedList(mChannels);
        parcel.writeTypedList(monthGearConfList);
        // writeParcelable records the class, so a null banner comes back as null. The reader
        // passes PayADItem's class loader to rebuild it.
        parcel.writeParcelable(mAD, flags);
        parcel.writeString(mPaypalUser);
    }

    public static final Parcelable.Creator<PayInfoRespItem> CREATOR
            = new Parcelable.Creator<PayInfoRespItem>() {
        public PayInfoRespItem createFromParcel(Parcel in) {
            return new PayInfoRespItem(in);
        }

        public PayInfoRespItem[] newArray(int size) {
            return new PayInfoRespItem[size];
        }
    };

    protected PayInfoRespItem(Parcel in) {
        mAppID = in.readInt();
        mAreaID = in.readInt();
        mYWGuid = in.readLong();
        mSDKVersionCode = in.readInt();
        mYWCurrencyName = in.readString();
        mPactInfo = in.readString();
        mPactUrl = in.readString();
        mChannels = in.createTypedArrayList(PayChannelItem.CREATOR);
        monthGearConfList = in.createTypedArrayList(PayMonthGearItem.CREATOR);
        mAD = in.readParcelable(PayADItem.class.getClassLoader());
        mPaypalUser = in.readString();
    }
}
