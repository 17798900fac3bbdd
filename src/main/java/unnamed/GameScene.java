package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The terrain of a match: the collision mask Trajectory reads (384 x 192 cells of 2 pixels, a
 * world of 768 x 384 with water below) and its picture, both changed by bursts.
 */
public final class GameScene {

	public static final int WIDTH = 768;
	public static final int HEIGHT = 384;
	/** A worm below this drowns. */
	public static final int WATER_Y = 368;
	private static final int COLUMNS = 384;
	private static final int ROWS = 192;

	/** Twelve words of 32 cells a row; a set bit is ground. */
	public static int[][] collisionMask = new int[ROWS][12];
	/** The build steps done. */
	public static int phase;

	/** Sky, ground and grass colours of the four themes. */
	private static final int[][] themes = {
			{0x87c8f0, 0x7a5230, 0x3cae3c}, {0xf0d090, 0xc09050, 0xe0c070},
			{0xb8d0e8, 0x8090a0, 0xf4f8fc}, {0x9088b0, 0x605048, 0x907060}};

	public Random random;
	/** Per column of cells, the first row of ground and, in a cave, the first row below the ceiling. */
	public int[] surface = new int[COLUMNS];
	private int[] ceiling = new int[COLUMNS];
	public int left;
	public int right;
	private boolean cave;
	private int theme;
	private Image picture;
	private Graphics pen;

	public GameScene(GameCanvas canvas, GameContext context) {
		phase = 0;
		int level = GameContext.missionMode ? 100 + GameContext.missionLevel : GameContext.challengeMode ? 200 + GameContext.challengeLevel : GameContext.campaignMode ? 300 + GameContext.campaignLevel : GameContext.contestMode ? 400 + GameContext.contestLevel : 0;
		// A mode's level draws its map, shape and theme from its own seed, so it is the same each time.
		this.random = new Random(level != 0 ? level : System.currentTimeMillis());
		if(level != 0) {
			this.cave = this.random.nextInt(3) == 0;
			this.theme = this.random.nextInt(4);
		} else {
			this.cave = GameContext.caveMap;
			this.theme = GameContext.themeIndex < 0 ? context.randomInt(0, 3) : GameContext.themeIndex;
		}

	}

	/**
	 * One step of building the map; true once it is built.
	 */
	public final boolean build() {
		if(phase == 0) {
			this.shape();
		} else if(phase <= 8) {
			this.fillRows((phase - 1) * 24, phase * 24);
		} else if(phase == 9) {
			this.paintPicture();
		} else {
			return true;
		}

		++phase;
		return false;
	}

	private void shape() {
		this.left = 14 + this.random.nextInt(16);
		this.right = COLUMNS - 15 - this.random.nextInt(16);
		double wave = this.random.nextDouble() * 6.28;
		double ripple = this.random.nextDouble() * 6.28;
		int hills = 15 + this.random.nextInt(20);
		int bumps = 4 + this.random.nextInt(8);
		for(int column = 0; column < COLUMNS; ++column) {
			int shore = Math.min(column - this.left, this.right - column);
			if(shore < 0) {
				this.surface[column] = ROWS;
			} else {
				int row = 118 + (int)(hills * Math.sin(column / 24.0 + wave) + bumps * Math.sin(column / 7.0 + ripple));
				// The island's ends slope down into the water.
				this.surface[column] = Math.min(ROWS, row + Math.max(0, 12 - shore) * 6);
			}

			this.ceiling[column] = this.cave ? 12 + (int)(8 * Math.sin(column / 17.0 + ripple)) : 0;
		}

	}

	private void fillRows(int from, int to) {
		for(int row = from; row < to; ++row) {
			for(int word = 0; word < 12; ++word) {
				collisionMask[row][word] = 0;
			}

			for(int column = 0; column < COLUMNS; ++column) {
				if(row >= this.surface[column] || row < this.ceiling[column]) {
					collisionMask[row][column >> 5] |= 1 << (column & 31);
				}
			}
		}

	}

	private void paintPicture() {
		int[] colours = themes[this.theme];
		this.picture = Image.createImage(WIDTH, HEIGHT);
		this.pen = this.picture.getGraphics();
		this.pen.setColor(colours[0]);
		this.pen.fillRect(0, 0, WIDTH, HEIGHT);
		for(int column = 0; column < COLUMNS; ++column) {
			int top = this.surface[column] * 2;
			this.pen.setColor(colours[1]);
			this.pen.fillRect(column * 2, top, 2, HEIGHT - top);
			this.pen.fillRect(column * 2, 0, 2, this.ceiling[column] * 2);
			this.pen.setColor(colours[2]);
			this.pen.fillRect(column * 2, top, 2, 6);
		}

	}

	public static final boolean isSolid(int x, int y) {
		int column = x >> 1;
		int row = y >> 1;
		return column >= 0 && column < COLUMNS && row >= 0 && row < ROWS && (collisionMask[row][column >> 5] & 1 << (column & 31)) != 0;
	}

	/**
	 * Clears a disc of ground, in the mask and in the picture.
	 */
	public final void burst(int x, int y, int radius) {
		for(int row = Math.max(0, (y - radius) >> 1); row <= Math.min(ROWS - 1, (y + radius) >> 1); ++row) {
			for(int column = Math.max(0, (x - radius) >> 1); column <= Math.min(COLUMNS - 1, (x + radius) >> 1); ++column) {
				int dx = column * 2 + 1 - x;
				int dy = row * 2 + 1 - y;
				if(dx * dx + dy * dy <= radius * radius) {
					collisionMask[row][column >> 5] &= ~(1 << (column & 31));
				}
			}
		}

		if(this.pen != null) {
			this.pen.setColor(themes[this.theme][0]);
			this.pen.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
		}

	}

	/**
	 * The terrain and the water, seen from camera position x, y.
	 */
	public final void paint(Graphics graphics, int x, int y, int width, int height) {
		graphics.drawImage(this.picture, -x, -y, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0x2050c0);
		graphics.fillRect(0, WATER_Y - y, width, height);
	}
}
