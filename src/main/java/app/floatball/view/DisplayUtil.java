/*
 * Converts dp values to whole pixels for the floating ball's views.
 */
package app.floatball.view;

import android.content.Context;

public class DisplayUtil {
    public static int dpToPx(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // Scaled density is rounded up to the next of 1, 1.5, 2 or 3, and used as is above 3. For
        // example, 1.75 becomes 2, so 15 dp gives (int)(30.5) = 30 px.
        if (density <= 1.0f) {
            density = 1.0f;
        } else if (density <= 1.5f) {
            density = 1.5f;
        } else if (density <= 2.0f) {
            density = 2.0f;
        } else if (density <= 3.0f) {
            density = 3.0f;
        }
        return (int) (value * density + 0.5f);
    }
}
