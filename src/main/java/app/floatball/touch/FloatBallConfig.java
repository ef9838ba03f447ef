package app.floatball.touch;

public class FloatBallConfig {
	/**
	 * Which view the ball shows: 0 the icon, 1 the left label, 2 the right label; reset to 0 when
	 * a label is touched.
	 */
	public int hiddenSide;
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
