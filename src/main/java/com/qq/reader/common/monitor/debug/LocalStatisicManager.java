/*
 * Queues writes and removals for a DiskHashMap named LocalStatisicManager onto a dedicated
 * HandlerThread. The constructor starts the thread and builds a Handler on its looper, with the
 * thread itself as the callback. The static initializer creates one instance when the class loads.
 */
package com.qq.reader.common.monitor.debug;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class LocalStatisicManager {
    static {
        LocalStatisicManager localStatisicManager = new LocalStatisicManager();
    }
    class SHandlerThread extends HandlerThread implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // process incoming messages here
            Paras paras = null;
            // Message 1001 must carry a Paras and stores its value under its key. Message 1002
            // must carry a String and removes that key, ignoring a null or empty one. Any other
            // code returns false, meaning the message is not handled.
            switch (msg.what) {
                case 1001:
                    paras = (Paras) msg.obj;
                    if (paras != null) {
                        diskCache.put(paras.key, paras.value);
                    }
                    return true;
                case 1002:
                    String key = (String) msg.obj;
                    if (!TextUtils.isEmpty(key)) {
                        diskCache.remove(key);
                    }
                    return true;
                default:
                    return false;
            }
        }

        public SHandlerThread(String name) {
            super(name);
        }
    }
    class Paras {
        String key;
        Object value;
    }

    private DiskHashMap diskCache = new DiskHashMap("LocalStatisicManager") {
        @Override
        public String decode(Object value) {
            return null;
        }
        @Override
        public Object encode(String str) {
            return null;
        }
    };
    private SHandlerThread handlerThread = new SHandlerThread("SHandlerThread");
    public LocalStatisicManager() {
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper(), handlerThread);
    }

}
