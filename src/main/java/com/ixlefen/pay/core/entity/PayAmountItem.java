/*
 * Describes one selectable recharge amount parsed from a JSON object: a display amount, a YW coin
 * count, promotion text, a default-selection flag, a product id and a product type. The JSON
 * constructor stores the amount text only after reformatting it through generateAmount.
 * PayChannelItem builds a list of these from its amountList array. The Parcel constructor restores
 * the fields in the order writeToParcel writes them.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.pay.core.utils.StringUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.json.JSONObject;

public class PayAmountItem implements Parcelable {
    private String mAmount;
    private String mPromotion;
    private long mYWAmount;
    private boolean mIsDefaultSelected;
    private String productId;
    private int productType;

    /**
     * A null json leaves every field at its default: strings null, numbers 0, flag false.
     */
    public PayAmountItem(JSONObject json) {
        if (json == null) {
            return;
        }

        // 显示金额数，例如：10
        mAmount = StringUtil.optString(json.optString("amount"));
        mAmount = generateAmount(mAmount);
        //YW币数量，例如：1000
        mYWAmount = json.optLong("ywAmount");
        // 优惠信息
        mPromotion = StringUtil.optString(json.optString("activityText"));
        // 是否默认选中
        mIsDefaultSelected = (json.optInt("isSelected") == 1);
        //產品id
        productId = StringUtil.optString(json.optString("productId"));
        productType = json.optInt("productType");
    }

    public String getAmount() {
        return mAmount;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getPromotion() {
        return mPromotion;
    }

    public long getYWAmount() {
        return mYWAmount;
    }

    public boolean isDefaultSelected() {
        return mIsDefaultSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAmount);
        parcel.writeLong(mYWAmount);
        parcel.writeString(mPromotion);
        parcel.writeByte(mIsDefaultSelected ? (byte) 1 : (byte) 0);
        parcel.writeString(productId);
        parcel.writeInt(productType);
    }

    /**
     * 生成展示金额：整数不带小数，有小数时最多保留两位，不分组。
     *
     * @param amount amount
     * @return 例如 12、12.5
     */
    private String generateAmount(String amount) {

        if (TextUtils.isEmpty(amount)) {
            return "";
        }

        // Text that is not a decimal number makes this throw NumberFormatException, and the
        // exception propagates out of the JSON constructor.
        BigDecimal bigDecimal = new BigDecimal(amount);
        // longValue drops the fraction, so 12.5 gives 12, and comparing 12 with 12.5 below shows a
        // fractional part. compareTo ignores scale, so "12.00" counts as whole and prints as 12.
        long wholeNumbers = bigDecimal.longValue();

        BigDecimal wholeBigDecimal = new BigDecimal(wholeNumbers);

        // Uses the default locale, so the decimal separator follows the device settings.
        NumberFormat formart = NumberFormat.getNumberInstance();
        formart.setGroupingUsed(false);
        formart.setMinimumFractionDigits(0);

        int fractionDigits = 0;
        if (wholeBigDecimal.compareTo(bigDecimal) != 0) {
            // 说明有小数
            fractionDigits = 2;
        }
        // With a maximum of 2, 12.456 prints as 12.46 and 12.5 prints as 12.5. With a maximum of
        // 0, a whole value such as 10 prints as 10.
        formart.setMaximumFractionDigits(fractionDigits);

        double val = bigDecimal.doubleValue();

        return formart.format(val);
    }

    public static final Parcelable.Creator<PayAmountItem> CREATOR
            = new Parcelable.Creator<PayAmountItem>() {
        public PayAmountItem createFromParcel(Parcel in) {
            return new PayAmountItem(in);
        }

        public PayAmountItem[] newArray(int size) {
            return new PayAmountItem[size];
        }
    };

    protected PayAmountItem(Parcel in) {
        mAmount = in.readString();
        mYWAmount = in.readLong();
        mPromotion = in.readString();
        mIsDefaultSelected = in.readByte() != 0;
        productId = in.readString();
        productType= in.readInt();
    }
}
