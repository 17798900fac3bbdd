package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sheet and the animation that picks its frame.
 */
public final class Sprite {

	public Animation animation;
	private ImageButton sheet;

	public Sprite(ImageButton sheet, int frames) {
		this.sheet = sheet;
		this.animation = new Animation(frames);
	}

	/**
	 * Draws the frame centred on x with its foot on y.
	 */
	public final void paint(Graphics graphics, int x, int y) {
		this.sheet.paint(graphics, this.animation.frame, x - (this.sheet.frameWidth >> 1), y - this.sheet.frameHeight);
	}
}
