/*
 * Checks BitmapFont glyph substitution, measuring and clip handling, and StringTable loading and
 * fallback, each after a MIDlet launch. drawn renders one font-2 character at the origin of a
 * black 9 by 8 image and returns its pixels.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class TextRulesTest {

    private static int[] drawn(char ch) {
        Image image = Image.createImage(9, 8);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 9, 8);
        BitmapFont.drawChar((short) 2, g, ch, 0, 0);
        int[] rgb = new int[9 * 8];
        image.getRGB(rgb, 0, 9, 0, 0, 9, 8);
        return rgb;
    }

    @Test
    public void bitmapFontSubstitutesMeasuresAndKeepsTheClip() throws Exception {
        GameCanvasTest.launch("");
        // Brackets and braces must draw alike, and quote and dollar alike, but the two pairs must
        // differ, so matching blank glyphs cannot pass.
        assertArrayEquals(drawn('['), drawn('{'));
        assertArrayEquals(drawn('"'), drawn('$'));
        assertFalse(Arrays.equals(drawn('['), drawn('"')));

        Graphics g = Image.createImage(40, 40).getGraphics();
        g.setClip(3, 4, 20, 10);
        BitmapFont.drawChar((short) 1, g, 'A', 10, 10);
        // drawChar must restore the caller's clip rectangle exactly.
        assertEquals(3, g.getClipX());
        assertEquals(4, g.getClipY());
        assertEquals(20, g.getClipWidth());
        assertEquals(10, g.getClipHeight());

        // Five font-2 characters measuring 45 is 9 pixels each, the width of the image in drawn.
        assertEquals(45, BitmapFont.measure(2, 0, 5));
        assertEquals(18, BitmapFont.measure(1, 2, 5));
        assertEquals(16, BitmapFont.measure(0, 0, 4));
    }

    @Test
    public void stringTableReadsFilesAndFallsBackToADash() throws Exception {
        StreetFighterMIDlet midlet = GameCanvasTest.launch("");
        String[] strings = StringTable.loadStringArray("strings.dat", midlet);
        assertEquals(StringTable.getString(0), strings[0]);
        assertNull(StringTable.loadStringArray("missing.dat", midlet));
        // Indexes -1 and one past the end both fall back to a dash.
        assertEquals("-", StringTable.getString(-1));
        assertEquals("-", StringTable.getString(strings.length));
        StringTable.clearString(0);
        assertEquals("-", StringTable.getString(0));

        StringTable.loadMultiStrings(midlet);
        assertArrayEquals(new String[] {"A", "CD"}, StringTable.firstStrings);
        assertArrayEquals(new String[] {"B", "EF"}, StringTable.secondStrings);
    }
}
