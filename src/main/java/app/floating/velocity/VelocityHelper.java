/*
 * Holds the device-scaled minimum and maximum fling speeds, read once from ViewConfiguration, plus
 * a VelocityTracker slot that stays null until a caller obtains one and is recycled by that
 * caller.
 */
package app.floating.velocity;

import android.content.Context;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class VelocityHelper {

    public int maxFlingVelocity;

    public int minFlingVelocity;

    public VelocityTracker tracker;

    public VelocityHelper(Context context) {
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }
}
