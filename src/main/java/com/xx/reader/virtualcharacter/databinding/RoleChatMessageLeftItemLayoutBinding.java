/*
 * Implements ViewBinding with one RelativeLayout field, rootView, which getRoot hands back as the
 * root of the bound layout.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 左侧聊天消息布局
 */
public final class RoleChatMessageLeftItemLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
