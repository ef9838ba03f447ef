/*
 * On any touch of its view, hides the ball's left label, shows the icon and resets hiddenSide to
 * 0. Returning false leaves the event unconsumed, so the view's own touch handling still runs.
 */
package app.floatball.touch;

import android.view.MotionEvent;
import android.view.View;

import com.mitanor.floating.floatball.FloatBall;

public class BallTouchListener implements View.OnTouchListener {
    public final FloatBall ball;

    public BallTouchListener(FloatBall ball) {
        this.ball = ball;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ball.leftTextView.setVisibility(View.GONE);
        ball.iconView.setVisibility(View.VISIBLE);
        ball.settings.hiddenSide = 0;
        return false;
    }
}
