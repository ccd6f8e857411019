/*
 * Creates pool threads named "ostar-thread-N", with N counting up from 1 for each thread this
 * factory makes. An exception during creation is sent to ErrorReporter and an OutOfMemoryError is
 * ignored; in both cases null is returned.
 */
package com.ixtatix.star.executor;

import androidx.annotation.NonNull;

import com.ixtatix.star.log.ErrorReporter;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程从工厂
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCounter;

    public NamedThreadFactory() {
        threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(@NonNull Runnable command) {
        Thread thread = null;
        try {
            thread = new Thread(command, "ostar-thread-" + threadCounter.getAndIncrement());
        } catch (Exception e) {
            ErrorReporter.report(e);
        } catch (OutOfMemoryError e) {

        }
        return thread;
    }
}
