/*
 * Checks match rules by building a match directly, stopping the canvas's own loop, and stepping it
 * with the same turn updates the loop would call. Each test starts from match(), which resets the
 * static GameContext, loads a level, lays flat ground over the collision mask and spreads the
 * worms out. The test then drives explode, turn ticks, weapon changes, computer planning or end,
 * and checks energy, phase, winner, ammunition or the unlock mask. Settings in GameContext are
 * static, so the values a test writes stay visible to the match it builds next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The match's rules, driven tick by tick with the game's own loop stopped, on a flat map.
 */
public class MatchRulesTest {

	/**
	 * The canvas of the current match, replaced on every match() call and shared with place().
	 */
	private GameCanvas canvas;

	/** A match of the given slot types and worm counts, on flat ground at y 200. */
	private LevelLoader match(int[] types, int[] counts) throws Exception {
		this.canvas = GameDriver.start();
		// Nulling gameThread is how the test stops the game's own loop, so only the ticks below
		// advance the match. The sleep gives the running loop time to leave before shared state is
		// reset.
		this.canvas.gameThread = null;
		Thread.sleep(100);
		GameContext context = this.canvas.gameData;
		context.resetGame();
		GameContext.missionMode = false;
		// Both arrays must have at least four entries, one per slot; a count of 0 leaves that slot
		// without worms.
		for(int slot = 0; slot < 4; ++slot) {
			GameContext.teamTypes[slot] = types[slot];
			GameContext.wormCounts[slot] = counts[slot];
		}
		context.scene = new GameScene(this.canvas, context);
		LevelLoader match = new LevelLoader(this.canvas, context);
		this.canvas.levelLoader = match;
		match.init();
		// Busy-waits with no timeout, so a level that never finishes loading hangs the test here.
		while(!match.isLoaded()) {
		}
		// Rows 0 to 99 become empty and rows 100 to 191 solid, 12 words per row, with -1 setting
		// every bit of a word. Row 100 stands for y 200 per the comment above, so each mask row
		// spans two pixels of height.
		for(int row = 0; row < 192; ++row) {
			for(int word = 0; word < 12; ++word) {
				GameScene.collisionMask[row][word] = row >= 100 ? -1 : 0;
			}
		}
		// Spaces the worms 60 pixels apart from x 100; the third worm, for example, lands at 220.
		for(int i = 0; i < match.worms.size(); ++i) {
			this.place((Worm)match.worms.elementAt(i), 100 + 60 * i);
		}
		return match;
	}

	private void place(Worm worm, int x) {
		// Position is fixed-point; y 199 is the last free pixel above the ground at 200. sync runs
		// after both coordinates are set, so the worm takes up its new position.
		worm.trajectory.position.x = FixedMath.toFixed(x);
		worm.trajectory.position.y = FixedMath.toFixed(199);
		worm.sync();
	}

	private static void ticks(LevelLoader match, int count) {
		for(int i = 0; i < count; ++i) {
			// Checked on every tick, since currentTeam can change partway through a run of ticks.
			if(GameContext.teams[LevelLoader.currentTeam].cpuControlled) {
				match.updateCpuTurn();
			} else {
				match.updatePlayerTurn();
			}
		}
	}

	@Test
	public void aBurstClearsTheGroundAndCostsEnergyByDistance() throws Exception {
		LevelLoader match = this.match(new int[]{0, 4, 9, 9}, new int[]{1, 2, 0, 0});
		Worm near = (Worm)match.worms.elementAt(0);
		Worm far = (Worm)match.worms.elementAt(1);
		Worm away = (Worm)match.worms.elementAt(2);
		this.place(near, 305);
		this.place(far, 325);
		this.place(away, 400);
		int energy = near.energy;
		// The burst is centred at (300, 200). near stands 5 pixels from the centre, far 25 and
		// away 100. far is past the 20-pixel hole that the next two asserts measure, yet must
		// still lose some energy, while away must lose none.
		match.explode(300, 200, 20, 40);

		assertFalse(GameScene.isSolid(300, 210));
		assertTrue(GameScene.isSolid(300, 230));
		assertTrue(energy - near.energy > energy - far.energy);
		assertTrue(energy > far.energy);
		assertEquals(energy, away.energy);
		assertTrue((near.flags & 512) != 0);
		// near is to the right of the centre, so it must be thrown rightward.
		assertTrue(near.trajectory.velocity.x > 0);
	}

	@Test
	public void aWormBelowTheMapDrowns() throws Exception {
		LevelLoader match = this.match(new int[]{0, 4, 9, 9}, new int[]{1, 1, 0, 0});
		Worm worm = (Worm)match.worms.elementAt(1);
		// x 20 lies in the column cleared below, so this worm has nothing under it, while worm 0
		// stays at x 100 on solid ground.
		worm.trajectory.position.x = FixedMath.toFixed(20);
		// No ground under the first 64 pixels.
		for(int row = 0; row < 192; ++row) {
			GameScene.collisionMask[row][0] = 0;
		}
		ticks(match, 60);
		assertEquals(0, worm.energy);
		assertTrue(((Worm)match.worms.elementAt(0)).energy > 0);
	}

