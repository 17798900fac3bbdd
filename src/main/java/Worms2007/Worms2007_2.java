/*
 * Entry point for the MIDlet. On the first startApp it builds one GameCanvas, gives it the midlet,
 * builds its scenes from the known screen size, shows it and starts its loop. Later startApp calls
 * change nothing because the canvas already exists. Exit goes through destroyApp, which clears the
 * canvas's thread reference and notifies the platform. The static font metrics are shared with
 * other classes.
 */
package Worms2007;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class Worms2007_2 extends MIDlet
{
    private Worms2007_2 midlet = null;
    private GameCanvas gameCanvas = null;
    
    /**
     * The small plain system font and its metrics are computed once when the class loads.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    public static int sampleCharWidth = font.charWidth ('\u9f0e');

    public Worms2007_2()
    {
        super();
        midlet = this;
    }

    public final void startApp()
    {		
        if (gameCanvas == null)
        {
            // The order matters here: initScenes needs the canvas size, and the loop must start
            // only after the scenes exist.
            gameCanvas = new GameCanvas(midlet);
            gameCanvas.setMidlet(midlet);
            gameCanvas.initScenes();
            Display.getDisplay(this).setCurrent(gameCanvas);
            
            Display.getDisplay(this).numColors();
            
            gameCanvas.startLoop();
        }
    }

    public final void destroyApp(boolean flag)
    {
        // Ends the canvas's loop; the emulator calls this a second time after notifyDestroyed.
        if (gameCanvas != null)
            gameCanvas.gameThread = null;
        gameCanvas = null;
        System.gc();
        notifyDestroyed();
    }

    public final void pauseApp()
    {
        gameCanvas.yieldIfBusy();
    }

    public final void quit()
    {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
        midlet = null;
    }
}
