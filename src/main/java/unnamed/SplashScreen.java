/*
 * Shows three full-screen splash images in turn, each centered on its own background colour. Each
 * drawSplash call first checks the clock and moves to the next image after three one-second ticks.
 * update moves on at once when a pending key has bit 16 or 512 set, then consumes that key. Past
 * the last image the stage stays at 2 and canvas.state becomes 0. stage and frameCounter are
 * static and reset by every constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen {

	private GameCanvas canvas;
	private GameContext context;
	private static int frameCounter;
	private static int stage;
	public long startTime;

	public SplashScreen(GameCanvas canvas, GameContext context) {
		this.canvas = canvas;
		this.context = context;
		frameCounter = 0;
		stage = 0;
		this.startTime = System.currentTimeMillis();
	}

	public final void drawSplash(Graphics graphics) {
		int width = this.canvas.screenWidth;
		int height = this.canvas.screenHeight;
		this.tickSecond();

		try {
			switch(stage) {
			case 0:
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, width, height);
				graphics.drawImage(GameContext.splashImage0, (width >> 1) - (GameContext.splashImage0.getWidth() >> 1), (height >> 1) - (GameContext.splashImage0.getHeight() >> 1), 0);
				break;
			case 1:
				graphics.setColor(3105715);
				graphics.fillRect(0, 0, width, height);
				graphics.drawImage(GameContext.splashImage1, (width >> 1) - (GameContext.splashImage1.getWidth() >> 1), (height >> 1) - (GameContext.splashImage1.getHeight() >> 1), 0);
				break;
			case 2:
				graphics.setColor(8161193);
				graphics.fillRect(0, 0, width, height);
				graphics.drawImage(GameContext.splashImage2, (width >> 1) - (GameContext.splashImage2.getWidth() >> 1), (height >> 1) - (GameContext.splashImage2.getHeight() >> 1), 0);
			}
		} catch (Exception e) {
			;
		}

	}

	public final void update() {
		if(GameEngine.keyPending == 1) {
			if((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
				++stage;
				if(stage > 2) {
					--stage;
					this.canvas.state = 0;
				}
			}

			GameEngine.keyPending = 0;
		}

	}

	// Advances to the next splash image every three seconds.
	private void tickSecond() {
		// The one-second window restarts from when this check ran, so a late frame delays every
		// later tick too.
		if(System.currentTimeMillis() - this.startTime >= 1000L) {
			this.startTime = System.currentTimeMillis();
			++frameCounter;
			if(frameCounter == 3) {
				frameCounter = 0;
				++stage;
				if(stage > 2) {
					--stage;
					this.canvas.state = 0;
				}
			}
		}

	}
}
