/*
 * Runs the MIDlet inside headless MicroEmulator and checks the game screen end to end. launch
 * writes the JAD text to a temporary file and starts the emulator with it. canvas waits until that
 * MIDlet's display shows a screen, and paint renders that screen into an off-screen image and
 * returns its pixels. Tests cover drawn text, JAD key codes and their defaults, version and cheats
 * text, clock pause and resume, and thread shutdown.
 */
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

public class GameCanvasTest {

    /** Starts the MIDlet in MicroEmulator with a JAD of the given lines; the previous one is destroyed. */
    static StreetFighterMIDlet launch(String jad) throws Exception {
        File file = File.createTempFile("test", ".jad");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write(jad);
        out.close();
        Headless.main(new String[] {"--rms", "memory", "--propertiesjad", file.getPath(),
                "--appclassloader", "system", "StreetFighterMIDlet"});
        return (StreetFighterMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** The current screen, once the host's event thread has shown it. */
    static GameCanvas canvas(StreetFighterMIDlet midlet) throws InterruptedException {
        Display display = Display.getDisplay(midlet);
        // Polls up to 100 times at 20 ms, about 2 s in all; if nothing is shown by then, the
        // result is null.
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(20);
        }
        return (GameCanvas) display.getCurrent();
    }

    static int[] paint(GameCanvas canvas) {
        int w = canvas.getWidth(), h = canvas.getHeight();
        Image image = Image.createImage(w, h);
        // Calling paint directly on the image's Graphics gives a frame that does not depend on
        // when the host repaints.
        canvas.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    @Test
    public void launchShowsTheGameScreenWithText() throws Exception {
        int[] rgb = paint(canvas(launch("")));
        int lit = 0;
        for (int i = 0; i < rgb.length; i++) {
            // The mask drops alpha, so any non-black pixel counts as lit; paint fills the
            // background black.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                lit++;
            }
        }
        assertTrue(lit > 100);
    }

    @Test
    public void jadKeyCodesReplaceTheDefaults() throws Exception {
        StreetFighterMIDlet midlet = launch("glu-lsk: 49\nglu-rsk: 51\nglu-clrk: 55\nglu-selk: 53\n");
        GameCanvas canvas = canvas(midlet);
        // After the override, the default codes -6, -5 and -7 must do nothing. Meanwhile 49 and 55
        // pause, 53 resumes, and 51 quits, which replaces the current MIDlet.
        canvas.keyPressed(-6);
        assertFalse(canvas.paused);
        canvas.keyPressed(49);
        assertTrue(canvas.paused);
        canvas.keyPressed(-5);
        assertTrue(canvas.paused);
        canvas.keyPressed(53);
        assertFalse(canvas.paused);
        canvas.keyPressed(55);
        assertTrue(canvas.paused);
        canvas.keyPressed(-7);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        canvas.keyPressed(51);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

        // One malformed value or one missing key must leave all four codes at their defaults, even
        // the ones given correctly.
        String[] partial = {"glu-lsk: 49\nglu-rsk: x51\nglu-clrk: 55\nglu-selk: 53\n",
                "glu-lsk: 49\nglu-rsk: 51\nglu-clrk: 55\n"};
        for (int i = 0; i < partial.length; i++) {
            launch(partial[i]);
            assertEquals(-6, GameCanvas.leftSoftKey);
            assertEquals(-7, GameCanvas.rightSoftKey);
            assertEquals(-8, GameCanvas.clearKey);
            assertEquals(-5, GameCanvas.selectKey);
        }
    }

    @Test
    public void versionAndCheatsAreDrawn() throws Exception {
        GameCanvas canvas = canvas(launch("MIDlet-Version: 1.2.3\nglu-cheats: true\n"));
        assertEquals("v1.2.3", GameCanvas.versionString);
        assertTrue(GameCanvas.cheatsEnabled);
        // Pausing stops run from advancing clock, and clock is zeroed, so the two frames differ
        // only by the cheats line.
        canvas.keyPressed(GameCanvas.clearKey);
        canvas.clock = 0;
        int[] withCheats = paint(canvas);
        GameCanvas.cheatsEnabled = false;
        assertFalse(Arrays.equals(withCheats, paint(canvas)));
    }

    @Test
    public void pauseAppStopsTheClockAndStartAppResumesIt() throws Exception {
        StreetFighterMIDlet midlet = launch("");
        GameCanvas canvas = canvas(midlet);
        Thread thread = canvas.thread;
        // 500 ms lets about five frames pass; 300 ms while paused must add none, and 300 ms after
        // resuming must add some.
        Thread.sleep(500);
        midlet.pauseApp();
        int stopped = canvas.clock;
        Thread.sleep(300);
        assertEquals(stopped, canvas.clock);
        midlet.startApp();
        Thread.sleep(300);
        assertTrue(canvas.clock > stopped);
        assertSame(canvas, canvas(midlet));
        // startApp must reuse the same screen and thread rather than build new ones.
        assertSame(thread, canvas.thread);
    }

    @Test
    public void rightSoftKeyAndHostDestroyEndTheThread() throws Exception {
        StreetFighterMIDlet midlet = launch("");
        GameCanvas canvas = canvas(midlet);
        canvas.keyPressed(-7);
        canvas.thread.join(2000);
        assertFalse(canvas.thread.isAlive());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

        midlet = launch("");
        canvas = canvas(midlet);
        // Destroy from the host side must end the thread too, not only the quit key.
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        canvas.thread.join(2000);
        assertFalse(canvas.thread.isAlive());
    }
}
