// Stand-in for the chat UI kit's core (tuicore) title bar: a back text on the left, a title in the middle and
// an optional icon on the right.
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.R;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

public class TitleBarLayout extends FrameLayout implements ITitleBarLayout {
    private final TextView leftTitle;
    private final TextView middleTitle;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.stub_chat_title_bar, this);
        leftTitle = findViewById(R.id.stub_chat_title_left);
        middleTitle = findViewById(R.id.stub_chat_title_middle);
        rightIcon = findViewById(R.id.stub_chat_title_right);
    }

    /**
     * This stub's Position has only LEFT and MIDDLE, so any position other than LEFT writes the
     * middle title. The kit's title bar also has a RIGHT position and a right-hand title text,
     * which this stub does not have.
     */
    @Override
    public void setTitle(String title, Position position) {
        (position == Position.LEFT ? leftTitle : middleTitle).setText(title);
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftTitle.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
    }

    public View getRightIcon() {
        return rightIcon;
    }
}
