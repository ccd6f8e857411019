// Stand-in for the chat UI kit's core (tuicore) avatar view: a round image loaded from a URL, a placeholder
// without one.
package com.tencent.qcloud.tuicore.component.gatherimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuicore.R;

public class UserIconView extends AppCompatImageView {
    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.stub_chat_avatar);
    }

    public void setIconUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(this);
            setImageResource(R.drawable.stub_chat_avatar);
        } else {
            Glide.with(this).load(url).placeholder(R.drawable.stub_chat_avatar).circleCrop().into(this);
        }
    }
}
