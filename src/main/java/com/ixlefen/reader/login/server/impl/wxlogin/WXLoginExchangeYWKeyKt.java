package com.ixlefen.reader.login.server.impl.wxlogin;

/**
 * Declares no members, so it carries no state or behavior.
 */
public final class WXLoginExchangeYWKeyKt {
}
