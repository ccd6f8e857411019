/*
 * Serializable holder whose only field is a nullable nested IMUser, which carries an int sdkAppId
 * and nullable userId and userSign strings. Both levels implement Serializable so the whole object
 * can be serialized together, and the nested record's toString prints all three fields.
 */
package com.ixlefen.dreamer.iminit.bean;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUserData implements Serializable {
    @Nullable
    private IMUser imUser;

    public final static class IMUser implements Serializable {
        /**
         * Reads as 0 until setSdkAppId is called, while the two string fields read as null until
         * set.
         */
        private int sdkAppId;
        @Nullable
        private String userId;
        @Nullable
        private String userSign;

        public final int getSdkAppId() {
            return this.sdkAppId;
        }

        @Nullable
        public final String getUserId() {
            return this.userId;
        }

        @Nullable
        public final String getUserSign() {
            return this.userSign;
        }

        public final void setSdkAppId(int sdkAppId) {
            this.sdkAppId = sdkAppId;
        }

        public final void setUserId(@Nullable String userId) {
            this.userId = userId;
        }

        public final void setUserSign(@Nullable String userSign) {
            this.userSign = userSign;
        }

        @Override
        @NotNull
        public String toString() {
            // Prints the fields in declaration order, with unset strings shown as null.
            return "IMUser(sdkAppId=" + this.sdkAppId + ", userId=" + this.userId + ", userSign=" + this.userSign + ')';
        }
    }

    @Nullable
    public final IMUser getImUser() {
        return this.imUser;
    }

    public final void setImUser(@Nullable IMUser iMUser) {
        this.imUser = iMUser;
    }
}
