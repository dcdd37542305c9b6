/*
 * Tests scene playback from the menu through to its end. Each test starts the shared emulator and
 * runs frames until the menu shows. It then chooses a row, which puts MainCanvas on screen 2 with
 * a Scene. The test drives time with Phone.frame and Phone.play and checks pixels at fixed spots,
 * the scene's Player states, and private fields read through reflection. The final test builds a
 * Scene by hand to check block timing and which blocks stay loaded.
 */
package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class SceneTest {

    /**
     * Pixel colours expected in scene frames: two backgrounds, white, and the sound-on and
     * sound-off icons drawn at 115,103.
     */
    private static final int BG1 = 0x466EB4;
    private static final int BG2 = 0x78AA5A;
    private static final int WHITE = 0xFFFFFF;
    private static final int SOUND_ON = 0x00A000;
    private static final int SOUND_OFF = 0xC80000;

    @Before
    public void menu() throws Exception {
        Phone.start();
        Phone.toMenu();
    }

    /** Selects menu row i with the given key, or with FIRE if the key is 0. */
    private static Scene choose(int row, int keyCode) throws Exception {
        // Choosing starts from whatever row a previous test left selected, and DOWN wraps, so the
        // loop always ends.
        while (Phone.list().getSelectedIndex() != row) {
            Phone.press(Canvas.DOWN);
        }
        if (keyCode == 0) {
            Phone.press(Canvas.FIRE);
        } else {
            Phone.canvas.keyPressed(keyCode);
        }
        // Either key must leave the menu for screen 2.
        assertEquals(2, Phone.screen());
        return Phone.scene();
    }

    @Test
    public void aMenuRowPlaysItsSceneBlockByBlockThenTheMenuReturns() throws Exception {
        Scene welcome = choose(1, 0);
        assertEquals("Welcome", welcome.getName());
        // A paint queued before the scene's first update paints nothing of the scene.
        Phone.paint();
        Image image = Phone.frame();
        assertEquals(BG1, Phone.pixel(image, 5, 200));
        // On the first frame, Welcome shows its first background and the foreground sprite at
        // 80,155.
        assertEquals(0xF0C828, Phone.pixel(image, 80, 155));
        assertEquals(3, welcome.getBlock(0).getForegroundImage(0).getFrameSequenceLength());
        // The first line flies in from the top and lands at 2,10: glyphs are black blocks.
        image = Phone.play(300);
        assertEquals(0, Phone.pixel(image, 3, 12));
        assertEquals(BG1, Phone.pixel(image, 3, 8));
        // The block sequence: the first background still shows at 1.5 s, the second after 0.8 s
        // more, then white after 1.5 s more.
        assertEquals(BG1, Phone.pixel(Phone.play(1200), 5, 200));
        assertEquals(BG2, Phone.pixel(Phone.play(800), 5, 200));
        assertEquals(WHITE, Phone.pixel(Phone.play(1500), 5, 200));
        Phone.play(1600);
        // After the last block the menu returns, with the played row still selected and the scene
        // ready to play again.
        assertEquals(1, Phone.screen());
        assertEquals(1, Phone.list().getSelectedIndex());
        assertTrue(welcome.isPlaying());

        // RIGHT_SOFTKEY also chooses a row, and Camera opens on the second background.
        assertEquals("Camera", choose(2, Phone.RIGHT_SOFTKEY).getName());
        assertEquals(BG2, Phone.pixel(Phone.frame(), 5, 200));
    }

    @Test
    public void runFullDemoPlaysTheScenesInTurnAndCyclesWithoutTheHelp() throws Exception {
        // A show left at its second scene starts again from the first.
        choose(0, 0);
        // About 5.5 s of playing reaches Camera, and the left soft key leaves the show there.
        Phone.play(5500);
        assertEquals("Camera", Phone.scene().getName());
        Phone.canvas.keyPressed(Phone.LEFT_SOFTKEY);

        choose(0, Phone.RIGHT_SOFTKEY);
        ArrayList names = new ArrayList();
        names.add(Phone.scene().getName());
        // The scene is sampled every 100 ms and each change is recorded; screen 2 throughout shows
        // the show never returns to the menu.
        while (names.size() < 8) {
            Phone.play(100);
            assertEquals(2, Phone.screen());
            String name = Phone.scene().getName();
            if (!name.equals(names.get(names.size() - 1))) {
                names.add(name);
            }
        }
        // After Internet the show goes back to Welcome and skips the help scene.
        assertEquals(Arrays.asList("Welcome", "Camera", "Music", "Games", "Contacts", "Messages",
                "Internet", "Welcome"), names);
    }

    @Test
    public void aBlockStartsItsMidiWithItsLoopCountAndTheNextBlocksKeepOrCloseIt() throws Exception {
        Scene welcome = choose(1, 0);
        Phone.frame();
        // The first frame loads the Welcome block's MIDI tune and starts it.
        Player player = welcome.getPlayer();
        assertNotNull("an audio line for MIDI", player);
        assertEquals(Player.STARTED, player.getState());
        assertEquals("audio/midi", player.getContentType());
        // iLoopCount is a private field of the emulator's player, and 3 is the count the block
        // set.
        assertEquals(Integer.valueOf(3), Phone.get(player, "iLoopCount"));
        Phone.play(2500); // CONTINUE_PREVIOUS
        assertSame(player, welcome.getPlayer());
        assertEquals(Player.STARTED, player.getState());
        Phone.play(1600); // NO_SOUND, while the tune's third round still plays
        // A NO_SOUND block closes the earlier player even though its loops have not finished.
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void theRightSoftKeyMutesWithAnIconAndTheNextSceneStaysMuted() throws Exception {
        Scene welcome = choose(0, 0);
        assertEquals(SOUND_ON, Phone.pixel(Phone.frame(), 115, 103));
        // In a scene the right soft key toggles mute instead of choosing.
        Phone.canvas.keyPressed(Phone.RIGHT_SOFTKEY);
        assertEquals(Boolean.TRUE, Phone.get(welcome, "isMute"));
        // The sound-off icon stays for eleven frames and then gives way to the background.
        for (int i = 0; i <= 10; i++) {
            assertEquals(SOUND_OFF, Phone.pixel(Phone.frame(), 115, 103));
        }
        assertEquals(BG1, Phone.pixel(Phone.frame(), 115, 103));
        // Mute carries over into the next scene of the full show.
        while (Phone.scene() == welcome) {
            Phone.play(100);
        }
        assertEquals(Boolean.TRUE, Phone.get(Phone.scene(), "isMute"));
        // The raw key code -7 turns mute off again, and the icon shows as on.
        Phone.canvas.keyPressed(-7);
        assertEquals(Boolean.FALSE, Phone.get(Phone.scene(), "isMute"));
        assertEquals(SOUND_ON, Phone.pixel(Phone.frame(), 115, 103));
    }

    @Test
    public void theLeftSoftKeyInASceneResetsItAndReturnsToTheMenu() throws Exception {
        Scene welcome = choose(1, 0);
        // At 2.1 s, the left soft key drops the player and rewinds the block index to 0.
        Phone.play(2100);
        Phone.canvas.keyPressed(Phone.LEFT_SOFTKEY);
        assertEquals(1, Phone.screen());
        assertNull(welcome.getPlayer());
        assertEquals(Integer.valueOf(0), Phone.get(welcome, "currentBlockIndex"));
        // Choosing the row again gives the same Scene object, starting from its first background.
        assertSame(welcome, choose(1, 0));
        assertEquals(BG1, Phone.pixel(Phone.frame(), 5, 200));
    }

    @Test
    public void hidingTheCanvasStopsThePlayerAndShowingItStartsItAgain() throws Exception {
        Scene welcome = choose(1, 0);
        Phone.frame();
        Player player = welcome.getPlayer();
        Phone.canvas.hideNotify();
        // Hiding stops the player at PREFETCHED rather than closing it, so showing can start it
        // again.
        assertEquals(Player.PREFETCHED, player.getState());
        Phone.canvas.showNotify();
        assertEquals(Player.STARTED, player.getState());
        Phone.canvas.keyPressed(Phone.LEFT_SOFTKEY);
        Phone.paint();
        Phone.canvas.showNotify();
        // Back on the menu after one paint, showNotify sets the list to paint as if for the first
        // time.
        assertEquals(Boolean.TRUE, Phone.get(Phone.list(), "isFirstPaint"));
    }

    /**
     * A block counts as loaded while fgImages is non-null, since unloading sets it to null.
     */
    private static boolean loaded(Block block) throws Exception {
        return Phone.get(block, "fgImages") != null;
    }

    @Test
    public void blocksLastTheirDurationAndOnlyTheCurrentAndPreviousStayLoaded() throws Exception {
        Scene scene = new Scene();
        for (int i = 0; i < 4; i++) {
            // Four 100 ms blocks without sound, so no player is ever needed.
            Block block = new Block(100);
            block.setSound(DemoReader.path + "NO_SOUND");
            scene.addBlock(block);
        }
        // The first update loads block 0, and 50 ms in it is still current.
        scene.update();
        assertTrue(loaded(scene.getBlock(0)));
        Thread.sleep(50);
        scene.update();
        assertEquals(Integer.valueOf(0), Phone.get(scene, "currentBlockIndex"));
        for (int i = 1; i < 4; i++) {
            Thread.sleep(110);
            // After 110 ms an update moves to the next block but does not load it yet; the
            // following update does.
            scene.update();
            assertEquals(Integer.valueOf(i), Phone.get(scene, "currentBlockIndex"));
            assertFalse(loaded(scene.getBlock(i)));
            scene.update();
            assertTrue(loaded(scene.getBlock(i)));
            assertTrue(loaded(scene.getBlock(i - 1)));
            if (i >= 2) {
                // Only the current block and the one before it stay loaded, so the block two back
                // is unloaded.
                assertFalse(loaded(scene.getBlock(i - 2)));
            }
        }
        Thread.sleep(110);
        scene.update();
        // Past the last block the scene stops playing and the index stays at 3.
        assertFalse(scene.isPlaying());
        assertEquals(Integer.valueOf(3), Phone.get(scene, "currentBlockIndex"));

        // Resetting makes the scene playable again and unloads the last block. The next update
        // goes back to block 0 and loads it.
        scene.resetScene();
        assertTrue(scene.isPlaying());
        assertFalse(loaded(scene.getBlock(3)));
        scene.update();
        assertEquals(Integer.valueOf(0), Phone.get(scene, "currentBlockIndex"));
        assertTrue(loaded(scene.getBlock(0)));
    }
}
