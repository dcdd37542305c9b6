package com.ixrodex.j2me.motodemo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * One timed segment of a scene. Names are set while parsing; loadResources() builds the sprites
 * and unloadResources() drops them, so sprite getters only work between those two calls.
 */
public class Block 
{
    private int duration;
    private Sprite bgImage;
    private String bgImageName;
    private Vector fgImages;
    private Vector fgImagesData;
    private Text text;
    /**
     * -1 stays in place unless a loop element calls setSoundLoopCount.
     */
    int loopCount = -1;
    private Player player;
    private String sound;
    
    private boolean hasSound = true;

    /**
     * Constructor of a block.
     * This constructor must take parameter (block duration)
     * because text animation uses this parameter
     * @param duration The block duration
     */
    public Block(int duration) 
    {
        super();
        this.duration = duration;
        fgImagesData = new Vector(3,2); // few images 
    }
    
    /**
     * Sets name of sound file. 
     * The sound is loaded later by loadSound().
     * @param filename Name of sound file
     */
    public void setSound(String filename)
    {
        // A null name, or one ending in CONTINUE_PREVIOUS, changes nothing, so sound stays null
        // and hasSound stays true. NO_SOUND and VIBRATE clear hasSound but leave sound unset.
        if (filename != null && !filename.endsWith("CONTINUE_PREVIOUS")) 
        {
            if (filename.endsWith("NO_SOUND") || filename.endsWith("VIBRATE"))
            {
                hasSound = false;
            }
            else 
            {
                sound = filename;
            }
        }
    }
    
    /**
     * Loads sound from resource file
     * @throws MediaException
     * @throws IOException
     */
    public void loadSound()throws MediaException, IOException
    {
        try{
          // A player is created only when a name was stored and not cleared; otherwise player
          // stays null and getPlayer() callers must expect null.
          if(this.sound!=null && this.hasSound())
          {
            // A missing resource gives a null stream, which createPlayer rejects with
            // IllegalArgumentException; that is caught below and the player stays null.
            this.player = Manager.createPlayer( getClass( ).getResourceAsStream(  sound  ), getContentType(sound) );
          }
        } catch(IllegalArgumentException iae)
        {
            // for debug
            System.out.println(sound);
            System.out.println(getContentType(sound));
            iae.printStackTrace();
        }
    }
    
    /**
     * Loads all images 
     * @throws IOException
     */
    public void loadResources()throws IOException
    {
        if (bgImageName != null) 
        {
            Image image= Image.createImage(bgImageName);        
            bgImage = new Sprite(image); 
        }
        // Rebuilt on every load so a second load does not duplicate sprites; indices follow
        // addForegroundImage order.
        fgImages = new Vector(3,2); // few images 
        for (int i=0;i<fgImagesData.size();i++)
        {
            fgImages.addElement(((ImageData)fgImagesData.elementAt(i)).loadImage());
        }
    }

    /**
     * Calls garbage collection to free the space.
     */
    public void unloadResources()
    {
       // A null fgImages marks "not loaded", so calling this twice, or before loading, does
       // nothing.
       if (this.fgImages!=null)
       {
          this.fgImages.removeAllElements();
          this.fgImages = null;
          this.bgImage = null;
          
          if (text!=null)
            text.resetAnimation();
          
          System.gc();
       }
    }
    
    public Player getPlayer(){
        return this.player;
    }
    
    /**
     * @return The duration
     */
    public int getDuration() 
    {
        return duration;
    }

    /**
     * @return Returns the image
     */
    public Sprite getBackgroundImage() 
    {
        return bgImage;
    }
    
    /**
     * Sets the passed image as a block background image.
     * @param image
     */
    public void setBackgroundImage(String image) 
    {
        this.bgImageName = image;
    }

    /**
     * @return Returns passed image.
     */
    public Sprite getForegroundImage(int index) 
    {
        // Before loadResources() or after unloadResources() fgImages is null and this throws
        // NullPointerException.
        return (Sprite) fgImages.elementAt(index);
    }
    
    /**
     * @return Returns number of images.
     */
    public int getNumberOfForegroundImages() 
    {
        return fgImages.size();
    }

    /**
     * @return Returns the text
     */
    public Text getText() 
    {
        return text;
    }

    /**
     * @param text The text to set.
     */
    public void setText(Text text) 
    {
        this.text = text;
    }
    
    public boolean hasSound(){
        return hasSound ;
    }
    
    public void addForegroundImage(ImageData fgImage){
        fgImagesData.addElement(fgImage);
    }
    
    public void setSoundLoopCount(int count){
        this.loopCount = count;
    }
    
    public int getSoundLoopCount(){
        return this.loopCount;
    }
    
    /**
     * Maps by extension only; any other extension yields null.
     */
    private String getContentType(String filename) 
    {
        if (filename.endsWith(".mid")) 
            return "audio/midi";
        else if (filename.endsWith(".mp3")) 
            return "audio/mpeg";
        else if (filename.endsWith(".wav")) 
            return "audio/x-wav";
        else if (filename.endsWith(".au")) 
            return "audio/basic";
        else
            return null;
    }

}
