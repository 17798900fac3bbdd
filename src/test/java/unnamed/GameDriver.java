package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless runner and drives it through the canvas's
 * own key handler. Surefire gives every test class a JVM of its own.
 */
final class GameDriver {

	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int SELECT = -5;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;

	static GameCanvas canvas;

	static GameCanvas start() throws Exception {
		if(canvas == null) {
			Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "--device", "device/device.xml", "Worms2007.Worms2007_2"});
			for(int i = 0; i < 200 && (GameEngine.canvas == null || GameEngine.canvas.mainMenu == null); ++i) {
				Thread.sleep(50);
			}
			canvas = GameEngine.canvas;
		}
		return canvas;
	}

	/** From the logos to the title menu, choosing sound on or off on the way. */
	static GameCanvas toMenu(boolean sound) throws Exception {
		start();
		while(canvas.state == 99) {
			press('0');
		}
		waitForState(16);
		press(sound ? LEFT_SOFT : RIGHT_SOFT);
		waitForState(7);
		press('5');
		waitForState(4);
		while(canvas.state == 4) {
			press(SELECT);
		}
		waitForState(10);
		if(sound) {
			// The menu keeps one key pending, and the music's first start holds the loop up.
			waitForTrack(5);
		}
		return canvas;
	}

	/** The title menu with its cursors reset, starting the game with sound on if need be. */
	static GameCanvas menu() throws Exception {
		if(canvas == null) {
			toMenu(true);
		} else if(canvas.state != 10) {
			// The canvas's own way back from a match to the menus.
			canvas.state = 15;
			waitForState(10);
		}
		canvas.mainMenu.setState(0);
		canvas.mainMenu.resetSelection();
		return canvas;
	}

	static void press(int keyCode, int times) throws InterruptedException {
		for(int i = 0; i < times; ++i) {
			press(keyCode);
		}
	}

	/** The screens print what fails while they draw; a few frames must print nothing. */
	static void assertDrawsCleanly() throws InterruptedException {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			Thread.sleep(200);
		} finally {
			System.setErr(err);
		}
		if(printed.size() > 0) {
			throw new AssertionError(printed.toString());
		}
	}

	/** Bursts over every worm of a team, then a shot ends the turn and so the match. */
	static LevelLoader clearTeam(int team) throws InterruptedException {
		waitForState(13);
		LevelLoader match = canvas.levelLoader;
		for(int i = 0; i < match.worms.size(); ++i) {
			Worm worm = (Worm)match.worms.elementAt(i);
			if(worm.team == GameContext.teams[team]) {
				match.explode(worm.x, worm.y, 10, 1000);
			}
		}
		hold('5', 100);
		for(int i = 0; i < 400 && match.phase != 40; ++i) {
			Thread.sleep(50);
		}
		if(match.phase != 40) {
			throw new AssertionError("the match goes on, phase " + match.phase);
		}
		return match;
	}

	static void hold(int keyCode, int millis) throws InterruptedException {
		canvas.keyPressed(keyCode);
		Thread.sleep(millis);
		canvas.keyReleased(keyCode);
		Thread.sleep(100);
	}

	static void press(int keyCode) throws InterruptedException {
		canvas.keyPressed(keyCode);
		Thread.sleep(100);
		canvas.keyReleased(keyCode);
		Thread.sleep(100);
	}

	static void waitForState(int state) throws InterruptedException {
		for(int i = 0; i < 400 && canvas.state != state; ++i) {
			Thread.sleep(25);
		}
		if(canvas.state != state) {
			throw new AssertionError("canvas state " + canvas.state + ", expected " + state);
		}
		// Lets the new state run a few frames.
		Thread.sleep(150);
	}

	static void waitForTrack(int track) throws InterruptedException {
		// The first start of the MIDI synthesiser takes a while.
		for(int i = 0; i < 200 && canvas.gameData.sound.currentTrack() != track; ++i) {
			Thread.sleep(50);
		}
		if(canvas.gameData.sound.currentTrack() != track) {
			throw new AssertionError("track " + canvas.gameData.sound.currentTrack() + ", expected " + track);
		}
	}

	/** The menu's screen number, which MainMenuScene keeps to itself. */
	static int menuState() throws Exception {
		Field state = MainMenuScene.class.getDeclaredField("state");
		state.setAccessible(true);
		return state.getInt(null);
	}
}
