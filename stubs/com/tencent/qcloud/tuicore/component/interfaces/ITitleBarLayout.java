// Stand-in for the chat UI kit's core (tuicore) title bar interface.
package com.tencent.qcloud.tuicore.component.interfaces;

public interface ITitleBarLayout {
    enum Position {
        LEFT,
        MIDDLE
    }

    void setTitle(String title, Position position);
}
