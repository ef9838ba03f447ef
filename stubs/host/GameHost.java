package host;

import static app.floatball.FloatBallTest.dialogView;
import static app.floatball.FloatBallTest.idle;
import static app.floatball.FloatBallTest.tap;
import static app.floatball.FloatBallTest.windowView;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.mitanor.floating.floatball.FloatBall;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the game's part, run under Robolectric by {@code mvn -B test -Dtest=GameHost}: the
 * game's activity comes to the front, the player taps the ball, reads the popup's rows, toggles the
 * first switch row and presses the button row, which the GamePlus stand-in reports on stderr.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    // Straight to the process's stderr, in order with the GamePlus stand-in's lines.
    static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    @Test
    public void play() {
        Robolectric.buildActivity(GameActivity.class).setup();
        idle(0);
        FloatBall ball = windowView(FloatBall.class);
        tap(ball);
        ListView list = (ListView) dialogView("switch_lv");
        out.println("tap: " + (list == null ? "no popup" : "popup open")
                + ", ball " + (ball.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        Switch firstSwitch = null;
        View button = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            Switch toggle = (Switch) row.findViewWithTag("switch_btn");
            if (toggle == null) {
                button = row.findViewWithTag("text_btn");
                out.println("  [button] " + ((TextView) button).getText());
                continue;
            }
            firstSwitch = firstSwitch == null ? toggle : firstSwitch;
            TextView summary = (TextView) row.findViewWithTag("switch_summary");
            out.println("  [switch " + (toggle.isChecked() ? "on" : "off") + "] "
                    + ((TextView) row.findViewWithTag("switch_title")).getText()
                    + (summary.getVisibility() == View.VISIBLE ? " - " + summary.getText() : ""));
        }
        firstSwitch.performClick();
        button.performClick();
    }
}
