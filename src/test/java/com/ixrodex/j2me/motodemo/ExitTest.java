/*
 * Starts the MIDlet, runs frames until the menu shows, and checks that the left soft key on the
 * menu ends it. Before the press the emulator's current MIDlet is MIDletController's instance;
 * after the press it no longer is.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void theLeftSoftKeyOnTheMenuEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.toMenu();
        assertSame(MIDletController.getInstance(), MIDletBridge.getCurrentMIDlet());
        Phone.canvas.keyPressed(Phone.LEFT_SOFTKEY);
        assertNotSame(MIDletController.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
