/*
 * Declares a routable service for the prop sheets and dialogs: buying a prop or a limited
 * decoration, using a prop in a room, and showing a prop's details. Results reach the caller
 * through the listener or callback it passes in. The nested helpers let a caller leave out
 * optional arguments: a bit mask marks which of them take their default before the real interface
 * method runs.
 */
package com.ixlefen.dreamer.prop.api;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.xx.reader.api.bean.PropModel;
import com.xx.reader.api.bean.UseGoodResult;
import com.xx.reader.api.listener.OnPurchaseListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPropApi extends IProvider {

    /**
     * 展示梦想道具购买弹窗
     *
     * @param g_id 道具id
     * @param selectNum 初始选择数量
     * @param pageFrom 购买渠道来源
     * @param page_id :脑洞大开,梦想要帖子id
     * @param text 用来上报的内容
     */
    void showPurchasePropSheet(@NotNull FragmentActivity fragmentActivity,
                                      @Nullable String g_id, int selectNum, @NotNull String pageFrom,
                                      @Nullable String page_id, @Nullable String text, @NotNull OnPurchaseListener listener);

    /**
     * 展示购买弹窗（道具、限定装扮）
     *
     * @param g_id 道具id
     * @param g_type 道具类型
     * @param dm_id 装扮id
     * @param pageFrom 购买渠道来源
     */
    void showPurchaseSheet(@NotNull FragmentActivity fragmentActivity,
                                  @Nullable String g_id, @Nullable  String g_type, @Nullable  String dm_id, @Nullable String pageFrom,
                                  @NotNull OnPurchaseListener listener);

    /**
     * 展示道具使用弹窗
     */
    void showPropUseDialog(@NotNull FragmentActivity fragmentActivity,
                                  int tabPosition, @NotNull String roomId, @NotNull String characterId);

    /**
     * 展示道具详情弹窗
     *
     * @param pageFrom  0:默认；1：个人中心我的道具；2：书城道具blocker；3：书架梦想窝/背包；4：书评区/话题页;
     *                  5:任务；6：动态feeds梦想手记; 7: 支线;
     * @param callback 使用回调
     */
    void showGoodDetailSheet(@NotNull FragmentActivity fragmentActivity, @NotNull PropModel propModel,
                                    @NotNull String pageFrom, @Nullable String extraInfo, @Nullable String extraText,
                                    @NotNull Function1<? super UseGoodResult, Unit> callback);

    /**
     * Its only constructor is private, so no outside code can create one; the static block makes a
     * single instance when the class first loads.
     */
    final class Companion {
        static {
            new Companion();
        }

        private Companion() {
        }
    }

    /**
     * Static helpers that substitute defaults for the arguments marked in defaultMask and then
     * forward to the given implementation. Each helper rejects a non-null superCall with
     * UnsupportedOperationException.
     */
    final class DefaultImpls {
        /**
         * Bit 4 of defaultMask replaces selectNum with 0, bit 16 replaces pageId with null and bit
         * 32 replaces text with null; every other argument passes through unchanged. Example:
         * defaultMask 36 (4 + 32) with selectNum 3 opens the sheet with quantity 0, the given
         * pageId and a null text.
         */
        public static void showPurchasePropSheet(IPropApi api, FragmentActivity activity, String gId, int selectNum, String pageFrom, String pageId, String text, OnPurchaseListener listener, int defaultMask, Object superCall) {
            int num;
            if (superCall == null) {
                if ((defaultMask & 4) != 0) {
                    num = 0;
                } else {
                    num = selectNum;
                }
                api.showPurchasePropSheet(activity, gId, num, pageFrom, (defaultMask & 16) != 0 ? null : pageId, (defaultMask & 32) != 0 ? null : text, listener);
                return;
            }
            // Only a non-null superCall reaches this line; it is refused rather than forwarded.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showPurchasePropSheet");
        }

        public static void showGoodDetailSheet(IPropApi api, FragmentActivity activity, PropModel propModel, String pageFrom, String extraInfo, String extraText, Function1 callback, int defaultMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showGoodDetailSheet");
            }
            // Bit 8 nulls extraInfo and bit 16 nulls extraText, while activity, propModel,
            // pageFrom and callback are passed as given. Example: defaultMask 24 drops both
            // extras.
            api.showGoodDetailSheet(activity, propModel, pageFrom, (defaultMask & 8) != 0 ? null : extraInfo, (defaultMask & 16) != 0 ? null : extraText, callback);
        }
    }
}
