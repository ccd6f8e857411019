/*
 * Settings page for a one-to-one chat room, built from the room bean passed in the launching
 * intent. onCreate reads the bean and fills a small list of actions that open the bubble and
 * background pages. It also sets up three switches: intimacy reminders, kept in local preferences,
 * and proactive greetings and story-update pushes, both sent to the server through queued
 * background tasks. Each switch gets its starting state before its change listener is attached, so
 * restoring state never triggers a save or a request. Changes are broadcast on an event bus for
 * other screens, and a background-change event closes this page.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.stat.spider.AppStaticPageStat;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.SPUtils;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.adapter.ChatSingleSettingAdapter;
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.SingleChatSettingBean;
import com.tencent.qcloud.tuikit.tuichat.net.ChangeDreamerGreetingTask;
import com.tencent.qcloud.tuikit.tuichat.net.ChangeStoryUpdateTask;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.virtualcharacter.bean.ChatBackground;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.ixlefen.baseutil.ext.JsonUtilKt;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class TUISingleChatSettingActivity extends BaseLightActivity {

    private static final String TAG = "TUISingleChatSettingAct";

    private TitleBarLayout titleBarLayout;
    private RecyclerView rvSettingList;
    /**
     * Rows for the settings list. initData fills this list before setAdapter hands the same list
     * to the adapter, so those two calls must keep that order.
     */
    private List<SingleChatSettingBean> dataList = new ArrayList<>();
    /**
     * Room id used to build the per-room preference key. When it is empty, intimacy switch changes
     * are neither saved nor broadcast.
     */
    private String roomId;

    private ConstraintLayout chatRlCreateDreamHome;


    private TextView chatTvRemindIntimacyStatus;
    private SwitchCompat chatSwitchRemindIntimacy;

    private TextView chatTvDreamerGreetingStatus;
    private SwitchCompat chatSwitchDreamerGreeting;

    private TextView chatTvStoryUpdateStatus;
    private SwitchCompat chatSwitchStoryUpdate;

    /**
     * Room bean from the intent. The page finishes in onCreate without it, and the greeting and
     * story-update requests update its flags after a successful server call.
     */
    private XxChatRoomBean xxChatRoomBean;

    private ConstraintLayout chatClCreateGroup;

    /**
     * Puts the bean under the same extra key that onCreate reads back, so the two keys must stay
     * identical.
     */
    public static void start(Context context, XxChatRoomBean xxChatRoomBean) {
        Intent starter = new Intent(context, TUISingleChatSettingActivity.class);
        starter.putExtra("xx_chat_room_bean", xxChatRoomBean);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_single_chat_setting);
        if (getIntent() != null) {
            xxChatRoomBean = (XxChatRoomBean) getIntent().getSerializableExtra("xx_chat_room_bean");
        }
        // Without a room bean nothing on the page can work, so it closes before any view is bound;
        // the later null checks on the bean are only defensive.
        if (xxChatRoomBean == null) {
            finish();
            return;
        }
        roomId = xxChatRoomBean.getRoomId();
        titleBarLayout = findViewById(R.id.chat_title_bar);
        // Dark status-bar text is used in light mode so the icons stay readable against a light
        // title bar.
        boolean isLightMode = !DarkModeManager.isDarkMode();
        ImmersionBar.with(this).statusBarDarkFont(isLightMode).keyboardEnable(true)
                .titleBar(titleBarLayout)
                .init();
        rvSettingList = findViewById(R.id.chat_rv_setting_list);
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventTrackAgent.trackView(v);
            }
        });
        titleBarLayout.setTitle(getResources().getString(R.string.chat_setting), ITitleBarLayout.Position.MIDDLE);
        TextView tvTitle = titleBarLayout.getMiddleTitle();
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initData();
        setAdapter();
        chatRlCreateDreamHome = findViewById(R.id.chat_cl_create_group);
        chatRlCreateDreamHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDreamHome();
                EventTrackAgent.trackView(v);
            }
        });

        chatTvRemindIntimacyStatus = findViewById(R.id.chat_tv_remind_intimacy_status);
        chatSwitchRemindIntimacy = findViewById(R.id.chat_switch_remind_intimacy);
        chatTvDreamerGreetingStatus = findViewById(R.id.chat_tv_dreamer_greeting_status);
        chatSwitchDreamerGreeting = findViewById(R.id.chat_switch_dreamer_greeting);
        chatTvStoryUpdateStatus = findViewById(R.id.chat_tv_story_update_status);
        chatSwitchStoryUpdate = findViewById(R.id.chat_switch_story_update);
        // The preference stores whether reminders are off, so the default false means on and a
        // room with no saved value shows the switch checked.
        boolean intimacyRemindOff = SPUtils.getInstance().getBoolean("chat_intimacy_switch_" + roomId, false);
        if (intimacyRemindOff) {
            chatTvRemindIntimacyStatus.setText(getResources().getString(R.string.chat_remind_intimacy_close));
        } else {
            chatTvRemindIntimacyStatus.setText(getResources().getString(R.string.chat_remind_intimacy_open));
        }
        // Set before the listener below is attached, so restoring the saved value neither writes
        // it back nor posts a bus event.
        chatSwitchRemindIntimacy.setChecked(!intimacyRemindOff);
        // A room with a deleted character has the switch forced on and locked. Only the view
        // changes; the stored preference keeps its old value.
        if (xxChatRoomBean.existDeletedCharacter()) {
            chatSwitchRemindIntimacy.setChecked(true);
            chatTvRemindIntimacyStatus.setText(getResources().getString(R.string.chat_remind_intimacy_open));
            chatSwitchRemindIntimacy.setEnabled(false);
        }
        chatSwitchRemindIntimacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chatTvRemindIntimacyStatus.setText(getResources().getString(R.string.chat_remind_intimacy_open));
                } else {
                    chatTvRemindIntimacyStatus.setText(getResources().getString(R.string.chat_remind_intimacy_close));
                }
                if (!TextUtils.isEmpty(roomId)) {
                    // Stores the inverted value to match the key's off meaning: checking the
                    // switch saves false.
                    SPUtils.getInstance().put("chat_intimacy_switch_" + roomId, !isChecked);
                    LiveDataBus.getInstance().with("chat_intimacy_switch_change", Boolean.class).postValue(isChecked);
                }
                EventTrackAgent.trackView(buttonView);
            }
        });
        // Both handlers set their switches before any listener is attached, so opening the page
        // sends no greeting or story request. For the same reason,
        // setSwitchDreamerGreetingListeners runs only after handleActiveGreetings.
        handleActiveGreetings();
        handleStoryUpdate();
        // Updates the label at once, then sends the request. On failure only a toast is shown and
        // the switch keeps the user's choice.
        chatSwitchStoryUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chatTvStoryUpdateStatus.setText(getResources().getString(R.string.chat_story_update_open));
                } else {
                    chatTvStoryUpdateStatus.setText(getResources().getString(R.string.chat_story_update_close));
                }
                changeStoryUpdate();
                EventTrackAgent.trackView(buttonView);
            }
        });


        setSwitchDreamerGreetingListeners();

        // A background change for a chat character closes this page; the observer is registered
        // with this activity as its lifecycle owner.
        LiveDataBus.getInstance().with("virtual_character:chat_character_bg_changed", ChatBackground.class)
                .observe(this, new Observer<ChatBackground>() {
                    @Override
                    public void onChanged(ChatBackground chatBackground) {
                        finish();
                    }
                });

        // 埋点
        StatisticsBinder.bindPage(this, new AppStaticPageStat("ai_chat_page_set"));


        // Reports the intimacy switch's state at collect time, 1 for on and 0 for off, inside a
        // JSON string.
        StatisticsBinder.bind(chatSwitchRemindIntimacy, new IStatistical() {
            @Override
            public void collect(DataSet dataSet) {
                if (dataSet != null) {
                    dataSet.put2("did", "intimate_set");
                    dataSet.put2("dt", "button");
                    dataSet.put2("pdid", "ai_chat_page_set");
                    dataSet.put2("x2", "3");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (chatSwitchRemindIntimacy.isChecked()) {
                            jsonObject.put("intimate_set", "1");
                        } else {
                            jsonObject.put("intimate_set", "0");
                        }
                        dataSet.put2("x5", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mirrors the bean's push flag into the story-update switch and label. It runs before that
     * switch has a listener, so no request is sent.
     */
    private void handleStoryUpdate() {
        if (xxChatRoomBean == null) {
            return;
        }
        chatSwitchStoryUpdate.setChecked(xxChatRoomBean.getPushStoryUpdate());

        if (chatSwitchStoryUpdate.isChecked()) {
            chatTvStoryUpdateStatus.setText(getResources().getString(R.string.chat_story_update_open));
        } else {
            chatTvStoryUpdateStatus.setText(getResources().getString(R.string.chat_story_update_close));
        }
    }


    private void handleActiveGreetings() {
        if (xxChatRoomBean == null) {
            return;
        }
        // Stays false when the bean carries no intimacy data.
        boolean hasActiveGreetingsUnread = false;
        if (xxChatRoomBean.getUserIntimate() != null) {
            hasActiveGreetingsUnread = xxChatRoomBean.getUserIntimate().hasActiveMsgLimit();
        }
        boolean existDeletedCharacter = xxChatRoomBean.existDeletedCharacter();
        boolean ableChatAfterDeleted = xxChatRoomBean.ableChatAfterDeleted();
        Logger.i(TAG, "[handleActiveGreetings] activeSend = " + xxChatRoomBean.getActiveSend()
                + "  existDeletedCharacter = " + existDeletedCharacter
                + " hasActiveGreetings = " + hasActiveGreetingsUnread
                + " ableChatAfterDeleted = " + ableChatAfterDeleted, true);

        // With a deleted character, the switch is forced off and locked unless the active-message
        // limit flag and chat-after-deletion are both true. Example: deleted character, limit flag
        // true, chat-after-deletion false gives off and disabled. With no deleted character, the
        // server's activeSend value is used.
        if (existDeletedCharacter && (!hasActiveGreetingsUnread || !ableChatAfterDeleted)) {
            chatSwitchDreamerGreeting.setChecked(false);
            chatSwitchDreamerGreeting.setEnabled(false);
        }else{
            boolean activeSend = xxChatRoomBean.getActiveSend();
            chatSwitchDreamerGreeting.setChecked(activeSend);
        }
        // The label follows the switch's final state, whichever branch set it.
        if (chatSwitchDreamerGreeting.isChecked()) {
            chatTvDreamerGreetingStatus.setText(getResources().getString(R.string.chat_dreamer_greeting_open));
        } else {
            chatTvDreamerGreetingStatus.setText(getResources().getString(R.string.chat_dreamer_greeting_close));
        }
    }

    /**
     * Sends the story switch's current state for this room, and does nothing without a bean or
     * room id. The bean flag and the bus event change only when the server answers with code 0.
     */
    private void changeStoryUpdate() {
        if (xxChatRoomBean == null) {
            return;
        }
        String roomId = xxChatRoomBean.getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // Captured now so the callbacks use the value that was sent, even if the switch changes
        // before they run.
        boolean checked = chatSwitchStoryUpdate.isChecked();
        ChangeStoryUpdateTask changeStoryUpdateTask = new ChangeStoryUpdateTask(roomId, checked, new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage("网络错误，请稍后重试");
                    }
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long time) {
                // Parsed in the callback. Code 0 counts as success; any other code is shown as a
                // network error.
                int code = JsonUtilKt.parseCode(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (xxChatRoomBean != null) {
                                xxChatRoomBean.setPushStoryUpdate(checked);
                            }
                            LiveDataBus.getInstance().with("story_update_switch_change", Boolean.class).setValue(checked);
                        } else {
                            ToastUtil.toastShortMessage("网络错误，请稍后重试");
                        }
                    }
                });
            }
        });
        // Queued on the shared task handler. The callbacks hop back to the UI thread through
        // runOnUiThread before touching views or the bean.
        ReaderTaskHandler.getInstance().addTask(changeStoryUpdateTask);
    }

    /**
     * Attaches the greeting switch listener. It runs at start, after a successful request and
     * after a revert, because changeDreamerGreeting removes the listener for the length of each
     * request.
     */
    private void setSwitchDreamerGreetingListeners() {
        if (chatSwitchDreamerGreeting == null) {
            return;
        }
        chatSwitchDreamerGreeting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chatTvDreamerGreetingStatus.setText(getResources().getString(R.string.chat_dreamer_greeting_open));
                } else {
                    chatTvDreamerGreetingStatus.setText(getResources().getString(R.string.chat_dreamer_greeting_close));
                }
                changeDreamerGreeting();
                EventTrackAgent.trackView(buttonView);
            }
        });
    }

    /**
     * Sends the new greeting state to the server. On code 0 the bean's flag is updated, the switch
     * is re-enabled with its listener restored, and other screens are told through the bus. On a
     * connection error or a non-zero code, the switch is put back.
     */
    private void changeDreamerGreeting() {
        if (xxChatRoomBean == null) {
            return;
        }
        String roomId = xxChatRoomBean.getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // The value sent to the server. The callbacks also use it, to update the bean or to
        // compute the revert.
        boolean checked = chatSwitchDreamerGreeting.isChecked();
        // The listener stays detached until the server answers, so the setChecked in
        // resetSwitchDreamerGreetingStatus can revert the switch without firing another request.
        // It is reattached on success or by the reset. The switch is disabled until then, so it
        // cannot be toggled while the request is pending.
        chatSwitchDreamerGreeting.setOnCheckedChangeListener(null);
        chatSwitchDreamerGreeting.setEnabled(false);
        ChangeDreamerGreetingTask changeDreamerGreetingTask = new ChangeDreamerGreetingTask(roomId, checked, new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage("网络错误，请稍后重试");
                        // Passes the value that was sent, so the reset flips the switch to the
                        // opposite, its state before the tap.
                        resetSwitchDreamerGreetingStatus(checked);
                    }
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long time) {
                int code = JsonUtilKt.parseCode(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided only by the parsed code; the rest of the response
                        // body is not read here.
                        if (code == 0) {
                            if (xxChatRoomBean != null) {
                                xxChatRoomBean.setActiveSend(checked);
                            }
                            // Re-enabling and reattaching here pair with the detach and disable
                            // made before the request was queued. Skipping either would leave the
                            // switch unresponsive.
                            chatSwitchDreamerGreeting.setEnabled(true);
                            setSwitchDreamerGreetingListeners();
                            LiveDataBus.getInstance().with("event_chat_dreamer_greeting_switch_change", Boolean.class).setValue(checked);
                        } else {
                            ToastUtil.toastShortMessage("网络错误，请稍后重试");
                            resetSwitchDreamerGreetingStatus(checked);
                        }
                    }
                });
            }
        });
        ReaderTaskHandler.getInstance().addTask(changeDreamerGreetingTask);
    }

    /**
     * Restores the switch to the opposite of the failed value and sets the label to match.
     * Example: a failed attempt to turn greetings on shows them off again with the closed label.
     */
    private void resetSwitchDreamerGreetingStatus(boolean checked) {
        if (chatSwitchDreamerGreeting != null) {
            chatSwitchDreamerGreeting.setEnabled(true);
            // Cleared so that the revert below cannot start a new request, whatever listener is
            // attached at this point.
            chatSwitchDreamerGreeting.setOnCheckedChangeListener(null);
            chatSwitchDreamerGreeting.setChecked(!checked);
            if (!checked) {
                chatTvDreamerGreetingStatus.setText(getResources().getString(R.string.chat_dreamer_greeting_open));
            } else {
                chatTvDreamerGreetingStatus.setText(getResources().getString(R.string.chat_dreamer_greeting_close));
            }
            setSwitchDreamerGreetingListeners();
        }

    }

    /**
     * Opens the group-creation link from the bean unless the bean says creation is not allowed, in
     * which case only a toast about the daily limit appears. Errors thrown while running the link
     * are caught and printed, so a bad link does not crash the page.
     */
    private void createDreamHome() {
        if (xxChatRoomBean == null) {
            return;
        }
        if (!xxChatRoomBean.getCanCreateGroup()) {
            ReaderToast.makeTextWithDuration(this, "已达今日建群上限，明天再来吧~", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            URLCenter.excuteURL(this, xxChatRoomBean.getCreateRoomQurl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TUISingleChatSettingActivity.this);
        rvSettingList.setLayoutManager(linearLayoutManager);
        ChatSingleSettingAdapter adapter = new ChatSingleSettingAdapter(dataList);
        // Rows are dispatched by id, not by position: id 0 opens the bubble page, id 2 opens the
        // background page, and any other id does nothing.
        adapter.setOnClickAction(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer id) {
                if (id == 0) {
                    setChatBubble();
                } else if (id == 2) {
                    setChatBg();
                }
                return null;
            }
        });
        rvSettingList.setAdapter(adapter);

    }

    private void setChatBg() {
        TUISingleChatSetBgActivity.launch(this, xxChatRoomBean);
    }

    private void setChatBubble() {
        TUISingleChatSetBubbleActivity.launch(this, xxChatRoomBean);
    }

    /**
     * Adds the background row (id 2) before the bubble row (id 0), so the background row is listed
     * first. These ids must match the ones handled in setAdapter.
     */
    private void initData() {
        SingleChatSettingBean chatBg = new SingleChatSettingBean();
        chatBg.setAction(getResources().getString(R.string.chat_set_chat_bg));
        chatBg.setId(2);
        dataList.add(chatBg);
        SingleChatSettingBean bubbleSet = new SingleChatSettingBean();
        bubbleSet.setAction(getResources().getString(R.string.chat_set_message_bubble));
        bubbleSet.setId(0);
        dataList.add(bubbleSet);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "finish");
    }

    /**
     * Reports each user interaction to the monitor before the normal activity handling runs.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
