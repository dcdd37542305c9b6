/*
 * Tests Text and its image alphabet. For each fly-in effect, a two-line text must start wholly off
 * the canvas and, after 60 updates, land at x 2 on its own line. The line positions come from the
 * private arrays x, y and lines, read through reflection. A second test checks glyph widths and
 * the pixels and clip after painting.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void everyEffectStartsOffScreenAndLandsExactlyOnItsLine() throws Exception {
        int[] effects = {Text.FLY_FROM_TOP, Text.FLY_FROM_LEFT, Text.FLY_FROM_RIGHT, Text.FLY_FROM_BOTTOM,
            Text.FLY_FROM_UPPER_LEFT_TO_BOTTOM_RIGHT};
        for (int e = 0; e < effects.length; e++) {
            Text text = new Text(new String[] {"AB", "CDE", null, null, null, null}, 0, 0, 0, effects[e]);
            int[] x = (int[]) Phone.get(text, "x");
            int[] y = (int[]) Phone.get(text, "y");
            int[] lines = (int[]) Phone.get(text, "lines");
            // Six line slots start at y 10 and are 12 pixels apart.
            assertArrayEquals(new int[] {10, 22, 34, 46, 58, 70}, lines);
            for (int i = 0; i < 2; i++) {
                // Taking each line as a 26 by 10 box, the box lies wholly outside the canvas on
                // one side.
                assertTrue(x[i] + 26 <= 0 || x[i] >= MainCanvas.CANVAS_WIDTH || y[i] + 10 <= 0
                        || y[i] >= MainCanvas.CANVAS_HEIGHT);
            }
            // Sixty updates are enough for every effect to finish moving.
            for (int step = 0; step < 60; step++) {
                text.update();
            }
            for (int i = 0; i < 2; i++) {
                assertEquals("effect " + effects[e], 2, x[i]);
                assertEquals("effect " + effects[e], lines[i], y[i]);
            }
        }
    }

    @Test
    public void glyphWidthsCoverLettersSpecialsAndSpacesAndSkipUnknownCharacters() throws Exception {
        ImageAlphabet alphabet = Text.IMAGE_ALPHABET;
        // Six characters give four widths, 9+7+3+5 = 24, so two of them add nothing.
        assertEquals(9 + 7 + 3 + 5, alphabet.stringWidth("Z\u00c9 /a\u00c7"));
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        // The clip is made narrower than the image so it can be checked after painting.
        g.setClip(0, 0, 30, 20);
        alphabet.paint(g, "AaB", 0, 0, Graphics.TOP | Graphics.LEFT);
        // Painting AaB from the left edge leaves a black pixel at 16,4 and white at 17,4.
        assertEquals(0, Phone.pixel(image, 16, 4));
        assertEquals(0xFFFFFF, Phone.pixel(image, 17, 4));
        // Painting leaves the caller's clip width at 30.
        assertEquals(30, g.getClipWidth());
    }
}
