/*
 * Checks that hiding the canvas pauses the game and stops the music within 800 ms, that only
 * LEFT_SOFT resumes it, and that resuming restarts track 5 in menu state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

	@Test
	public void hidingPausesAndOnlyConfirmResumes() throws Exception {
		GameCanvas canvas = GameDriver.toMenu(true);
		SoundPlayer sound = canvas.gameData.sound;

		canvas.hideNotify();
		Thread.sleep(800);
		assertTrue(GameCanvas.paused);
		assertEquals(-1, sound.currentTrack());

		canvas.showNotify();
		GameDriver.press('0');
		// Neither a digit nor RIGHT_SOFT may resume.
		GameDriver.press(GameDriver.RIGHT_SOFT);
		assertTrue(GameCanvas.paused);
		assertEquals(-1, sound.currentTrack());

		GameDriver.press(GameDriver.LEFT_SOFT);
		assertFalse(GameCanvas.paused);
		GameDriver.waitForTrack(5);
		assertEquals(0, GameDriver.menuState());
	}
}
