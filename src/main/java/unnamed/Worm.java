package unnamed;

/**
 * A worm, or an object a weapon throws; both move by their own Trajectory. Modes of a worm: 0
 * standing, 1 walking, 3 jumping, 6 and 7 falling, 8 a hard landing, 9 sliding. Of an object:
 * 1 it bursts, 10 it has left the map. Flags: 2 on the ground, 4 it touched something, 128
 * outside the map, 512 thrown by a burst, 65536 sliding, 4194304 stopped by a wall.
 */
public final class Worm {

	public int flags;
	public int kind;
	public int subtype;
	public int mode;
	public int restitution;
	/** Where it is in the world, in pixels; y is its foot. */
	public int x;
	public int y;
	public Sprite sprite;
	public Trajectory trajectory;
	public String name;
	public Team team;
	public int energy;
	/** For an object, the weapon that threw it. */
	public int weapon;
	/** Milliseconds in the current mode, or since it was thrown. */
	public int time;

	public Worm(GameCanvas canvas, GameContext context, Sprite sprite, int x, int y) {
		this.sprite = sprite;
		this.trajectory = new Trajectory(canvas, context, FixedMath.toFixed(x), FixedMath.toFixed(y), 4096);
		this.trajectory.addForce(0, LevelLoader.GRAVITY);
		this.sync();
	}

	public final void setState(int mode) {
		this.mode = mode;
		this.time = 0;
	}

	public final void sync() {
		this.x = this.trajectory.position.x >> 12;
		this.y = this.trajectory.position.y >> 12;
	}
}
