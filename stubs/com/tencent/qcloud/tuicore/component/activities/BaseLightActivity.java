// Stand-in for the chat UI kit's core (tuicore) base page of every kit screen.
package com.tencent.qcloud.tuicore.component.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tuicore.TUIConfig;

public class BaseLightActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TUIConfig.setAppContext(this);
    }
}
