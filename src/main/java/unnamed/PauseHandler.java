package unnamed;

public final class PauseHandler extends Handler {

	/**
	 * Called on each tick to pause the game.
	 */
	public final void onTick(long time) throws Exception {
		GameEngine.canvas.pauseGame();
	}
}
