/*
 * Walks the title menu to the contact screen (menu state 17), checks it draws without printing
 * errors, goes back to state 1, then opens the exit prompt and confirms it, which must end the
 * game thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

	@Test
	public void contactScreenThenTheExitPromptEndsTheGame() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(17, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		GameDriver.press(GameDriver.RIGHT_SOFT);
		assertEquals(1, GameDriver.menuState());

		// Back opens the prompt and closes it again.
		GameDriver.press(GameDriver.RIGHT_SOFT, 3);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertTrue(canvas.exitRequested);
		// Polls up to 40 times at 50 ms, two seconds in all, for the thread to finish.
		for(int i = 0; i < 40 && canvas.gameThread != null; ++i) {
			Thread.sleep(50);
		}
		assertEquals(null, canvas.gameThread);
	}
}
