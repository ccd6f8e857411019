/*
 * Card that shows the user's balance parsed from a JSON response string.
 */
package com.xx.pay.item;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xx.pay.R;
import com.xx.pay.debug.YWPayLogger;

import org.json.JSONObject;

public class BalanceItemCard extends FrameItemCard {

    private TextView balanceText;
    public BalanceItemCard(Context context, ViewGroup parentView, Handler handler, int viewType) {
        super(context, parentView, handler, viewType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_item_balance;
    }

    @Override
    public void onViewInflated() {
        balanceText = view.findViewById(R.id.xx_user_coin_num);
    }

    @Override
    public void bindData(String data) {
        super.bindData(data);
        try {
            // Expects JSON with code 0 and a data object that holds the balance. A non-zero code
            // or a parse failure shows 0 and leaves the card visible, but a missing data object
            // hides the whole card.
            JSONObject jsonObject = new JSONObject(data);
            // optInt treats a missing code as 0, so such a response is accepted as success.
            int code = jsonObject.optInt("code");
            if(code != 0)
            {
                YWPayLogger.logError("BalanceItemCard", "setData code != 0");
                balanceText.setText(String.valueOf(0));
                return;
            }
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if(jsonData == null)
            {
                YWPayLogger.logError("BalanceItemCard", "setData data is null");
                view.setVisibility(View.GONE);
                return;
            }

            // Example: {"code":0,"data":{"balance":120}} shows 120 and makes the card visible
            // again if an earlier bind hid it; a missing balance key shows 0.
            long balance = jsonData.optLong("balance", 0);
            balanceText.setText(String.valueOf(balance));
            view.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            YWPayLogger.logError("BalanceItemCard", "setData Exception: " + exception.toString());
            balanceText.setText(String.valueOf(0));
        }
    }
}
