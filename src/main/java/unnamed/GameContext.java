package unnamed;

import Worms2007.Worms2007_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * State shared by the canvas, the menus and the match: the settings and progress the menus edit,
 * the texts and art loaded in three stages, the sound, and the record store that keeps the team
 * names, the weapon settings, the unlocked levels and the achievements.
 */
public final class GameContext {

	private GameCanvas canvas;
	private String recordStoreName;
	private Random random = new Random();

	/** Nine team types of five entries: the team's name, then its four worms' names. */
	public String[] teamNames;
	public SoundPlayer sound = new SoundPlayer();
	public Achievements achievements = new Achievements();
	public GameScene scene;
	public int loadStage;
	public int loadProgress;

	// Team setup: four slots of type (9 an empty slot, 0-3 a player, 4-8 the computer), colour and worms.
	public static int[] teamTypes = new int[4];
	public static int[] teamColors = new int[4];
	public static int[] wormCounts = new int[4];
	public static int[] palette = {0xe02020, 0x2060e0, 0x20b020, 0xe0c000};
	/** The map's shape: a cave with a ceiling when set, an open island when clear. */
	public static boolean caveMap;
	/** Turn time, energy and wind; themeIndex -1 picks one of the four at random. */
	public static int turnTimeIndex;
	public static int energyIndex;
	public static int windIndex;
	public static int themeIndex;
	/** Rows 2 to 13 are the twelve weapons: ammunition (-1 unlimited), rounds to wait, strength. */
	public static byte[][] weaponSettings = new byte[14][3];
	public static boolean soundEnabled;
	public static boolean soundPlaying;
	public static boolean soundPending;
	public static boolean achievementsEnabled = true;
	/** What a sliding worm keeps of its speed each step. */
	public static int damping = FixedMath.parse("0.9");
	public static long pausedMillis;
	public static int menuSelection;
	public static int channelIndex;
	public static int moreGamesVariant;

	// Progress: bit n of a mask opens level n + 1.
	public static boolean missionMode;
	public static boolean challengeMode;
	public static boolean campaignMode;
	public static boolean contestMode;
	public static int missionLevel = 1;
	public static int challengeLevel = 1;
	public static int campaignLevel = 1;
	public static int missionUnlockMask;
	public static int challengeUnlockMask;
	public static int campaignUnlockMask;
	public static int contestLevel = 1;
	public static int contestLevelMask = 1;
	public static int contestTeamMask = 3;
	public static int contestTeam;
	public static int contestRound;
	/** Seconds each contest team took on the level, -1 not played, -2 failed. */
	public static int[] contestTimes = new int[2];
	public static byte[] contestScores = new byte[2];

	public static String[] texts;
	public static FontRenderer titleFont;
	public static FontRenderer textFont;
	public static FontRenderer fontRenderer;
	public static Team[] teams;

	public static Image titleImage;
	public static Image extraMenuImage;
	public static Image logoImage;
	public static Image splashImage;
	public static Image splashImage0;
	public static Image splashImage1;
	public static Image splashImage2;
	public static Image exitImage;
	public static Image barImage;
	public static Image wormImage;
	public static Image checkImage;
	public static Image scoreImage;
	public static Image weaponIcons;
	public static Image themeStrip0;
	public static Image themeStrip1;
	public static Image themeStrip2;
	public static Image themeStrip3;
	public static Image[] toggleImages = new Image[2];
	public static Image[] optionImages = new Image[18];

	public static ImageButton menuItems;
	public static ImageButton lockOverlay;
	public static ImageButton menuCursor;
	public static ImageButton arrows;
	public static ImageButton wormIcons;
	public static ImageButton optionButtons;
	public static ImageButton optionLockOverlay;
	public static ImageButton barCells;
	public static ImageButton shortBarCells;
	public static ImageButton wideBarCells;
	public static ImageButton backgroundSprites;
	public static ImageButton specialMarker;
	public static ImageButton soundOnOffButton;
	public static ImageButton soundNoteButton;

