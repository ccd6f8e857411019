/*
 * Holds one activity configuration entry attached to a pay amount, built either from a JSON object
 * or from a Parcel. The JSON constructor copies nine keys with the opt getters, so a missing key
 * yields an empty string or zero rather than an exception. A null object is logged and leaves
 * every field at its Java default. The Parcel constructor and writeToParcel handle the same nine
 * fields in one fixed order, and CREATOR lets lists of these entries be rebuilt with
 * createTypedArrayList. The list of sift IDs is set by neither constructor; setSiftIdList is the
 * only place it gets a value.
 */
package com.xx.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xx.pay.debug.YWPayLogger;

import java.util.List;

import org.json.JSONObject;

public class PayAmountConfigInfo implements Parcelable {
    private static final String TAG = "PayAmountConfigInfo";
    private String activityText;
    private String activityText2;
    private long endTime;
    private long marketActivityId;
    private int priority;
    private List<Long> siftIdList;
    private String siftId;
    private int siftType;
    private long startTime;
    private int ywAmount;

    /**
     * Used by PayAmountWithTagItem to rebuild its config list through createTypedArrayList.
     */
    public static final Creator<PayAmountConfigInfo> CREATOR = new Creator<PayAmountConfigInfo>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public PayAmountConfigInfo createFromParcel(Parcel source) {
            return new PayAmountConfigInfo(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public PayAmountConfigInfo[] newArray(int size) {
            return new PayAmountConfigInfo[size];
        }
    };

    public PayAmountConfigInfo(JSONObject jsonObject) {
        // With null input no field is set, so the strings stay null instead of the empty strings
        // optString would give.
        if (jsonObject == null) {
            YWPayLogger.logError(TAG, "PayAmountConfigInfo jsonObject is null");
            return;
        }
        // optString returns an empty string for an absent key, and optLong and optInt return 0, so
        // a sparse object still yields a usable instance.
        this.activityText = jsonObject.optString("activityText");
        this.activityText2 = jsonObject.optString("activityText2");
        this.endTime = jsonObject.optLong("endTime");
        this.marketActivityId = jsonObject.optLong("marketActivityId");
        this.priority = jsonObject.optInt("priority");
        this.siftId = jsonObject.optString("siftId");
        this.siftType = jsonObject.optInt("siftType");
        this.startTime = jsonObject.optLong("startTime");
        this.ywAmount = jsonObject.optInt("ywAmount");
    }

    public String getActivityText() {
        return this.activityText;
    }

    public String getActivityText2() {

        return this.activityText2;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getMarketActivityId() {
        return this.marketActivityId;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getSiftId() {
        return this.siftId;
    }

    public List<Long> getSiftIdList() {
        return this.siftIdList;
    }

    public int getSiftType() {
        return this.siftType;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getYwAmount() {
        return this.ywAmount;
    }

    public void setActivityText(String value) {
        this.activityText = value;
    }

    public void setActivityText2(String value) {
        this.activityText2 = value;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setMarketActivityId(long value) {
        this.marketActivityId = value;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setSiftId(String value) {
        this.siftId = value;
    }

    public void setSiftIdList(List<Long> value) {
        this.siftIdList = value;
    }

    public void setSiftType(int value) {
        this.siftType = value;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    public void setYwAmount(int value) {
        this.ywAmount = value;
    }

    /**
     * Reads the nine fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side shifts every later read on the other.
     */
    public PayAmountConfigInfo(Parcel parcel) {
        this.activityText = parcel.readString();
        this.activityText2 = parcel.readString();
        this.endTime = parcel.readLong();
        this.marketActivityId = parcel.readLong();
        this.priority = parcel.readInt();
        this.siftId = parcel.readString();
        this.siftType = parcel.readInt();
        this.startTime = parcel.readLong();
        this.ywAmount = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    // Written in the order the Parcel constructor reads them back.
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.activityText);
        parcel.writeString(this.activityText2);
        parcel.writeLong(this.endTime);
        parcel.writeLong(this.marketActivityId);
        parcel.writeInt(this.priority);
        parcel.writeString(this.siftId);
        parcel.writeInt(this.siftType);
        parcel.writeLong(this.startTime);
        parcel.writeInt(this.ywAmount);
    }
}
