// Stand-in for the PAG animation renderer (native): a plain view that shows nothing moving. Playing ends at once.
package org.libpag;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGFile composition;

    public PAGView(Context context) {
        super(context);
    }

    public PAGFile getComposition() {
        return composition;
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * An empty body, so the count is ignored; libpag uses it to set how many times the animation
     * repeats.
     */
    public void setRepeatCount(int count) {
    }

    /**
     * Each listener gets start and then end at once, and no frame is drawn; libpag renders frames
     * and reports the end only when playback finishes.
     */
    public void play() {
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(this);
            listener.onAnimationEnd(this);
        }
    }

    public void stop() {
    }
}
