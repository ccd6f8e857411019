/*
 * Models one monthly purchase option from the monthGearConfList JSON: price, coin amount, day and
 * month counts, discount, display order, product id and type, activity texts and related channel
 * ids. The JSON constructor reads every key with opt methods except autoDeduct, which uses getInt.
 * writeToParcel and the Parcel constructor keep the same order for all 17 fields.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.pay.core.utils.LogUtil;

import org.json.JSONObject;

public class PayMonthGearItem implements Parcelable {
    private int gearId;
    private String activityText;
    private String activityText2;
    private double amount;
    private int autoDeduct;
    /**
     * Kept as the raw string from JSON; nothing here splits it into ids.
     */
    private String channelIds;
    private long createTime;
    private int days;
    private String description;
    private int discount;
    /**
     * Kept as the raw integer, unlike PayChannelItem and PayAmountItem, which turn isSelected into
     * a boolean.
     */
    private int isSelected;
    private int months;
    private String productId;
    private int showNo;
    private long ywAmount;
    private long productType;
    private String fromad;

    public PayMonthGearItem(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        try {
            gearId = jsonObject.optInt("gearId");
            activityText = jsonObject.optString("activityText");
            activityText2 = jsonObject.optString("activityText2");
            // optDouble gives NaN, not 0, when amount is missing or not numeric.
            amount = jsonObject.optDouble("amount");
            // getInt throws JSONException when autoDeduct is missing or not numeric. The catch
            // then stops parsing, so channelIds through fromad keep their defaults.
            autoDeduct = jsonObject.getInt("autoDeduct");
            channelIds = jsonObject.optString("channelIds");
            createTime = jsonObject.optLong("createTime");
            days = jsonObject.optInt("days");
            description = jsonObject.optString("description");
            discount = jsonObject.optInt("discount");
            isSelected = jsonObject.optInt("isSelected");
            months = jsonObject.optInt("months");
            productId = jsonObject.optString("productId");
            showNo = jsonObject.optInt("showNo");
            ywAmount = jsonObject.optLong("ywAmount");
            productType = jsonObject.optLong("productType");

            fromad = jsonObject.optString("fromad");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public String getActivityText() {
        return activityText;
    }

    public String getActivityText2() {
        return activityText2;
    }

    public double getAmount() {
        return amount;
    }

    public int getAutoDeduct() {
        return autoDeduct;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public String getFromad() {
        return fromad;
    }

    public int getGearId() {
        return gearId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getMonths() {
        return months;
    }

    public String getProductId() {
        return productId;
    }

    public long getProductType() {
        return productType;
    }

    public int getShowNo() {
        return showNo;
    }

    /**
     * 是否是连续包月单品，依据 productId 是否包含 "continue"
     */
    @Deprecated
    public boolean isContractMonth() {
        // Plain substring test, so any productId containing "continue" anywhere matches, including
        // the ones isTrailAndContractMonth checks.
        return !TextUtils.isEmpty(productId) && productId.contains("continue");
    }
    @Deprecated
    public boolean isTrailAndContractMonth(){
        // Every id that matches here also matches isContractMonth, because "continue.7daytrial"
        // contains "continue".
        return  !TextUtils.isEmpty(productId) && productId.contains("continue.7daytrial");
    }

    public long getYwAmount() {
        return ywAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(gearId);
        parcel.writeString(activityText);
        parcel.writeString(activityText2);
        parcel.writeDouble(amount);
        parcel.writeInt(autoDeduct);
        parcel.writeString(channelIds);
        parcel.writeLong(createTime);
        parcel.writeInt(days);
        parcel.writeString(description);
        parcel.writeInt(discount);
        parcel.writeInt(isSelected);
        parcel.writeInt(months);
        parcel.writeString(productId);
        parcel.writeInt(showNo);
        parcel.writeLong(ywAmount);
        parcel.writeLong(productType);
        parcel.writeString(fromad);
    }

    public static final Parcelable.Creator<PayMonthGearItem> CREATOR
            = new Parcelable.Creator<PayMonthGearItem>() {
        public PayMonthGearItem createFromParcel(Parcel in) {
            return new PayMonthGearItem(in);
        }

        public PayMonthGearItem[] newArray(int size) {
            return new PayMonthGearItem[size];
        }
    };

    /**
     * Must read fields in the same order and with the same types that writeToParcel writes them; a
     * mismatch would shift every later value.
     */
    protected PayMonthGearItem(Parcel in) {
        gearId = in.readInt();
        activityText = in.readString();
        activityText2 = in.readString();
        amount = in.readDouble();
        autoDeduct = in.readInt();
        channelIds = in.readString();
        createTime = in.readLong();
        days = in.readInt();
        description = in.readString();
        discount = in.readInt();
        isSelected = in.readInt();
        months = in.readInt();
        productId = in.readString();
        showNo = in.readInt();
        ywAmount = in.readLong();
        productType = in.readLong();
        fromad = in.readString();
    }
}
