package registry;

/**
 * Stand-in for the outside registration component that the game hands its product settings and
 * codes to when the player picks sound. It keeps what it is given and grants nothing.
 */
public final class Registry {

	public int[] settings;
	public String productName;
	private long[] codes;

	public final void configure(int first, int second, int third, String productName) {
		this.settings = new int[]{first, second, third};
		this.productName = productName;
	}

	public final void setCodes(long[] codes) {
		this.codes = codes;
	}
}
