/*
 * Lazily builds one dispatcher that keeps a name-to-ReaderQueue map. The map only grows, because
 * queues are never removed.
 */
package com.ixlefen.component.task;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one ReaderQueue (its own thread) per name, created on first use.
 */
public class ReaderQueueDispatcher {

    private static ReaderQueueDispatcher instance;

    private final Map<String, ReaderQueue> queues = new HashMap<>();

    public static synchronized ReaderQueueDispatcher getInstance() {
        if (instance == null) {
            instance = new ReaderQueueDispatcher();
        }
        return instance;
    }

    /**
     * The method is synchronized, so two threads asking for a new name at once get the same queue
     * rather than two.
     */
    public synchronized ReaderQueue getReaderHandler(String name) {
        ReaderQueue queue = queues.get(name);
        if (queue == null) {
            queue = new ReaderQueue(name);
            queues.put(name, queue);
        }
        return queue;
    }
}
