/*
 * Builds the app's settings screen: a grouped list of rows plus a logout footer, each row opening
 * a web page, a system screen or another feature when tapped. onCreate builds the row list once,
 * wraps it in SettingAdapter and wires the title, back button, footer and a push-state observer.
 * Row taps reach onItemClick, which switches on each row's sort order, the same action codes that
 * getView uses to fill the row's right-hand tip and red dot. Teen-mode changes come back through
 * YoungerModeCallback, which refreshes the adapter or, before logout, opens the logout confirm
 * dialog. onResume refreshes push state and shows the footer only while logged in.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.pay.youngermode.IReturnYoungerModeCallback;
import com.xx.reader.api.bean.JumpActivityParameter;
import com.xx.reader.appconfig.Debug;
import com.xx.reader.appconfig.ServerUrl;
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi;
import com.ixlefen.baseutil.NotificationsUtils;
import com.ixlefen.baseutil.ViewHolder;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.common.config.CloudConfigHandler;
import com.ixlefen.dreamer.common.config.CloudInterface;
import com.ixlefen.dreamer.common.config.OldConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;
import com.ixlefen.dreamer.common.ui.dialog.AlertDialog;
import com.ixlefen.dreamer.common.ui.update.CheckUpdateHelper;
import com.ixlefen.dreamer.common.ui.update.Update;
import com.ixlefen.dreamer.feed.api.IFeedApi;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.mineimpl.R;
import com.ixlefen.dreamer.mineimpl.mine.UserProtocolRedPointManger;
import com.ixlefen.dreamer.mineimpl.mine.model.SettingInfo;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeLocalConfig;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil;
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.PushViewModel;
import com.ixlefen.dreamer.web.api.IWebApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list item listener; each row is told apart by the sort order of its SettingInfo,
 * not by its position.
 */
