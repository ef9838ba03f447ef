/*
 * Shows a floating ball over each activity while it is in the foreground, and opens the mod dialog
 * when the ball is clicked. The constructor builds one shared FloatBallConfig that places the ball
 * at the left edge, a third of the way down the screen. Every resume builds a fresh
 * FloatBallManager from that same config, and every pause hides it. A click creates a new
 * ModDialog at the ball's stored coordinates and makes the ball invisible until the dialog is
 * dismissed.
 */
package app.floatball;

import app.floatball.view.FloatBallManager;
import app.floatball.dialog.ModDialog;
import app.floatball.touch.FloatBallConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class FloatBallCallbacks implements Application.ActivityLifecycleCallbacks {

	static {
		// Runs once, when the class is initialised, so the native library is loaded before any
		// constructor runs.
		System.loadLibrary("GamePlus");
	}

	public FloatBallConfig config;
	public FloatBallManager manager;
	public Context context;

	public FloatBallCallbacks(Context context) {
		this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The start height is a third of the display height; for example, a 1920-pixel-tall
        // display gives a start Y of 640.
        int h = dm.heightPixels / 3;

		config = new FloatBallConfig(0, h);
		config.enabled = true;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(final Activity activity) {
		// A new manager replaces the field on each resume, and onActivityPaused hides only the
		// manager stored here, so the pairing depends on each pause following its own resume.
		manager = new FloatBallManager(activity, config);

		manager.setOnFloatBallClickListener(new FloatBallManager.FloatBallClickListener() {

			@Override
			public void onClick() {
                ModDialog dialog = new ModDialog(activity);
                int x = manager.ballX;
                int y = manager.ballY;
                // A freshly built PopupWindow is not showing, so it is placed with its top-left
                // corner at the ball's stored coordinates, relative to the activity's decor view.
                if (!dialog.isShowing()) {
                    dialog.showAtLocation(dialog.activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                } else {
                    dialog.dismiss();
                }
                // Brings the ball back whenever the dialog closes, whether by its close button or
                // by a touch outside it.
                dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        manager.getBallView().setVisibility(View.VISIBLE);
                    }
                });

                // Hides the ball after the dialog is shown so it does not sit over the dialog; the
                // dismiss listener above undoes this.
                manager.getBallView().setVisibility(View.INVISIBLE);
			}
			
		});
		manager.show();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		manager.hide();
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

}
