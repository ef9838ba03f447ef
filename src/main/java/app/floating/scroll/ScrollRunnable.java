/*
 * Performs one step of an animated move per run. While the Scroller is still running, it passes
 * the previous and current offsets to the callback and reposts itself; once finished, it drops any
 * queued copy and reports the end. Whoever starts the Scroller must reset lastX/lastY to its start
 * point so the first delta is right.
 */
package app.floating.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunnable implements Runnable {

    public ScrollCallback callback;
    public Scroller scroller;
    public int lastX, lastY;

    public ScrollRunnable(ScrollCallback callback) {
        this.callback = callback;
        scroller = new Scroller(callback.getContext(), new LinearInterpolator());
    }

    public void run() {
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX(), newY = scroller.getCurrY();
            callback.onScrollDelta(lastX, lastY, newX, newY);
            callback.post(this);
            lastX = newX;
            lastY = newY;
        } else {
            callback.removeCallbacks(this);
            callback.onScrollEnd();
        }
    }


}
