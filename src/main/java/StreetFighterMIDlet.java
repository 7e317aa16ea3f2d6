/*
 * Entry point that sets up shared font and key state before handing the display to the game
 * canvas. The constructor loads three fonts into BitmapFont slots and reads a cheat flag, then
 * creates the canvas. startApp sets key codes from application properties, starts the canvas on
 * the first call and resumes it on later ones, tracked by started. pauseApp, destroyApp and quit
 * forward to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class StreetFighterMIDlet extends MIDlet {

    private GameCanvas game;
    private Display display;
    public boolean started;

    public StreetFighterMIDlet() {
        display = Display.getDisplay(this);
        // Must precede loadFont, which writes into the arrays this creates.
        BitmapFont.allocate(3);
        BitmapFont.loadFont(2, "font_9x8", this);
        BitmapFont.loadFont(1, "font_sm_6x7", this);
        BitmapFont.loadFont(0, "font_flags_4x6", this);
        // Only the exact value "true" enables cheats; a missing property gives false.
        GameCanvas.cheatsEnabled = "true".equals(getAppProperty("glu-cheats"));
        game = new GameCanvas(this);
        started = false;
    }

    public void destroyApp(boolean unconditional) {
        if (started) {
            game.destroy(false);
        }
    }

    public void pauseApp() {
        if (game == null) {
            return;
        }
        game.pause();
    }

    public void startApp() {
        // default soft key codes, overridable by the JAD properties below
        GameCanvas.leftSoftKey = -6;
        GameCanvas.rightSoftKey = -7;
        GameCanvas.selectKey = -5;
        GameCanvas.clearKey = -8;

        String lsk = getAppProperty("glu-lsk");
        String rsk = getAppProperty("glu-rsk");
        String clrk = getAppProperty("glu-clrk");
        String selk = getAppProperty("glu-selk");
        // Overrides apply only when all four properties are present; otherwise the defaults just
        // set stay.
        if (lsk != null && rsk != null && clrk != null && selk != null) {
            try {
                GameCanvas.leftSoftKey = Integer.parseInt(lsk);
                GameCanvas.rightSoftKey = Integer.parseInt(rsk);
                GameCanvas.clearKey = Integer.parseInt(clrk);
                GameCanvas.selectKey = Integer.parseInt(selk);
            } catch (Exception e) {
                // One unparseable value resets all four, so a half-applied set of overrides is
                // never kept.
                GameCanvas.leftSoftKey = -6;
                GameCanvas.rightSoftKey = -7;
                GameCanvas.clearKey = -8;
                GameCanvas.selectKey = -5;
            }
        }
        // A missing version property makes this "vnull".
        GameCanvas.versionString = "v" + getAppProperty("MIDlet-Version");
        if (!started) {
            game.start();
            started = true;
        } else {
            game.resume();
        }
        display.setCurrent(game);
    }

    /**
     * Clearing started after destroying the canvas keeps a later destroyApp call from destroying
     * it a second time.
     */
    public final void quit() {
        destroyApp(true);
        started = false;
        notifyDestroyed();
    }
}
