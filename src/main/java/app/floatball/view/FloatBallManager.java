/*
 * Owns the floating ball view and a companion status-bar view, and adds them to or removes them
 * from the WindowManager obtained from the given context. A shown flag makes show and hide return
 * early on repeat calls, so neither view is attached or detached twice. Both views receive this
 * manager in their constructors. onBallClicked forwards to the single registered click listener,
 * if there is one. Screen size is read at construction and again on refresh.
 */
package app.floatball.view;

import app.floatball.touch.FloatBallConfig;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.mitanor.floating.floatball.FloatBall;
import com.mitanor.floating.floatball.StatusBarView;

public class FloatBallManager {
    public boolean shown = false;
    public int screenWidth;
    public int screenHeight;
    public WindowManager windowManager;
    public FloatBall ball;
    public FloatBallClickListener clickListener;
    public StatusBarView statusBar;
    public Context context;
    // position at which the mod dialog is shown
    public int ballY, ballX;

    public interface FloatBallClickListener {
        void onClick();
    }

    public FloatBallManager(Context context, FloatBallConfig settings) {
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // Runs before the views are created, so the size fields are already filled when the
        // manager is handed to them.
        updateScreenSize();

        this.ball = new FloatBall(this.context, this, settings);
        this.statusBar = new StatusBarView(this.context, this);
    }

    public void updateScreenSize() {
        Point size = new Point();
        // getSize reports the display size in pixels; refresh re-reads it.
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    public View getBallView() {
        return ball;
    }

    public int getStatusBarHeight() {
        return statusBar.getStatusBarHeight();
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        ball.detachFromWindow(windowManager);
        statusBar.detachFromWindow(windowManager);
    }

    public void refresh() {
        updateScreenSize();
        showBall();
    }

    public void onBallClicked() {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    public void resetBall() {
        ball.requestRelayout();
    }

    public void showBall() {
        ball.setVisibility(View.VISIBLE);
        // Makes the ball visible and restarts its auto-hide without attaching it again, so it only
        // takes effect while the ball is shown.
        ball.scheduleAutoHide();
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        ball.setVisibility(View.VISIBLE);
        // The status bar is attached before the ball, so the ball is added to the window manager
        // last.
        statusBar.attachToWindow(windowManager);
        ball.attachToWindow(windowManager);
    }

    public void setOnFloatBallClickListener(FloatBallClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
