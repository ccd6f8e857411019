package com.ixlefen.dreamer.common.imageloader;

/**
 * Pauses and resumes image requests, as PauseOnScrollListener drives it while a list scrolls.
 */
public interface RequestManager {
    void pause();

    void resume();
}
