package unnamed;

import java.util.Vector;

/**
 * One side of a match: its worms, whose turn it is among them, and what ammunition it has left.
 */
public final class Team {

	public String name;
	public int colour;
	public boolean cpuControlled;
	/** The computer's strength, 1 to 5. */
	public int strength;
	public Vector worms = new Vector();
	/** The worm that moves on this team's turn. */
	public Worm activeWorm;
	/** Rounds of each weapon left, -1 never running out. */
	public int[] ammo = new int[12];
	public int weapon;

	public final boolean hasLiving() {
		for(int i = 0; i < this.worms.size(); ++i) {
			if(((Worm)this.worms.elementAt(i)).energy > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The next living worm after the active one, in order, which becomes the active one.
	 */
	public final Worm nextWorm() {
		int start = this.worms.indexOf(this.activeWorm);
		for(int i = 1; i <= this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt((start + i) % this.worms.size());
			if(worm.energy > 0) {
				this.activeWorm = worm;
				break;
			}
		}

		return this.activeWorm;
	}

	public final int energy() {
		int total = 0;
		for(int i = 0; i < this.worms.size(); ++i) {
			total += Math.max(0, ((Worm)this.worms.elementAt(i)).energy);
		}

		return total;
	}
}
