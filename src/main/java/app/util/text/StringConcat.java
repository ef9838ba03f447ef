/*
 * Small static helpers that join strings. concatWithFragment inserts the fragment through its
 * string form, and appendBoth appends to the given builder before returning the builder's full
 * contents.
 */
package app.util.text;

import androidx.fragment.app.Fragment;

public class StringConcat {
    public static String concatWithFragment(String before, Fragment fragment, String after) {
        // Follows Java string concatenation, so a null fragment or null string appears as the text
        // "null".
        return before + fragment + after;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String appendBoth(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder newBuilderOf(String content) {
        return new StringBuilder().append(content);
    }
}
