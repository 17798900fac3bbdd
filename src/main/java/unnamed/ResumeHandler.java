package unnamed;

public final class ResumeHandler extends Handler {

	/**
	 * Run once by the loop after the canvas is shown: runs one tick of the canvas.
	 */
	public final void onTick(long time) throws Exception {
		GameEngine.canvas.tick();
	}
}
