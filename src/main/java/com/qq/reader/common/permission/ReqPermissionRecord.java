/*
 * Tracks one permission request cycle: when the last request was made, whether a denial came back
 * quickly enough to count as a deny, and whether a follow-up request was made. Once set, the deny
 * state is never cleared, so only a new instance resets it.
 */
package com.qq.reader.common.permission;

/*
    用于记录权限请求的时间，以及是否被拒绝过
 */
public class ReqPermissionRecord {
    private final static int REQUEST_STATE_UNKNOWN = -1;
    private final static int REQUEST_STATE_DENY    = 1;

    private int requestState;
    private long lastRequestTime;
    private boolean requested;

    public ReqPermissionRecord() {
        requestState = REQUEST_STATE_UNKNOWN;
        requested = false;
    }

    public boolean isRepeatDenied() {
        return requestState == REQUEST_STATE_DENY && requested;
    }

    public void updateDenyState() {
        // Within 1000 ms of recordRequestTime counts as a deny, e.g. requested at t with a result
        // at t + 400 ms; a result after 1500 ms leaves the state as it was. With no recorded
        // request lastRequestTime is 0, so the gap is large and nothing changes.
        boolean repeatDenied = System.currentTimeMillis() - lastRequestTime < 1000L;
        if (repeatDenied) {
            requestState = REQUEST_STATE_DENY;
        }
    }

    /**
     * A true result also marks the record as requested, which isRepeatDenied later needs.
     */
    public boolean shouldRequestPermission() {
        boolean should = requestState != REQUEST_STATE_DENY;
        if (should) {
            markRequested();
        }
        return should;
    }

    public void markRequested() {
        requested = true;
    }

    public void recordRequestTime() {
        lastRequestTime = System.currentTimeMillis();
    }
}
