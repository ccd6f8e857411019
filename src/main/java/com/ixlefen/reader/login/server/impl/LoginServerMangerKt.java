package com.ixlefen.reader.login.server.impl;

public final class LoginServerMangerKt {
}
