// Stand-in for the object-storage SDK's credential classes (qcloud core). Credentials with a lifetime.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    boolean isValid();
}
