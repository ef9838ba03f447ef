/*
 * Floating ball window view: the user drags it, and on release it slides to the nearer left or
 * right screen edge. After three idle seconds its icon is swapped for a side image, with the side
 * stored in settings.hiddenSide. Position lives in layoutParams.x/y, is pushed to the
 * WindowManager and copied into settings.startX/startY; host supplies screen size and status bar
 * height and receives clicks and the current position. Animated moves run through ScrollRunnable,
 * which reports deltas to onScrollDelta and finishes in onScrollEnd. attachToWindow must come
 * first, since moveBy and setPosition reach the screen only once windowManager is set.
 */
package com.mitanor.floating.floatball;

import app.assets.AssetLoader;
import app.floatball.view.DisplayUtil;
import app.floatball.view.FloatBallManager;
import app.floating.scroll.AutoHideTask;
import app.floating.scroll.ScrollCallback;
import app.floating.scroll.ScrollRunnable;
import app.floatball.touch.BallTouchListener;
import app.floatball.touch.FloatBallConfig;
import app.floatball.touch.StatusBarTouchListener;
import app.floating.velocity.VelocityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 浮球
 */
public class FloatBall extends FrameLayout implements ScrollCallback {
    public FloatBallManager host;
    public FloatBallConfig settings;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Stays set until the first measure with a non-zero height, which restores the saved position
     * instead of snapping.
     */
    public boolean firstLayout = true;
    /**
     * Starting position taken from settings at construction and applied by restorePosition.
     */
    public int savedX, savedY;
    public boolean attached = false;
    public ImageView iconView;
    public ImageView leftTextView;
    public ImageView rightTextView;
    /**
     * Drives animated slides; its Scroller produces offsets from (0,0), not absolute window
     * coordinates.
     */
    public ScrollRunnable scroller;
    public VelocityHelper velocityHelper;
    /**
     * Horizontal fling speed in pixels per second from the latest up or cancel. snapToEdge reads
     * it and it is reset to 0 right after, so later snaps caused by layout ignore it.
     */
    public int velocityX;
    public boolean docked = false;//已被隐藏
    /**
     * Copied from settings.enabled in restorePosition; when false, no hide is scheduled and a
     * queued one does nothing.
     */
    public boolean hideEnabled = true;
    /**
     * Consumed by the next onMeasure, which then snaps the ball to an edge.
     */
    public boolean needsRelayout = false;
    /**
     * Window x recorded when the ball docked; onMeasure compares it with the current x to notice
     * that the ball was moved elsewhere.
     */
    public int dockTargetX = -1;

    public int touchSlop;//最小滑动距离
    /**
     * Raw screen coordinates of the previous and of the initial touch point in the current
     * gesture.
     */
    public int lastRawX, lastRawY;
    public int downRawX, downRawY;
    public boolean isClick;//点击(没有移动)

    public FloatBall(Context context, FloatBallManager host, FloatBallConfig settings) {
        super(context);
        this.host = host;
        this.settings = settings;
        savedX = settings.startX;
        savedY = settings.startY;
        // The asset layout must exist and hold views with the tags looked up below, otherwise the
        // calls on them throw NullPointerException.
        View contentView = AssetLoader.getInstance(context).inflateView("float_ball_view.xml");
        //icon
        iconView = (ImageView) AssetLoader.getInstance(context).findViewByTag(contentView, "foat_ball_icon");
        iconView.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_icon_logo.png"));
        //text
        leftTextView = (ImageView) AssetLoader.getInstance(context).findViewByTag(contentView, "left_text");
        leftTextView.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_icon_left_text.png"));
        leftTextView.setVisibility(GONE);
        leftTextView.setOnTouchListener(new BallTouchListener(this));
        //lright_text
        rightTextView = (ImageView) AssetLoader.getInstance(context).findViewByTag(contentView, "lright_text");
        rightTextView.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_icon_right_text.png"));
        rightTextView.setVisibility(GONE);
        rightTextView.setOnTouchListener(new StatusBarTouchListener(this));

        // Restores the look of the last hidden state: 0 shows the icon, 1 the left image, 2 the
        // right image; any other value leaves both images gone and the icon as inflated.
        switch (this.settings.hiddenSide) {
            case 0:
                iconView.setVisibility(VISIBLE);
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(GONE);
                break;
            case 1:
                iconView.setVisibility(GONE);
                leftTextView.setVisibility(VISIBLE);
                rightTextView.setVisibility(GONE);
                break;
            case 2:
                iconView.setVisibility(GONE);
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(VISIBLE);
                break;
        }
        // Fixes the content width to 40 dp and lets the height follow the layout.
        addView(contentView, new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));

