package com.ixlefen.ywlog;

public final class R {
    private R() {
    }
}
