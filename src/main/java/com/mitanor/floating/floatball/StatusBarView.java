/*
 * Invisible zero-size window view at the top-left whose screen and window positions differ by the
 * status bar height, and whose layout changes make the owner reset the ball. It is added and
 * removed at most once per attach, guarded by attached.
 */
package com.mitanor.floating.floatball;

import app.floatball.view.FloatBallManager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 配合FloatBallManager使用
 * 是状态栏位置的view
 */
public class StatusBarView extends View {
    public FloatBallManager owner;
    public boolean attached;
    public WindowManager.LayoutParams layoutParams;

    public OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            owner.resetBall();
        }
    };

    public StatusBarView(Context context, FloatBallManager owner) {
        super(context);
        this.owner = owner;
        layoutParams = new WindowManager.LayoutParams();
        // Zero width and height keep it from covering or catching anything; it exists only to be
        // laid out and measured against.
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    public void attachToWindow(WindowManager wm) {
        if (!attached) {
            // The listener is registered before addView, so the first layout of the new window
            // already reaches owner.resetBall().
            addOnLayoutChangeListener(layoutChangeListener);
            wm.addView(this, layoutParams);
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager wm) {
        if (attached) {
            attached = false;
            removeOnLayoutChangeListener(layoutChangeListener);
            if (getContext() instanceof Activity) {
                wm.removeViewImmediate(this);
            } else {
                wm.removeView(this);
            }
        }
    }

    /**
     * Vertical offset between screen and window coordinates: a window placed just below a 63-pixel
     * status bar has screen y 63 and window y 0, giving 63; the result is 0 when the window starts
     * at the screen top.
     */
    public int getStatusBarHeight() {
        int[] locationInWindow = new int[2];
        int[] locationOnScreen = new int[2];
        getLocationInWindow(locationInWindow);
        getLocationOnScreen(locationOnScreen);
        return locationOnScreen[1] - locationInWindow[1];
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
