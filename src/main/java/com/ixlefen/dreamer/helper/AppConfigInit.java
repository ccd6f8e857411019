/*
 * Sets global routing configuration through init(). It clears the shared base URL, sets the app
 * key, installs a dispatcher in URLCenter and maps six route names to their handler classes.
 */
package com.ixlefen.dreamer.helper;

import com.qq.reader.common.config.CommonConstant;
import com.qq.reader.common.qurl.QRUrlServerDispatcher;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.qurl.impl.URLServerOfClient;
import com.qq.reader.common.qurl.impl.URLServerOfDebug;
import com.qq.reader.common.qurl.impl.URLServerOfMyMessage;
import com.qq.reader.common.qurl.impl.URLServerOfWebPage;
import com.xx.reader.virtualcharacter.impl.URLServerOfVirtualChat;
import com.ixlefen.dreamer.main.URLServerOfHome;

public class AppConfigInit {

    /**
     * 初始化各种配置信息
     */
    public static void init() {
        configureUrlCenter();
    }

    /**
     * 配置 URLCenter 路由协议
     */
    private static void configureUrlCenter() {
        // These are writes to static fields on CommonConstant.Config, and any code that reads them
        // afterwards sees the new values, so init should run before such reads.
        CommonConstant.Config.baseUrl = null;
        CommonConstant.Config.appKey = "clipcode";
        URLCenter.init(new QRUrlServerDispatcher());
        // Classes rather than instances are registered, so URLCenter receives only the handler
        // type for each route name.
        URLCenter.registerURLServer("client", URLServerOfClient.class);
        URLCenter.registerURLServer("webpage", URLServerOfWebPage.class);
        URLCenter.registerURLServer("notificationCenter", URLServerOfMyMessage.class);
        URLCenter.registerURLServer("virtualCharacter", URLServerOfVirtualChat.class);
        URLCenter.registerURLServer("home", URLServerOfHome.class);
        URLCenter.registerURLServer("debug", URLServerOfDebug.class);
    }
}
