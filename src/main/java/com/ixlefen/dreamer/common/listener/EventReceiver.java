/*
 * Defines a callback that takes an int event code and optional data, plus a helper that fans
 * events out to registered receivers. The helper holds receivers only through weak references, so
 * registering does not keep a receiver alive. Entries whose receiver has been collected are
 * dropped during sendEvent. Failures in adding, removing or delivering are caught and logged
 * rather than thrown to the caller.
 */
package com.ixlefen.dreamer.common.listener;

import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public interface EventReceiver<T> {
    void onEvent(int event, @Nullable T data);

    class ReceiverHelper<T> {
        /**
         * No lock guards this list, so add, remove and send calls from different threads are not
         * coordinated with each other.
         */
        private final LinkedList<WeakReference<EventReceiver<T>>> receivers = new LinkedList<>();

        public void addReceiver(@Nullable EventReceiver<T> receiver) {
            if (receiver == null) return;
            try {
                // Duplicates are not checked, so adding the same receiver twice delivers each
                // event to it twice until removeReceiver drops both.
                receivers.add(new WeakReference<>(receiver));
            } catch (Throwable e) {
                Log.e("ReceiverHelper", "addReceiver: " + e.getMessage());
            }
        }

        public void removeReceiver(@Nullable EventReceiver<T> receiver) {
            if (receiver == null) return;
            try {
                Iterator<WeakReference<EventReceiver<T>>> iterator = receivers.iterator();
                while (iterator.hasNext()) {
                    WeakReference<EventReceiver<T>> weakReference = iterator.next();
                    EventReceiver<T> eventReceiver = weakReference.get();
                    // Compares by identity, and the loop keeps going after a match, so every
                    // duplicate registration of this receiver is removed.
                    if (eventReceiver == receiver) {
                        iterator.remove();
                    }
                }
            } catch (Throwable e) {
                Log.e("ReceiverHelper", "removeReceiver: " + e.getMessage());
            }
        }

        public void sendEvent(int event, @Nullable T data) {
            try {
                Iterator<WeakReference<EventReceiver<T>>> iterator = new LinkedList<>(receivers).iterator();
                while (iterator.hasNext()) {
                    WeakReference<EventReceiver<T>> weakReference = iterator.next();
                    EventReceiver<T> receiver = weakReference.get();
                    if (receiver == null) {
                        // Cleared references are removed from the live list rather than the copy,
                        // so later sends no longer visit them.
                        receivers.remove(weakReference);
                        continue;
                    }
                    // Iterates a snapshot: receivers removed during this event are skipped, receivers
                    // added get later events, and one that throws does not stop the rest.
                    if (!receivers.contains(weakReference)) continue;
                    try {
                        receiver.onEvent(event, data);
                    } catch (Throwable e) {
                        Log.e("ReceiverHelper", "sendEvent: " + e.getMessage());
                    }
                }
            } catch (Throwable e) {
                Log.e("ReceiverHelper", "sendEvent: " + e.getMessage());
            }
        }
    }
}
