// Stand-in for the chat UI kit's core (tuicore) login options; the app changes none of them.
package com.tencent.qcloud.tuicore.interfaces;

public class TUILoginConfig {
}
