package unnamed;

public final class PauseHandler extends Handler {

	/**
	 * Run once by the loop after the canvas is hidden: pauses the game.
	 */
	public final void onTick(long time) throws Exception {
		GameEngine.canvas.pauseGame();
	}
}
