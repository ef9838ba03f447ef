package host;

import android.app.Activity;

/**
 * Stand-in for the game's activity. The game that loads the mod menu is a host program and is not
 * rebuilt here; this blank Activity only gives the menu a window to attach to.
 */
public class GameActivity extends Activity {
}
