/*
 * A recharge screen that loads the user's balance and the purchasable levels, then lets the user
 * pay for a level or a typed custom amount. Network replies, pay results and younger-mode checks
 * are turned into handler messages, and handleMessage does all UI work by message code. The chain
 * starts in onCreate: loadData queues a balance fetch. Its reply (6) sets the pay gear version and
 * requests level data, whose reply (4) fills the adapter and shows the list. A pay request goes
 * through startPay, an optional younger-mode check, then message 14 calls payBridge.pay. Results
 * return through the registered receiver as messages 11, 12 and 13. The map of raw JSON per level,
 * networkStable and doFinish are the state shared across these steps.
 */
package com.xx.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.reader.common.utils.LottieUtil;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.pay.PayResultReceiverImpl;
import com.xx.pay.R;
import com.xx.pay.YWPayBridge;
import com.xx.pay.adapter.FrameAdapter;
import com.xx.pay.common.PayConfig;
import com.xx.pay.common.SoftHideKeyBoardUtil;
import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.item.LevelCustomInputLayout;
import com.xx.pay.model.LevelAmountInfo;
import com.xx.pay.model.PayLevelDataHandler;
import com.xx.pay.payinject.IPayCallBack;
import com.xx.pay.task.GetUserBalanceTask;
import com.xx.pay.youngermode.IReturnYoungerModeCallback;
import com.xx.pay.youngermode.IYoungerModeCallBack;
import com.xx.pay.youngermode.YoungerModeCheckpoint;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout;
import com.ixlefen.pay.core.PayCallback;
import com.ixlefen.pay.core.entity.PayResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLevelActivity extends ReaderBaseActivity {


    private View titleBar;
    private TextView titleView;
    private ImageView backButton;
    private LottieAnimationView progressView;

    private LevelCustomInputLayout customInputLayout;
    private LinearLayout priceContainer;

    private RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    private FrameLayout customEditLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    private PayResultReceiverImpl resultReceiver;
    private YWPayBridge payBridge;

    private PayLevelDataHandler dataHandler;
    /**
     * Keyed by the values from getLevelList. Slot 0 receives the raw balance reply and slot 1 the
     * level-data JSON. Slot 3 keeps the empty string from initDataMap.
     */
    private ConcurrentHashMap<Integer, String> dataMap = new ConcurrentHashMap<>();
    private View loadingLayout = null;
    private View loadingFailedLayout = null;

    private String chargeResource;
    private PayCallback<JSONObject> payCallback;

    /**
     * The order here fixes the order of the card data handed to FrameAdapter, and it must match
     * the keys written to dataMap.
     */
    private List<Integer> getLevelList(){
        List<Integer> levels = new ArrayList<>();
        levels.add(0);
        levels.add(1);
        levels.add(3);
        return levels;
    }

    /**
     * Saved state is merged on top of the intent extras, so a saved key replaces the intent's
     * value. Missing keys fall back to an empty resource and false.
     */
    private void readIntentExtras(Bundle savedInstanceState){
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        chargeResource = bundle.getString("charge_resource", "");
        doFinish = bundle.getBoolean("is_do_finish", false);
    }

    /**
     * Maps the current channel to a display name for the messages. It then picks a toast from
     * msg.arg1, which carries the status passed to onPayFailed. -5 asks to upgrade the channel's
     * app and -4 to install it. -6 and -1 show a generic retry. -3 shows msg.obj when present. Any
     * other status shows nothing.
     */
    private void showPayError(Message msg) {
        String channelName = "";
        switch (dataHandler.getChannelId()) {
            case 1:
                channelName = "支付宝";
                break;
            case 4:
                channelName = "手机QQ";
                break;
            case 2:
                channelName = "微信";
                break;
            default:
                break;
        }
        switch (msg.arg1) {
            case -5:
                ReaderToast.makeTextWithDuration(this, "充值失败，请先升级" + channelName + "版本", 300).show();
                break;
            case -4:
                ReaderToast.makeTextWithDuration(this, "充值失败，请先安装" + channelName, 300).show();
                break;
            case -6:
            case -1:
                ReaderToast.makeTextWithDuration(this, "出错啦，请稍后重试", 300).show();
                break;
            case -3:
                if (msg.obj != null) {
                    ReaderToast.makeTextWithDuration(this, msg.obj.toString(), 300).show();
                } else {
                    ReaderToast.makeTextWithDuration(this, "出错啦，请稍后重试", 300).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 监听列表滚动
     */
    private void initScrollListener() {
        // Only logs scroll state and offsets; no behaviour depends on it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.d("PayLevelActivity", "onScrolled newState: " + newState);
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.d("PayLevelActivity", "onScrolled dx: " + dx + " dy: " + dy);
            }
        });
    }


    /**
     * Does not touch the failed layout or the list; callers set those.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    /**
     * Every level key gets an empty string. ConcurrentHashMap rejects null values, and this also
     * lets getPayAmounts return one entry per level before any reply.
     */
    private void initDataMap() {
        List<Integer> list = getLevelList();
        dataMap.clear();
        for (Integer item : list) {
            dataMap.put(item, "");
        }
    }


    /**
     * When the keyboard closes, message 10 hides the custom amount input.
     */
    private void listenSoftKeyboard() {
        SoftHideKeyBoardUtil.attach(this, new SoftHideKeyBoardUtil.ISoftKeyInputListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // hide the custom amount input
                getHandler().sendEmptyMessage(10);
            }
        });
    }

    /**
     * Depends on titleView being found in init(), which initView runs first; otherwise setText
     * would fail on null.
     */
    private void initTitle() {
        titleBar = findViewById(R.id.common_titler);
        titleView.setText("我的账户");
    }

    /**
     * payBridge must exist before the fetch runs, because fetchUserBalance reads its URL config.
     * The fetch is posted rather than called, so it waits until the current message finishes,
     * after initView has built the views the reply updates.
     */
    private void loadData() {
        payBridge = new YWPayBridge(chargeResource);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                fetchUserBalance();
            }
        });
        // Pay results are only converted into messages here: 12 with the status in arg1 and the
        // text in obj, 13 for cancel, 11 with a PayResultItem. On success, mInfo is filled from
        // msg, not from info.
        resultReceiver = new PayResultReceiverImpl(new IPayCallBack() {
            @Override
            public void onPayFailed(int status, String info, float amount, long ywAmount, int channelID, String msg) {
                Logger.i("PayLevelActivity", "[onYWPayFail] amount = " + amount + " channelID= " + channelID, true);
                Message message = new Message();
                message.what = 12;
                message.arg1 = status;
                message.obj = msg;
                getHandler().sendMessage(message);
            }

            @Override
            public void onPayCancel() {
                Logger.i("PayLevelActivity", "[onYWPayCance] invoked. ", true);
                getHandler().sendEmptyMessage(13);
            }

            @Override
            public void onPaySuccess(int mStatu, String mInfo, float mAmount, long mYWAmount, int mChannelID, String msg) {
                Logger.i("PayLevelActivity", "[onYWPaySuccess] amount = " + mAmount + " channelID= " + mChannelID, true);
                PayResultItem payResultItem = new PayResultItem();
                payResultItem.mStatu = mStatu;
                payResultItem.mInfo = msg;
                payResultItem.mChannelID = mChannelID;
                payResultItem.mAmount = mAmount;
                payResultItem.mYWAmount = mYWAmount;
                Message message = new Message();
                message.what = 11;
                message.obj = payResultItem;
                getHandler().sendMessage(message);
            }
        });
        YWPayBridge.registerPayResultReceiver(this, resultReceiver);
        // Needed by showPayError and by the success branch of handleMessage.
        dataHandler = PayLevelDataHandler.getInstance();


    }

    /**
     * Pays a custom amount. The input count goes into levelId and is divided by 100 for the
     * amount, so 600 becomes 6.0. The level field carries PayConfig's channel id, which
     * payBridge.pay later takes as its first argument. Each exit path still records the click.
     */
    private void onPayClick(View v) {
        if (!networkStable) {
            ReaderToast.makeTextWithDuration(this, "网络不稳定，请稍后充值", 300)
                    .show();
            EventTrackAgent.trackView(v);
            return;
        }
        if (customInputLayout == null) {
            YWPayLogger.logError("PayLevelActivity", "onClick pay btn mLevelCustomInputLayout is null");
            EventTrackAgent.trackView(v);
            return;
        }
        long inputCount = customInputLayout.getInputCount();
        if (inputCount <= 0) {
            YWPayLogger.logError("PayLevelActivity", "onClick pay btn inputCount <= 0");
            EventTrackAgent.trackView(v);
            return;
        }

        int level = PayConfig.getChannelId();
        LevelAmountInfo levelAmountInfo = new LevelAmountInfo();
        levelAmountInfo.setLevel(level);
        levelAmountInfo.setLevelId(inputCount);
        levelAmountInfo.setAmount(inputCount / 100F);
        startPay(levelAmountInfo);
        EventTrackAgent.trackView(v);
    }

    /**
     * Extras written here are the ones readIntentExtras reads back. Request code 20001 lets the
     * caller match the status later passed to setResult. A null activity is logged and ignored,
     * and launch exceptions are only printed.
     */
    public static void start(Activity activity, String resource, boolean isDoFish) {
        if (activity == null) {
            Logger.e("PayLevelActivity", "[start] failed, activity cannot be null.", true);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(activity, PayLevelActivity.class);
            intent.putExtra("charge_resource", resource);
            intent.putExtra("is_do_finish", isDoFish);
            activity.startActivityForResult(intent, 20001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The fetch is queued, but the loading state shows at once, so the list is hidden until
     * message 4 or a failure arrives.
     */
    private void reloadData() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                fetchUserBalance();
            }
        });
        showLoading();
    }

    private void bindStatistics() {
        StatisticsBinder.bindPageView(findViewById(R.id.pay_level_root), new IStatistical() {
            @Override
            public void collect(DataSet ds) {
                ds.put2("pdid", "recharge_page");
                ds.put2("x2", "0");
            }
        });
    }


    /**
     * Converts the network callbacks into message 7 on a connection error, or message 6 carrying
     * the raw response text. The URL is resolved from payBridge, so this must not run before
     * loadData.
     */
    private void fetchUserBalance() {
        GetUserBalanceTask getBalanceTask = new GetUserBalanceTask(
                new ReaderJSONNetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                        getHandler().sendEmptyMessage(7);
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String result, long time) {
                        Message message = new Message();
                        message.what = 6;
                        message.obj = result;
                        getHandler().sendMessage(message);
                    }
                },  payBridge.getUrlConfig().resolveUrl("balance"));

        ReaderTaskHandler.getInstance().addTask(getBalanceTask);
    }


    /**
     * When true, pay success, failure and cancel all just close the screen, skipping toasts,
     * setResult and reloading.
     */
    private boolean doFinish = false;

    //是否网络稳定
    private boolean networkStable = false;

    /**
     * The three show methods each set the list and the failed layout together, so exactly one of
     * loading, list or failed is visible.
     */
    private void showContent() {
        hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
        loadingFailedLayout.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        hideLoading();
        recyclerView.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the loading animation each time, while hideLoading clears it.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingFailedLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        LottieUtil.playLoadingAnimation(this, progressView);
        if (progressView != null) {
            progressView.playAnimation();
        }
    }

    /**
     * 开始支付流程
     */
    private void startPay(LevelAmountInfo levelAmountInfo) {
        // The login check runs first and stops silently, with no toast. Without the younger-mode
        // check, message 14 is sent straight away. Otherwise the checkpoint decides: onMessage
        // sends 15, onPass sends 14 and onError sends 16. The checkpoint receives the resolved
        // URL, 0 and the level id.
        if (!payBridge.isLogin(this)) {
            YWPayLogger.logError("PayLevelActivity", "startPay 未登陆");
            return;
        }

        if (levelAmountInfo == null) {
            YWPayLogger.logError("PayLevelActivity", "startPay levelAmountInfo is null!");
            return;
        }
        if (!payBridge.isYoungerModeCheckEnabled()) {
            Message message = new Message();
            message.obj = levelAmountInfo;
            message.what = 14;
            getHandler().sendMessage(message);
            return;
        }

        new YoungerModeCheckpoint(new IYoungerModeCallBack() {
            @Override
            public void onMessage(String msg) {
                Message message = new Message();
                message.what = 15;
                message.obj = msg;
                getHandler().sendMessage(message);
            }

            @Override
            public void onPass() {
                Message message = new Message();
                message.obj = levelAmountInfo;
                message.what = 14;
                getHandler().sendMessage(message);
            }

            @Override
            public void onError() {
                getHandler().sendEmptyMessage(16);
            }
        }, payBridge.getUrlConfig().resolveUrl("younger"), 0, levelAmountInfo.getLevelId()).check();

    }

    /**
     * Returns an empty list while the map is empty. Otherwise it returns one entry per level in
     * getLevelList order. For example, after both replies it returns [balance JSON, level JSON,
     * ""].
     */
    private synchronized List<String> getPayAmounts() {
        List<String> list = new ArrayList<>();
        List<Integer> levels = getLevelList();
        if (dataMap.isEmpty()) {
            return list;
        }
        for (Integer item : levels) {
            list.add(dataMap.get(item));
        }
        return list;
    }

    /**
     * Level-data results become message 4 with the JSON text. A null object becomes message 5 with
     * arg1 -1, and onError becomes message 5 with the error code in arg1.
     */
    protected PayCallback<JSONObject> createPayCallback() {
        return new PayCallback<JSONObject>() {
            @Override
            public void onSuccess(@Nullable @org.jetbrains.annotations.Nullable JSONObject jsonObject) {
                if (jsonObject == null) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = -1;
                    msg.obj = "PayCallback jsonObject is null";
                    getHandler().sendMessage(msg);
                    return;
                }
                Message msg = new Message();
                msg.what = 4;
                msg.obj = jsonObject.toString();
                Logger.i("PayLevelActivity", "[getPayCallback.onSuccess] jsonObject = " + jsonObject, true);
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(int code, String msg) {
                YWPayLogger.logError("PayLevelActivity", "code = " + code + "  msg = " + msg);
                Message message = new Message();

                message.what = 5;
                message.arg1 = code;
                message.obj = msg;
                getHandler().sendMessage(message);
            }
        };
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Each case handles one message code posted from the callbacks above. The base class's
        // handleMessage result is returned after any case.
        switch (msg.what) {
            case 10: // hide the custom amount input
                customEditLayout.setVisibility(View.GONE);
                customInputLayout.setVisibility(View.GONE);
                break;
            case 6: // balance loaded
                if (msg.obj instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            // optInt returns 0 when the key is absent, so both a missing value and
                            // 0 become version 1.
                            int payGearVer = dataObject.optInt("payGearVer");
                            if (payGearVer == 0) {
                                payGearVer = 1;
                            }
                            payBridge.setPayGearVer(payGearVer);
                            // Kept in a field so the callback object stays referenced while the
                            // level request is in flight.
                            payCallback = createPayCallback();
                            payBridge.requestPayLevelData(this, payCallback);
                        } else {
                            showLoadFailed();
                        }
                        // Read after the level request is started. A missing "code" throws
                        // JSONException, which leads to showLoadFailed and leaves networkStable
                        // unchanged.
                        networkStable = jsonObject.getInt("code") == 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoadFailed();
                    }
                }
                // Runs even when parsing failed, so slot 0 holds whatever text arrived. The
                // adapter is refreshed with the balance before the level data exists.
                dataMap.put(0, (String) msg.obj);
                frameAdapter.setCardData(getPayAmounts());
                frameAdapter.notifyDataSetChanged();
                break;
            case 5: // level data request failed
                showLoadFailed();
                break;
            case 7: // balance request failed
                showLoadFailed();
                ReaderToast.makeTextWithDuration(this, "获取余额失败", 150).show();
                break;
            case 4: // level data loaded
                if (frameAdapter == null) {
                    YWPayLogger.logError("PayLevelActivity", "handleMessageImp MSG_LEVEL_DATA_SUCCESS mAdapter is null");
                    break;
                }
                if (!(msg.obj instanceof String)) {
                    YWPayLogger.logError("PayLevelActivity", "handleMessageImp MSG_LEVEL_DATA_SUCCESS !(msg.obj instanceof String)");
                    break;
                }
                Logger.i("PayLevelActivity", "[MSG_LEVEL_DATA_SUCCESS] invoked. ", true);
                // Slot 1 filling is the only path to showContent, so the list appears only after
                // level data loads.
                dataMap.put(1, (String) msg.obj);
                frameAdapter.setCardData(getPayAmounts());
                frameAdapter.notifyDataSetChanged();
                showContent();
                break;
            case 12: // pay failed
                if (doFinish) {
                    finish();
                    break;
                }
                // failMsg is built only for the log line; the toast comes from showPayError using
                // arg1. For example, obj "x" gives the prefix text followed by "x".
                String failMsg = "";
                if (msg.obj instanceof String) {
                    failMsg = "充值失败" + (String) msg.obj;
                } else {
                    failMsg = "充值失败";
                }
                YWPayLogger.logError("PayLevelActivity", "MSG_PAY_FAIL failMsg :" + failMsg);
                showPayError(msg);

                break;
            case 13: // pay cancelled
                if (doFinish) {
                    finish();
                    break;
                }
                ReaderToast.makeTextWithDuration(this, "已取消充值", 300).show();
                break;
            case 11: // pay succeeded
                if (doFinish) {
                    finish();
                    break;
                }
                if (!(msg.obj instanceof PayResultItem)) {
                    break;
                }
                ReaderToast.makeTextWithDuration(this, "充值成功", 300).show();
                PayResultItem result = (PayResultItem) msg.obj;

                // If the paid channel and amount match no known item, the screen reloads without
                // calling setResult. Otherwise the status is reported to the starter of this
                // activity first, then data reloads.
                if(dataHandler.getAmountItem(result.mChannelID,result.mAmount) == null){
                    YWPayLogger.logError("PayLevelActivity", "MSG_PAY_SUCCESS payAmountWithTagItem is null: "
                            +"channelID: "+result.mChannelID+" amount: "+result.mAmount);
                    reloadData();
                    break;
                }

                setResult(result.mStatu);
                reloadData();
                break;
            case 15:
                //青少年模式
                String content = msg.obj instanceof String ? (String) msg.obj : "";
                payBridge.handleYoungerMode(content,new IReturnYoungerModeCallback() {
                    @Override
                    public void onResult(int result) {
                        // Results 0 and 1 both reload; any other result leaves the screen as it
                        // is.
                        if(result == 0) {
                            reloadData();
                        }else  if(result == 1) {
                            reloadData();
                        }
                    }
                });
                break;
            case 16: // younger mode check failed
                ReaderToast.makeTextWithDuration(this, "出错啦，请稍后重试", 300).show();
                break;
            // No code in this class sends 8 or 9. The handler shared outward is mHandler, given to
            // FrameAdapter in initView.
            case 8: // show the custom amount input
                customEditLayout.setVisibility(View.VISIBLE);
                customInputLayout.setVisibility(View.VISIBLE);
                customInputLayout.showKeyboard();
                break;
            case 9: // a level was picked
                // A picked level is paid only once the balance reply reported code 0; before that,
                // a toast is shown instead.
                if (networkStable) {
                    startPay((LevelAmountInfo) msg.obj);
                    break;
                }
                ReaderToast.makeTextWithDuration(this, "网络不稳定，请稍后充值", 300)
                        .show();
                break;
            case 14: // start paying
                Object info = msg.obj;
                if (!(info instanceof LevelAmountInfo)) {
                    YWPayLogger.logError("PayLevelActivity", "MSG_START_PAY msg.obj not cast LevelAmountInfo");
                    break;
                }
                LevelAmountInfo temp = (LevelAmountInfo) info;
                // Arguments are the channel stored as level, the level id and the amount, as built
                // by onPayClick or the picked level.
                payBridge.pay(this, temp.getLevel(), temp.getLevelId(), temp.getAmount());
                break;
            default:
                break;
        }

        return super.handleMessage(msg);
    }

    protected void init() {
        // Each listener below is attached only when its view was found.
        loadingLayout = findViewById(R.id.loading_layout);
        loadingFailedLayout = findViewById(R.id.loading_failed_layout);
        progressView = findViewById(R.id.default_progress);
        backButton = findViewById(R.id.profile_header_left_back);
        titleView = findViewById(R.id.profile_header_title);
        if (progressView != null) {
            LottieUtil.playLoadingAnimation(this, progressView);
        }

        if (loadingFailedLayout != null) {
            loadingFailedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                    EventTrackAgent.trackView(v);
                }
            });
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData();
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    EventTrackAgent.trackView(v);
                }
            });
        }
    }

    /**
     * The order matters. init() must find titleView before initTitle uses it, and initTitle sets
     * titleBar before its background is changed. The adapter receives the handler and the fixed
     * level list. The custom input starts hidden until message 8.
     */
    protected void initView() {
        listenSoftKeyboard();
        init();
        initTitle();
        titleBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.translucent, null));
        recyclerView = findViewById(R.id.frame_list);
        frameAdapter = new FrameAdapter(this, mHandler, getLevelList());
        recyclerView.setAdapter(frameAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        initScrollListener();

        customEditLayout = findViewById(R.id.custom_edit_layout);
        customInputLayout = findViewById(R.id.charge_custom_input);
        priceContainer = findViewById(R.id.charge_price_container);
        priceContainer.setOnClickListener(this::onPayClick);
        customEditLayout.setVisibility(View.GONE);
        customInputLayout.setVisibility(View.GONE);
        showLoading();
        bindStatistics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_level);
        readIntentExtras(savedInstanceState);
        initDataMap();
        loadData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData.
        YWPayBridge.unregisterPayResultReceiver(this, resultReceiver);
    }

    @Override
    public void onUserInteraction() {
        // Notifies the monitor before the normal handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
