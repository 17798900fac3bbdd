/*
 * Exercises the game context from a started MIDlet: text wrapping, saving to and reading from a
 * record store, defaults for an empty store, and the scoring of contest rounds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameContextTest {

	@Test
	public void wrappedLinesFitTheWidthAndKeepEveryCharacter() throws Exception {
		GameCanvas canvas = GameDriver.start();
		String text = "按住5键蓄力，松开就发射 and a few long English words, then\n一个换行。回合时间用完，或者开火以后炮弹爆炸、所有虫子都停稳，回合就结束。";
		String[] lines = canvas.gameData.wrapText(GameContext.textFont, text, 100, 900, 2);
		StringBuffer joined = new StringBuffer();
		for(int i = 0; i < lines.length; ++i) {
			// Each line is measured with the same font the wrap used, against the width of 100.
			assertTrue(lines[i], GameContext.textFont.stringWidth(lines[i]) <= 100);
			joined.append(lines[i]);
		}
		// Only the newline is dropped; every other character, wide or narrow, survives in order.
		assertEquals(text.replace("\n", ""), joined.toString());
	}

	@Test
	public void aSaveIsReadBackByTheNextStart() throws Exception {
		GameCanvas canvas = GameDriver.start();
		GameContext saved = new GameContext(canvas, "saveTest");
		saved.teamNames[3] = "甲乙";
		GameContext.weaponSettings[5] = new byte[]{-1, 7, 5};
		GameContext.missionUnlockMask = 7;
		GameContext.challengeUnlockMask = 3;
		GameContext.campaignUnlockMask = 31;
		saved.achievements.unlock(6);
		saved.saveData();
		// Clears the static setting, so the read-back below must come from the store and not from
		// memory.
		GameContext.weaponSettings[5] = new byte[3];

		GameContext read = new GameContext(canvas, "saveTest");
		assertEquals("甲乙", read.teamNames[3]);
		assertArrayEquals(new byte[]{-1, 7, 5}, GameContext.weaponSettings[5]);
		assertEquals(7, GameContext.missionUnlockMask);
		assertEquals(3, GameContext.challengeUnlockMask);
		assertEquals(31, GameContext.campaignUnlockMask);
		assertTrue(read.achievements.isUnlocked(6));
	}

	@Test
	public void aNewStoreGivesTheDefaults() throws Exception {
		GameCanvas canvas = GameDriver.start();
		GameContext.missionUnlockMask = 7;
		GameContext.weaponSettings[2] = new byte[3];
		// A store never written gives defaults, overwriting the static values set just above.
		GameContext fresh = new GameContext(canvas, "neverSaved");
		assertEquals("天虫队", fresh.teamNames[0]);
		assertArrayEquals(new byte[]{-1, 0, 3}, GameContext.weaponSettings[2]);
		assertEquals(1, GameContext.missionUnlockMask);
		assertEquals(0, GameContext.teamTypes[0]);
		assertEquals(9, GameContext.teamTypes[1]);
	}

	@Test
	public void contestLevelsSkipUntickedOnesAndScoreTheFastestWins() throws Exception {
		GameCanvas canvas = GameDriver.start();
		GameContext context = canvas.gameData;
		// Mask 5 is binary 101, and the test expects level 1 and then level 3, so level 2 is
		// skipped.
		GameContext.contestLevelMask = 5;
		GameContext.contestTimes = new int[]{-1, -1};
		GameContext.contestScores = new byte[2];
		GameContext.contestRound = 0;
		assertEquals(0, context.contestStatus());
		assertEquals(1, GameContext.contestLevel);
		// Each team plays the level in turn: after the first record, the second team is up.
		context.recordContestRound(30);
		assertEquals(0, context.contestStatus());
		assertEquals(1, GameContext.contestTeam);
		context.recordContestRound(30);
		// A tie scores for both.
		assertArrayEquals(new byte[]{1, 1}, GameContext.contestScores);

		assertEquals(0, context.contestStatus());
		assertEquals(3, GameContext.contestLevel);
		assertEquals(0, GameContext.contestTeam);
		// Both teams record -2 for level 3.
		context.recordContestRound(-2);
		context.contestStatus();
		context.recordContestRound(-2);
		// No team won the level: no point.
		assertArrayEquals(new byte[]{1, 1}, GameContext.contestScores);
		// Status 1 once the last ticked level has been played.
		assertEquals(1, context.contestStatus());
	}
}
