package com.qq.reader.common.imagepicker.activity;

import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;

/**
 * Base of the picker's screens (album grid, crop, preview): the app's base activity, with its loading dialog and
 * swipe-back switch.
 */
public abstract class ImageBaseActivity extends ReaderBaseActivity {
}
