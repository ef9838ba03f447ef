package app.floatball.touch;

public class FloatBallConfig {
	/**
	 * Reset to 0 whenever the ball or status bar view is touched.
	 */
	public int hideCountdown;
	public int startX = 0;
	public int startY = 0;
	public boolean enabled = true;

	public FloatBallConfig(int startX, int startY) {
		this.startY = startY;
		this.startX = startX;
	}

	public int getStartX() {
		return startX;
	}
}
