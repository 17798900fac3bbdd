package unnamed;

/**
 * Declarations the build needs until the match is written.
 */
public final class Sprite {

	public Animation animation = new Animation();
}
