/*
 * Tests Block inside the emulator that Phone starts once per JVM. One test covers how the sound
 * path's ending decides hasSound and whether loadSound builds a Player. The other covers how
 * loadResources and unloadResources build and drop the background and foreground sprites and
 * rewind the block's Text. Both calls may be repeated without harm.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

public class BlockTest {

    @BeforeClass
    public static void start() throws Exception {
        // The headless host must be running before any Block loads images or players, and a second
        // call returns the canvas already started.
        Phone.start();
    }

    @Test
    public void soundEndingsDecideWhetherABlockHasSoundAndAPlayer() throws Exception {
        Block silent = new Block(10);
        // A path ending in NO_SOUND gives neither a sound nor a player.
        silent.setSound(DemoReader.path + "NO_SOUND");
        silent.loadSound();
        assertFalse(silent.hasSound());
        assertNull(silent.getPlayer());

        Block continuing = new Block(10);
        // CONTINUE_PREVIOUS counts as a sound, yet loadSound builds no player for it.
        continuing.setSound(DemoReader.path + "CONTINUE_PREVIOUS");
        continuing.loadSound();
        assertTrue(continuing.hasSound());
        assertNull(continuing.getPlayer());

        Block playing = new Block(10);
        playing.setSound(DemoReader.path + "tune.mid");
        // Passing null after a real path leaves the earlier path in place, since the player below
        // is still MIDI.
        playing.setSound(null);
        playing.loadSound();
        assertEquals("audio/midi", playing.getPlayer().getContentType());
        // With no loop count set, the block reports -1.
        assertEquals(-1, playing.getSoundLoopCount());
    }

    @Test
    public void loadingBuildsTheSpritesOnceAndUnloadingDropsThemAndRewindsTheText() throws Exception {
        Block block = new Block(10);
        block.setBackgroundImage(DemoReader.path + "bg1.png");
        // The same strip is read with two argument sets: the first gives a three-frame sequence
        // placed at x 5, the all-zero one a single frame.
        block.addForegroundImage(new ImageData(DemoReader.path + "anim.png", 5, 6, 20));
        block.addForegroundImage(new ImageData(DemoReader.path + "anim.png", 0, 0, 0));
        Text text = new Text(new String[] {"HI", null, null, null, null, null}, 0, 0, 0, Text.FLY_FROM_TOP);
        block.setText(text);
        // The first line's starting y is read through reflection before any update, so the rewind
        // can be checked after unloading.
        int startY = ((int[]) Phone.get(text, "y"))[0];

        block.loadResources();
        // A second load must neither rebuild nor add sprites, so there are still exactly two.
        block.loadResources();
        assertNotNull(block.getBackgroundImage());
        assertEquals(2, block.getNumberOfForegroundImages());
        assertEquals(3, block.getForegroundImage(0).getFrameSequenceLength());
        assertEquals(5, block.getForegroundImage(0).getX());
        assertEquals(1, block.getForegroundImage(1).getFrameSequenceLength());

        // One update moves the text off its start, so unloading has something to rewind.
        text.update();
        block.unloadResources();
        block.unloadResources();
        assertNull(block.getBackgroundImage());
        assertEquals(startY, ((int[]) Phone.get(text, "y"))[0]);
        // After unloading, the foreground list itself is gone, so indexing it throws
        // NullPointerException instead of giving null.
        try {
            block.getForegroundImage(0);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
