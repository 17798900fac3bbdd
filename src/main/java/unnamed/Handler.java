package unnamed;

/**
 * Work that the engine's loop runs once, on its own thread, at the start of the next frame.
 */
public abstract class Handler {

	public abstract void onTick(long time) throws Exception;
}
