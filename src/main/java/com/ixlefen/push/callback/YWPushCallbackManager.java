/*
 * Keeps one application-wide instance that stores the latest registered callback for each push
 * operation: register, bind and unbind alias, set and delete tags, and message events. Each setter
 * replaces the previous callback, and each getter returns the stored one, or null if none was set.
 */
package com.ixlefen.push.callback;

public class YWPushCallbackManager {


    /**
     * Volatile so that a thread which sees a non-null reference after the unlocked check also sees
     * a fully constructed object.
     */
    private static volatile YWPushCallbackManager instance;

    private YWPushBindAliasCallback bindAliasCallback;

    private YWPushDeleteTagsCallback deleteTagsCallback;

    private YWPushCallback pushCallback;

    private YWPushRegisterCallback registerCallback;

    private YWPushSetTagsCallback setTagsCallback;

    private YWPushUnBindAliasCallback unBindAliasCallback;

    private YWPushCallbackManager() {
    }

    /**
     * Double-checked locking: the unlocked test skips synchronization once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static YWPushCallbackManager getInstance() {
        if (instance == null) {
            synchronized (YWPushCallbackManager.class) {
                if (instance == null) {
                    instance = new YWPushCallbackManager();
                }
            }
        }
        return instance;
    }

    public YWPushBindAliasCallback getBindAliasCallback() {
        return bindAliasCallback;
    }

    public YWPushDeleteTagsCallback getDeleteTagsCallback() {
        return deleteTagsCallback;
    }

    public YWPushCallback getPushCallback() {
        return pushCallback;
    }

    public YWPushRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public YWPushSetTagsCallback getSetTagsCallback() {
        return setTagsCallback;
    }

    public YWPushUnBindAliasCallback getUnBindAliasCallback() {
        return unBindAliasCallback;
    }

    public void setBindAliasCallback(YWPushBindAliasCallback pushBindAliasCallback) {
        this.bindAliasCallback = pushBindAliasCallback;
    }

    public void setDeleteTagsCallback(YWPushDeleteTagsCallback pushDeleteTagsCallback) {
        this.deleteTagsCallback = pushDeleteTagsCallback;
    }

    public void setPushCallback(YWPushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void setRegisterCallback(YWPushRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    public void setSetTagsCallback(YWPushSetTagsCallback pushSetTagsCallback) {
        this.setTagsCallback = pushSetTagsCallback;
    }

    public void setUnBindAliasCallback(YWPushUnBindAliasCallback pushUnBindAliasCallback) {
        this.unBindAliasCallback = pushUnBindAliasCallback;
    }
}
