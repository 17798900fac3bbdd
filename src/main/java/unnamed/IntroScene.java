/*
 * Shows the title image and a prompt over the loading indicator's background; update waits for a
 * pending key press, consumes it and switches the canvas to state 2, and dispose drops the canvas
 * and context references.
 */
package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Graphics;

/**
 * Title card shown between the first two loading stages; a key press ends it.
 */
public final class IntroScene {

	private GameCanvas canvas;
	private GameContext context;

	public IntroScene(GameCanvas canvas, GameContext context) {
		this.canvas = canvas;
		this.context = context;
	}

	public final void update() {
		if(GameEngine.keyPending == 1) {
			GameEngine.keyPending = 0;
			this.canvas.state = 2;
		}

	}

	public final void paint(Graphics graphics) {
		int width = this.canvas.screenWidth;
		int height = this.canvas.screenHeight;
		this.canvas.loadIndicator.drawBackground(graphics);
		graphics.drawImage(GameContext.titleImage, width >> 1, height >> 2, Graphics.HCENTER | Graphics.TOP);
		String prompt = GameContext.texts[2];
		// Centres the prompt: on a 240-wide screen a 100-pixel prompt starts at 70.
		this.context.drawText(graphics, (width >> 1) - (Worms2007_2.font.stringWidth(prompt) >> 1), height * 3 / 4, prompt, 0xffffff, true);
	}

	public final void dispose() {
		this.canvas = null;
		this.context = null;
	}
}
