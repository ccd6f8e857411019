package com.xx.pay;

public final class BuildConfig {
}
