package com.ixlefen.ywlogin.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the login SDK's pages.
 */
public class BaseActivity extends AppCompatActivity {
}
