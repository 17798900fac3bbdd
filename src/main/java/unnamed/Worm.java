package unnamed;

/**
 * Declarations the build needs until the match is written.
 */
public final class Worm {

	public int flags;
	public int kind;
	public int subtype;
	public int mode;
	public int restitution;
	public int x;
	public Sprite sprite = new Sprite();

	public final void setState(int mode) {
		this.mode = mode;
	}
}
