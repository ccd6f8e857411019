/*
 * Callback for adding group members: one call when the add action is tapped, another with each
 * member the user picks.
 */
package com.xx.reader.virtualcharacter.ui.group.view;

import com.xx.reader.virtualcharacter.ui.data.GroupMember;

import org.jetbrains.annotations.NotNull;

public interface AddMemberCallback {
    /**
     * 添加成员回调
     */
    void onAddMemberClick();

    /**
     * 选择需要添加的成员
     */
    void onMemberSelected(@NotNull GroupMember member);
}
