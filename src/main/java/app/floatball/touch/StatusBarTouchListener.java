/*
 * On any touch of its view, hides the ball's right label, shows the icon and resets hiddenSide to
 * 0. Returning false leaves the event unconsumed, so other touch handling for the view still
 * proceeds.
 */
package app.floatball.touch;

import android.view.MotionEvent;
import android.view.View;

import com.mitanor.floating.floatball.FloatBall;

public class StatusBarTouchListener implements View.OnTouchListener {
    public final FloatBall ball;

    public StatusBarTouchListener(final FloatBall ball) {
        this.ball = ball;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ball.rightTextView.setVisibility(View.GONE);
        ball.iconView.setVisibility(View.VISIBLE);
        ball.settings.hiddenSide = 0;
        return false;
    }
}
