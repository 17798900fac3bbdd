/*
 * Walks the start sequence by keys. Five '0' presses take state 99 past the logos to state 16, and
 * LEFT_SOFT turns sound on. Loading then passes through states 7 and 4, and two SELECTs and
 * LEFT_SOFT reach the title menu in state 10 with its images loaded and track 5 playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void keysLeadFromTheLogosThroughLoadingToTheTitleMenu() throws Exception {
		GameCanvas canvas = GameDriver.start();
		assertEquals(99, canvas.state);
		for(int logo = 0; logo < 5; ++logo) {
			GameDriver.press('0');
		}
		assertEquals(16, canvas.state);

		GameDriver.press(GameDriver.LEFT_SOFT);
		assertTrue(GameContext.soundEnabled);
		GameDriver.waitForState(7);
		GameDriver.press('5');
		GameDriver.waitForState(4);
		// At state 4 the loader has reached stage 2.
		assertEquals(2, canvas.gameData.loadStage);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitForState(10);
		assertEquals(0, GameDriver.menuState());
		assertTrue(GameContext.optionImages[17] != null);
		GameDriver.waitForTrack(5);
	}
}
