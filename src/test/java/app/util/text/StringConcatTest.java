/*
 * Checks StringConcat's helpers: joining two strings, appending two strings to a builder that the
 * call both changes and returns as text, and placing a fragment's toString between two strings.
 */
package app.util.text;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringConcatTest {

    @Test
    public void concatenatesTextBuildersAndFragments() {
        assertEquals("ammo99", StringConcat.concat("ammo", "99"));

        StringBuilder sb = StringConcat.newBuilderOf("coins:");
        assertEquals("coins:5000", StringConcat.appendBoth(sb, "50", "00"));
        assertEquals("coins:5000", sb.toString());

        Fragment fragment = new Fragment();
        assertEquals("<" + fragment + ">", StringConcat.concatWithFragment("<", fragment, ">"));
    }
}
