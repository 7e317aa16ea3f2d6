/*
 * Shows a game screen whose clock a background thread advances every 100 ms unless paused,
 * requesting a repaint on each tick. paint clears to black, then draws the title, an optional
 * cheats line, elapsed seconds, a paused notice, the version and the soft-key labels through
 * drawText. keyPressed maps the shared static key codes to quit, pause or resume. destroy needs
 * start to have set thread first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: a title, a running clock and the soft-key labels, drawn with the bitmap fonts.
 */
public class GameCanvas extends Canvas implements Runnable {

    /**
     * These are shared by every instance and assigned outside this class; paint and keyPressed
     * read them on each call.
     */
    public static boolean cheatsEnabled;
    public static int leftSoftKey;
    public static int rightSoftKey;
    public static int selectKey;
    public static int clearKey;
    public static String versionString;

    // Ids in strings.dat.
    private static final int STR_TITLE = 0;
    private static final int STR_PAUSED = 1;
    private static final int STR_LEFT_LABEL = 2;
    private static final int STR_RIGHT_LABEL = 3;
    private static final int STR_CHEATS = 4;

    private static final int FRAME_MS = 100;

    private final StreetFighterMIDlet midlet;
    Thread thread;
    // Frames counted while not paused; shown as seconds.
    int clock;
    volatile boolean paused;
    private volatile boolean destroyed;

    public GameCanvas(StreetFighterMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        StringTable.loadStrings("strings.dat", midlet);
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        while (!destroyed) {
            // While paused, the thread keeps sleeping instead of exiting, so resume continues on
            // the same thread and clock keeps its value.
            if (!paused) {
                clock++;
                repaint();
            }
            try {
                // An interrupt from destroy cuts the sleep short; the exception is dropped and the
                // loop test then sees destroyed.
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
            }
        }
    }

    public void pause() {
        paused = true;
        repaint();
    }

    public void resume() {
        paused = false;
    }

    public void destroy(boolean unconditional) {
        destroyed = true;
        thread.interrupt();
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        drawCentered(g, 2, StringTable.getString(STR_TITLE), w, h / 4);
        if (cheatsEnabled) {
            drawCentered(g, 0, StringTable.getString(STR_CHEATS), w, h / 4 + 12);
        }
        // Frames become seconds by integer division: a clock of 37 gives 3700 / 1000 = 3.
        drawCentered(g, 1, String.valueOf(clock * FRAME_MS / 1000), w, h / 2);
        if (paused) {
            drawCentered(g, 1, StringTable.getString(STR_PAUSED), w, h / 2 + 12);
        }
        drawCentered(g, 0, versionString, w, h - 20);
        int labelY = h - BitmapFont.glyphHeight[1] - 2;
        drawText(g, 1, StringTable.getString(STR_LEFT_LABEL), 2, labelY);
        String right = StringTable.getString(STR_RIGHT_LABEL);
        drawText(g, 1, right, w - 2 - BitmapFont.measure(1, 0, right.length()), labelY);
    }

    private static void drawCentered(Graphics g, int font, String text, int width, int y) {
        drawText(g, font, text, (width - BitmapFont.measure(font, 0, text.length())) / 2, y);
    }

    private static void drawText(Graphics g, int font, String text, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            // Each character's x is the measured width of the characters before it, so differing
            // glyph widths add up.
            BitmapFont.drawChar((short) font, g, text.charAt(i), x + BitmapFont.measure(font, 0, i), y);
        }
    }

    protected void keyPressed(int keyCode) {
        // The right soft key is checked first, so if it shares a code with another key, quitting
        // wins; left soft and clear both pause.
        if (keyCode == rightSoftKey) {
            midlet.quit();
        } else if (keyCode == leftSoftKey || keyCode == clearKey) {
            pause();
        } else if (keyCode == selectKey) {
            resume();
        }
    }
}