	private static final String[] defaultNames = {
			"\u5929\u866b\u961f", "\u963f\u5927", "\u963f\u4e8c", "\u963f\u4e09", "\u963f\u56db",
			"\u5730\u866b\u961f", "\u5c0f\u7532", "\u5c0f\u4e59", "\u5c0f\u4e19", "\u5c0f\u4e01",
			"\u706b\u866b\u961f", "\u8d64\u4e00", "\u8d64\u4e8c", "\u8d64\u4e09", "\u8d64\u56db",
			"\u6c34\u866b\u961f", "\u84dd\u4e00", "\u84dd\u4e8c", "\u84dd\u4e09", "\u84dd\u56db",
			"\u7535\u8111\u4e00", "\u9f20\u4e00", "\u9f20\u4e8c", "\u9f20\u4e09", "\u9f20\u56db",
			"\u7535\u8111\u4e8c", "\u725b\u4e00", "\u725b\u4e8c", "\u725b\u4e09", "\u725b\u56db",
			"\u7535\u8111\u4e09", "\u864e\u4e00", "\u864e\u4e8c", "\u864e\u4e09", "\u864e\u56db",
			"\u7535\u8111\u56db", "\u9f99\u4e00", "\u9f99\u4e8c", "\u9f99\u4e09", "\u9f99\u56db",
			"\u7535\u8111\u4e94", "\u86c7\u4e00", "\u86c7\u4e8c", "\u86c7\u4e09", "\u86c7\u56db"};
	/** Weapon rows 2 to 13: ammunition, rounds to wait, strength. */
	private static final byte[][] defaultWeapons = {
			{-1, 0, 3}, {-1, 0, 3}, {1, 2, 3}, {1, 3, 3}, {3, 0, 3}, {2, 1, 3},
			{1, 2, 3}, {2, 1, 3}, {2, 1, 3}, {3, 0, 3}, {-1, 0, 3}, {1, 3, 3}};

	public GameContext(GameCanvas canvas, String recordStoreName) {
		this.canvas = canvas;
		this.recordStoreName = recordStoreName;
		this.teamNames = new String[defaultNames.length];
		System.arraycopy(defaultNames, 0, this.teamNames, 0, defaultNames.length);
		for(int row = 0; row < defaultWeapons.length; ++row) {
			System.arraycopy(defaultWeapons[row], 0, weaponSettings[row + 2], 0, 3);
		}

		missionUnlockMask = 1;
		challengeUnlockMask = 1;
		campaignUnlockMask = 1;
		this.resetGame();
		this.loadData();
		titleFont = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		textFont = new FontRenderer(Worms2007_2.font);
		fontRenderer = textFont;
		logoImage = loadImage("logo.png");
		barImage = loadImage("loader.png");
	}

	public static final Image loadImage(String name) {
		try {
			return Image.createImage("/res/" + name);
		} catch (Exception e) {
			throw new RuntimeException("/res/" + name + ": " + e);
		}
	}

	/**
	 * Slot 0 a player's team of type 0, the others empty, colours 0 to 3 and the option defaults.
	 */
	public final void resetGame() {
		for(int slot = 0; slot < 4; ++slot) {
			teamTypes[slot] = slot == 0 ? 0 : 9;
			wormCounts[slot] = slot == 0 ? 4 : 0;
			teamColors[slot] = slot;
		}

		turnTimeIndex = 2;
		energyIndex = 2;
		windIndex = 1;
	}

	/**
	 * One step of the staged loading, run once a tick in canvas state 1. At the end of stage 0 the
	 * intro follows, at the end of stage 1 the splash, and after stage 2 the menus.
	 */
	public final void loadNext() {
		if(this.loadStep(this.loadStage, this.loadProgress)) {
			++this.loadProgress;
			this.canvas.loadIndicator.add(12);
			return;
		}

		this.canvas.loadIndicator.fill();
		switch(this.loadStage) {
		case 0:
			this.canvas.state = 6;
			break;
		case 1:
			this.loadStage = 2;
			this.canvas.state = 3;
			break;
		default:
			this.canvas.state = 2;
		}

	}

