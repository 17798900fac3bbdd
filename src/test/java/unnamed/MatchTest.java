/*
 * Plays quick games through the running loop with simulated keys, polling shared state instead of
 * stepping ticks. Two SELECT presses from the menu start a game, and the test waits for canvas
 * state 13 before using the loader. Ended or abandoned matches come back to state 10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest {

	private static void waitFor(LevelLoader match, int team, int phase) throws InterruptedException {
		// Polls every 50 ms up to 600 times, about 30 seconds. The asserts that follow then fail
		// showing the actual team and phase.
		for(int i = 0; i < 600 && (LevelLoader.currentTeam != team || match.phase != phase); ++i) {
			Thread.sleep(50);
		}
		assertEquals(team, LevelLoader.currentTeam);
		assertEquals(phase, match.phase);
	}

	@Test
	public void aQuickGameWalksFiresPassesTheTurnPausesAndEnds() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.waitForState(13);
		LevelLoader match = canvas.levelLoader;
		assertEquals(2, GameContext.teams.length);
		assertFalse(GameContext.teams[0].cpuControlled);
		assertTrue(GameContext.teams[1].cpuControlled);
		for(int i = 0; i < match.worms.size(); ++i) {
			Worm worm = (Worm)match.worms.elementAt(i);
			assertFalse(GameScene.isSolid(worm.x, worm.y));
			// Each worm must stand in free space with ground 3 pixels below it.
			assertTrue(GameScene.isSolid(worm.x, worm.y + 3));
		}
		GameDriver.assertDrawsCleanly();

		Worm worm = GameContext.teams[0].activeWorm;
		int x = worm.x;
		GameDriver.hold('6', 800);
		// If walking right did not move the worm, it tries walking left.
		if(worm.x == x) {
			GameDriver.hold('4', 800);
		}
		assertTrue(worm.x != x);

		GameDriver.hold('5', 300);
		// After holding fire, either a shot is in flight or the turn has already reached phase 35.
		assertTrue(match.shot != null || match.phase == 35);
		// The turn must pass to the computer team in phase 10 and later come back to team 0.
		waitFor(match, 1, 10);
		GameDriver.assertDrawsCleanly();
		waitFor(match, 0, 10);

		GameDriver.press(GameDriver.RIGHT_SOFT);
		// Pausing with sound on takes half a second to free the player.
		Thread.sleep(600);
		assertTrue(GameCanvas.paused);
		GameDriver.assertDrawsCleanly();
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertFalse(GameCanvas.paused);

		// Every computer worm caught in a burst, then a shot ends the turn and the match.
		GameDriver.clearTeam(1);
		// Clearing team 1 must already have decided the winner before the final shot.
		assertEquals(0, match.winner);
		GameDriver.assertDrawsCleanly();
		GameDriver.press('5');
		GameDriver.waitForState(10);
	}

	@Test
	public void backLeavesAPausedMatchForTheMenus() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.waitForState(13);
		GameDriver.press(GameDriver.RIGHT_SOFT);
		Thread.sleep(600);
		// A second RIGHT_SOFT while paused leaves the match, unpauses and lands on menu state 2.
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitForState(10);
		assertFalse(GameCanvas.paused);
		assertEquals(2, GameDriver.menuState());
	}
}
