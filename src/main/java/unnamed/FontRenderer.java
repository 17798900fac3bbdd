package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one system font, anchored at its top left, in the colour already set.
 */
public final class FontRenderer {

	private Font font;

	public FontRenderer(Font font) {
		this.font = font;
	}

	public final void drawString(Graphics graphics, String text, int x, int y) {
		graphics.setFont(this.font);
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final int stringWidth(String text) {
		return this.font.stringWidth(text);
	}
}
