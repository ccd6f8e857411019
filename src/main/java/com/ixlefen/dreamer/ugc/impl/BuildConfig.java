package com.ixlefen.dreamer.ugc.impl;

public final class BuildConfig {}
