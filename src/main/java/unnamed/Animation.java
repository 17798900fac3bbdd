package unnamed;

/**
 * Declarations the build needs until the match is written.
 */
public final class Animation {

	public int frame;
}
