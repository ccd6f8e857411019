/*
 * Holds a banner text and its link URL and passes them between components as a Parcelable.
 * PayInfoRespItem builds one only when both strings are non-empty. The info string is written and
 * read before the url, and the two sides must keep that order.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayADItem implements Parcelable {
    private String mInfo;
    private String mUrl;

    public PayADItem(String info, String url) {
        mInfo = info;
        mUrl = url;
    }

    public String getInfo() {
        return mInfo;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mInfo);
        parcel.writeString(mUrl);
    }

    public static final Parcelable.Creator<PayADItem> CREATOR
            = new Parcelable.Creator<PayADItem>() {
        public PayADItem createFromParcel(Parcel in) {
            return new PayADItem(in);
        }

        public PayADItem[] newArray(int size) {
            return new PayADItem[size];
        }
    };

    protected PayADItem(Parcel in) {
        mInfo = in.readString();
        mUrl = in.readString();
    }
}
