package unnamed;

/**
 * The achievements earned, one bit each; GameContext.saveData() keeps them.
 */
public final class Achievements {

	public int mask;

	public final boolean isUnlocked(int id) {
		return (this.mask & 1 << id) != 0;
	}

	public final void unlock(int id) {
		this.mask |= 1 << id;
	}
}