	@Test
	public void ammunitionIsSpentAndAnEmptyOrWaitingWeaponIsSkipped() throws Exception {
		// Set before match() so that loading gives the teams this ammunition. Each entry is
		// {ammunition, rounds to wait, strength}, as MenuTest's column edits show. The test relies
		// on team weapon w taking weaponSettings[w + 2]: weapon 0 has one shot, weapon 1 none,
		// weapon 2 is unlimited but waits two rounds, and weapon 3 is unlimited.
		GameContext.weaponSettings[2] = new byte[]{1, 0, 3};
		GameContext.weaponSettings[3] = new byte[]{0, 0, 3};
		GameContext.weaponSettings[4] = new byte[]{-1, 2, 3};
		GameContext.weaponSettings[5] = new byte[]{-1, 0, 3};
		LevelLoader match = this.match(new int[]{0, 4, 9, 9}, new int[]{1, 1, 0, 0});
		Team team = GameContext.teams[0];
		assertEquals(0, team.weapon);

		// Command 5 is fire, the command that '5' and SELECT give in PollInputTest.
		match.handleInput(5);
		// -99 is what pollInput returns when no key is new, so the tick that follows sees no held
		// key.
		LevelLoader.inputCommand = -99;
		ticks(match, 1);
		assertNotNull(match.shot);
		assertEquals(0, team.ammo[0]);
		assertFalse(match.canUse(team, 0));

		// Weapon 1 has none and weapon 2 waits two rounds, so the next is weapon 3.
		match.changeWeapon(team, 1);
		assertEquals(3, team.weapon);
		// By round 2 the two-round wait of weapon 2 is over, so stepping back from weapon 3 now
		// stops on it.
		match.round = 2;
		match.changeWeapon(team, -1);
		assertEquals(2, team.weapon);
		team.ammo[3] = -1;
		team.weapon = 3;
		match.shot = null;
		// Clearing the shot and going back to phase 10, the phase a turn starts in, lets the team
		// fire again.
		match.phase = 10;
		match.handleInput(5);
		ticks(match, 1);
		// Ammunition of -1 is not used up by firing.
		assertEquals(-1, team.ammo[3]);
	}

	@Test
	public void theTurnSkipsATeamWithNoLivingWormAndTheMatchEnds() throws Exception {
		LevelLoader match = this.match(new int[]{0, 4, 5, 9}, new int[]{1, 1, 1, 0});
		((Worm)match.worms.elementAt(1)).energy = 0;
		// Phase 36 hands the turn on at the next tick. Worm 1 has no energy, so its team must be
		// skipped and team 2 must start in phase 10.
		match.phase = 36;
		ticks(match, 1);
		assertEquals(2, LevelLoader.currentTeam);
		assertEquals(10, match.phase);

		((Worm)match.worms.elementAt(2)).energy = 0;
		match.phase = 36;
		ticks(match, 1);
		// With team 0 the only one left with a living worm, the tick ends the match in phase 40
		// and names it the winner.
		assertEquals(40, match.phase);
		assertEquals(0, match.winner);
	}

	@Test
	public void noTeamLeftIsADraw() throws Exception {
		LevelLoader match = this.match(new int[]{0, 4, 9, 9}, new int[]{1, 1, 0, 0});
		((Worm)match.worms.elementAt(0)).energy = 0;
		((Worm)match.worms.elementAt(1)).energy = 0;
		ticks(match, 1);
		ticks(match, 1);
		assertEquals(40, match.phase);
		// Winner -1 marks that no team was left.
		assertEquals(-1, match.winner);
	}

	@Test
	public void theComputerLandsWithinItsStrengthsError() throws Exception {
		// Runs the weakest and the strongest computer, strength 1 and 5.
		for(int strength = 1; strength <= 5; strength += 4) {
			LevelLoader match = this.match(new int[]{0, 3 + strength, 9, 9}, new int[]{1, 1, 0, 0});
			Worm target = (Worm)match.worms.elementAt(0);
			this.place(target, 150);
			this.place((Worm)match.worms.elementAt(1), 450);
			LevelLoader.currentTeam = 1;
			match.phase = 10;
			// Gives the turn to the computer team before planning; plan() must find a shot.
			assertTrue(match.plan());
			match.phase = 20;
			// Ticks until phase 35 or 400 ticks, whichever comes first.
			for(int i = 0; i < 400 && match.phase != 35; ++i) {
				ticks(match, 1);
			}
			// Where the burst took the top of the ground away.
			int cleared = 0;
			int sum = 0;
			// Averages the x of every cleared column at the ground's top, sampled every 2 pixels.
			// If nothing was cleared, landed is -1, which is 151 away from the target and fails
			// the check.
			for(int x = 0; x < GameScene.WIDTH; x += 2) {
				if(!GameScene.isSolid(x, 200)) {
					sum += x;
					++cleared;
				}
			}
			int landed = cleared == 0 ? -1 : sum / cleared;
			// The allowed error is 54 pixels at strength 1 and 6 pixels at strength 5.
			assertTrue("strength " + strength + " landed at " + landed, Math.abs(landed - 150) <= (5 - strength) * 12 + 6);
		}
	}

	@Test
	public void onlyAPlayersWinOpensTheNextLevel() throws Exception {
		LevelLoader match = this.match(new int[]{0, 8, 9, 9}, new int[]{1, 3, 0, 0});
		GameContext.missionMode = true;
		GameContext.missionLevel = 3;
		GameContext.missionUnlockMask = 7;
		// The computer team winning must leave the unlock mask as it was.
		match.end(1);
		assertEquals(7, GameContext.missionUnlockMask);
		match.end(0);
		// A player win on level 3 adds bit 3, so 7 becomes 15.
		assertEquals(15, GameContext.missionUnlockMask);
		// missionMode is static; resetting it keeps mission mode off once this test finishes.
		GameContext.missionMode = false;
	}
}
