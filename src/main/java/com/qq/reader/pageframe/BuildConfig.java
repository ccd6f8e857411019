package com.qq.reader.pageframe;

public final class BuildConfig {}
