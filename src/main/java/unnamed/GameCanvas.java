/*
 * Main game canvas, driven as a state machine on the byte field state. Each frame, runFrame calls
 * processInput, tick (updateState) and syncTime, and paintScene draws whatever belongs to the
 * current state. The normal path starts with the timed splash logos (99), then the sound on/off
 * choice (16). Loading then cycles through states 0, 1 and 2 while gameData.loadStage advances.
 * After that come the main menu (9, 10), level setup (11, 12) and play (13). Static flags such as
 * paused and soundWasOn are shared with other game classes, and pauseGame and resumeGame keep a
 * running total of paused time in GameContext.
 */
package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends GameEngine
{
    /**
     * These codes are handed to registry.setCodes whenever the player leaves the sound choice
     * screen.
     */
    public static final long[] unlockCodes = {19688124885L, 18029743922670L, 31656335596974L, 43496349344522L};

    public static String gameMode;
    public static String debugFlag;
    
    public boolean exitRequested;
    public long pauseStartMillis = 0;
    
    public Worms2007_2 midlet;
    public long elapsedMillis;
    /**
     * State values seen here are 99 (splash), 16 (sound choice), 0/1/2 (loading), 9/10 (menu),
     * 11/12 (level setup), 13 (play) and 14/15 (menu returns).
     */
    public byte state;
    public int screenHeight;
    public int screenWidth;
    
    public int centerX;
    public int centerY;
    
    /**
     * These are FixedMath fixed-point values parsed from decimal text. State 13 uses them as the
     * default, floor and ceiling for levelLoader.speed.
     */
    private static final int speedDefault = FixedMath.parse("0.09");
    private static final int speedMin = FixedMath.parse("0.04");
    private static final int speedMax = FixedMath.parse("0.25");
    
    private SplashScreen splashScene;
    
    public MainMenuScene mainMenu;
    
    public GameContext gameData;
    private IntroScene introScene;
    
    public PowerBar loadIndicator;
    public LevelLoader levelLoader;
    
    public static boolean paused;
    public static boolean soundWasOn;
    
    public static boolean levelReady;
    public static boolean resumeFlag;
    
    public static String moreGamesLabel;
    public static String moreGamesTitle;
    public static String moreGamesMenu;
    public static String moreGamesHint;
    public static String moreGamesAction;
    public static String storeUrl;
    public static String siteUrl;
    public static String homeUrl;
    public static String forumUrl;
    public static String supportUrl;
    
    
    public Image splashImage1;
    public Image splashImage2;
    public Image titleImage;
    public Image splashImage4;
    public Image splashImage5;
    
    /**
     * splashTimer counts ticks in state 99. Each splash picture lasts frameDelay ticks, so with 50
     * the five pictures cover ticks 0 to 249.
     */
    public int splashTimer;
    public int frameDelay = 50;
    
    public static boolean splashSkip = false;
    public static int lastKey = 0;

    public GameCanvas(Worms2007_2 midlet)
    {
        super();
        this.midlet = midlet;
        exitRequested = false;
        
        splashScene = null;
        gameData = null;
        mainMenu = null;
        introScene = null;
        
        loadIndicator = null;
        paused = false;
        levelReady = false;
        
        tickMillis = 35L;
        
        // If any image fails to load, the catch block calls exitApp. That works because midlet has
        // already been assigned, and gameData is still null so the sound is not touched.
        try
        {
            gameMode = "GameSelect";
            debugFlag = "FALSE";
            
            moreGamesLabel = "Get More Games";
            moreGamesTitle = "Get More Games";
            moreGamesMenu = "Get More Games";
            moreGamesHint = "Get More Games";
            moreGamesAction = "Get More Games";
            storeUrl = "http://games.example/";
            siteUrl = "http://games.example/";
            homeUrl = "http://games.example/";
            forumUrl = "http://games.example/";
            supportUrl = "http://games.example/";
            
            splashImage1 = Image.createImage("/res/splash_image_1.png");
            splashImage2 = Image.createImage("/res/splash_image_2.png");
            titleImage = Image.createImage("/res/title.png");
            splashImage4 = Image.createImage("/res/splash_image_4.png");
            splashImage5 = Image.createImage("/res/splash_image_5.png");
            
            state = 99;
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            exitApp();
        }
    }

    /**
     * Must run after construction, since it reads canvasHeight and canvasWidth, and before the
     * loop starts. The sound buttons are stored statically on GameContext so the paint code for
     * state 16 can reach them.
     */
    public final void initScenes()
    {
        screenHeight = canvasHeight;
        screenWidth = canvasWidth;
        
        // Halving is done with a shift; for example, a width of 176 gives centerX 88.
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        
        loadIndicator = new PowerBar(this);
        
        gameData = new GameContext(this, "rpWoRmS2RMS_049");
        GameContext.soundOnOffButton = new ImageButton(this, gameData, "sound_onoff.png");
        GameContext.soundOnOffButton.setup(2, 1, false);
        GameContext.soundNoteButton = new ImageButton(this, gameData, "sound_note.png");
        GameContext.soundNoteButton.setup(1, 1, false);
        
        splashScene = new SplashScreen(this, gameData);
        introScene = new IntroScene(this, gameData);
        if(gameMode.equals("gmgwo"))
        {
            GameContext.moreGamesVariant = 1;
        }
        mainMenu = new MainMenuScene(this, gameData);
        state = 99;
    }

    public final void tick()
    {
        updateState();
    }

    private void updateState()
    {
    	switch(state)
    	{
    		case 99:
                // Once the count passes 250 (frameDelay * 5), control moves to the sound choice.
                // The images for the first, second and title phases are dropped at that point.
                splashTimer++;
                
                if(splashTimer > frameDelay * 5){
                    state = 16;
                    
                    splashImage1 = null;
                    splashImage2 = null;
                    titleImage = null;
                    
                }
                
				// serviceRepaints makes the repaint happen at once, so the current logo appears
				// during this tick.
				repaint();
                serviceRepaints();
                return;
                
            // This step releases the scene used by the previous load pass: the intro after stage 1
            // and the splash after stage 2. It then resets the bar and progress before loading in
            // state 1.
            case 0:
                switch(gameData.loadStage)
                {
                    case 1:
                        introScene.dispose();
                        introScene = null;
                        break;

                    case 2:
                        splashScene = null;
                        break;
                }
                loadIndicator.reset(100);
                gameData.loadProgress = 0;
                state = 1;
                return;

            case 1:
                gameData.loadNext();
                return;

            // Each finished load pass bumps loadStage. Stages 0 and 1 return to state 0 for
            // another pass, and stage 2 goes on to the menu. Traced: loadStage 0 to 1 (state 0), 1
            // to 2 (state 0), 2 to 3 (state 9).
            case 2:
                switch(gameData.loadStage)
                {
                    case 0:
                        state = 0;
                        gameData.loadStage++;
                        return;

                    case 1:
                        state = 0;
                        gameData.loadStage++;
                        return;

                    case 2:
                        state = 9;
                        gameData.loadStage++;
                        return;
                }
                return;

            case 3:
                state = 4;
                return;

            case 7:
                return;

            case 6:
                state = 7;
                return;

            case 9:
                state = 10;
                levelReady = false;
                return;

            // While sound is on and the game is not paused, this asks for track 23 on every menu
            // tick. With sound off it breaks out without playing anything.
            case 10:
            	if(GameContext.soundEnabled)
                {
            		if(!paused)
            			gameData.sound.play(23);
                    return;
                }
            	break;

            // Drops the previous scene, then builds a new GameScene and a LevelLoader. Sound is
            // stopped before the level starts loading in state 12.
            case 11:
                gameData.scene = null;
                
                levelReady = true;
                if(levelReady)
                {
                	
                    loadIndicator.reset(100);
                    gameData.scene = new GameScene(this, gameData);
                    
                    if(GameContext.soundEnabled)
                        gameData.sound.stop();
                    
                    levelLoader = new LevelLoader(this, gameData);
                    levelLoader.init();
                    
                    state = 12;
                    return;
                }
                break;

            // The loader is polled once per tick. The bar grows by 1 on each tick until the level
            // is loaded, then it is filled and play begins.
            case 12:
                if(levelLoader.isLoaded())
                {
                    loadIndicator.fill();
                    state = 13;
                    return;
                }
                loadIndicator.add(1);
                return;

            // The turn update goes to the CPU or player logic based on the current team's flag,
            // and it is skipped while paused. Sound is still updated every tick.
            case 13:
                if(GameContext.teams[LevelLoader.currentTeam].cpuControlled)
                {
                    if(!paused)
                        levelLoader.updateCpuTurn();
                } else
                {
                    if(!paused)
                        levelLoader.updatePlayerTurn();
                }
                if(GameContext.soundEnabled)
                    gameData.sound.update();
                
                if(levelLoader != null)
                {
                	// The default is set first, so a zero frameTime keeps speedDefault. Otherwise
                	// the scaled value is clamped to the range speedMin to speedMax. The early
                	// returns only skip the break that follows.
                	levelLoader.speed = speedDefault;
                    if(frameTime != 0L)
                    {
                        // scale the game speed by the last frame time, clamped to the allowed range
                        levelLoader.speed = FixedMath.div(FixedMath.toFixed((int)frameTime), 4096000);
                        if(levelLoader.speed < speedMin)
                        {
                            levelLoader.speed = speedMin;
                            return;
                        }
                        if(levelLoader.speed > speedMax)
                        {
                            levelLoader.speed = speedMax;
                            return;
                        }
                    }
                }
                break;

            	// Only demo mode changes the menu state. Every other mode goes straight back
            	// through state 9 to the menu.
            	case 14:
                if(gameMode.equals("demo"))
                    mainMenu.setState(127);
                state = 9;
                break;

            // With no break, this case falls into the empty group below and returns, leaving the
            // menu active on the next tick.
            case 15:
                mainMenu.resetSelection();
                GameContext.menuSelection = 0;
                state = 10;

            case 4:
            case 5:
            case 16:
            default:
                return;
        }	
    }

    /**
     * Input goes to the scene that owns the current state. States not listed ignore keys.
     */
    public final void processInput()
    {
        switch(state)
        {
            case 4:
                splashScene.update();
                break;

            case 7:
                introScene.update();
                break;

            case 10:
                mainMenu.handleInput();
                break;

            case 13:
                levelLoader.handleInput(pollInput());
                break;

            // Bit 0x200 chooses sound on and is tested before 0x100 (sound off), so if both bits
            // are set, sound on wins. Each branch configures the registry the same way and starts
            // loading in state 0.
            case 16:
            	if((keyState & 0x200) == 512)
                {
                	registry.configure(14555, 7, 16384, "Worms2007");
                	registry.setCodes(unlockCodes);
                	GameContext.soundEnabled = true;
                    
                    state = 0;
                    break;
                }
            	// Select (keycode -5) or the 5 key after a press also counts as choosing sound on;
            	// splashSkip is cleared so one press acts only once.
            	if(splashSkip&&(lastKey==-5 || lastKey == KEY_NUM5)){
            		splashSkip = false;
            		registry.configure(14555, 7, 16384, "Worms2007");
                	registry.setCodes(unlockCodes);
                	GameContext.soundEnabled = true;
                	state = 0;
                	break;
            	}
            	
            	if((keyState & 0x100) == 256)
                {
                    registry.configure(14555, 7, 16384, "Worms2007");
                	registry.setCodes(unlockCodes);
                	GameContext.soundEnabled = false;
                    
                    state = 0;
                    break;
                }
            	break;
            	
            // The skip rounds splashTimer up to the start of the next picture. For example, 73
            // becomes (73/50+1)*50 = 100, the third picture. From 230 it jumps to 250; because
            // processInput runs before tick, the same frame's increment reaches 251 and moves to
            // state 16.
            case 99:
                if(splashSkip == false){
                	break;
                }
                
            	// advance to the next logo, or past the last one
                splashTimer = (splashTimer / frameDelay +1) * frameDelay;
                if(splashTimer > frameDelay * 5){
                    state = 16;
                    
                    splashImage1 = null;
                    splashImage2 = null;
                    titleImage = null;
                }
                				
            	splashSkip = false;
            	repaint();
				
                break;

            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            case 15:
            default:
                return;
        }
    }

    /**
     * A fresh key event (keyEvent == 1) becomes a one-shot command and the event is consumed.
     * Later checks overwrite earlier ones, so the last match wins. For example, keyState 5 fails
     * every bit mask and then matches the equality test, giving 1. Held keys are written
     * separately into LevelLoader.inputCommand for continuous actions.
     */
    public final int pollInput()
    {
        int command = -99;
        
        if(keyEvent == 1)
        {
            if((keyState & 0x200) == 512)
                command = 11;
            if((keyState & 0x100) == 256)
                command = 10;
            if((keyState & 0x10) == 16)
                command = 5;
            if((keyState & 0x20) == 32)
                command = 13;
            if((keyState & 0x40) == 64)
                command = 0;
            if((keyState & 0x80) == 128)
                command = 12;
            if(keyState == 5)
                command = 1;
            if(keyState == 1)
                command = 2;
            if(keyState == 9)
                command = 3;
            if(keyState == 4)
                command = 4;
            if(keyState == 8)
                command = 6;
            if(keyState == 6)
                command = 7;
            if(keyState == 2)
                command = 8;
            if(keyState == 10)
                command = 9;
            keyEvent = 0;
        }
        
        // When no key is held, the continuous command is cleared. A human-controlled worm in mode
        // 1 is then returned to state 0 and animation frame 0, except while levelLoader.phase is
        // 36.
        if(keyHeld == 0)
        {
        	LevelLoader.inputCommand = -99;
            switch(GameContext.teams[LevelLoader.currentTeam].activeWorm.mode)
            {
                case 1:
                    if(!GameContext.teams[LevelLoader.currentTeam].cpuControlled && levelLoader.phase != 36)
                    {
                        GameContext.teams[LevelLoader.currentTeam].activeWorm.setState(0);
                        GameContext.teams[LevelLoader.currentTeam].activeWorm.sprite.animation.frame = 0;
                    }
                    break;
            }
        } 
        else
        {
            if((keyState & 0x200) == 512)
                LevelLoader.inputCommand = 11;
            if((keyState & 0x100) == 256)
                LevelLoader.inputCommand = 10;
            if((keyState & 0x10) == 16)
                LevelLoader.inputCommand = 5;
            if((keyState & 0x20) == 32)
                LevelLoader.inputCommand = 13;
            if((keyState & 0x40) == 64)
                LevelLoader.inputCommand = 0;
            if((keyState & 0x80) == 128)
                LevelLoader.inputCommand = 12;
            if(keyState == 5)
                LevelLoader.inputCommand = 1;
            if(keyState == 1)
                LevelLoader.inputCommand = 2;
            if(keyState == 9)
                LevelLoader.inputCommand = 3;
            if(keyState == 4)
                LevelLoader.inputCommand = 4;
            if(keyState == 8)
                LevelLoader.inputCommand = 6;
            if(keyState == 6)
                LevelLoader.inputCommand = 7;
            if(keyState == 2)
                LevelLoader.inputCommand = 8;
            if(keyState == 10)
                LevelLoader.inputCommand = 9;
        }
        
        return command;
    }

    /**
     * Blocks the calling thread for about half a second after requesting collection twice. Any
     * exception, including an interrupt, is ignored.
     */
    public final void collectGarbage()
    {
        try
        {
            System.gc();
            System.gc();
            Thread.sleep(500L);
        }
        catch(Exception exception) { }
    }

    
    /**
     * Synchronized on the canvas. It only yields while gameThread is set.
     */
    public final synchronized void yieldIfBusy()
    {
        if(gameThread != null)
            Thread.yield();
    }

    /**
     * Repeated calls while already paused do nothing, which keeps the first pause time and sound
     * state. Sound counts as on if it is enabled or pending; its current track is remembered
     * before it is stopped.
     */
    public final void pauseGame()
    {
        if(!paused)
        {
        	soundWasOn = GameContext.soundEnabled || GameContext.soundPending;
            if(soundWasOn)
            {
            	GameContext.soundEnabled = false;
                gameData.sound.lastTrack = gameData.sound.currentTrack();
                gameData.sound.stop();
                collectGarbage();
            }
            paused = true;
            resumeFlag = false;
            
            pauseStartMillis = System.currentTimeMillis();
        }
    }

    /**
     * pauseStartMillis is reused to hold the pause length. For example, pausing at 10000 and
     * resuming at 13500 adds 3500 to GameContext.pausedMillis. Sound is restored only if it was on
     * before, and track 23 restarts only when the remembered track was 5.
     */
    public final void resumeGame()
    {
        if(paused)
        {
            paused = false;
            
            pauseStartMillis = System.currentTimeMillis() - pauseStartMillis;
            GameContext.pausedMillis += pauseStartMillis;
            
            resumeFlag = false;
            
            if(!GameContext.soundEnabled && soundWasOn)
            {
            	GameContext.soundEnabled = true;
                if(gameData.sound.lastTrack == 5)
                    gameData.sound.play(23);
            }
        }
    }

    public final void onHidden()
    {
    	pauseGame();
    }

    /**
     * The null checks let this run from the constructor's failure path, where gameData does not
     * exist yet.
     */
    public final void exitApp()
    {
        if(gameData != null && gameData.sound != null)
            gameData.sound.stop();
        
        midlet.quit();
    }

    public final void paintScene(Graphics g)
    {
    	switch(state)
    	{
    		// Splash phases by tick count: under 50 is picture 1 on white, under 100 is picture 2
    		// on white, under 150 is picture 4, under 200 is picture 5, and under 250 is the title
    		// over the bar background.
    		case 99:
    			if(splashTimer<frameDelay){
    				g.setColor(0xffffff);
                    g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(splashImage1,getWidth()/2 ,getHeight()/2 ,Graphics.HCENTER |Graphics.VCENTER );
				}else if(splashTimer<frameDelay*2){
					g.setColor(0xffffff);
                    g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(splashImage2,getWidth()/2 ,getHeight()/2 ,Graphics.HCENTER |Graphics.VCENTER );
				}else if(splashTimer<frameDelay*3){
					g.setColor(0x2f63b3);
                    g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(splashImage4,getWidth()/2 ,getHeight()/2 ,Graphics.HCENTER |Graphics.VCENTER );
				}else if(splashTimer<frameDelay*4){
					g.setColor(0x7c87a9);
                    g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(splashImage5,getWidth()/2 ,getHeight()/2 ,Graphics.HCENTER |Graphics.VCENTER );
				}else if(splashTimer<frameDelay*5){
					loadIndicator.drawBackground(g);
                    
					g.drawImage(titleImage,getWidth()/2 ,getHeight()/2 ,Graphics.HCENTER |Graphics.VCENTER );
				}
                break;
                
            case 1:
                loadIndicator.draw(g);
                break;

            case 4:
                splashScene.drawSplash(g);
                break;

            case 7:
                introScene.paint(g);
                break;

            case 10:
                mainMenu.render(g);
                break;

            case 13:
                levelLoader.paint(g);
                break;

            case 12:
                loadIndicator.draw(g);
                break;

            // Each row i from 0 to screenHeight gets a colour that PowerBar.interpolate derives
            // from col1, col2, the height and i. The logo is centred 20 pixels from the top, with
            // button frame 1 in the bottom-right corner and frame 0 in the bottom-left. The case
            // then falls through to return.
            case 16:
            	// vertical gradient background behind the sound on/off choice
            	int[] col1={253,92,30};
            	int[] col2={227,183,101};
                
            	int[] newCol=null;
            	for(int i=0;i<=screenHeight;i++){
            		newCol =PowerBar.interpolate(col1, col2,screenHeight, i);
            		g.setColor(newCol[0],newCol[1],newCol[2]);
					g.fillRect(0, i-1, screenWidth, 1);
                }
                
            	g.drawImage(GameContext.logoImage,screenWidth/2 -GameContext.logoImage.getWidth()/2,20,0);
            	
            	GameContext.soundNoteButton.paint(g,0,screenWidth/2-10,screenHeight/2 -8);
            	
            	GameContext.soundOnOffButton.paint(g,1,screenWidth-(GameContext.soundOnOffButton.frameWidth+5),screenHeight-30);
            	GameContext.soundOnOffButton.paint(g,0,5,screenHeight-30);
            
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 14:
            case 15:
            default:
                return;
    	}
    		
    }

    /**
     * Input is handled before the tick, so a key press changes state within the same frame. The
     * exit check comes last and shuts the sound down before the midlet is destroyed.
     */
    public final void runFrame()
    {
        processInput();
        tick();
        syncTime();
        if(exitRequested)
        {
            GameContext.soundEnabled = false;
            gameData.sound.stop();
            
            if(mainMenu != null)
                mainMenu.collectGarbage();
            
            midlet.destroyApp(false);
        }
    }

    /**
     * Keeps the last frame time that GameEngine measured in a public field.
     */
    private void syncTime()
    {
        elapsedMillis = frameTime;
    }
}
