/*
 * Checks that choosing no sound at start leaves sound off and no track playing once the menus
 * load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundOffTest {

	@Test
	public void theRightSoftKeyLoadsTheMenusWithoutMusic() throws Exception {
		GameCanvas canvas = GameDriver.toMenu(false);
		assertFalse(GameContext.soundEnabled);
		Thread.sleep(300);
		assertEquals(-1, canvas.gameData.sound.currentTrack());
	}
}
