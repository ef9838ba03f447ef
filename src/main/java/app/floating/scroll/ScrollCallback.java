/*
 * What ScrollRunnable needs from its host: a Context, step scheduling, and delta and end
 * notifications.
 */
package app.floating.scroll;

import android.content.Context;

public interface ScrollCallback {
    void onScrollEnd();

    void onScrollDelta(int oldX, int oldY, int newX, int newY);

    Context getContext();

    boolean post(Runnable task);

    boolean removeCallbacks(Runnable task);
}
