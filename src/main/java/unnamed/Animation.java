package unnamed;

/**
 * Which frame of a sheet shows, stepped on a timer.
 */
public final class Animation {

	public int frame;
	private int frames;
	private int elapsed;

	public Animation(int frames) {
		this.frames = frames;
	}

	/**
	 * Moves on one frame, wrapping, each time period milliseconds have passed.
	 */
	public final void step(int millis, int period) {
		this.elapsed += millis;
		if(this.elapsed >= period) {
			this.elapsed = 0;
			this.frame = (this.frame + 1) % this.frames;
		}

	}
}
