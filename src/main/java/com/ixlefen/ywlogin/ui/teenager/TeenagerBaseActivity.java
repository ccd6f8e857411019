package com.ixlefen.ywlogin.ui.teenager;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's full-screen pages.
 */
public class TeenagerBaseActivity extends AppCompatActivity {

    /**
     * The keyboard resizes the page instead of covering it.
     */
    protected void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
