/*
 * Checks the command each key maps to: a fresh press returns it from pollInput once,
 * LevelLoader.inputCommand keeps it while the key is held, and a second poll gives -99.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PollInputTest {

	@Test
	public void eachKeyGivesItsCommandOnceAndWhileHeld() throws Exception {
		GameCanvas canvas = GameDriver.start();
		// The test reads the commands itself, so the loop must not take the presses first.
		canvas.gameThread = null;
		Thread.sleep(100);
		// Gives pollInput a team with an active worm and a loader to work against.
		GameContext.teams = new Team[]{new Team()};
		GameContext.teams[0].activeWorm = new Worm(canvas, canvas.gameData, null, 0, 0);
		canvas.levelLoader = new LevelLoader(canvas, canvas.gameData);

		// Arrows and SELECT match the digits around them: UP 2, LEFT 4, SELECT 5, RIGHT 6, DOWN 8.
		// '*' is 12, '#' 13, right soft 10 and left soft 11.
		int[][] table = {
				{'1', 1}, {'2', 2}, {GameDriver.UP, 2}, {'3', 3}, {'4', 4}, {GameDriver.LEFT, 4},
				{'5', 5}, {GameDriver.SELECT, 5}, {'6', 6}, {GameDriver.RIGHT, 6}, {'7', 7},
				{'8', 8}, {GameDriver.DOWN, 8}, {'9', 9}, {'0', 0}, {'*', 12}, {'#', 13},
				{GameDriver.RIGHT_SOFT, 10}, {GameDriver.LEFT_SOFT, 11}};
		for(int i = 0; i < table.length; ++i) {
			canvas.keyPressed(table[i][0]);
			assertEquals("key " + table[i][0], table[i][1], canvas.pollInput());
			assertEquals("held key " + table[i][0], table[i][1], LevelLoader.inputCommand);
			assertEquals("key " + table[i][0] + " again", -99, canvas.pollInput());
			// Releasing the key lets the next row start from no key held.
			canvas.keyReleased(table[i][0]);
		}
	}
}
