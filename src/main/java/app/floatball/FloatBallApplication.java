/*
 * Registers a FloatBallCallbacks listener for activity lifecycle events when the application is
 * created.
 */
package app.floatball;

import android.app.Application;

public class FloatBallApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new FloatBallCallbacks(this));
	}
}
