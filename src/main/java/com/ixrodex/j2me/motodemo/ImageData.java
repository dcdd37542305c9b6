/*
 * Keeps one image's file path, position and frame width, and builds a positioned Sprite from them
 * each time loadImage is called.
 */
package com.ixrodex.j2me.motodemo;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageData 
{
  public String filename;
  private int x = 0;
  private int y = 0;
  private int frameWidth = 0;
  
  private int startColor;
  private int width;
  private int height;
  private int startAlpha;
  private int stepSize;
  
  
  public ImageData(String filename, int x, int y, int fw)
  {
      super();
      this.filename = filename;
      this.x = x;
      this.y = y;
      this.frameWidth = fw;
  }
  
  public Sprite loadImage() throws IOException
  {
    Sprite sprite = null;
    Image image= Image.createImage(filename);
            
    // A frame width of 0 means one frame spanning the whole image; a 120-pixel-wide image gets
    // frameWidth 120, which is saved back into the field.
    if(frameWidth==0)
        // Frame Image
        frameWidth = image.getWidth();
    
    // Frames use the image's full height, so frames are laid out side by side horizontally.
    sprite = new Sprite(image, frameWidth, image.getHeight() );
    // position
    sprite.setPosition(x,y); 
    
    return sprite;
  }

}
