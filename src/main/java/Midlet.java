/*
 * MIDlet entry point that keeps static references to itself and its Display, shows the GameScreen
 * singleton on every start and runs it on its own thread only the first time. Static arrays hold
 * fixed screen rectangles, time limits, sprite tables and menu tables for other classes to read.
 * destroyApp clears the screen state and sets destroyed before notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
    public static boolean destroyed = false;
    private static Midlet instance = null;
    private static Display display = null;

    public static boolean debugMode;

    public static boolean soundOptionRead = false;
    public static boolean levelOptionRead = false;
    /**
     * Bounds are {left, top, right, bottom} on a 132 by 176 screen; for example, the soft-key bar
     * runs from y 166 to 176.
     */
    public static final int fullScreenBounds[] = {0, 0, 132, 176};
    public static final int titleBarBounds[] = {0, 0, 132, 14};
    public static final int softKeyBarBounds[] = {0, 166, 132, 176};
    public static final int centerBounds[] = {14, 49, 118, 127};
    /**
     * The play area ends where the soft-key bar begins, so the two never overlap.
     */
    public static final int playAreaBounds[] = {0, 14, 132, softKeyBarBounds[1]};
    /**
     * Both side borders stop 8 pixels above the soft-key bar, at y 158.
     */
    public static final int leftBorderBounds[] = {0, 0, 5, softKeyBarBounds[1] - 8};
    public static final int rightBorderBounds[] = {127, 0, 132, softKeyBarBounds[1] - 8};
    /**
     * Each limit doubles the one before it.
     */
    public static final int timeLimits[] = {180000, 360000, 720000};
    public static final int buttonBounds[] = {18, 23, 114, 41};
    public static final int menuBounds[] = {0, 50, 132, 122};

    public static final short spriteImages[] = {
        4, 4, 2, 2, 2, 2, 2,
        6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
        5, 5, 5, 5, 5, 5, 5, 5, 5
    };
    public static final short spriteRects[] = {
        0, 0, 10, 7, 0, 7, 10, 7, 0, 0, 128, 7, 0, 7, 128, 8, 42, 24, 86, 11, 0, 15, 128,
        22, 7, 37, 121, 17, 0, 0, 13, 13, 13, 0, 13, 13, 26, 0, 13, 13, 39, 0, 13, 13, 52, 0, 13, 13, 0, 13, 13, 13,
        13, 13, 13, 13, 26, 13, 13, 13, 39, 13, 13, 13, 52, 13, 13, 13, 0, 26, 13, 13, 13, 26, 13, 13, 26, 26, 13,
        13, 39, 26, 13, 13, 52, 26, 13, 13, 0, 39, 13, 13, 13, 39, 13, 13, 26, 39, 13, 13, 39, 39, 13, 13, 52, 39,
        13, 13, 0, 52, 13, 13, 13, 52, 13, 13, 26, 52, 13, 13, 39, 52, 13, 13, 52, 52, 13, 13, 0, 0, 13, 13, 13, 0,
        13, 13, 26, 0, 13, 13, 39, 0, 13, 13, 52, 0, 13, 13, 65, 0, 13, 13, 78, 0, 13, 13, 91, 0, 13, 13, 104, 0,
        13, 13
    };
    /**
     * Row 1 of each main menu table is row 0 with one extra leading entry, and stage and item rows
     * have matching lengths (6 and 7).
     */
    public static final short mainMenuStages[][] = {
        {11, 5, 7, 12, 9, -3}, {2, 11, 5, 7, 12, 9, -3}
    };
    public static final short mainMenuItems[][] = {
        {20, 21, 22, 23, 24, 25}, {19, 20, 21, 22, 23, 24, 25}
    };
    public static final short settingsMenuItems[][] = {
        {32, 33}, {35, 36, 37}, {39, 40}
    };
    public static final short helpMenuItems[][] = {
        {42, 43, 44}
    };
    public static final short modeMenuItems[][] = {
        {27, 28, 29, 30}
    };

    public static boolean firstRun = true;

    public Midlet()
    {
        instance = this;
        display = Display.getDisplay(this);
        // force loading of HighScores

        HighScores.initialized = true;

        System.out.println("loading Midlet");
    }

    public static Midlet getInstance()
    {
        return instance;
    }

    public void startApp()
    {
        try {
           display.setCurrent(GameScreen.getInstance());
           // firstRun is static, so a later startApp after a pause only reshows the screen and
           // never starts a second thread.
           if (firstRun) {
              firstRun = false;
              new Thread(GameScreen.getInstance()).start();
           }
        } catch(Exception ex) {
           ex.printStackTrace();
        }
    }

    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        // The screen state is cleared before destroyed is set and the platform is told the MIDlet
        // has ended.
        GameScreen.getInstance().setState(null);
        destroyed = true;
        notifyDestroyed();
    }
}
