/*
 * Lets the user pick a chat background for one chat room and apply it. onResume calls loadData,
 * which fetches the room's backgrounds and swaps between the loading, failed or deleted, and
 * normal layouts. setupUI fills a two-column grid. A tap updates the shared selection (the list's
 * selected flags plus checkedBg) and redraws the bottom title and button through setBottomViewsUI.
 * The button either opens a purchase sheet, after which the list reloads, or runs use() and useBg
 * to apply the background; on success the change is posted on the LiveDataBus and the activity
 * finishes.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.common.utils.LottieUtil;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.adapter.ChaBgListAdapter;
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.ChatBgResp;
import com.tencent.qcloud.tuikit.tuichat.classicui.dialog.BgUseScopeDialog;
import com.tencent.qcloud.tuikit.tuichat.classicui.dialog.BgUseScopeListener;
import com.tencent.qcloud.tuikit.tuichat.net.GetChatBgListTask;
import com.tencent.qcloud.tuikit.tuichat.net.SetChatBgTask;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.api.bean.PurchaseGoodResult;
import com.xx.reader.api.listener.OnPurchaseListener;
import com.xx.reader.virtualcharacter.bean.ChatBackground;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.ixlefen.baseutil.YWCollectionUtil;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.baseutil.YWResUtil;
import com.ixlefen.baseutil.ext.JsonUtilKt;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.ixlefen.dreamer.common.listener.INoDoubleOnClickListener;
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog;
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView;
import com.ixlefen.dreamer.prop.api.IPropApi;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TUISingleChatSetBgActivity extends BaseLightActivity {
    private static final String TAG = "TUISingleChatSetBgActiv";
    private View rootView;
    private TitleBarLayout titleBarLayout;
    private CommonEmptyView commonEmptyView;
    private LinearLayout llLoadingLayout;
    private LottieAnimationView loadingAnimView;
    private RelativeLayout rlNormalLayout;
    private RecyclerView rvSettingList;
    private TextView tvBgTitle;
    private TextView tvBgSubtitle;
    private TextView btnUseBg;
    private XxChatRoomBean xxChatRoomBean;
    private ChaBgListAdapter chaBgListAdapter;
    private CommonDialog dialog;
    /**
     * The in-use item found by setupUI. It is only reassigned when some item reports being in use,
     * so after a reload with no in-use item it keeps its previous value, which is null on the
     * first load.
     */
    private ChatBgResp.Bg currentBg;

    /**
     * The list from the latest successful load, also handed to the adapter, so selection flags set
     * here are what the grid draws.
     */
    private List<ChatBgResp.Bg> mBgList;
    /**
     * The item the user last tapped, either expired or usable. It stays null until a tap, and
     * use() and useBg act on it.
     */
    private ChatBgResp.Bg checkedBg;
    /**
     * The whole response from the latest successful load, kept so showUsePrompt can read its click
     * description later.
     */
    private ChatBgResp chatBgResp;


    private void hideFailedLayout() {
        commonEmptyView.setVisibility(View.GONE);
    }

    private void hideLoadingLayout() {
        llLoadingLayout.setVisibility(View.GONE);
    }

    private void hideNormalLayout() {
        rlNormalLayout.setVisibility(View.GONE);
    }

    /**
     * Passes the room bean as a serializable extra under the key onCreate reads back; onCreate
     * finishes at once if it is absent.
     */
    public static void launch(Context context, XxChatRoomBean xxChatRoomBean) {
        Intent intent = new Intent(context, TUISingleChatSetBgActivity.class);
        intent.putExtra("xx_chat_room_bean", xxChatRoomBean);
        context.startActivity(intent);
    }


    /**
     * Enqueues the list request only after the room id and network checks pass. Its callbacks
     * arrive off the UI thread, so each one posts its view changes back through runOnUiThread.
     */
    private void loadData() {
        String roomId = xxChatRoomBean.getRoomId();
        if (TextUtils.isEmpty(roomId)){
            showFailedLayout();
            return;
        }
        // With no network, the failed layout is shown, and its button (set in onCreate) calls
        // loadData again to retry.
        if (!YWNetUtil.isNetworkAvailable(this)) {
            showFailedLayout();
            return;
        }
        showLoadingLayout();
        GetChatBgListTask task = new GetChatBgListTask(roomId, new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailedLayout();
                    }
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long length) {
                // The code is parsed on the callback thread; all view changes below run on the UI
                // thread.
                final int code = JsonUtilKt.parseCode(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            ChatBgResp resp = JsonUtilKt.parseData(response, ChatBgResp.class);
                            // A response with no list is treated as a failure, so setupUI is never
                            // run with nothing to show.
                            if (resp != null && ! YWCollectionUtil.INSTANCE.isEmpty(resp.getList() ) ){
                                chatBgResp = resp;
                                showNormalLayout();
                                mBgList = resp.getList();
                                setupUI(mBgList);
                            } else {
                                showFailedLayout();
                            }
                        } else if (code == 41001) {
                            showDeletedLayout();
                        } else {
                            showFailedLayout();
                        }
                    }
                });
            }
        });
        ReaderTaskHandler.getInstance().addTask(task);
    }

    /**
     * Chooses one of three button states from the item: expired shows a buy action, in use shows a
     * disabled label, and otherwise shows a use action. A null item leaves the bottom views
     * untouched.
     */
    private void setBottomViewsUI(ChatBgResp.Bg bg) {
        if (bg == null) {
            return;
        }
        String roomId = xxChatRoomBean.getRoomId();
        String characterId = xxChatRoomBean.getNewCharacterId();
        tvBgTitle.setText(bg.getPicTitle());
        tvBgSubtitle.setText(bg.getPicSubTitle());
        // The purchase sheet gets the item's spu id, the "chat" source and the room's character
        // and room ids.
        if (bg.isExpired()){//已过期选中时，显示 “去购买”，点击直接拉起购买弹窗
            btnUseBg.setTextColor(YWResUtil.getColor(this, R.color.primary_content_on_emphasis));
            btnUseBg.setText("去购买");
            btnUseBg.setEnabled(true);
            btnUseBg.setOnClickListener(new INoDoubleOnClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    IPropApi service = YWRouter.getService(IPropApi.class);
                    service.showPurchaseSheet(TUISingleChatSetBgActivity.this, bg.getSpuId(),
                            "chat", characterId, roomId, new OnPurchaseListener() {
                                @Override
                                public void purchaseSuccess(@Nullable PurchaseGoodResult purchaseGoodResult) {
                                    // Reloading after a purchase rebuilds the list, so the bought
                                    // item's expired state comes from the server again.
                                    loadData();
                                }

                                @Override
                                public void purchaseFailed(@Nullable String msg) {

                                }
                            });
                }
            });
        } else{
            if (bg.isUsing()) {//使用中，显示为“使用中”，按钮置灰
                // Only the text colour, label and enabled flag change here. A click listener set
                // for an earlier selection stays attached, but a disabled button does not deliver
                // clicks.
                btnUseBg.setTextColor(YWResUtil.getColor(this, R.color.disabled_content));
                btnUseBg.setText(getString(R.string.chat_using));
                btnUseBg.setEnabled(false);
            } else {//未使用，显示为“使用”
                btnUseBg.setTextColor(YWResUtil.getColor(this, R.color.primary_content_on_emphasis));
                btnUseBg.setText(getString(R.string.chat_use));
                btnUseBg.setEnabled(true);
                btnUseBg.setOnClickListener(new INoDoubleOnClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        use();
                    }
                });
            }
        }
    }

    private void setupUI(List<ChatBgResp.Bg> bgList) {
        // Marks only the first in-use item as selected. The break keeps any later in-use item
        // unmarked.
        for (ChatBgResp.Bg bg : bgList) {
            if (bg.isUsing()) {
                bg.setSelected(true);
                currentBg = bg;
                break;
            }
        }
        setBottomViewsUI(currentBg);
        // The layout manager and adapter are recreated on every load, so each reload rebuilds the
        // grid from the new list.
        rvSettingList.setLayoutManager(new GridLayoutManager(this, 2));
        chaBgListAdapter = new ChaBgListAdapter(bgList);
        chaBgListAdapter.setOnClickAction(new Function1<ChatBgResp.Bg, Unit>() {
            @Override
            public Unit invoke(ChatBgResp.Bg bg) {
                //已过期或可用的项可以选中；不可用的项弹窗提示达成条件
                if (bg.isExpired()){
                    if (mBgList != null) {
                        for (ChatBgResp.Bg b : mBgList) {
                            b.setSelected(false);
                        }
                    }
                    bg.setSelected(true);
                    chaBgListAdapter.notifyDataSetChanged();
                    checkedBg = bg;
                    setBottomViewsUI(bg);
                } else if (! bg.couldUse() ) {
                    showUsePrompt();
                } else {
                    if (mBgList != null) {
                        for (ChatBgResp.Bg b : mBgList) {
                            b.setSelected(false);
                        }
                    }
                    bg.setSelected(true);
                    chaBgListAdapter.notifyDataSetChanged();
                    checkedBg = bg;
                    setBottomViewsUI(bg);
                }


                return null;
            }
        });
        rvSettingList.setAdapter(chaBgListAdapter);
    }

    /**
     * The empty view's button is replaced here with finish. That replaces the retry action from
     * onCreate for later failed states in this activity instance as well.
     */
    private void showDeletedLayout() {
        hideLoadingLayout();
        hideNormalLayout();
        commonEmptyView.setTitle("梦中人已删除");
        commonEmptyView.setDesc("相关内容无法查看");
        commonEmptyView.setButton("返回", new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                finish();
                return null;
            }
        });
        commonEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method hides the other two layouts first, so only one of loading, failed and
     * normal is visible at a time.
     */
    private void showFailedLayout() {
        hideLoadingLayout();
        hideNormalLayout();
        commonEmptyView.setVisibility(View.VISIBLE);
    }

    private void showLoadingLayout() {
        hideFailedLayout();
        hideNormalLayout();
        llLoadingLayout.setVisibility(View.VISIBLE);
        // Starts the loading animation each time the loading layout is shown.
        LottieUtil.playLoadingAnimation(this, loadingAnimView);
    }

    private void showNormalLayout() {
        hideFailedLayout();
        hideLoadingLayout();
        rlNormalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a load has succeeded and that response carries a click description; the
     * dialog's title, text and link all come from it.
     */
    private void showUsePrompt() {
        if (chatBgResp == null) {
            return;
        }
        final ChatBgResp.ClickDesc clickDesc = chatBgResp.getClickDesc();
        if (clickDesc == null) {
            return;
        }
        final String qurl = clickDesc.getQurl();
        String canNotTitle = clickDesc.getCanNotTitle();
        String canNotSubTitle  = clickDesc.getCanNotSubTitle();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // The dialog is kept in a field so both button callbacks can dismiss it.
        dialog = builder.setTitle(canNotTitle)
                .setMessage(canNotSubTitle)
                .setMessageGravity(Gravity.CENTER)
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        EventTrackAgent.trackView(v);
                    }
                })
                .setPositiveButton("查看亲密度", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Errors from opening the link are caught, so the click is still tracked
                        // after the dialog closes.
                        try {
                            URLCenter.excuteURL(TUISingleChatSetBgActivity.this, qurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventTrackAgent.trackView(view);
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * A support scope of 1 asks the user for a scope: the all-rooms choice sends 1 and the
     * current-room choice sends 2. Any other value sends 2 directly.
     */
    private void use() {
        if (checkedBg.getSupportScope() == 1) {
            BgUseScopeDialog bgUseScopeDialog = new BgUseScopeDialog();
            bgUseScopeDialog.setBg(true);
            bgUseScopeDialog.setRoomId(xxChatRoomBean.getRoomId());
            bgUseScopeDialog.setTitle("请确认背景使用范围");
            bgUseScopeDialog.setBgUseScopeListener(new BgUseScopeListener() {
                @Override
                public void onUseAllRoom() {
                    useBg(1);
                }

                @Override
                public void onUseCurrentRoom() {
                    useBg(2);
                }
            });
            bgUseScopeDialog.show(getSupportFragmentManager(), "BgUseScopeDialog");
        } else {
            useBg(2);
        }
    }

    /**
     * Returns quietly without a room id, without a selection, or when the selection is already in
     * use.
     */
    private void useBg(int useScope) {
        // The room id is checked again here because the scope dialog's callbacks call this method
        // after a delay.
        String roomId = xxChatRoomBean.getRoomId();
        if (TextUtils.isEmpty(roomId)){
            return;
        }
        if (checkedBg == null) {
            return;
        }
        if (checkedBg.isUsing()) {
            return;
        }
        // The button is disabled while the request is in flight to block repeat submits. Both
        // callbacks enable it again.
        btnUseBg.setEnabled(false);
        // A null id is sent as "0".
        String bgId = checkedBg.getId() == null ? "0" : checkedBg.getId();
        SetChatBgTask task = new SetChatBgTask(roomId,
                checkedBg.getBackgroundType(), bgId, useScope, new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage("网络错误，请稍后重试");
                        btnUseBg.setEnabled(true);
                    }
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long length) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is enabled again before the code is checked, so a rejected
                        // request leaves it usable.
                        btnUseBg.setEnabled(true);
                        if (JsonUtilKt.parseCode(response) == 0) {
                            ToastUtil.toastShortMessage("聊天背景更换成功");
                            // On success, copies the checked item's type and light and dark URLs
                            // into a ChatBackground and posts it under the bus key for any
                            // observer, then closes the page.
                            ChatBackground background = new ChatBackground();
                            background.setBackgroudType(checkedBg.getBackgroundType());
                            background.setBackgroundUrl(checkedBg.getBackgroundUrl());
                            background.setBackgroundDarkUrl(checkedBg.getBackgroundDarkUrl());
                            LiveDataBus.getInstance().with(
                                    "virtual_character:chat_character_bg_changed",
                                    ChatBackground.class
                            ).postValue(background);
                            finish();
                        } else {
                            // On any non-zero code, the server's message is shown and the page
                            // stays open.
                            ToastUtil.toastShortMessage(JsonUtilKt.parseMsg(response));
                        }
                    }
                });
            }
        });
        ReaderTaskHandler.getInstance().addTask(task);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_single_chat_set_bg);
        // Without the room bean the activity finishes before any view is bound. The return stops
        // the rest of setup, and Android skips onResume for an activity finished in onCreate, so
        // loadData is not reached.
        if (getIntent() != null) {
            xxChatRoomBean = (XxChatRoomBean) getIntent().getSerializableExtra("xx_chat_room_bean");
        }
        if (xxChatRoomBean == null) {
            finish();
            return;
        }
        rootView = findViewById(R.id.set_bg_root);
        titleBarLayout = findViewById(R.id.chat_title_bar);
        boolean isDarkMode = DarkModeManager.isDarkMode();
        // The status bar uses dark icons only outside dark mode, and the title bar is padded below
        // the status bar.
        ImmersionBar.with(this).statusBarDarkFont(!isDarkMode).keyboardEnable(true).titleBar(titleBarLayout).init();
        commonEmptyView = findViewById(R.id.chat_empty_view);
        // A null label keeps the view's own button text and only sets the retry action;
        // showDeletedLayout may later replace it.
        commonEmptyView.setButton(null, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadData();
                return null;
            }
        });
        llLoadingLayout = findViewById(R.id.chat_ll_loading_layout);
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                EventTrackAgent.trackView(view);
            }
        });
        titleBarLayout.setTitle(getResources().getString(R.string.chat_set_chat_bg), ITitleBarLayout.Position.MIDDLE);
        titleBarLayout.getMiddleTitle().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBarLayout.setRightIcon(R.drawable.dream_shop_icon);
        titleBarLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right icon opens the shop. Coming back triggers onResume, which reloads the
                // list.
                ARouter.getInstance().build("/shop/DreamShopActivity").navigation();
                EventTrackAgent.trackView(view);
            }
        });
        loadingAnimView = findViewById(R.id.chat_lottie_loading);
        rlNormalLayout = findViewById(R.id.chat_rl_normal_layout);
        rvSettingList = findViewById(R.id.chat_rv_setting_list);
        tvBgTitle = findViewById(R.id.chat_tv_bg_title);
        tvBgSubtitle = findViewById(R.id.chat_tv_bg_subtitle);
        btnUseBg = findViewById(R.id.chat_btn_use);
        // Tags the page view with fixed page id, type and source values for statistics.
        StatisticsBinder.bindPageView(rootView, new IStatistical() {
            @Override
            public void collect(DataSet dataSet) {
                dataSet.put2("pdid", "background_setting");
                dataSet.put2("dt", "page");
                dataSet.put2("x2", "3");
            }
        });
        // Ties the shop icon's clicks to its own button statistics event.
        StatisticsBinder.bind(titleBarLayout.getRightIcon(), new AppStaticButtonStat("background_buy"));
    }

    /**
     * Reloads on every return to the foreground, so changes made in the shop or purchase flow show
     * up without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Reports each user interaction to the monitor before the default handling.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
