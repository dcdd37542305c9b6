package com.ixrodex.j2me.motodemo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: one strip image holding glyphs left to right, letters from firstChar first, then
 * SPECIALS in order. Each glyph is shown by clipping to its cell.
 */
public class ImageAlphabet 
{
    private Image image;
    private char firstChar = 'A';
    private int numberOfLetters;
    public static final char[] SPECIALS =
        "\u00c1\u00c3\u00c2\u00c0\u00c9\u00ca\u00cd\u00d3\u00d5\u00d4\u00da\u00d1!?\u00a1\u00bf',.:0123456789-/".toCharArray();

    private int[] alphaDeltas;
    private int[] widths;
    
    private int spaceWidth;
    
    /**
     * Constuctor of an image alphabet.
     * @param image Image containing letters starting from 'A',
     *        followed by the special characters.
     * @param widths Widths of every character
     *        glyph in the image
     * @param spaceWidth Size of a space character
     */
    public ImageAlphabet (Image image, int[] widths, int spaceWidth){
        numberOfLetters = widths.length;
        // SPECIALS holds 32 glyphs, so e.g. 58 widths give 26 letters, 'A' to 'Z'. widths must
        // list the letters before the specials.
        numberOfLetters -= SPECIALS.length; 

        this.image = image;
        alphaDeltas = new int[widths.length];
        this.widths = widths;
        this.spaceWidth = spaceWidth;
        initAlphaDeltas();
    }

    /**
     * Initializes alphadeltas from widths.
     */
    private void initAlphaDeltas(){
        // Prefix sums give each glyph's x offset in the strip, e.g. widths {5,7,6} give {0,5,12}.
        // widths must not be empty.
        alphaDeltas[0] = 0;
        for (int i=1;i<alphaDeltas.length;i++){
            alphaDeltas[i] = alphaDeltas[i-1] + widths[i-1];
        }
    }
    
    private boolean isSpecial(char ch){
        for (int i=0;i<SPECIALS.length;i++){
            if (ch == SPECIALS[i])
                return true;
        }
        return false;
    }
    
    // glyph index of a special character; specials follow the letters
    private int getSpecialIndex(char ch){
        int i = 0;
        while (i < SPECIALS.length && ch != SPECIALS[i])
            i++;
        // Only called after isSpecial matched, so i is a valid position in SPECIALS.
        return (i + numberOfLetters);
    }
    /**
     * Paints a text using the alphabet image.
     * @param x
     * @param y
     * @param align
     */
    public void paint(Graphics g, String text, int x, int y, int align){
        int clipX = g.getClipX(); 
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        
        // HORIZONTAL alignment
        if ((align & Graphics.HCENTER) > 0)
            x -= stringWidth(text)/2;
        else if ((align & Graphics.RIGHT) > 0)
            x -= stringWidth(text);
        
        // VERTICAL alignmnet
        if ((align & Graphics.BASELINE) > 0)
            y -= image.getHeight() - 3;
        else if ((align & Graphics.BOTTOM) > 0)
            y -= image.getHeight();
        
        // Characters that are not specials, space or letters in range, lowercase included, are
        // skipped with no advance.
        for (int i=0;i<text.length();i++){
            if (isSpecial(text.charAt(i))){
                int charImageIndex = getSpecialIndex(text.charAt(i));
                // setClip replaces the clip instead of intersecting it, which is why the original
                // clip is saved above and restored after the loop.
                g.setClip(x, y, widths[charImageIndex], image.getHeight());
                // The whole strip is drawn shifted left by the glyph's offset, so only that glyph
                // falls inside the clip.
                g.drawImage(image, x-alphaDeltas[charImageIndex], y, Graphics.TOP|Graphics.LEFT);
                x += widths[charImageIndex]; // next character position
            } else if (text.charAt(i) == ' ') {
                x += spaceWidth; // next character position
            } 
            else if (text.charAt(i)>=firstChar &&
                    text.charAt(i)<firstChar+numberOfLetters){
                g.setClip(x, y, widths[text.charAt(i)-firstChar], image.getHeight());
                g.drawImage(image, x-alphaDeltas[text.charAt(i)-firstChar], y, Graphics.TOP|Graphics.LEFT);
                x += widths[text.charAt(i)-firstChar]; // next character position
            }
        }
        
        g.setClip(clipX, clipY, clipW, clipH); // restore original clipping parameters
    }
    
    public int stringWidth(String text){
        int width = 0;
        // Must follow the same advance rules as paint(), or centred and right-aligned text will be
        // misplaced.
        for (int i=0;i<text.length();i++){
            if (isSpecial(text.charAt(i)))
                width += widths[getSpecialIndex(text.charAt(i))];
            else if (text.charAt(i) == ' ')
                width += spaceWidth; // next character position
            else if (text.charAt(i)>=firstChar &&
                    text.charAt(i)<firstChar+numberOfLetters){
                width += widths[text.charAt(i)-firstChar];
            }
        }
        return width;
    }

    public int getHeight(){
        return (image.getHeight()+1); // 1 px. spacing
    }
}
