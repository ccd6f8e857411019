package com.ixlefen.component.task;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A pool queue that hands out the newest task first.
 */
public class LIFOLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }
}