	/**
	 * Loads one resource of a stage; false once the stage has none left.
	 */
	private boolean loadStep(int stage, int step) {
		switch(stage * 100 + step) {
		case 0:
			texts = readLines("/res/texts.txt");
			break;
		case 1:
			titleImage = loadImage("title.png");
			break;
		case 2:
			menuItems = this.sheet("menu_items.png", 11);
			lockOverlay = this.sheet("lock_overlay.png", 2);
			menuCursor = this.sheet("menu_cursor.png", 1);
			break;
		case 3:
			arrows = this.sheet("arrows.png", 4);
			backgroundSprites = this.sheet("background_sprites.png", 2);
			break;
		case 100:
			splashImage0 = loadImage("splash0.png");
			break;
		case 101:
			splashImage1 = loadImage("splash1.png");
			break;
		case 102:
			splashImage2 = loadImage("splash2.png");
			break;
		case 103:
			exitImage = loadImage("exit.png");
			wormImage = loadImage("worm.png");
			checkImage = loadImage("check.png");
			scoreImage = loadImage("score.png");
			wormIcons = this.sheet("worm_icons.png", 2);
			break;
		case 200:
			optionButtons = this.sheet("option_buttons.png", 4);
			optionLockOverlay = this.sheet("option_lock.png", 1);
			specialMarker = this.sheet("special_marker.png", 1);
			break;
		case 201:
			barCells = this.sheet("bar_cells.png", 2);
			shortBarCells = this.sheet("short_bar_cells.png", 2);
			wideBarCells = this.sheet("wide_bar_cells.png", 2);
			weaponIcons = loadImage("weapon_icons.png");
			break;
		case 202:
			themeStrip0 = loadImage("theme0.png");
			themeStrip1 = loadImage("theme1.png");
			themeStrip2 = loadImage("theme2.png");
			themeStrip3 = loadImage("theme3.png");
			toggleImages[0] = loadImage("toggle0.png");
			toggleImages[1] = loadImage("toggle1.png");
			break;
		case 203:
			for(int i = 0; i < optionImages.length; ++i) {
				optionImages[i] = loadImage("option" + i + ".png");
			}
			break;
		case 204:
			if(moreGamesVariant == 1) {
				extraMenuImage = loadImage("more_games.png");
				splashImage = loadImage("more_games_splash.png");
			}
			break;
		default:
			return false;
		}

		return true;
	}

	private ImageButton sheet(String fileName, int frames) {
		ImageButton sheet = new ImageButton(this.canvas, this, fileName);
		sheet.setup(frames, 1, false);
		return sheet;
	}

