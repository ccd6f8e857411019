/*
 * Hands out one MutableLiveData per key from a shared map, so every caller of with(key) posts to
 * and observes the same channel. Each channel counts setValue calls and wraps each observer so it
 * skips any value set before it subscribed, including the stored value LiveData would replay on
 * start. removeObserver maps the caller's observer back to its wrapper.
 */
package com.ixlefen.baseutil.livedatabus;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event channels: one LiveData per name, created on first use and shared by all who post or
 * observe it. An observer gets only the events posted after it subscribed.
 */
public final class LiveDataBus {

    private static final LiveDataBus instance = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    private static final class Channel<T> extends MutableLiveData<T> {
        private int version;
        private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

        @Override
        public void setValue(T value) {
            // Bumped before delivery so wrappers see the new count when super.setValue calls them;
            // postValue also ends in setValue, so posted events are counted too.
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            // since snapshots the count at subscription; the wrapper forwards only once a later
            // setValue has raised it, e.g. subscribing at version 3 drops the stored value but
            // passes the fourth.
            int since = version;
            Observer<T> wrapper = value -> {
                if (version > since) {
                    observer.onChanged(value);
                }
            };
            // A second observe with the same observer replaces the map entry, so removeObserver
            // then finds only the latest wrapper.
            wrappers.put(observer, wrapper);
            super.observe(owner, wrapper);
        }

        @Override
        public void removeObserver(Observer<? super T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            if (wrapper == null) {
                wrappers.values().remove(observer);
            }
            // When no wrapper is known, the observer itself is removed, e.g. one added with
            // observeForever, which this class doesn't wrap.
            super.removeObserver(wrapper != null ? wrapper : observer);
        }
    }
}
