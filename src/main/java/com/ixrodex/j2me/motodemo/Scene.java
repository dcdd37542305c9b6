/*
 * Plays an ordered list of blocks one at a time, each for its own duration, with its sound,
 * sprites and text. Each frame the caller runs update and then paint. update starts the block
 * timer, loads the current block, moves to the next block once the duration has passed, moves the
 * shared Player to that block's sound and steps the sprites and text. paint draws whichever block
 * update last picked. resetScene unloads every block and rewinds to the first, so the sequence can
 * play again.
 */
package com.ixrodex.j2me.motodemo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Scene {
    
    /**
     * Blocks in play order; during update, currentBlockIndex only moves forward through this list.
     */
    private Vector blocks;
    private int currentBlockIndex;
    /**
     * Start time of the current block in milliseconds. isToGetTime makes the next update take a
     * new sample, so a block's duration counts from its first update.
     */
    private long bufferedTime;
    private boolean isToGetTime;
    private String name = "";
    
    
    /**
     * The Player the scene currently runs. A block's player replaces it only while that player is
     * still UNREALIZED, so each player is set up once.
     */
    private Player player;
    private VolumeControl volumeControl;
    private boolean isMute = false;
    /**
     * Set when the index moves, and on reset, so the next update loads the new block exactly once.
     */
    private boolean blockChanged = true;
    private Block tempBlock;
    private boolean playing = true;
    
    public Scene() {
        blocks = new Vector();
        isToGetTime = true;
    }
    
    private void loadSounds() throws IOException, MediaException {
        for (int i = 0; i < blocks.size(); i++) {
            ((Block)blocks.elementAt(i)).loadSound();
        }
    }
    
    public void addBlock(Block newBlock) {
        blocks.addElement(newBlock);
    }
    
    public Block getBlock(int i) {
        return (Block) blocks.elementAt(i);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * The flag is kept so that a player set up later in update starts with the same mute state.
     */
    public void setMute(boolean mute) {
        isMute = mute;
        if (volumeControl != null) {
            volumeControl.setMute(isMute);
        }
    }
    
    public void loadResources() throws MediaException, IOException {
        loadSounds();
    }
    
    public void update() throws Exception {
        if (isToGetTime) {
            bufferedTime = System.currentTimeMillis();
            isToGetTime = false;
        }
        
        if (blockChanged) {
            // Example: entering index 3 loads block 3 and unloads block 1, which leaves blocks 2
            // and 3 loaded.
            tempBlock = (Block) blocks.elementAt(currentBlockIndex);
            tempBlock.loadResources();
            // keep only the current and the previous block loaded
            if (currentBlockIndex > 1) {
                ((Block) blocks.elementAt(currentBlockIndex - 2)).unloadResources();
            }
            blockChanged = false;
        }
        Player tempPlayer = null;
        // The elapsed time is checked against the block picked in an earlier call. The index
        // change takes effect on the next update, so this frame still animates the old block.
        if (playing && System.currentTimeMillis() - bufferedTime >= tempBlock.getDuration()) {
            if (currentBlockIndex < blocks.size() - 1) {
                blockChanged = true;
                currentBlockIndex++;
                isToGetTime = true;
            } else {
                // The last block has finished. playing stays false until resetScene, so that block
                // keeps being updated and painted but never advances.
                playing = false;
                if (player != null) {
                    player.close();
                }
            }
        }
        if (tempBlock.hasSound()) {
            tempPlayer = tempBlock.getPlayer();
            // A player that has not been realized yet is set up and started here. Starting moves
            // it out of UNREALIZED, so this runs only once for each block player.
            if (tempPlayer != null && tempPlayer.getState() == Player.UNREALIZED) {
                if (player != null && player.getState() != Player.CLOSED) {
                    player.close();
                }
                player = tempPlayer;
                player.realize();
                player.prefetch();
                player.setLoopCount(tempBlock.getSoundLoopCount());
                volumeControl = (VolumeControl) player.getControl("VolumeControl");
                volumeControl.setMute(isMute);
                player.start();
            }
        } else {
            // A block without sound stops whatever the previous block left playing.
            if (player != null && player.getState() != Player.CLOSED) {
                player.close();
            }
        }
        Sprite tempImage = tempBlock.getBackgroundImage();
        Text tempText = tempBlock.getText();
        if (tempImage != null) {
            tempImage.nextFrame();
        }
        int numImages = tempBlock.getNumberOfForegroundImages();
        // The loop stops at the first null foreground slot, so any sprites after a gap are not
        // animated.
        for (int i = 0; i < numImages; i++) {
            tempImage = tempBlock.getForegroundImage(i);
            if (tempImage == null) break;
            tempImage.nextFrame();
        }
        if (tempText != null) {
            tempText.update();
        }
        tempImage = null;
        tempText = null;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public boolean isPlaying() {
        return playing;
    }
    
    /**
     * Paints nothing until update has run since construction or resetScene, because tempBlock is
     * set only there.
     */
    public void paint(Graphics g) {
        if (tempBlock == null) {
            return;
        }
        Sprite tempImage = tempBlock.getBackgroundImage();
        Text tempText = tempBlock.getText();
        if (tempImage != null) {
            tempImage.paint(g);
        } else {
            // With no background sprite, the whole canvas is filled white before the foreground is
            // drawn.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, MainCanvas.CANVAS_WIDTH, MainCanvas.CANVAS_HEIGHT);
        }
        int numImages = tempBlock.getNumberOfForegroundImages();
        for (int i = 0; i < numImages; i++) {
            tempImage = tempBlock.getForegroundImage(i);
            if (tempImage == null) break;
            tempImage.paint(g);
        }
        if (tempText != null) {
            tempText.paint(g);
        }
        tempImage = null;
        tempText = null;
    }
    
    /**
     * Every block is unloaded and tempBlock is cleared, so paint draws nothing. The next update
     * starts again at block 0 with a new timer and reloads that block.
     */
    public void resetScene() {
        for (int i = 0; i < blocks.size(); i++) {
            ((Block)blocks.elementAt(i)).unloadResources();
        }
        currentBlockIndex = 0;
        blockChanged = true;
        isToGetTime = true;
        playing = true;
        tempBlock = null;
        if (player != null && player.getState() != Player.CLOSED) {
            player.close();
        }
        player = null;
        System.gc();
    }
}