        layoutParams = new WindowManager.LayoutParams();

        // The window takes no key focus, lets touches outside it reach windows behind, and may sit
        // partly off screen, which docking relies on when x becomes negative.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.systemUiVisibility = SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes layoutParams.x and y offsets from the screen's top-left corner,
        // the frame all position math in this class uses.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The scaled touch slop decides when a press turns into a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new ScrollRunnable(this);
        velocityHelper = new VelocityHelper(context);
    }


    /**
     * Keeps the latest WindowManager even when already attached. The view is added only once, with
     * the same layoutParams, so any position set beforehand is used.
     */
    public void attachToWindow(WindowManager wm) {
        windowManager = wm;
        if (!attached) {
            wm.addView(this, layoutParams);
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager wm) {
        if (attached) {
            // The pending hide is cancelled first so it cannot fire for a removed view; for an
            // Activity context, removeViewImmediate removes the view synchronously.
            hideTask.pending = false;
            removeCallbacks(hideTask);
            if (getContext() instanceof Activity) {
                wm.removeViewImmediate(this);
            } else {
                wm.removeView(this);
            }
            attached = false;
            // Clearing docked lets a later attach schedule a hide again; hiddenSide in settings is
            // kept.
            docked = false;
        }
    }

    /**
     * The flag is acted on in onMeasure, which requestLayout triggers.
     */
    public void requestRelayout() {
        needsRelayout = true;
        requestLayout();
    }

    /**
     * Posts hideTask to run 3000 ms later. The pending flag keeps repeated calls from queuing it
     * twice, and nothing is posted while docked or detached.
     */
    public void scheduleAutoHide() {
        if (!hideEnabled) {
            return;
        }
        if (!docked && attached && !hideTask.pending) {
            postDelayed(hideTask, 3000);
            hideTask.pending = true;
        }
    }

    public final void cancelAutoHide() {
        hideTask.pending = false;
        removeCallbacks(hideTask);
    }

    public AutoHideTask hideTask = new AutoHideTask() {
        public void run() {
            // Conditions are checked again because they can change during the delay; pending is
            // cleared on both paths so a later scheduleAutoHide can post again.
            if (!hideEnabled || docked || !attached) {
                pending = false;
                return;
            }
            iconView.setVisibility(GONE);
            // Only an x of exactly 0 counts as the left edge; any other x, including the right
            // edge, picks the right image. The ball itself is not moved here.
            if (settings.getStartX() == 0) {
                leftTextView.setVisibility(VISIBLE);
                rightTextView.setVisibility(GONE);
                settings.hiddenSide = 1;
            } else {
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(VISIBLE);
                settings.hiddenSide = 2;
            }
            // Records where the ball docked so onMeasure can detect a later move away.
            dockTargetX = layoutParams.x;
            docked = true;
            pending = false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // host.refresh() runs before the non-animated snap below, which reads host.screenWidth;
        // since velocityX is 0 here, docking happens only if x lies outside the screen.
        needsRelayout = true;
        host.refresh();
        snapToEdge(false, false);
        scheduleAutoHide();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Publishes the current window position to the host after every layout.
        host.ballX = layoutParams.x;
        host.ballY = layoutParams.y;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int ballHeight = getMeasuredHeight();
        int ballWidth = getMeasuredWidth();
        int oldLeftMargin = layoutParams.x;

        // A docked ball whose x no longer equals the docked x, with no slide running, was moved by
        // something else, so it counts as shown again and a new hide is scheduled.
        if (docked && oldLeftMargin != dockTargetX && scroller.scroller.isFinished()) {
            docked = false;
            scheduleAutoHide();
        }
        // A running slide owns the position, so a pending relayout is dropped rather than snapping
        // mid-animation.
        if (!scroller.scroller.isFinished()) {
            needsRelayout = false;
        }

        // Reads as (height known and first layout) or relayout requested. The first measured pass
        // restores the saved position; later passes snap without animation and keep the docked
        // state. A relayout before any non-zero height snaps and clears firstLayout, so the saved
        // position is then not restored.
        if (ballHeight != 0 && firstLayout || needsRelayout) {
            if (firstLayout && ballHeight != 0) {
                restorePosition();
            } else {
                snapToEdge(false, docked);
            }
            firstLayout = false;
            needsRelayout = false;
        }
    }

    public final void restorePosition() {
        hideEnabled = settings.enabled;
        setPosition(savedX, savedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // The tracker is obtained lazily on the first event of a gesture and recycled on up or
        // cancel.
        if (velocityHelper.tracker == null) {
            velocityHelper.tracker = VelocityTracker.obtain();
        }
        velocityHelper.tracker.addMovement(event);
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN: // 按下

                // Any press shows the full icon again, even from the hidden state.
                iconView.setVisibility(VISIBLE);
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(GONE);

                downRawX = rawX;
                downRawY = rawY;
                lastRawX = downRawX;
                lastRawY = downRawY;
                isClick = true;
                cancelAutoHide();
                break;

            case MotionEvent.ACTION_MOVE: // 移动
                int absMoveX = rawX - downRawX;
                int absMoveY = rawY - downRawY;
                int moveX = rawX - lastRawX;
                int moveY = rawY - lastRawY;

                // Once either axis moves beyond touch slop from the down point, the gesture stops
                // being a click for good. lastRaw is updated even before that, so motion inside
                // the slop is never applied: with slop 8, moving to +5 and then +12 moves the ball
                // only 7 pixels.
                if (Math.abs(absMoveX) > touchSlop || Math.abs(absMoveY) > touchSlop) {
                    isClick = false;
                }
                lastRawX = rawX;
                lastRawY = rawY;
                if (!isClick) {
                    moveBy(moveX, moveY);
                }
                break;

            case MotionEvent.ACTION_UP: // 抬起
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second (units of 1000 ms) and capped at the maximum
                // fling speed; the tracker is then released.
                velocityHelper.tracker.computeCurrentVelocity(1000, velocityHelper.maxFlingVelocity);
                velocityX = (int) velocityHelper.tracker.getXVelocity();
                if (velocityHelper.tracker != null) {
                    velocityHelper.tracker.clear();
                    velocityHelper.tracker.recycle();
                    velocityHelper.tracker = null;
                }
                // A touched docked ball slides fully back onto the nearer edge. With screenWidth
                // 1080 and width 120 the threshold is 480, so x = -60 goes to 0 and x = 1020 goes
                // to 960.
                if (docked) {
                    int screenWidth = host.screenWidth;
                    int threshold = screenWidth / 2 - getWidth() / 2;
                    int targetX = layoutParams.x < threshold ? 0 : (screenWidth - getWidth());
                    docked = false;
                    animateToX(true, targetX);
                } else if (isClick && eventAction == MotionEvent.ACTION_UP) {
                    host.ballX = layoutParams.x;
                    host.ballY = layoutParams.y;
                    this.host.onBallClicked();
                } else {
                    snapToEdge(true, false);
                }
                velocityX = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按偏移量移动浮球
     *
     * @param dx x方向偏移
     * @param dy y方向偏移
     */
    public final void moveBy(int dx, int dy) {
        // layoutParams changes even without a window manager, but settings and the window are
        // updated only once one is set. Errors from updateViewLayout, such as for a view that is
        // not attached, are swallowed.
        layoutParams.x += dx;
        layoutParams.y += dy;
        try {
            if (windowManager != null) {
                settings.startX = layoutParams.x;
                settings.startY = layoutParams.y;
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception ignore) {
        }

    }

    // 吸附到最近的边；快速甩向边缘、越出屏幕或forceDock为true时半隐藏在边缘
    public final void snapToEdge(boolean animate, boolean forceDock) {
        // threshold is the x at which the ball's center sits at the middle of the screen:
        // screenWidth 1080 and width 120 give 480.
        int threshold = host.screenWidth / 2 - getWidth() / 2;

        // A fling counts only above the larger of the system minimum fling speed and 1000 px/s.
        int velocityThreshold = velocityHelper.minFlingVelocity >= 1000 ? velocityHelper.minFlingVelocity : 1000;
        if (layoutParams.x < threshold) {
            // Parsed as (fast fling toward this edge) or (x beyond this edge), unless forceDock
            // already decides it.
            docked = forceDock || (Math.abs(velocityX) > velocityThreshold && velocityX < 0 || layoutParams.x < 0);
        } else {
            docked = forceDock || (Math.abs(velocityX) > velocityThreshold && velocityX > 0 || layoutParams.x > (host.screenWidth - getWidth()));
        }
        int targetX;
        if (docked) {
            // Docking leaves half the ball off screen: with width 120 and screenWidth 1080 the
            // target is -60 on the left or 1020 on the right, against 0 or 960 when not docked.
            targetX = layoutParams.x < threshold ? -(getWidth() / 2) : host.screenWidth - (getWidth() / 2);
            dockTargetX = targetX;
        } else {
            targetX = layoutParams.x < threshold ? 0 : host.screenWidth - getWidth();
        }

        animateToX(animate, targetX);
    }

    public final void animateToX(boolean animate, int targetX) {
        // Clamps x so at most half the ball leaves the screen on either side.
        if (targetX < -(getWidth() / 2)) {
            targetX = -(getWidth() / 2);
        } else if (targetX > (host.screenWidth - getWidth() / 2)) {
            targetX = host.screenWidth - getWidth() / 2;
        }
        int statusBarHeight = host.getStatusBarHeight();
        // The status bar height is reused as the bottom reserve, and moveY pulls y back into [0,
        // screenHeight - viewHeight]. For example, host.screenHeight 2000, status bar 60 and
        // height 120 give a maximum y of 1820, so y 1900 gives moveY -80.
        int bottomBarHeight = statusBarHeight;
        int screenHeight = host.screenHeight - bottomBarHeight;
        int viewHeight = getHeight();
        int moveY = 0;
        int currentY = layoutParams.y;
        if (currentY < 0) {
            moveY = -currentY;
        } else if (currentY > screenHeight - viewHeight) {
            moveY = screenHeight - viewHeight - currentY;
        }

        if (animate) {
            int dx = targetX - layoutParams.x;
            // 250 ms per 800 pixels of horizontal travel: dx 400 takes 125 ms, and a purely
            // vertical correction takes 0 ms.
            int duration = (int) (Math.abs(dx / 800f) * 250);
            // The Scroller runs from (0,0) to (dx, moveY), and lastX/lastY are zeroed so
            // ScrollRunnable's first delta starts from that origin. Any queued run is removed
            // first so only one loop steps the animation.
            scroller.scroller.startScroll(0, 0, dx, moveY, duration);
            scroller.callback.removeCallbacks(scroller);
            scroller.callback.post(scroller);
            scroller.lastX = 0;
            scroller.lastY = 0;
        } else {

            // Jumps straight to the target; the hide is scheduled here because only the animated
            // path reaches onScrollEnd.
            moveBy(targetX - layoutParams.x, moveY);
            scheduleAutoHide();
        }

    }

    /**
     * Sets an absolute position; before attachment only layoutParams change, and they take effect
     * when attachToWindow adds the view.
     */
    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (windowManager != null) {
            settings.startX = layoutParams.x;
            settings.startY = layoutParams.y;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible reruns the configuration handling with a null configuration, which
        // refreshes the host, snaps the ball and schedules a hide.
        if (visibility == View.VISIBLE) {
            onConfigurationChanged(null);
        }
    }

    @Override
    public void onScrollDelta(int oldX, int oldY, int newX, int newY) {
        // The scroller reports absolute offsets from its start, so the difference from the last
        // step is applied as a relative move.
        moveBy(newX - oldX, newY - oldY);
    }

    @Override
    public void onScrollEnd() {
        // A finished slide starts the idle countdown, as the non-animated path does in animateToX.
        scheduleAutoHide();
    }
}