public class XXProfileSettingActivity extends ReaderBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Action codes compared with SettingInfo.getSortOrder() in both onItemClick and getView, so
     * each row's code must match the case that handles it.
     */
    public static final int SETTING_ACTION_OPEN_PUSH = 8;
    public static final int SETTING_ACTION_COPYRIGHT = 5;
    public static final int SETTING_ACTION_FEEDBACK = 4;
    public static final int SETTING_ACTION_HELP = 3;
    public static final int SETTING_ACTION_UPDATE = 2;
    public static final int SETTING_ACTION_BIND_PHONE = 7;
    public static final int SETTING_ACTION_CLEAN_CACHE = 6;

    public static final int SETTING_ACTION_YOUNGER_MODE = 9;
    public static final int SETTING_ACTION_ACCOUNT_DELETE = 10;
    public static final int SETTING_ACTION_PRIVACY = 11;
    public static final int SETTING_THIRD_SDK_LIST = 12;
    public static final int SETTING_PERSONAL_INFO_COLLECT_LIST = 13;
    public static final int SETTING_ACTION_TRANSFER_CHAT_RECORD = 14;
    public static final int SETTING_ACTION_FEED_SETTING = 15;


    /**
     * Dialog kind passed to showConfirmDialog; it is the only kind that builds a dialog there.
     */
    public static final int DIALOG_LOGOUT = 1000;

    private ListView listView = null;
    private List<SettingInfo> settingList;
    private SettingAdapter settingAdapter = null;
    private View footerView;
    private ImageView backButton = null;
    private TextView titleView = null;

    /**
     * Holds the application context, so it outlives this page and is used for stats, the adapter
     * and the privacy intent.
     */
    private Context context;
    private RelativeLayout titleBar = null;
    private RelativeLayout rootLayout = null;
    private Dialog logoutDialog = null;
    /**
     * Time of the first title tap in the current run of taps; with clickCount it drives
     * onTitleTapped.
     */
    private long firstClickTime;
    private int clickCount;
    /**
     * Holds the push-notification state; getView reads its current value and the observer set in
     * onCreate repaints the list on each change.
     */
    private PushViewModel pushViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the adapter and click handlers are built, since they read this field.
        context = getApplicationContext();
        setContentView(R.layout.xx_profile_setting_layout);
        rootLayout = findViewById(R.id.profile_setting_root);
        // Binds page-view statistics to the root layout with fixed page values.
        StatisticsBinder.bindPageView(rootLayout, new IStatistical() {
            @Override
            public void collect(DataSet dataSet) {
                dataSet.put2("pdid", "setting_page");
                dataSet.put2("x2", "0");
            }
        });
        listView = findViewById(R.id.profile_setting_list);
        footerView = getLayoutInflater().inflate(R.layout.xx_profile_setting_footer, null);
        // Footer tap logs out only when logged in; with teen mode active it first closes teen mode
        // and the logout dialog opens later from closeYoungerModeCallback.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    if (!YoungerModeUtil.isYoungerModeActive()) {
                        showConfirmDialog(DIALOG_LOGOUT, "退出当前账号?");
                    } else {
                        YoungerModeUtil.closeYoungerMode(XXProfileSettingActivity.this, new YoungerModeCallback(XXProfileSettingActivity.this, 3));
                    }
                }
                EventTrackAgent.trackView(v);
            }
        });
        StatisticsBinder.bind(footerView, new AppStaticButtonStat("quit_logining"));
        // The footer is added before setAdapter, which older platform versions require for list
        // footers.
        listView.addFooterView(footerView);

        // createSettingList also fills the settingList field, which refreshYoungerModeWithLogin
        // later hands back to the adapter.
        settingAdapter = new SettingAdapter(context, createSettingList());
        listView.setAdapter(settingAdapter);
        listView.setOnItemClickListener(this);

        titleBar = findViewById(R.id.common_titler);
        titleBar.setBackgroundDrawable(null);
        backButton = findViewById(R.id.profile_header_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXProfileSettingActivity.this.finish();
                EventTrackAgent.trackView(v);
            }
        });
        titleView = findViewById(R.id.profile_header_title);
        titleView.setText("设置");
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleTapped();
                EventTrackAgent.trackView(v);
            }
        });
        // The view model is scoped to this activity; refreshPushState is called once here and
        // again in each onResume.
        pushViewModel = new ViewModelProvider(XXProfileSettingActivity.this).get(PushViewModel.class);
        pushViewModel.refreshPushState();
        // Any change to the push flag repaints all rows so the push row's tip text matches the new
        // state.
        pushViewModel.getPushEnabled().observe(XXProfileSettingActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pushEnabled) {

                if (settingAdapter != null) {
                    settingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 2秒内连续点击标题7次，打开应用信息页
     */
    private void onTitleTapped() {
        // The window opens at the first tap of a run. Example: taps at 0, 300, 600, 900, 1200,
        // 1500 and 1800 ms launch the info page; if the seventh tap lands at 2500 ms nothing
        // opens, yet the count still resets so the next tap starts a new run.
        if (clickCount == 0) {
            firstClickTime = System.currentTimeMillis();
        }
        clickCount++;
        if (clickCount >= 7) {
            if (System.currentTimeMillis() - firstClickTime <= 2000) {
                //跳转到新的activity，app信息
                ShowAppInfoActivity.launch(this);
            }
            clickCount = 0;
        }

    }

    /**
     * Rows are added in display order; the result is kept in settingList as well as returned.
     */
    private List<SettingInfo> createSettingList() {
        settingList = new ArrayList<>();
        settingList.add(new SettingInfo(2));
        // 以登录方式50、51、52登录时不显示绑定手机
        boolean isTeenager = LoginManager.isLoggedIn() && (LoginManager.getLoginType() == 51 || LoginManager.getLoginType() == 52 || LoginManager.getLoginType() == 50);

        settingList.add(new SettingInfo(0, "青少年模式", SETTING_ACTION_YOUNGER_MODE, 1));
        // Both branches add the push row, so only the bind-phone row depends on the login type.
        if (!isTeenager) {
            settingList.add(new SettingInfo(0, "推送通知", SETTING_ACTION_OPEN_PUSH, 0));
            settingList.add(new SettingInfo(0, "绑定手机", SETTING_ACTION_BIND_PHONE, 0));
        } else {
            settingList.add(new SettingInfo(0, "推送通知", SETTING_ACTION_OPEN_PUSH, 0));
        }
        settingList.add(new SettingInfo(0, "动态设置", SETTING_ACTION_FEED_SETTING, 2));

        settingList.add(new SettingInfo(2));

        settingList.add(new SettingInfo(0, "帮助与反馈", SETTING_ACTION_FEEDBACK, 1));
        // Reads the cloud config's current value once; if it has not arrived yet (null) the
        // chat-transfer row is left out until the page is rebuilt.
        CloudInterface.Data data = CloudConfigHandler.INSTANCE.getLiveData().getValue();
        if (data != null && data.isShowChatTransferSwitch()) {
            settingList.add(new SettingInfo(0, "恢复迁移聊天记录", SETTING_ACTION_TRANSFER_CHAT_RECORD, 0));
        }
        settingList.add(new SettingInfo(0, "检查更新", SETTING_ACTION_UPDATE, true, 0));
        settingList.add(new SettingInfo(0, "第三方信息共享清单", SETTING_THIRD_SDK_LIST, 0));
        settingList.add(new SettingInfo(0, "个人信息收集清单", SETTING_PERSONAL_INFO_COLLECT_LIST, 0));
        settingList.add(new SettingInfo(0, "隐私管理", SETTING_ACTION_PRIVACY, 0));
        settingList.add(new SettingInfo(0, "关于筑梦岛", SETTING_ACTION_COPYRIGHT, true, 0));

        // The account-delete row exists only for a user logged in when the page is created;
        // logging in later does not add it.
        if (LoginManager.isLoggedIn()) {
            settingList.add(new SettingInfo(0, "账号注销", SETTING_ACTION_ACCOUNT_DELETE, 2));
        }
        settingList.add(new SettingInfo(2));
        return settingList;
    }


    private void openPrivacyPage() {
        Intent intent = new Intent();
        intent.setClass(context, XXPrivacyActivity.class);
        startActivity(intent);
    }

    private void openCopyrightPage() {
        // Clears the protocol-accepted flag before opening the page; getView shows the about row's
        // red dot only while that flag is set, so this hides the dot on repaint.
        OldConfig.SysConfig.setUserProtocolAccepted(XXProfileSettingActivity.this, false);
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
        YWRouter.getService(IWebApi.class).openWebPage(this, ServerUrl.H5.aboutUrl);
        // Clears the red point after the page is opened so the next repaint also finds no red
        // point to show.
        UserProtocolRedPointManger.getInstance(AppContext.applicationContext).clearRedPoint();

    }


    private void openFeedbackPage() {
        YWRouter.getService(IWebApi.class).startWebActivityWithParameter(this, ServerUrl.H5.helpCenterUrl, new JumpActivityParameter().setFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void openPersonalInfoPage() {
        String url;
        // Picks the test-environment page when Debug.isPtEnv() is true, the production page
        // otherwise.
        if (Debug.isPtEnv()) {
            url = "https://act-test.example/noah/202212052";
        } else {
            url = "https://act.example/noah/202212053";
        }
        YWRouter.getService(IWebApi.class).startWebActivityWithParameter(this, url, new JumpActivityParameter().setFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void openThirdSdkPage() {
        YWRouter.getService(IWebApi.class).startWebActivityWithParameter(this, ServerUrl.H5.userInfoAgreementUrl, new JumpActivityParameter().setFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void checkForUpdate() {

        CheckUpdateHelper.getInstance().checkUpdate(this, true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts a list position to an adapter index by removing header rows.
        int pos = position - listView.getHeaderViewsCount();
        // Positions outside the adapter, such as the footer, do nothing here, but the tracking
        // call below still runs for them.
        if (pos >= 0 && pos < settingAdapter.getCount()) {
            switch (settingAdapter.getItem(position).getSortOrder()) {
                case SETTING_ACTION_BIND_PHONE:
                    try {
                        // Appends a return address so the bind-phone flow can come back to a
                        // native success page; any exception from the URL call is only printed.
                        String url = ServerUrl.bindPhoneUrl + "surl=ywdreamer://nativepage/client/bindphonesuccess?";
                        URLCenter.excuteURL(this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SETTING_ACTION_COPYRIGHT:
                    openCopyrightPage();
                    RDM.stat("event_D59", null, this.context);
                    break;
                case SETTING_ACTION_FEEDBACK:
                    openFeedbackPage();
                    break;
                case SETTING_ACTION_OPEN_PUSH:
                    NotificationsUtils.openNotificationSettings(this);
                    break;
                case SETTING_ACTION_UPDATE:
                    // If a known update is pending it starts its download, then always runs a new
                    // check and repaints so the row's version text and red dot follow the result.
                    Update update = CheckUpdateHelper.updateLiveData.getValue();
                    if (update != null && update.hasUpdate()) {
                        update.startDownload();
                    }
                    checkForUpdate();
                    settingAdapter.notifyDataSetChanged();
                    break;
                case SETTING_THIRD_SDK_LIST:
                    openThirdSdkPage();
                    break;
                case SETTING_ACTION_YOUNGER_MODE:
                    handleYoungerModeClick();
                    break;
                case SETTING_ACTION_HELP:
                    openFeedbackPage();
                    RDM.stat("event_D57", null, context);
                    break;
                case SETTING_ACTION_ACCOUNT_DELETE:
                    YWRouter.getService(IWebApi.class).startWebActivityWithParameter(this, "https://account.example/mobile/usercancel", null);
                    break;
                case SETTING_ACTION_PRIVACY:
                    openPrivacyPage();
                    break;
                case SETTING_PERSONAL_INFO_COLLECT_LIST:
                    openPersonalInfoPage();
                    break;
                case SETTING_ACTION_TRANSFER_CHAT_RECORD:
                    YWRouter.getService(IVirtualCharacterApi.class).openChatTransfer(this);
                    break;
                case SETTING_ACTION_FEED_SETTING:
                    YWRouter.getService(IFeedApi.class).openBlockedListPage(this);
                    break;
                default:
                    break;
            }
        }
        EventTrackAgent.onAdapterItemClick(this, parent, view, position, id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page directly and returns true so the key is not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the push state each time the page returns, since the user may have changed it
        // in system settings.
        if (pushViewModel != null) {
            pushViewModel.refreshPushState();
        }
        // Footer visibility follows the current login state on every resume, unlike the rows,
        // which are fixed at onCreate.
        if (LoginManager.isLoggedIn()) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }

    }

    /**
     * Inner class so getView can use the activity's inflater and push view model.
     */
    public class SettingAdapter extends BaseAdapter {
        /**
         * Owns its own copy of the rows; changes to the list passed in are not seen until
         * updateItems is called.
         */
        private List<SettingInfo> settingInfos = new ArrayList<>();
        private Context context = null;
        /**
         * Base vertical padding per view type, read from the first freshly inflated row of that
         * type; indexed by type, so types must stay within 0 to 2.
         */
        private final int[] basePaddingTop = new int[3];
        private final int[] basePaddingBottom = new int[3];

        public SettingAdapter(Context context, List<SettingInfo> settingInfos) {
            this.context = context;
            this.settingInfos.addAll(settingInfos);
        }

        @Override
        public int getCount() {
            return settingInfos.size();
        }

        @Override
        public SettingInfo getItem(int position) {
            return settingInfos.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the rows; the caller must call notifyDataSetChanged afterwards, as
         * refreshYoungerModeWithLogin does.
         */
        public void updateItems(List<SettingInfo> settingInfos) {
            this.settingInfos.clear();
            this.settingInfos.addAll(settingInfos);
        }

        /**
         * Must cover every value returned by getItemViewType, since the list recycles rows by
         * these types.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * The row's type comes straight from SettingInfo.getType(); it selects the layout and the
         * padding slot.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType();
        }

        /**
         * Inflates or reuses a row, sets its background and padding from the row's edge value, and
         * for type 0 rows fills the title, tip text and red dot from the action code.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Base padding is read from a freshly inflated row and kept per row type. Types 1 and 2
            // below add 4dp on top of it at the rounded edge.
            int type = getItemViewType(position);
            int paddingTop = 0;
            int paddingBottom = 0;
            View view = null;
            // Only new rows are measured; a recycled row may already carry the 4dp extra from
            // another edge style, so its padding is not read again.
            if (null == convertView) {
                if (type == 0) {
                    view = getLayoutInflater().inflate(R.layout.xx_profile_setting_item, parent, false);
                } else if (type == 2) {
                    view = getLayoutInflater().inflate(R.layout.xx_profile_setting_group_divider, parent, false);
                }
                if (view != null) {
                    // Records the layout's own padding once per type; later rows of that type
                    // reuse it.
                    basePaddingTop[type] = view.getPaddingTop();
                    basePaddingBottom[type] = view.getPaddingBottom();
                }
            } else {
                view = convertView;
            }
            // Padding always restarts from the stored base, so the 4dp extra is never added twice.
            // Example: base top 12px at density 3 gives 12 + 12 = 24px for a top-rounded row, and
            // a recycled row becomes 12px again as a middle row.
            paddingTop = basePaddingTop[type];
            paddingBottom = basePaddingBottom[type];
            SettingInfo info = getItem(position);
            // 0：中间项，1：分组顶部圆角，2：分组底部圆角
            switch (info.getValue()) {
                case 0:
                    view.setBackgroundResource(R.drawable.skin_neutral_surface);
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.shape_round_solid_top_r16_neutral_surface);
                    view.setPadding(view.getPaddingLeft(), paddingTop + YWCommonUtil.dp2px(4f), view.getPaddingRight(), paddingBottom);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.shape_round_solid_bottom_r16_neutral_surface);
                    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom + YWCommonUtil.dp2px(4f));
                    break;
            }
            // Only type 0 rows have the title, tip and red-dot views looked up below.
            if (getItemViewType(position) == 0) {
                TextView textView = (TextView) ViewHolder.findCachedView(view, R.id.profile_setting_list_item_text);
                textView.setText(info.getTitle());
                View redTipView = ViewHolder.findCachedView(view, R.id.profile_setting_list_redtip);
                TextView tipTextView = (TextView) ViewHolder.findCachedView(view, R.id.profile_setting_list_tip_text);
                // Tip text is cleared first because the row may be recycled from another setting.
                tipTextView.setText("");
                // Hides the red dot for unchecked rows; for checked rows it keeps whatever state
                // the recycled view had unless a case below sets it.
                if (!info.isChecked()) {
                    redTipView.setVisibility(View.GONE);
                }
                switch (info.getSortOrder()) {
                    case SETTING_ACTION_YOUNGER_MODE:
                        if (LoginManager.isLoggedIn()) {
                            if (YoungerModeUtil.isYoungerModeActive()) {
                                tipTextView.setText("已开启");
                            } else {
                                tipTextView.setText("未开启");
                            }
                        } else {
                            tipTextView.setText("");
                        }
                        StatisticsBinder.bind(view, new AppStaticButtonStat("teen_mode"));
                        break;
                    case SETTING_ACTION_BIND_PHONE:
                        OldConfig.UserConfig.isUserBindPhone();
                        break;
                    case SETTING_ACTION_OPEN_PUSH:
                        // A null value, before the first refresh completes, is shown as off.
                        Boolean pushEnabled = pushViewModel.getPushEnabled().getValue();
                        if (pushEnabled != null && pushEnabled.booleanValue()) {
                            tipTextView.setText("系统设置已开启");
                        } else {
                            tipTextView.setText("系统设置未开启");
                        }
                        StatisticsBinder.bind(view, new AppStaticButtonStat("push_settings"));
                        break;
                    case SETTING_ACTION_FEEDBACK:
                        StatisticsBinder.bind(view, new AppStaticButtonStat("help"));
                        break;
                    case SETTING_ACTION_UPDATE:
                        // The red dot follows a finished download, while the tip text follows
                        // whether an update exists.
                        Update update = CheckUpdateHelper.updateLiveData.getValue();
                        if (update != null && update.isDownloaded()) {
                            redTipView.setVisibility(View.VISIBLE);
                        } else {
                            redTipView.setVisibility(View.GONE);
                        }
                        if (update != null && update.hasUpdate()) {
                            if (!TextUtils.isEmpty(update.getVersion())) {
                                // Takes the part after the first underscore and splits it on dots.
                                // Example: "a_2.3.1" shows V2.3.1, "a_2.3.0" shows V2.3, "a_2.3"
                                // shows V2.3, and a version with no underscore shows the generic
                                // new-version text.
                                String[] stringArray = update.getVersion().split("_");
                                if (stringArray.length >= 2) {
                                    String[] strCodeArray = stringArray[1].split("\\.");
                                    // 第三位版本号不为0时显示完整版本号
                                    boolean showFullVersion = false;
                                    // A non-numeric third part throws NumberFormatException and
                                    // falls back to the two-part form.
                                    if (strCodeArray.length >= 3) {
                                        try {
                                            Integer patch = Integer.valueOf(strCodeArray[2]);
                                            if (patch != 0) {
                                                showFullVersion = true;
                                            }
                                        } catch (NumberFormatException e) {

                                            showFullVersion = false;
                                        }
                                    }
                                    // Three or more parts show two or three numbers, exactly two
                                    // parts show both, and fewer fall back to the generic text.
                                    if (strCodeArray.length >= 3) {
                                        tipTextView.setText(showFullVersion ? "新版V" + strCodeArray[0] + "." + strCodeArray[1] + "." + strCodeArray[2] : "新版V" + strCodeArray[0] + "." + strCodeArray[1]);
                                    } else if (strCodeArray.length == 2) {
                                        tipTextView.setText("新版V" + strCodeArray[0] + "." + strCodeArray[1]);
                                    } else {
                                        tipTextView.setText("新版本");
                                    }
                                } else {
                                    tipTextView.setText("新版本");
                                }
                            } else {
                                tipTextView.setText("新版本");
                            }
                        } else {
                            redTipView.setVisibility(View.GONE);
                            tipTextView.setText("");
                        }
                        StatisticsBinder.bind(view, new AppStaticButtonStat("check_and_update"));
                        break;
                    case SETTING_ACTION_COPYRIGHT:
                        // The red dot needs both a pending red point and the accepted flag;
                        // openCopyrightPage clears that flag, so the dot disappears once the page
                        // has been opened.
                        boolean isNormal = OldConfig.SysConfig.isUserProtocolAccepted(this.context);
                        if (UserProtocolRedPointManger.getInstance(this.context.getApplicationContext()).isShowRedPoint()) {
                            if (isNormal) {
                                redTipView.setVisibility(View.VISIBLE);
                            } else {
                                redTipView.setVisibility(View.GONE);
                            }
                        } else {
                            redTipView.setVisibility(View.GONE);
                        }
                        tipTextView.setText("");
                        StatisticsBinder.bind(view, new AppStaticButtonStat("about_xx"));
                        break;
                    case SETTING_ACTION_ACCOUNT_DELETE:
                        StatisticsBinder.bind(view, new AppStaticButtonStat("logout"));
                        break;
                    case SETTING_ACTION_PRIVACY:
                        StatisticsBinder.bind(view, new AppStaticButtonStat("privacy"));
                        break;
                    case SETTING_THIRD_SDK_LIST:
                        StatisticsBinder.bind(view, new AppStaticButtonStat("sdk_information_list"));
                        break;
                    case SETTING_PERSONAL_INFO_COLLECT_LIST:
                        StatisticsBinder.bind(view, new AppStaticButtonStat("personal_information_list"));
                        break;
                    default:
                        break;
                }
            }
            return view;
        }

    }

    /**
     * Logged-in users open teen mode directly (callback mode 1); others log in first, fetch the
     * teen-mode state, then open it (mode 2). A failed fetch does nothing.
     */
    private void handleYoungerModeClick() {
        if (LoginManager.isLoggedIn()) {
            YoungerModeUtil.openYoungerMode(XXProfileSettingActivity.this, new YoungerModeCallback(XXProfileSettingActivity.this, 1));
        } else {
            // The login callback runs after login succeeds, so the fetch sees the new account.
            LoginManager.loginWithCallback(XXProfileSettingActivity.this, new Runnable() {
                @Override
                public void run() {
                    YoungerModeUtil.fetchYoungerMode(new YoungerModeUtil.GetYoungerModeCallback() {
                        @Override
                        public void onSuccess() {
                            YoungerModeUtil.openYoungerMode(XXProfileSettingActivity.this, new YoungerModeCallback(XXProfileSettingActivity.this, 2));
                        }

                        @Override
                        public void onFailed(String errorMsg) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Acts only when the local need-refresh flag is set, then clears it, so repeated callbacks
     * refresh at most once per flag.
     */
    public void refreshYoungerModeWithLogin() {
        if (YoungerModeLocalConfig.getNeedRefresh(AppContext.applicationContext)) {
            // Feeds back the list built in onCreate; rows are not rebuilt, so login-dependent rows
            // keep the layout chosen then.
            settingAdapter.updateItems(settingList);
            settingAdapter.notifyDataSetChanged();
            YoungerModeLocalConfig.setNeedRefresh(AppContext.applicationContext, false);
        }
    }

    /**
     * Same flag handling as the logged-in case but only repaints, keeping the current rows.
     */
    public void refreshYoungerModeWithNotLogin() {
        if (YoungerModeLocalConfig.getNeedRefresh(AppContext.applicationContext)) {
            settingAdapter.notifyDataSetChanged();
            YoungerModeLocalConfig.setNeedRefresh(AppContext.applicationContext, false);
        }
    }

    /**
     * Static with a weak reference so a pending teen-mode result does not keep a finished activity
     * alive; results that arrive after the activity is collected are dropped.
     */
    private static class YoungerModeCallback implements IReturnYoungerModeCallback {
        private int mode;
        /**
         * Cleared once the activity is garbage collected; onResult checks for that before each
         * use.
         */
        private WeakReference<XXProfileSettingActivity> activityRef;

        YoungerModeCallback(XXProfileSettingActivity activity, int mode) {
            this.activityRef = new WeakReference<>(activity);
            this.mode = mode;
        }

        /**
         * Routes the result by the mode given at construction: 1 and 2 refresh the list, 3
         * continues the logout flow with the result type.
         */
        @Override
        public void onResult(int type) {
            XXProfileSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (this.mode == 1) {
                // 已登录时打开青少年模式
                activity.refreshYoungerModeWithLogin();
            } else if (this.mode == 2) {
                // 登录后打开青少年模式
                activity.refreshYoungerModeWithNotLogin();
            } else if (this.mode == 3) {
                // 退出登录前关闭青少年模式
                activity.closeYoungerModeCallback(type);
            }
        }
    }

    /**
     * Runnable that opens the stored url in a web page with the stored activity; both fields must
     * be set before run.
     */
    static class WebPageOpener implements Runnable {
        XXProfileSettingActivity activity;
        String url;

        @Override
        public void run() {
            YWRouter.getService(IWebApi.class).startWebActivityWithParameter(this.activity, this.url, null);
        }
    }

    /**
     * Only a result type of 0 repaints the teen-mode row and opens the logout dialog; other
     * results leave the user logged in.
     */
    public void closeYoungerModeCallback(int type) {
        if (type == 0) {
            settingAdapter.notifyDataSetChanged();
            this.showConfirmDialog(DIALOG_LOGOUT, "退出当前账号?");
        }
    }

    /**
     * Builds the dialog and keeps it in logoutDialog before showing it.
     */
    private void showConfirmDialog(int type, String content) {
        View messageDialog;
        // Other type values build nothing and fall through to show the dialog from an earlier
        // call, if any.
        switch (type) {
            case DIALOG_LOGOUT:
                messageDialog = getLayoutInflater().inflate(R.layout.message_dialog_normal, null);
                TextView messageTextView = messageDialog.findViewById(R.id.message_dialog_message);
                messageTextView.setText(content);
                // Confirming records a stat, calls loginByUin with null and closes the page;
                // cancelling only records the button click.
                logoutDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setView(messageDialog)
                        .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RDM.stat("event_D1", null, AppContext.applicationContext);
                                LoginManager.loginByUin(null);
                                XXProfileSettingActivity.this.finish();
                                EventTrackAgent.onDialogButtonClick(dialog, which);
                            }
                        })
                        .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventTrackAgent.onDialogButtonClick(dialog, which);
                            }
                        })
                        .create();
                // A tap outside the dialog dismisses it, same as choosing not to log out.
                logoutDialog.setCanceledOnTouchOutside(true);
        }

        if (logoutDialog != null) {
            logoutDialog.show();
        }
    }

    @Override
    public void onUserInteraction() {
        // Forwards each user interaction to the monitor before the platform's own handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
