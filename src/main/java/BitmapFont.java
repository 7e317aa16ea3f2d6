/*
 * Draws text from fixed-size glyph cells cut out of a sprite image, with up to one font per slot.
 * allocate must run first to size the parallel per-font arrays; loadFont then fills one slot from
 * a PNG image and a .map byte stream that gives the cell size, each glyph's position in the image
 * and the character codes mapped to it. drawChar clips to one cell and shifts the whole image so
 * that the chosen glyph lands at x,y.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont {

    public static int[][] glyphOffsetX;
    public static int[][] glyphOffsetY;
    public static int[][] charIndex;
    public static byte[] glyphWidth;
    public static byte[] glyphHeight;
    public static Image[] fontImages;

    public static final void allocate(int fonts) {
        glyphOffsetX = new int[fonts][];
        glyphOffsetY = new int[fonts][];
        // One entry per byte-sized character code; codes the map never names stay 0 and so draw
        // glyph 0.
        charIndex = new int[fonts][256];
        glyphWidth = new byte[fonts];
        glyphHeight = new byte[fonts];
        fontImages = new Image[fonts];
    }

    public static final void loadFont(int id, String name, MIDlet midlet) {
        try {
            fontImages[id] = Image.createImage("/" + name + ".png");

            InputStream in = midlet.getClass().getResourceAsStream("/" + name + ".map");
            glyphWidth[id] = (byte) in.read();
            glyphHeight[id] = (byte) in.read();

            // Each count and coordinate is a single byte, 0 to 255; an end-of-stream -1 here makes
            // the array size negative, which throws and lands in the catch below.
            int glyphs = in.read();
            glyphOffsetX[id] = new int[glyphs];
            glyphOffsetY[id] = new int[glyphs];
            for (int i = 0; i < glyphs; i++) {
                glyphOffsetX[id][i] = in.read();
                glyphOffsetY[id][i] = in.read();

                int maps = in.read();
                for (int j = 0; j < maps; j++) {
                    // Masking turns an end-of-stream -1 into 255, so the index stays inside the
                    // 256-entry table.
                    charIndex[id][in.read() & 0xFF] = i;
                }
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final int measure(int font, int start, int end) {
        // Fonts are monospaced, so width is cell width times character count, e.g. width 9 with
        // start 2 and end 7 gives 9 * 5 = 45.
        return glyphWidth[font] * (end - start);
    }

    public static final void drawChar(short font, Graphics g, char ch, int x, int y) {
        if (ch == '{') {
            ch = '[';
        } // '{' is drawn with the glyph of '['
        if (ch == '$') {
            ch = '"';
        } // '$' is drawn with the glyph of '"'

        // The caller's clip is saved here and restored after drawing, because clipRect only
        // narrows it.
        int clipX = g.getClipX(), clipY = g.getClipY(),
                clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, glyphWidth[font], glyphHeight[font]);
        // ch must be below 256 after the substitutions above, or the lookup in charIndex throws.
        int offX = glyphOffsetX[font][charIndex[font][ch]],
                offY = glyphOffsetY[font][charIndex[font][ch]];
        // Only the part of the image inside the one-cell clip is visible, so offsetting by the
        // glyph's position shows just that glyph.
        g.drawImage(fontImages[font], x - offX, y - offY, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
