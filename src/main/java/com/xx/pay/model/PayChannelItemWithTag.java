package com.xx.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xx.pay.debug.YWPayLogger;
import com.ixlefen.pay.core.entity.PayChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A pay channel carrying its amount options. The list is created before the null check, so a
 * JSON-built item never has a null list.
 */
public class PayChannelItemWithTag extends PayChannelItem {
    public static final Parcelable.Creator<PayChannelItemWithTag> CREATOR = new Parcelable.Creator<PayChannelItemWithTag>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public PayChannelItemWithTag createFromParcel(Parcel source) {
            return new PayChannelItemWithTag(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public PayChannelItemWithTag[] newArray(int size) {
            return new PayChannelItemWithTag[size];
        }
    };
    private static final String TAG = "PayChannelItemWithTag";
    private ArrayList<PayAmountWithTagItem> payAmountWithTagItemArrayList;

    public PayChannelItemWithTag(JSONObject jsonObject) {
        super(jsonObject);
        this.payAmountWithTagItemArrayList = new ArrayList<>();
        if (jsonObject == null) {
            YWPayLogger.logError(TAG, "PayChannelItemWithTag data is null");
            return;
        }
        // optJSONArray returns null for a missing or non-array key, which leaves the list empty.
        // Every element becomes an item, even when optJSONObject returns null.
        JSONArray amountList = jsonObject.optJSONArray("amountList");
        if (amountList != null) {
            for (int i = 0; i < amountList.length(); i++) {
                this.payAmountWithTagItemArrayList.add(new PayAmountWithTagItem(amountList.optJSONObject(i)));
            }
        }
    }

    public ArrayList<PayAmountWithTagItem> getPayAmountWithTagItemArrayList() {
        return this.payAmountWithTagItemArrayList;
    }

    @Override // com.ixlefen.pay.core.entity.PayChannelItem, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the superclass fields. The Parcel constructor reads the list back in the
        // same position.
        parcel.writeTypedList(this.payAmountWithTagItemArrayList);
    }

    protected PayChannelItemWithTag(Parcel parcel) {
        super(parcel);
        this.payAmountWithTagItemArrayList = new ArrayList<>();
        this.payAmountWithTagItemArrayList = parcel.createTypedArrayList(PayAmountWithTagItem.CREATOR);
    }
}
