// Stand-in for the Weibo open SDK (its served build needs native libraries the JVM can't load): the Weibo app is
// absent here, so nothing is shared unless a test installs it; a share's result comes back through the app's
// own doResultIntent callback. A share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MediaObject mediaObject;
}
