/*
 * Checks DisplayUtil.dpToPx under Robolectric density qualifiers: a fractional density is rounded
 * up to the next whole factor, and any density below one is treated as one.
 */
package app.floatball.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilTest {

    @Test
    @Config(qualifiers = "420dpi")
    public void densityBetweenStepsRoundsUpToTheNextStep() {
        // 2.625 counts as 3
        assertEquals(45, DisplayUtil.dpToPx(RuntimeEnvironment.getApplication(), 15));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void densityBelowOneCountsAsOne() {
        // ldpi is 0.75, which would give 11 px without that floor.
        assertEquals(15, DisplayUtil.dpToPx(RuntimeEnvironment.getApplication(), 15));
    }
}
