/*
 * Lists phone area codes and hands the picked one back to the caller. onCreate optionally makes
 * the status bar translucent, attaches a PhoneAreaAdapter, then calls requestData, whose callback
 * fills the adapter with parsed entries or empties it on error. Tapping a row returns that entry's
 * code under the key "code" with RESULT_OK. Every exit goes through exitPage, so each one plays
 * the same slide animation.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.teenager.TeenagerBaseActivity;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;

import org.json.JSONArray;

/**
 * 手机区号列表
 */
public class PhoneAreaActivity extends TeenagerBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreate before requestData is called, so the data callbacks always have an adapter
     * to fill.
     */
    private PhoneAreaAdapter phoneAreaAdapter;

    /**
     * 返回关闭页面
     */
    private void exitPage() {
        finish();
        // Called right after finish so that this slide replaces the default exit transition.
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }

    /**
     * 加载数据
     */
    private void requestData() {
        YWLogin.getPhoneArea(new DefaultYWCallback() {
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                // Passing null makes setNewData empty the list, so a failed request shows no rows
                // rather than stale ones.
                phoneAreaAdapter.setNewData(null);
            }

            @Override
            public void onGetPhoneArea(JSONArray phoneAreas) {
                super.onGetPhoneArea(phoneAreas);
                phoneAreaAdapter.setNewData(PhoneAreaBean.parseData(phoneAreas));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routed through exitPage instead of super so system back also plays the slide-out
        // animation; no result is set on this path.
        exitPage();
    }

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            //状态栏全透明
            StatusBarHelper.translucent(this, Color.WHITE);
            //设置状态栏字体颜色黑色
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_phone_area);
        // Done after setContentView, when the navigation view exists; padding it by the status bar
        // height keeps it below the translucent status bar.
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            LinearLayout activityTopContainer = findViewById(R.id.ywlogin_view_top_navigation);
            activityTopContainer.setPadding(0, StatusBarHelper.getStatusbarHeight(this), 0, 0);
        }
        //返回
        findViewById(R.id.ywlogin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
                EventTrackAgent.trackView(v);
            }
        });
        TextView tvTitle = findViewById(R.id.ywlogin_title);
        tvTitle.setText(R.string.ywlogin_phone_area_title);
        //LISTVIEW
        ListView listView = findViewById(R.id.ywlogin_listView);
        phoneAreaAdapter = new PhoneAreaAdapter(this, R.layout.ywlogin_item_phone_area);
        listView.setAdapter(phoneAreaAdapter);
        listView.setOnItemClickListener(this);
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (phoneAreaAdapter == null) {
            EventTrackAgent.onAdapterItemClick(this, parent, view, position, id);
            return;
        }
        // The position indexes the same list that getView draws from, so the entry matches the
        // tapped row.
        PhoneAreaBean phoneAreaBean = phoneAreaAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("code", phoneAreaBean.code);
        // Set before exitPage so the caller receives RESULT_OK with the chosen code once this
        // activity finishes.
        setResult(Activity.RESULT_OK, intent);
        exitPage();
        EventTrackAgent.onAdapterItemClick(this, parent, view, position, id);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
