/*
 * A transparent activity that runs one payment and relays its outcome. Before launch, a caller
 * stores an IPayCallBack in the static field. onCreate takes that callback and clears the static
 * field. It wraps the callback so that failure, cancel and success each forward the result and
 * then close the activity. It registers a result receiver around the wrapper and starts the
 * payment from the intent extras. onDestroy unregisters the receiver.
 */
package com.xx.pay.activity;

import android.os.Bundle;

import com.qq.reader.statistics.hook.view.HookActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.pay.PayResultReceiverImpl;
import com.xx.pay.YWPayBridge;
import com.xx.pay.common.PayTransferInfo;
import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.payinject.IPayCallBack;

public class PayBridgeActivity extends HookActivity {

    /**
     * Static hand-off slot read once in onCreate. Set it before starting the activity, or results
     * go nowhere.
     */
    public static IPayCallBack sIPayCallBack;
    private PayResultReceiverImpl resultReceiver;

    /**
     * Builds PayTransferInfo from the intent extras and starts YWPayBridge. If the extras are
     * missing, it only logs and returns: the callback is not called and the activity stays open.
     */
    private void doPay(IPayCallBack payCallBack){

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            YWPayLogger.logError("PayBridgeActivity", "doPay bundle is null");
            return;
        }
        PayTransferInfo payTransferInfo = PayTransferInfo.fromBundle(bundle);

        // A request is rejected only when both amounts are non-positive. For example, amount 0
        // with ywAmount 50 still goes to pay. The failure is reported with status -1, which also
        // finishes the activity through the wrapper.
        if (payTransferInfo.amount <= 0 && payTransferInfo.ywAmount <= 0) {
            YWPayLogger.logError("PayBridgeActivity", "doPay amount <= 0 && ywAmount <=0");
            payCallBack.onPayFailed(-1, null, payTransferInfo.amount, payTransferInfo.ywAmount, payTransferInfo.channelId, "amount <= 0 && ywAmount <= 0");
            return;
        }
        YWPayLogger.logInfo("PayBridgeActivity", "YWPayBridge start pay ");
        // The outcome of pay() is not returned here; it comes back through the receiver registered
        // in onCreate.
        YWPayBridge ywPayBridge = new YWPayBridge(payTransferInfo.paySource);
        ywPayBridge.pay(PayBridgeActivity.this, payTransferInfo.channelId,
                payTransferInfo.ywAmount, payTransferInfo.amount);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The callback is copied to a local before the static is cleared. The wrapper therefore
        // keeps this launch's callback, and a later launch cannot reuse it.
        IPayCallBack previousCallback = sIPayCallBack;
        sIPayCallBack = null;
        IPayCallBack payCallBack = new IPayCallBack() {
            @Override
            public void onPayFailed(int status, String info, float amount, long ywAmount, int channelID, String msg) {
                if (previousCallback != null) {
                    previousCallback.onPayFailed(status, info,  amount, ywAmount, channelID,  msg);
                }
                finish();
            }

            @Override
            public void onPayCancel() {
                if (previousCallback != null) {
                    previousCallback.onPayCancel();
                }
                finish();
            }

            @Override
            public void onPaySuccess(int status, String info, float amount, long ywAmount, int channelID, String msg) {
                if (previousCallback != null) {
                    previousCallback.onPaySuccess(status, info,  amount, ywAmount, channelID,  msg);
                }
                finish();
            }
        };
        // The receiver is registered before doPay so that a result delivered while paying is not
        // missed.
        resultReceiver = new PayResultReceiverImpl(payCallBack);
        YWPayBridge.registerPayResultReceiver(this, resultReceiver);
        doPay(payCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        YWPayBridge.unregisterPayResultReceiver(this, resultReceiver);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
