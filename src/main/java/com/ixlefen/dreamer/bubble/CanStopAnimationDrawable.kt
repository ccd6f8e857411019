package com.ixlefen.dreamer.bubble

import android.graphics.drawable.AnimationDrawable

/**
 * A looping frame animation that stops on its last frame once it has played a set number of times
 * (setRepeatCount); with no count set it loops as an AnimationDrawable does.
 */
class CanStopAnimationDrawable : AnimationDrawable() {
    private var repeatCount = 0
    private var played = 0

    fun setRepeatCount(count: Int) {
        repeatCount = count
    }

    override fun start() {
        played = 0
        super.start()
    }

    override fun run() {
        // Leaving the last frame ends a round.
        if (repeatCount > 0 && current === getFrame(numberOfFrames - 1) && ++played >= repeatCount) {
            stop()
            return
        }
        super.run()
    }
}