	/**
	 * The lines of a UTF-8 text file; line n is entry n.
	 */
	private static String[] readLines(String path) {
		Vector lines = new Vector();
		try {
			InputStream in = GameContext.class.getResourceAsStream(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			while((c = reader.read()) != -1) {
				if(c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if(c != '\r') {
					line.append((char)c);
				}
			}

			lines.addElement(line.toString());
			reader.close();
		} catch (Exception e) {
			throw new RuntimeException(path + ": " + e);
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * From min to max, both included.
	 */
	public final int randomInt(int min, int max) {
		return min + this.random.nextInt(max - min + 1);
	}

	/**
	 * Breaks text into lines no wider than width less margin, at most maxLines of them; a line
	 * break in the text starts a new line.
	 */
	public final String[] wrapText(FontRenderer font, String text, int width, int maxLines, int margin) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int room = width - margin;
		for(int i = 0; i < text.length() && lines.size() < maxLines; ++i) {
			char c = text.charAt(i);
			if(c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}

			if(line.length() > 0 && font.stringWidth(line.toString() + c) > room) {
				// Latin words move whole to the next line when a space came before them.
				int space = line.toString().lastIndexOf(' ');
				if(c != ' ' && space > 0 && space < line.length() - 1) {
					lines.addElement(line.toString().substring(0, space + 1));
					line.delete(0, space + 1);
				} else {
					lines.addElement(line.toString());
					line.setLength(0);
				}
			}

			line.append(c);
		}

		if(line.length() > 0 && lines.size() < maxLines) {
			lines.addElement(line.toString());
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Text in the system font at its top left; outlined text gets a black edge to stand out on any
	 * background.
	 */
	public final void drawText(Graphics graphics, int x, int y, String text, int colour, boolean outlined) {
		graphics.setFont(Worms2007_2.font);
		if(outlined) {
			graphics.setColor(0);
			graphics.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
		}

		graphics.setColor(colour);
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** The left soft key's label, bottom left. */
	public final void drawConfirmKey(Graphics graphics) {
		this.drawText(graphics, 3, this.canvas.screenHeight - Worms2007_2.fontHeight - 2, texts[0], 0xffffff, true);
	}

	/** The right soft key's label, bottom right. */
	public final void drawBackKey(Graphics graphics) {
		this.drawText(graphics, this.canvas.screenWidth - Worms2007_2.font.stringWidth(texts[1]) - 3, this.canvas.screenHeight - Worms2007_2.fontHeight - 2, texts[1], 0xffffff, true);
	}

	/**
	 * 0 while the contest has a round left to play, 1 once every team has played every ticked
	 * level. The next round's team and level follow from contestRound: each ticked level in turn,
	 * played by each team in turn.
	 */
	public final int contestStatus() {
		int teams = contestTimes.length;
		int level = contestRound / teams;
		for(int bit = 0; bit < 5; ++bit) {
			if((contestLevelMask & 1 << bit) != 0 && level-- == 0) {
				contestLevel = bit + 1;
				contestTeam = contestRound % teams;
				return 0;
			}
		}

		return 1;
	}

	/**
	 * Keeps the round contestTeam just played: the seconds it took to win, or -2. Once every team
	 * has played the level, the fastest win scores a point, each of the fastest on a tie.
	 */
	public final void recordContestRound(int seconds) {
		contestTimes[contestTeam] = seconds;
		++contestRound;
		if(contestRound % contestTimes.length == 0) {
			int fastest = Integer.MAX_VALUE;
			for(int team = 0; team < contestTimes.length; ++team) {
				if(contestTimes[team] >= 0 && contestTimes[team] < fastest) {
					fastest = contestTimes[team];
				}
			}

			for(int team = 0; team < contestTimes.length; ++team) {
				if(contestTimes[team] == fastest) {
					++contestScores[team];
				}
			}
		}

	}

	/**
	 * Writes the edited names, the weapon settings, the unlock masks and the achievements as the
	 * store's one record.
	 */
	public final void saveData() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for(int i = 0; i < 5; ++i) {
			out.writeUTF(this.teamNames[i]);
		}

		for(int row = 2; row < 14; ++row) {
			out.write(weaponSettings[row]);
		}

		out.writeInt(missionUnlockMask);
		out.writeInt(challengeUnlockMask);
		out.writeInt(campaignUnlockMask);
		out.writeInt(this.achievements.mask);
		byte[] record = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore(this.recordStoreName, true);
		try {
			if(store.getNumRecords() == 0) {
				store.addRecord(record, 0, record.length);
			} else {
				store.setRecord(1, record, 0, record.length);
			}
		} finally {
			store.closeRecordStore();
		}

	}

	/**
	 * Reads back what saveData() wrote; a store that does not exist yet leaves the defaults.
	 */
	private void loadData() {
		try {
			RecordStore store = RecordStore.openRecordStore(this.recordStoreName, false);
			byte[] record;
			try {
				record = store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}

			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			for(int i = 0; i < 5; ++i) {
				this.teamNames[i] = in.readUTF();
			}

			for(int row = 2; row < 14; ++row) {
				in.readFully(weaponSettings[row]);
			}

			missionUnlockMask = in.readInt();
			challengeUnlockMask = in.readInt();
			campaignUnlockMask = in.readInt();
			this.achievements.mask = in.readInt();
		} catch (Exception e) {
			// No store yet: the defaults stand.
		}

	}
}
