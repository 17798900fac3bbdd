package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sheet of equal frames cut from one image under /res/; paint draws one frame.
 */
public final class ImageButton {

	private Image image;
	private int columns;
	private int rows;
	private boolean columnMajor;
	public int frameWidth;
	public int frameHeight;

	public ImageButton(GameCanvas canvas, GameContext context, String fileName) {
		this.image = GameContext.loadImage(fileName);
		this.setup(1, 1, false);
	}

	/**
	 * Cuts the image into a grid; frames are numbered along the rows, or down the columns when
	 * columnMajor is set.
	 */
	public final void setup(int columns, int rows, boolean columnMajor) {
		this.columns = columns;
		this.rows = rows;
		this.columnMajor = columnMajor;
		this.frameWidth = this.image.getWidth() / columns;
		this.frameHeight = this.image.getHeight() / rows;
	}

	public final void paint(Graphics graphics, int frame, int x, int y) {
		int column = this.columnMajor ? frame / this.rows : frame % this.columns;
		int row = this.columnMajor ? frame % this.rows : frame / this.columns;
		graphics.drawRegion(this.image, column * this.frameWidth, row * this.frameHeight, this.frameWidth, this.frameHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
