package com.ixlefen.reader.login.server.impl;

/**
 * 登陆常用类
 */
public class LoginServerConstant {
}
