/*
 * Lets pay code ask which server environment is active and map a URL onto it, through the host's
 * implementation.
 */
package com.xx.pay.payinject;

public interface IServerUrl {

    /**
     * 是Release服务器环境
     **/
    boolean isReleaseEnv();


    /**
     * 是海外服务器环境
     **/
    boolean isOverseas();

    /**
     * 是内测服务器环境
     **/
    boolean isTestEnv();


    /**
     * 解析URL，返回当前服务器环境下的URL字符串
     */
    String resolveUrl(String url);
}
