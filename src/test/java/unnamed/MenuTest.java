/*
 * Drives the menu screens with key presses and checks menu state numbers, that each screen draws,
 * and what changes in GameContext. Edits saved to the record store STORE are confirmed by building
 * a fresh GameContext from it and reading the values back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

	/**
	 * The same store name that ModeTest reloads from.
	 */
	private static final String STORE = "rpWoRmS2RMS_049";

	@Test
	public void editedNamesAreSavedForTheNextStart() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		String before = canvas.gameData.teamNames[0];
		GameDriver.press(GameDriver.RIGHT, 2);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(10, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(5, GameDriver.menuState());

		String charSet = canvas.mainMenu.charSet;
		// The expected name has its first character moved one step on in charSet. This needs the
		// original first character not to be the last one in charSet.
		char first = charSet.charAt(charSet.indexOf(before.charAt(0)) + 1);
		assertEquals(first + before.substring(1), canvas.gameData.teamNames[0]);
		// A context rebuilt from the store must hold the edited name, so the edit was saved.
		assertEquals(canvas.gameData.teamNames[0], new GameContext(canvas, STORE).teamNames[0]);
	}

	@Test
	public void weaponColumnsWrapInTheirRangesAndAreSaved() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.RIGHT, 2);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(11, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		// Copied so the in-memory setting can be put back before reloading.
		byte[] start = (byte[])GameContext.weaponSettings[13].clone();

		// Ammunition, -1 to 9: down to -1, then round to 9.
		GameDriver.press(GameDriver.DOWN);
		// From start down to -1 takes start + 1 presses, and one more wraps to 9. For example,
		// start 3 takes 5 presses: 2, 1, 0, -1, 9.
		GameDriver.press(GameDriver.LEFT, start[0] + 2);
		// Strength, 0 to 5: up to 5, then round to 0.
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(14, GameDriver.menuState());
		GameDriver.press(GameDriver.DOWN);
		// From start up to 5 takes 5 - start presses, and one more wraps to 0.
		GameDriver.press(GameDriver.RIGHT, 6 - start[2]);
		// Rounds to wait, 0 to 9: down to 0, then round to 9.
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(15, GameDriver.menuState());
		GameDriver.press(GameDriver.DOWN);
		// From start down to 0 takes start presses, and one more wraps to 9.
		GameDriver.press(GameDriver.LEFT, start[1] + 1);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(5, GameDriver.menuState());

		assertArrayEquals(new byte[]{9, 9, 0}, GameContext.weaponSettings[13]);
		// The setting goes back to its old value, so only a reload from the store can bring {9, 9,
		// 0} back. The store keeps the edited values afterwards.
		GameContext.weaponSettings[13] = start;
		new GameContext(canvas, STORE);
		assertArrayEquals(new byte[]{9, 9, 0}, GameContext.weaponSettings[13]);
	}

	@Test
	public void theSoundOptionStopsAndRestartsTheMenuMusic() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.RIGHT, 2);
		GameDriver.press(GameDriver.SELECT);
		// The third row is the sound option. Turning it off must stop the music, leaving no track
		// (-1).
		GameDriver.press(GameDriver.DOWN, 2);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertFalse(GameContext.soundEnabled);
		assertFalse(GameContext.soundPlaying);
		assertEquals(-1, canvas.gameData.sound.currentTrack());

		GameDriver.press(GameDriver.LEFT_SOFT);
		assertTrue(GameContext.soundEnabled);
		// Turning sound back on must restart track 5.
		GameDriver.waitForTrack(5);
	}

	@Test
	public void helpPagesWrapPastTheFrameAndTurn() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.RIGHT, 3);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(18, GameDriver.menuState());
		// The number of text lines the help frame shows. Each of the four help texts, 113 to 116,
		// wrapped to the frame width, must be longer than this, so the DOWN presses really scroll.
		int visible = (canvas.screenHeight - 88) / Worms2007.Worms2007_2.fontHeight;
		for(int page = 0; page < 4; ++page) {
			String[] lines = canvas.gameData.wrapText(GameContext.textFont, GameContext.texts[113 + page], canvas.screenWidth - 30, 900, 2);
			assertTrue("page " + page, lines.length > visible);
			GameDriver.press(GameDriver.DOWN, 3);
			GameDriver.assertDrawsCleanly();
			GameDriver.press(GameDriver.RIGHT);
		}
		GameDriver.press(GameDriver.RIGHT_SOFT);
		// RIGHT_SOFT leaves help for menu state 1.
		assertEquals(1, GameDriver.menuState());
	}

	@Test
	public void teamSetupStartsOnlyAValidSetup() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(4, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		// One team alone cannot start.
		GameDriver.press(GameDriver.LEFT_SOFT);
		// The canvas stays in state 10, the menus.
		assertEquals(10, canvas.state);

		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SELECT);
		// Slot 1 has become type 1, giving a second team.
		assertEquals(1, GameContext.teamTypes[1]);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertTrue(canvas.state != 10);
		// With two teams the game starts, and slot 1 gets one worm.
		assertEquals(1, GameContext.wormCounts[1]);
	}

	@Test
	public void aBriefingStartsItsLevelOnlyOnceUnlocked() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(7, GameDriver.menuState());
		GameDriver.press(GameDriver.LEFT);
		// LEFT from level 1 wraps round to level 12.
		assertEquals(12, GameContext.missionLevel);
		GameDriver.assertDrawsCleanly();
		GameDriver.press(GameDriver.LEFT_SOFT);
		// Level 12 is not unlocked, so the briefing stays in the menus.
		assertEquals(10, canvas.state);

		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		// RIGHT wraps back to level 1, which starts in mission mode with slot 1 set to type 8 and
		// three worms.
		assertTrue(canvas.state != 10);
		assertTrue(GameContext.missionMode);
		assertEquals(8, GameContext.teamTypes[1]);
		assertEquals(3, GameContext.wormCounts[1]);
	}

	@Test
	public void theOtherBriefingsDraw() throws Exception {
		GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.RIGHT, 2);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(6, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(8, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
	}

	@Test
	public void contestSetupLeadsToItsFirstTimesScreen() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(19, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.RIGHT);
		// After UP and RIGHT, bits 0 to 2 are set, so three teams take part.
		assertEquals(7, GameContext.contestTeamMask);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(20, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		// -1 in every entry means no team has played yet, and the status is 0.
		assertArrayEquals(new int[]{-1, -1, -1}, GameContext.contestTimes);
		assertEquals(0, canvas.gameData.contestStatus());
	}
}
