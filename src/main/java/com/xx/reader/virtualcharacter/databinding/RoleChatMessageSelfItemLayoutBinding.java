/*
 * Holds a RelativeLayout in rootView and returns it from getRoot, the single method ViewBinding
 * requires of an implementation.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 自己发送的聊天消息布局
 */
public final class RoleChatMessageSelfItemLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
