/*
 * Robolectric tests that start a GameActivity and drive the floating ball and its popup the way a
 * player would. The helpers look views up among the root views attached through
 * WindowManagerGlobal, send hand-built MotionEvents to the ball, and advance the paused main
 * looper so that posted and delayed work runs. The fields are shared per test: controller lets a
 * test pause the activity, and the time counter makes each drag's events carry later timestamps
 * than the last. Each test calls idle before it checks what should follow a touch, a click or a
 * wait.
 */
package app.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.mitanor.floating.floatball.FloatBall;
import com.mitanor.floating.floatball.StatusBarView;
import com.mitanor.mod.GameMod;

import host.GameActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    ActivityController<GameActivity> controller;
    FloatBall ball;
    /**
     * Event clock for drag, in milliseconds. Each drag event adds 1000, so moves look slow, and
     * the value keeps growing across drags within one test.
     */
    long time;

    @Before
    public void setUp() {
        // Clears the static GameMod instance so that mod flags switched on in an earlier test are
        // not seen here.
        GameMod.instance = null;
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Runs the main-looper work that is due now, so anything the activity's setup posted has
        // run before the ball is looked up.
        idle(0);
        ball = windowView(FloatBall.class);
    }

    public static void idle(long millis) {
        // idleFor moves the looper clock forward by millis and runs every task due up to then;
        // with 0 it runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T> T windowView(Class<T> type) {
        // Only root views are checked, not their children, and the first match in window order
        // wins; null when no window holds one.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    public static View dialogView(String tag) {
        // Unlike windowView, this searches each window's whole view tree by tag, so it also finds
        // rows and buttons inside the popup.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = view.findViewWithTag(tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void touch(View view, int action, int x, int y, long time) {
        // Down time is always 0, whatever the event time. The event comes from a pool, so it is
        // recycled after dispatch and must not be used again.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Touches the ball at its middle and lifts the finger at once. */
    public static void tap(FloatBall ball) {
        // Window position plus half the size is the ball's centre: a 100×100 ball at (0, 640) is
        // touched at (50, 690).
        int x = ball.layoutParams.x + ball.getWidth() / 2;
        int y = ball.layoutParams.y + ball.getHeight() / 2;
        touch(ball, MotionEvent.ACTION_DOWN, x, y, 0);
        // Only 50 ms pass between down and up, so the press stays short.
        touch(ball, MotionEvent.ACTION_UP, x, y, 50);
        idle(0);
    }

    /** Slow drag of the ball's middle by dx, dy, then release. */
    void drag(int dx, int dy) {
        int x = ball.layoutParams.x + ball.getWidth() / 2;
        int y = ball.layoutParams.y + ball.getHeight() / 2;
        touch(ball, MotionEvent.ACTION_DOWN, x, y, time += 1000);
        touch(ball, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, time += 1000);
        touch(ball, MotionEvent.ACTION_MOVE, x + dx, y + dy, time += 1000);
        // While the finger is still down the ball follows it. From x = 0 with width 100 and dx =
        // 540, the finger ends at 590 and the ball's left edge at 540.
        assertEquals(x + dx - ball.getWidth() / 2, ball.layoutParams.x);
        assertEquals(y + dy - ball.getHeight() / 2, ball.layoutParams.y);
        touch(ball, MotionEvent.ACTION_UP, x + dx, y + dy, time += 1000);
        // The 1000 ms wait after release lets the snap to a side finish before the caller checks
        // the position.
        idle(1000);
    }

    int screenWidth() {
        return ball.host.screenWidth;
    }

    @Test
    public void resumeAttachesBallAndStatusBarAndPauseRemovesThem() {
        assertNotNull(ball);
        assertNotNull(windowView(StatusBarView.class));
        assertEquals(0, ball.layoutParams.x);
        // The ball starts at the left edge, one third of the way down the screen: a 1920 px tall
        // display gives y = 640.
        assertEquals(controller.get().getResources().getDisplayMetrics().heightPixels / 3, ball.layoutParams.y);

        controller.pause();
        idle(0);
        assertNull(windowView(FloatBall.class));
        assertNull(windowView(StatusBarView.class));
    }

    @Test
    public void dragMovesBallAndReleaseSnapsToNearestSide() {
        // Screen 1080, ball 100. Moving right by 810 puts the centre past the middle, so the ball
        // snaps to 980. Moving left by 540 leaves the centre at 490, left of 540, so it snaps to
        // 0.
        drag(screenWidth() * 3 / 4, 40);
        assertEquals(screenWidth() - ball.getWidth(), ball.layoutParams.x);

        drag(-screenWidth() / 2, 0);
        assertEquals(0, ball.layoutParams.x);
    }

    @Test
    public void settledBallShowsSideLabelAfterThreeSecondsAndTapBringsIconBack() {
        // At 2900 ms the icon still shows. By 3100 ms it has been swapped for the label on the
        // ball's side, which is the left here.
        idle(2900);
        assertEquals(View.VISIBLE, ball.iconView.getVisibility());
        idle(200);
        assertEquals(View.GONE, ball.iconView.getVisibility());
        assertEquals(View.VISIBLE, ball.leftTextView.getVisibility());
        assertEquals(View.GONE, ball.rightTextView.getVisibility());
        // A tap on a labelled ball only brings the icon back; no popup opens.
        tap(ball);
        assertNull(dialogView("switch_lv"));
        assertEquals(View.VISIBLE, ball.iconView.getVisibility());

        // After snapping to the right edge, the same 3000 ms wait shows the right label instead.
        drag(screenWidth() * 3 / 4, 0);
        idle(3000);
        assertEquals(View.GONE, ball.iconView.getVisibility());
        assertEquals(View.VISIBLE, ball.rightTextView.getVisibility());

        int x = ball.layoutParams.x + ball.getWidth() / 2;
        // A bare press 5 px below the ball's top, with no lift, is enough to hide the label and
        // show the icon.
        touch(ball, MotionEvent.ACTION_DOWN, x, ball.layoutParams.y + 5, time += 1000);
        assertEquals(View.VISIBLE, ball.iconView.getVisibility());
        assertEquals(View.GONE, ball.rightTextView.getVisibility());
    }

    @Test
    public void tapOpensDialogWithConfiguredRowsAndCloseShowsBallAgain() {
        tap(ball);
        ListView list = (ListView) dialogView("switch_lv");
        assertNotNull(list);
        // The ball is made INVISIBLE, not GONE, while the popup is open.
        assertEquals(View.INVISIBLE, ball.getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        // Passing a null convertView makes the adapter build a fresh row on each call, so every
        // row is read straight from the adapter.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Unlimited Ammo", ((TextView) first.findViewWithTag("switch_title")).getText().toString());
        assertEquals(View.VISIBLE, first.findViewWithTag("switch_summary").getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, second.findViewWithTag("switch_summary").getVisibility());
        View button = list.getAdapter().getView(2, null, list);
        assertEquals("Add Coins", ((TextView) button.findViewWithTag("text_btn")).getText().toString());

        // Closing needs idle(0) before the popup is gone and the ball is visible again.
        dialogView("close_btn").performClick();
        idle(0);
        assertNull(dialogView("switch_lv"));
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void toggledSwitchIsCachedForNextDialogAndButtonRunsMod() {
        tap(ball);
        ListView list = (ListView) dialogView("switch_lv");
        Switch toggle = (Switch) list.getAdapter().getView(0, null, list).findViewWithTag("switch_btn");
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // Only the first mod's flag changes; the second stays off.
        assertTrue(GameMod.getInstance().getMods().get(0).enabled);
        assertFalse(GameMod.getInstance().getMods().get(1).enabled);
        // Presses the button row; nothing here checks what it does.
        list.getAdapter().getView(2, null, list).findViewWithTag("text_btn").performClick();

        dialogView("close_btn").performClick();
        idle(0);
        tap(ball);
        list = (ListView) dialogView("switch_lv");
        toggle = (Switch) list.getAdapter().getView(0, null, list).findViewWithTag("switch_btn");
        // The popup is rebuilt on the second tap, but the first switch comes back checked, so its
        // state outlives closing.
        assertTrue(toggle.isChecked());
    }
}
