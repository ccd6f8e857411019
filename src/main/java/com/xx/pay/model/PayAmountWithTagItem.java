/*
 * Extends the core amount option with activity data read from its activityAmountConfList array.
 * The JSON constructor first sets defaults: an empty config list, gift type and gift coin of -1,
 * and sift type 0. It then turns each array element into a PayAmountConfigInfo, and only the first
 * element drives siftType, the gift fields and validStr through parse. A failure while reading,
 * such as a missing key or a non-numeric coin count, is caught and logged, and whatever was set so
 * far is kept. Parceling appends the config list, validStr, gift type and gift coin after the
 * superclass data.
 */
package com.xx.pay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xx.pay.debug.YWPayLogger;
import com.ixlefen.pay.core.entity.PayAmountItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayAmountWithTagItem extends PayAmountItem {
    /**
     * These are the values parse stores in mGiftType; the field stays -1 when no gift text was
     * parsed.
     */
    public static final int GIFT_COIN_TYPE = 2;
    public static final int SIFT_TYPE_FIRST_CHARGE = 3;
    private static final String TAG = "PayAmountWithTagItem";
    public static final int XX_COIN_TYPE = 1;
    private int mGiftCoin;
    private int mGiftType;
    private List<PayAmountConfigInfo> payAmountConfigInfoList;
    private int siftType;
    private String validStr;
    public static final Creator<PayAmountWithTagItem> CREATOR = new Creator<PayAmountWithTagItem>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public PayAmountWithTagItem createFromParcel(Parcel source) {
            return new PayAmountWithTagItem(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public PayAmountWithTagItem[] newArray(int size) {
            return new PayAmountWithTagItem[size];
        }
    };

    public PayAmountWithTagItem(JSONObject jsonObject) {
        super(jsonObject);
        this.payAmountConfigInfoList = new ArrayList();
        this.mGiftType = -1;
        this.mGiftCoin = -1;
        this.siftType = 0;
        this.payAmountConfigInfoList.clear();
        if (jsonObject == null) {
            return;
        }
        try {
            // getJSONArray throws when the key is missing or not an array; the catch below logs
            // it, and the item keeps an empty config list with both gift fields at -1.
            JSONArray configArray = jsonObject.getJSONArray("activityAmountConfList");
            int length = configArray.length();
            // An empty array leaves siftType 0 and validStr null.
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for a non-object element, which PayAmountConfigInfo
                // logs and turns into an all-default entry.
                this.payAmountConfigInfoList.add(new PayAmountConfigInfo(configArray.optJSONObject(i)));
            }
            List<PayAmountConfigInfo> list = this.payAmountConfigInfoList;
            if (list != null && list.size() > 0) {
                // Only the first entry feeds the display fields; later entries stay in the list
                // but are not parsed.
                PayAmountConfigInfo payAmountConfigInfo = this.payAmountConfigInfoList.get(0);
                String activityText = payAmountConfigInfo.getActivityText();
                String activityText2 = payAmountConfigInfo.getActivityText2();
                this.siftType = payAmountConfigInfo.getSiftType();
                parse(activityText, activityText2);
            }
        } catch (Exception e) {
            YWPayLogger.logError(TAG, "PayAmountWithTagItem init error: " + e.toString());
        }
    }

    /**
     * Reads activityText as kind, dash, count. For example, "1-50" sets mGiftCoin to 50 and
     * mGiftType to GIFT_COIN_TYPE, while "2-50" sets 50 and XX_COIN_TYPE. Text that does not split
     * into exactly two parts, such as "50" or "1-5-0", is ignored, and an unknown kind is only
     * logged.
     */
    private void parse(String activityText, String activityText2) {
        if (!TextUtils.isEmpty(activityText)) {
            String[] split = activityText.split("-");
            if (split != null && split.length == 2) {
                if (split[0].equals("1")) {
                    // A non-numeric count throws NumberFormatException here, which escapes parse
                    // and is caught by the constructor, so validStr is then not set either.
                    this.mGiftCoin = Integer.parseInt(split[1]);
                    this.mGiftType = GIFT_COIN_TYPE;
                } else if (split[0].equals("2")) {
                    this.mGiftCoin = Integer.parseInt(split[1]);
                    this.mGiftType = XX_COIN_TYPE;
                } else {
                    YWPayLogger.logError(TAG, "createTip error coinType[0]: " + split[0]);
                }
            }
        }
        // validStr changes only for non-empty text, so an empty activityText2 leaves it null.
        if (!TextUtils.isEmpty(activityText2)) {
            this.validStr = activityText2;
        }
    }

    public int getGiftCoin() {
        return this.mGiftCoin;
    }

    public int getGiftType() {
        return this.mGiftType;
    }

    public List<PayAmountConfigInfo> getPayAmountConfigInfoList() {
        return this.payAmountConfigInfoList;
    }

    public int getSiftType() {
        return this.siftType;
    }

    public String getValidStr() {
        return this.validStr;
    }

    public void setGiftCoin(int value) {
        this.mGiftCoin = value;
    }

    public void setGiftType(int value) {
        this.mGiftType = value;
    }

    public void setValidStr(String value) {
        this.validStr = value;
    }

    @Override // com.ixlefen.pay.core.entity.PayAmountItem, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(this.payAmountConfigInfoList);
        parcel.writeString(this.validStr);
        parcel.writeInt(this.mGiftType);
        parcel.writeInt(this.mGiftCoin);
    }

    /**
     * Must read in the same order writeToParcel writes, after the superclass constructor has
     * consumed its own fields.
     */
    protected PayAmountWithTagItem(Parcel parcel) {
        super(parcel);
        this.payAmountConfigInfoList = parcel.createTypedArrayList(PayAmountConfigInfo.CREATOR);
        this.validStr = parcel.readString();
        this.mGiftType = parcel.readInt();
        this.mGiftCoin = parcel.readInt();
    }
}
