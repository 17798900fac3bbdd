package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Declarations the build needs until the match is written.
 */
public final class LevelLoader {

	public static int currentTeam;
	public static int inputCommand = -99;
	public int speed;
	public int phase;

	public LevelLoader(GameCanvas canvas, GameContext context) {
	}

	public final void init() {
	}

	public final boolean isLoaded() {
		return false;
	}

	public final void updatePlayerTurn() {
	}

	public final void updateCpuTurn() {
	}

	public final void handleInput(int command) {
	}

	public final void paint(Graphics graphics) {
	}
}
