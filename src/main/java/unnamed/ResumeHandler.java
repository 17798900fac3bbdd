package unnamed;

public final class ResumeHandler extends Handler {

	/**
	 * Called on each tick to resume the canvas.
	 */
	public final void onTick(long time) throws Exception {
		GameEngine.canvas.tick();
	}
}
