/*
 * Draws a loading screen: an orange gradient, a centered title image, and a thin progress bar near
 * the bottom with a percentage label. The owner calls reset with the total, then add or fill to
 * move the static value. draw maps value onto the bar for the canvas's current loadStage, and each
 * of stages 0 to 2 paints within its own third of the bar.
 */
package unnamed;

import Worms2007.Worms2007_2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PowerBar {
	private GameCanvas screen;
	private Vector pending;
	private int maxValue;
	public static int value;

	public PowerBar(GameCanvas screen) {
		this.screen = screen;
		this.pending = new Vector();
	}

	/**
	 * maxValue is a divisor in draw, so it must be nonzero before draw runs; value restarts at 1,
	 * not 0.
	 */
	public final void reset(int maxValue) {
		this.maxValue = maxValue;
		value = 1;
		this.pending.removeAllElements();
	}

	public final void add(int amount) {
		value += amount;
		if(value > this.maxValue) {
			value = this.maxValue;
		}

	}

	public final void fill() {
		value = this.maxValue;
	}

	public final void drawBackground(Graphics graphics) {
		int width = this.screen.screenWidth;
		int height = this.screen.screenHeight;
		int[] topColor = new int[]{253, 92, 30};
		int[] bottomColor = new int[]{227, 183, 101};
		int[] color = null;

		// Row y gets the colour for step y + 1, because each pass fills at line - 1, so the first
		// fill lands just above the screen.
		for(int line = 0; line <= height; ++line) {
			color = interpolate(topColor, bottomColor, height, line);
			graphics.setColor(color[0], color[1], color[2]);
			graphics.fillRect(0, line - 1, width, 1);
		}

	}

	public final void draw(Graphics graphics) {
		int width = this.screen.screenWidth;
		int height = this.screen.screenHeight;
		int barWidth = width - 20;
		int barY = height - 20;
		this.drawBackground(graphics);
		graphics.drawImage(GameContext.barImage, (this.screen.screenWidth >> 1) - (GameContext.barImage.getWidth() >> 1), 20, 0);
		// Computed with 8 fractional bits so small ratios survive integer division: with barWidth
		// 156, maxValue 10 and value 5, 39936 / 10 = 3993, times 5 gives 19965, shifted back to 77
		// pixels. The percentage line gives 2560 * 5 >> 8 = 50.
		int fillWidth = (barWidth << 8) / this.maxValue;
		fillWidth *= value;
		fillWidth >>= 8;
		int percent = 25600 / this.maxValue;
		percent *= value;
		percent >>= 8;
		// Each level covers its own third of the bar and of the percentage.
		if(this.screen.gameData.loadStage == 0) {
			if(fillWidth > barWidth / 3) {
				fillWidth = barWidth / 3;
			}

			percent /= 3;
			if(percent >= 30) {
				percent = 30;
			}
		} else if(this.screen.gameData.loadStage == 1) {
			// With the numbers above, stage 1 adds a third (52) to reach 129, is capped at 104,
			// and shows 50 / 3 + 30 = 46 percent.
			fillWidth += barWidth / 3;
			if(fillWidth > barWidth / 3 * 2) {
				fillWidth = barWidth / 3 * 2;
			}

			percent /= 3;
			percent += 30;
			if(percent >= 60) {
				percent = 60;
			}
		} else if(this.screen.gameData.loadStage == 2) {
			fillWidth += barWidth / 3 * 2;
			if(fillWidth > barWidth) {
				fillWidth = barWidth;
			}

			percent /= 3;
			percent += 70;
			if(percent >= 100) {
				percent = 100;
			}
		}

		if(fillWidth > barWidth) {
			fillWidth = barWidth;
		}

		String label = percent + "%";
		graphics.setColor(0);
		graphics.fillRect(11, barY + 1, barWidth + 2, 1);
		graphics.setColor(0xffffff);
		graphics.fillRect(width / 2 - Worms2007_2.font.stringWidth(label) / 2 - 1, barY - Worms2007_2.fontHeight / 2 - 1, Worms2007_2.font.stringWidth(label) + 2, Worms2007_2.fontHeight + 2);
		graphics.setColor(0xffffff);
		graphics.fillRect(10, barY, barWidth + 4, 3);
		graphics.setColor(0);
		graphics.fillRect(11, barY + 1, barWidth + 2, 1);
		graphics.setColor(0xff0000);
		graphics.fillRect(11, barY + 1, fillWidth + 2, 1);
		graphics.setColor(0);
		graphics.fillRect(width / 2 - Worms2007_2.font.stringWidth(label) / 2, barY - Worms2007_2.fontHeight / 2, Worms2007_2.font.stringWidth(label), Worms2007_2.fontHeight);
		// Width of the label that the filled part of the bar overlaps.
		int overlap = 11 + fillWidth + 2;
		overlap -= width / 2 - Worms2007_2.font.stringWidth(label) / 2;
		if(overlap > 0) {
			graphics.setColor(0xffffff);
			// Draws the label in white, then clips to the overlapped width and redraws it in red,
			// so the part over the filled bar turns red.
			GameContext.fontRenderer.drawString(graphics, label, width / 2 - Worms2007_2.font.stringWidth(label) / 2, barY + 3 - Worms2007_2.fontHeight / 2);
			graphics.setClip(width / 2 - Worms2007_2.font.stringWidth(label) / 2, barY - Worms2007_2.fontHeight / 2, overlap, Worms2007_2.fontHeight);
			graphics.setColor(0xff0000);
			GameContext.fontRenderer.drawString(graphics, label, width / 2 - Worms2007_2.font.stringWidth(label) / 2, barY + 3 - Worms2007_2.fontHeight / 2);
		} else if(overlap > Worms2007_2.font.stringWidth(label)) {
			graphics.setClip(0, 0, width, height);
			graphics.setColor(0xff0000);
			GameContext.fontRenderer.drawString(graphics, label, width / 2 - Worms2007_2.font.stringWidth(label) / 2, barY + 3 - Worms2007_2.fontHeight / 2);
		} else {
			graphics.setColor(0xffffff);
			GameContext.fontRenderer.drawString(graphics, label, width / 2 - Worms2007_2.font.stringWidth(label) / 2, barY + 3 - Worms2007_2.fontHeight / 2);
		}

	}

	/**
	 * Blends three channels linearly in 8.8 fixed point, and steps must be nonzero. From 253 to
	 * 227 over 200 steps at step 100: -26 << 8 = -6656, / 200 = -33, times 100 = -3300, >> 8 =
	 * -13, giving 240.
	 */
	public static final int[] interpolate(int[] from, int[] to, int steps, int step) {
		int[] result = new int[3];
		int channel = 0;
		int increment = 0;
		for(channel = 0; channel < 3; ++channel) {
			increment = to[channel] - from[channel];
			increment <<= 8;
			increment /= steps;
			result[channel] = from[channel] + (increment * step >> 8);
		}
		return result;
	}
}
