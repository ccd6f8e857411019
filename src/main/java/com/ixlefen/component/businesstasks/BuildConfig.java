package com.ixlefen.component.businesstasks;

public final class BuildConfig {
}
