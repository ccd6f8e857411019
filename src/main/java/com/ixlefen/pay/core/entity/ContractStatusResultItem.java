/*
 * Carries one contract status result in public fields and passes it between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor use the same field order: channelId,
 * productId, contractCode, contractStatus, expiredTime. This order differs from the declaration
 * order. Changing only one side would shift every later value.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractStatusResultItem implements Parcelable {
    public long expiredTime;
    public int channelId;
    public String productId;
    public long contractCode;
    public int contractStatus;  // 签约状态

    /**
     * Leaves all fields at their defaults; callers fill the public fields directly.
     */
    public ContractStatusResultItem() {
    }

    public static final Creator<ContractStatusResultItem> CREATOR = new Creator<ContractStatusResultItem>() {
        @Override
        public ContractStatusResultItem createFromParcel(Parcel in) {
            return new ContractStatusResultItem(in);
        }

        @Override
        public ContractStatusResultItem[] newArray(int size) {
            return new ContractStatusResultItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(channelId);
        parcel.writeString(productId);
        parcel.writeLong(contractCode);
        parcel.writeInt(contractStatus);
        parcel.writeLong(expiredTime);
    }

    protected ContractStatusResultItem(Parcel in) {
        channelId = in.readInt();
        productId = in.readString();
        contractCode = in.readLong();
        contractStatus = in.readInt();
        expiredTime = in.readLong();
    }
}
