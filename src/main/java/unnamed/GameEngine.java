package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import registry.Registry;

/**
 * Full-screen canvas and frame loop under GameCanvas: each frame runs runFrame(), repaints and
 * sleeps the rest of tickMillis. Key presses become the key bits the menus and pollInput read.
 */
public abstract class GameEngine extends Canvas implements Runnable
{
    /** The one GameCanvas, for the pause and resume handlers. */
    public static GameCanvas canvas;

    /** Bits of the last key pressed, and 1 while that press waits for a screen to take it. */
    public static int keys;
    public static int keyPending;

    public long tickMillis = 35L;
    /** Milliseconds from the start of the last frame to the start of this one. */
    public long frameTime;
    public Thread gameThread;
    public int canvasWidth;
    public int canvasHeight;

    /** Bits of the key held down (or pressed since the last frame), its press flag for pollInput, and 1 while held. */
    public int keyState;
    public int keyEvent;
    public int keyHeld;

    public Registry registry = new Registry();

    private Worms2007_2 midlet;
    /** Counts presses, so a frame can tell whether a press came in while it ran. */
    private int presses;
    private boolean released;
    /** Pause or resume work that hideNotify and showNotify leave for the loop thread. */
    private Handler handler;

    public GameEngine()
    {
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        canvas = (GameCanvas)this;
    }

    public final void setMidlet(Worms2007_2 midlet)
    {
        this.midlet = midlet;
    }

    public final void startLoop()
    {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public abstract void runFrame();

    public abstract void paintScene(Graphics g);

    public final void run()
    {
        long start = System.currentTimeMillis();
        while (gameThread == Thread.currentThread())
        {
            long now = System.currentTimeMillis();
            frameTime = now - start;
            start = now;
            int seen = presses;
            try
            {
                if (handler != null)
                {
                    Handler work = handler;
                    handler = null;
                    work.onTick(now);
                }
                runFrame();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            // A press is offered to one whole frame; what that frame did not take is dropped.
            if (seen == presses)
            {
                keyPending = 0;
                keyEvent = 0;
                if (released)
                {
                    released = false;
                    keyState = 0;
                    keyHeld = 0;
                }
            }
            long rest = tickMillis - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(rest > 1 ? rest : 1);
            }
            catch (InterruptedException e) { }
        }
    }

    protected final void paint(Graphics g)
    {
        paintScene(g);
    }

    protected final void keyPressed(int keyCode)
    {
        int bits = bitsOf(keyCode);
        keyState = bits;
        keys = bits;
        keyHeld = 1;
        released = false;
        keyEvent = 1;
        keyPending = 1;
        GameCanvas.splashSkip = true;
        GameCanvas.lastKey = keyCode;
        presses++;
    }

    protected final void keyReleased(int keyCode)
    {
        released = true;
    }

    /**
     * Both run on the loop thread at the next frame: hiding pauses the game, showing runs one tick
     * and leaves it paused until select or confirm.
     */
    protected final void hideNotify()
    {
        handler = new PauseHandler();
    }

    protected final void showNotify()
    {
        handler = new ResumeHandler();
    }

    /**
     * 1 up, 2 down, 4 left, 8 right, the keypad corners as two of those, 16 select or 5, 32 #,
     * 64 0, 128 *, 256 right soft key, 512 left soft key.
     */
    private int bitsOf(int keyCode)
    {
        switch (keyCode)
        {
            case -6: return 512;
            case -7: return 256;
            case KEY_NUM1: return 5;
            case KEY_NUM2: return 1;
            case KEY_NUM3: return 9;
            case KEY_NUM4: return 4;
            case KEY_NUM5: return 16;
            case KEY_NUM6: return 8;
            case KEY_NUM7: return 6;
            case KEY_NUM8: return 2;
            case KEY_NUM9: return 10;
            case KEY_NUM0: return 64;
            case KEY_STAR: return 128;
            case KEY_POUND: return 32;
        }
        switch (getGameAction(keyCode))
        {
            case UP: return 1;
            case DOWN: return 2;
            case LEFT: return 4;
            case RIGHT: return 8;
            case FIRE: return 16;
        }
        return 0;
    }
}
