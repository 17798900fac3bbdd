package unnamed;

/**
 * Declarations the build needs until the match is written.
 */
public final class Team {

	public boolean cpuControlled;
	public Worm activeWorm;
}
