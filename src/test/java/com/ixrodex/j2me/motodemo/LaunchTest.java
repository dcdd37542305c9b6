/*
 * Checks start-up against the shared emulator: the canvas is current and the menu holds nine rows.
 * It then drives the splash frame by frame and checks the loading bar's cap.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class LaunchTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void theHostStartsTheMidletWhichFillsTheMenu() throws Exception {
        // After start-up the display shows MainCanvas.
        assertSame(Phone.canvas, MIDletController.display.getCurrent());
        assertEquals(Arrays.asList("Run Full Demo", "Welcome", "Camera", "Music", "Games", "Contacts",
                "Messages", "Internet", "Help"), Phone.get(Phone.list(), "elements"));
    }

    @Test
    public void theSplashFadesFromGreyToBlackThenTheMenuShows() throws Exception {
        int x = MainCanvas.CANVAS_WIDTH / 2;
        int y = MainCanvas.CANVAS_HEIGHT / 2;
        // The host's own loop may have run a frame or two before the test took over.
        int level = Phone.pixel(Phone.paint(), x, y) & 0xFF;
        // The grey level starts above 200 and steps in tens, so the loop below can count it down
        // exactly.
        assertTrue(level > 200 && level % 10 == 0);
        while (level > 10) {
            level -= 10;
            // Each frame takes ten off all three channels, so a level of 200 reads as 0xC8C8C8.
            assertEquals(level * 0x010101, Phone.pixel(Phone.frame(), x, y));
        }
        // Once the level reaches 10, the next frame is the menu, with the title bar colour at
        // 50,10 and screen 1.
        assertEquals(0x7A1F1F, Phone.pixel(Phone.frame(), 50, 10));
        assertEquals(1, Phone.screen());
    }

    @Test
    public void theProgressBarIsCappedAtItsWidth() throws Exception {
        MainCanvas.step(60);
        MainCanvas.step(60);
        // Two steps of 60 from wherever loading left the bar still leave percent at 98.
        assertEquals(Integer.valueOf(98), Phone.get(Phone.canvas, "percent"));
    }
}
