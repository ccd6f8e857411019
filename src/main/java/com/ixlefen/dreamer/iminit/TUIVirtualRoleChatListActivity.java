/*
 * Shows the IM conversation list in a TUIConversationFragment below a themed title bar. onCreate
 * copies the chat room bean from the launching intent into the fragment's arguments. It binds page
 * statistics only when that bean reports a virtual-character chat. User interactions are also
 * passed to SilentCallMonitor.
 */
package com.ixlefen.dreamer.iminit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.ixlefen.dreamer.TUIConversationFragment;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;

public class TUIVirtualRoleChatListActivity extends BaseLightActivity {
    private TitleBarLayout titleBar;
    private TUIConversationFragment conversationFragment;

    /**
     * Binds page-level statistics to this activity. The listener ignores a null data set.
     */
    private void reportPageStatistics(){
        StatisticsBinder.bindPage(this,new IStatistical(){

            @Override
            public void collect(DataSet dataSet) {
                if(dataSet!=null){
                    dataSet.put2("pdid","ai_chat_list_page");
                    dataSet.put2("dt","page");
                    dataSet.put2("x2","0");
                }
            }
        });

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conversation_virtual_role_chat_list_activity);
        titleBar = findViewById(R.id.chat_title_bar);
        // Uses dark status-bar text only when dark mode is off, and passes the title bar so
        // ImmersionBar can fit it under the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(!DarkModeManager.isDarkMode())
                .keyboardEnable(true)
                .titleBar(titleBar)
                .init();
        titleBar.getMiddleTitle().setTextColor(getResources().getColor(R.color.neutral_content));//设置标题颜色
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Tracks the back click after finishing the activity.
                EventTrackAgent.trackView(v);
            }
        });
        // The fragment always gets an arguments Bundle, even with no intent. The bean stored in it
        // may be null.
        Bundle extras = new Bundle();
        if (getIntent() != null) {
            XxChatRoomBean chatRoomBean = (XxChatRoomBean) getIntent().getSerializableExtra("xx_chat_room_bean");
            extras.putSerializable("xx_chat_room_bean", chatRoomBean);
            if(chatRoomBean!=null && chatRoomBean.virtualCharacterChat()){
                reportPageStatistics();
            }
        }
        conversationFragment = new TUIConversationFragment();
        conversationFragment.setArguments(extras);
        // Allows the commit after state has been saved, accepting that this transaction may be
        // lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, conversationFragment).commitAllowingStateLoss();
    }

    @Override
    public void onUserInteraction() {
        // Notifies the monitor before the framework handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
