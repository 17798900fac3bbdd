/*
 * Plays each game mode end to end from the menus, winning or losing by clearing a team. It then
 * checks what the mode leaves in static GameContext fields: the unlock mask, team lineups, and
 * contest times, scores and turn order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModeTest {

	private static void clearTeam(int team) throws Exception {
		GameDriver.clearTeam(team);
		// Firing after the clear ends the turn and with it the match, returning to state 10.
		GameDriver.press('5');
		GameDriver.waitForState(10);
	}

	@Test
	public void aWonMissionLevelOpensTheNextForGood() throws Exception {
		GameCanvas canvas = GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		clearTeam(1);
		assertEquals(7, GameDriver.menuState());
		// Winning level 1 leaves the mask at 3 and returns to the mission briefing, menu 7.
		assertEquals(3, GameContext.missionUnlockMask);

		new GameContext(canvas, "rpWoRmS2RMS_049");
		// The mask survives a reload from the store, and level 2 can now be started.
		assertEquals(3, GameContext.missionUnlockMask);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(2, GameContext.missionLevel);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitForState(13);
	}

	@Test
	public void challengeAndCampaignLevelsBringTheirTeams() throws Exception {
		GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.RIGHT, 2);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitForState(13);
		assertEquals(2, GameContext.teams.length);
		assertEquals(3, GameContext.teams[0].worms.size());
		assertEquals(3, GameContext.teams[1].worms.size());
		// The challenge level pits three worms against a computer team of strength 1.
		assertEquals(1, GameContext.teams[1].strength);

		GameDriver.menu();
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.SELECT);
		assertEquals(8, GameDriver.menuState());
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitForState(13);
		assertEquals(2, GameContext.teams.length);
		// The campaign level brings four worms against one.
		assertEquals(4, GameContext.teams[0].worms.size());
		assertEquals(1, GameContext.teams[1].worms.size());
		assertTrue(GameContext.campaignMode);
	}

	@Test
	public void aContestOfTwoTeamsOnTwoLevelsEndsOnTheRanking() throws Exception {
		GameDriver.menu();
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.SELECT);
		GameDriver.press(GameDriver.DOWN);
		// DOWN then RIGHT leaves two teams in the contest.
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(20, GameDriver.menuState());

		// Level 1: the first team wins, the second loses.
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(9, GameDriver.menuState());
		GameDriver.press(GameDriver.LEFT_SOFT);
		clearTeam(1);
		assertEquals(20, GameDriver.menuState());
		assertTrue(GameContext.contestTimes[0] >= 0);
		// The winner of a level records a time of 0 or more; -1 means the team has not played that
		// level yet.
		assertEquals(-1, GameContext.contestTimes[1]);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(1, GameContext.contestTeam);
		GameDriver.press(GameDriver.LEFT_SOFT);
		clearTeam(0);
		// A team that loses its level gets -2, and the point for level 1 goes to team 0.
		assertEquals(-2, GameContext.contestTimes[1]);
		assertArrayEquals(new byte[]{1, 0}, GameContext.contestScores);

		// Level 2: the other way round.
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(2, GameContext.contestLevel);
		assertEquals(0, GameContext.contestTeam);
		GameDriver.press(GameDriver.LEFT_SOFT);
		clearTeam(0);
		// On level 2 team 0 plays first and loses (-2), while team 1 has yet to play (-1).
		assertArrayEquals(new int[]{-2, -1}, GameContext.contestTimes);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.press(GameDriver.LEFT_SOFT);
		clearTeam(1);
		assertEquals(21, GameDriver.menuState());
		GameDriver.assertDrawsCleanly();
		assertArrayEquals(new byte[]{1, 1}, GameContext.contestScores);
		// With both teams having won one level, the scores stand at one each and the ranking
		// screen, menu 21, ends the contest.
		assertEquals(4, GameContext.contestRound);
	}
}
