package unnamed;

/**
 * A point or direction in 20.12 fixed point.
 */
public final class Vector2 {

	public int x;
	public int y;

	public final void set(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
	}

	public final int length() {
		long squared = (long)this.x * this.x + (long)this.y * this.y;
		// Squared is in 24 fraction bits, so its root comes back in 12.
		return (int)Math.sqrt((double)squared);
	}
}
