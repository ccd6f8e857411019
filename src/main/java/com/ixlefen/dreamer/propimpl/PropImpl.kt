/*
 * Routes prop requests that arrive through IPropApi, registered under the ARouter path /prop/api,
 * to bottom sheets. Each show method builds its sheet through the sheet's newInstance factory and
 * shows it on the caller activity's supportFragmentManager under a tag. Purchase outcomes go back
 * to the caller through the OnPurchaseListener handed to the sheet. The good-detail result is
 * relayed through the sheet's successCallback.
 */
package com.ixlefen.dreamer.propimpl

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.bean.UseGoodResult
import com.xx.reader.api.listener.OnPurchaseListener
import com.ixlefen.dreamer.prop.api.IPropApi
import com.ixlefen.dreamer.propimpl.ui.fragment.ChatPropSheet
import com.ixlefen.dreamer.propimpl.ui.fragment.GoodDetailSheet
import com.ixlefen.dreamer.propimpl.ui.fragment.PurchaseDecorateSheet
import com.ixlefen.dreamer.propimpl.ui.fragment.PurchasePropSheet

@Route(path = "/prop/api")
class PropImpl : IPropApi {
    override fun init(context: Context) {}

    override fun showPurchasePropSheet(activity: FragmentActivity, id: String?, count: Int, source: String, suspensionConfigId: String?, resourceId: String?, onPurchaseListener: OnPurchaseListener) {
        PurchasePropSheet.newInstance(id, count, source, onPurchaseListener = onPurchaseListener).show(activity.supportFragmentManager, PurchasePropSheet.getTag())
    }

    override fun showPurchaseSheet(activity: FragmentActivity, id: String?, source: String?, bookId: String?, adTrace: String?, onPurchaseListener: OnPurchaseListener) {
        PurchaseDecorateSheet.newInstance(id, source, bookId, adTrace, onPurchaseListener = onPurchaseListener).show(activity.supportFragmentManager, PurchaseDecorateSheet.getTag())
    }

    override fun showPropUseDialog(fragmentActivity: FragmentActivity, tabPosition: Int, roomId: String, characterId: String) {
        // This sheet is tagged with a literal string rather than a getTag() value, so any lookup
        // by tag must use this same text.
        ChatPropSheet.newInstance(tabPosition, roomId, characterId).show(fragmentActivity.supportFragmentManager, "ChatPropSheet")
    }

    override fun showGoodDetailSheet(activity: FragmentActivity, propModel: PropModel, source: String, bookId: String?, adTrace: String?, callback: (UseGoodResult?) -> Unit) {
        val goodDetailSheet = GoodDetailSheet.newInstance(propModel, "setimg")
        // Forwards whatever UseGoodResult the sheet reports, null included, to the caller. It is
        // assigned before show so it is already in place while the sheet is open.
        goodDetailSheet.successCallback = {
            callback(it)
        }
        goodDetailSheet.show(activity.supportFragmentManager, GoodDetailSheet.getTag())
    }
}
