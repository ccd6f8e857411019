/*
 * Holds a single nullable qurl value, passed in through the constructor and replaceable through
 * its setter; nothing here checks or parses it.
 */
package com.ixlefen.dreamer.iminit.bean;

import com.xx.reader.api.IgnoreProguard;

import org.jetbrains.annotations.Nullable;

public final class CreateGroupInfo extends IgnoreProguard {
    @Nullable
    private String qurl;

    public CreateGroupInfo(@Nullable String qurl) {
        this.qurl = qurl;
    }

    @Nullable
    public final String getQurl() {
        return qurl;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }
}
