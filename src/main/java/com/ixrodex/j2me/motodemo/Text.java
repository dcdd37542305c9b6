/*
 * Draws up to six lines of uppercase text with a shared bitmap alphabet and can animate them into
 * place one line at a time. The constructor uppercases the strings and computes a fixed row for
 * each line. The effect constructor then calls resetAnimation, which places every line at its
 * starting point for the chosen effect. Each update moves only the current line by a fixed step
 * toward its target and, once it arrives, moves on to the next line. paint draws every line at its
 * current position.
 */
package com.ixrodex.j2me.motodemo;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Text {

    /**
     * Shared by every instance; it is built in the static initializer below.
     */
    public static final ImageAlphabet IMAGE_ALPHABET;
    public static final int NO_EFFECT = 0x00;
    public static final int FLY_FROM_TOP = 0x01;
    public static final int FLY_FROM_LEFT = 0x02;
    public static final int FLY_FROM_RIGHT = 0x03;
    public static final int FLY_FROM_BOTTOM = 0x04;
    public static final int FLY_FROM_UPPER_LEFT_TO_BOTTOM_RIGHT = 0x05;
    
    private final int TEXT_COLUMN = 2;
    /**
     * Pixels moved per update. resetAnimation picks start points so that each line's distance to
     * its target is a whole number of these steps.
     */
    private final int TEXT_STEP = 12;
    private final Font FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final int MAX_OF_LINES = 6;    
    
    static {
        Image image = null;
        int[] widths = {
	    9, 8, 8, 9, 7, 7, 9, 9, 5, 7, 9, 6, 11,
	    10, 10, 8, 10, 8, 7, 7, 9, 9, 12, 10, 9, 9,
	    9, 9, 9, 9, 7, 7, 5, 10, 10, 10, 9, 10, 5,
	    7, 5, 7, 4, 4, 4, 4, 7, 5, 7, 7, 7, 8,
	    7, 8, 7, 7, 6, 5
	};
        // If the image fails to load, the trace is printed and the alphabet is still built, with a
        // null image.
        try {
            image = Image.createImage("/com/ixrodex/j2me/motodemo/res/alpha.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        IMAGE_ALPHABET = new ImageAlphabet(image, widths, 3);
    }
    
    /**
     * Lines to show. A null entry ends the list for uppercasing, measuring and painting.
     */
    private String[] strings;
    
    private int currentLineIndex;
    /**
     * One of the effect constants. It stays 0, which is NO_EFFECT, when the four-argument
     * constructor is used.
     */
    private int effect;
    private int red, green, blue;
    /**
     * x and y hold each line's current top-left position; lines holds each line's final y.
     */
    private int[] x, y, lines;
    private String language;

    public Text(String[] strings, int red, int green, int blue) {
        this.strings = strings;
        if (this.strings != null) {
            // The strings are uppercased in place, so the caller's array changes too.
            for (int i = 0; i < this.strings.length && this.strings[i] != null; i++) {
                this.strings[i] = this.strings[i].toUpperCase();
            }    
        }        
        this.red = red;
        this.green = green;
        this.blue = blue;

        int lineDistance = 2;
        int lineHeight = IMAGE_ALPHABET.getHeight();
        
        lines = new int[MAX_OF_LINES];
        // Rows start 10 px down and are spaced by glyph height plus 2. For example, a height of 12
        // gives rows 10, 24, 38 and so on.
        lines[0] = 10;
        for (int i = 1; i < MAX_OF_LINES; i++) {
            lines[i] = lines[i - 1] + lineHeight + lineDistance;
        }
    }

    public Text(String[] strings, int red, int green, int blue, int effect) {
        this(strings, red, green, blue);
        this.effect = effect;
        // Only this constructor allocates x and y and computes the starting positions.
        x = new int[MAX_OF_LINES];
        y = new int[MAX_OF_LINES];
        resetAnimation();
    }
    
    /**
     * Measures the widest line first, which FLY_FROM_LEFT needs, then places each line at its
     * start point and restarts from the first line.
     */
    public void resetAnimation() {
        currentLineIndex = 0;
        int biggerLineLength = 0;
        int tempLength = 0;
        for (int i = 0; i < strings.length && strings[i] != null; i++) {
            tempLength = IMAGE_ALPHABET.stringWidth(strings[i]);
            if (tempLength > biggerLineLength) {
                biggerLineLength = tempLength;
            }
        }
        switch (effect) {
            case NO_EFFECT:
                for (int i = 0; i < strings.length; i++) {
                    x[i] = TEXT_COLUMN;
                    y[i] = lines[i];
                }
                break;
            case FLY_FROM_TOP:
                for (int i = 0; i < strings.length; i++) {
                    x[i] = TEXT_COLUMN;
                    y[i] = lines[i] + IMAGE_ALPHABET.getHeight();
                    // The start is rounded so that the distance is a whole number of steps.
                    // Example: with row 10 and height 12, 22 % 12 = 10, so the start is -(12 - 10)
                    // - 12 = -14, which reaches 10 in two steps of 12.
                    y[i] = TEXT_STEP - y[i] % TEXT_STEP;
                    y[i] = -y[i] - IMAGE_ALPHABET.getHeight();
                }
                break;
            case FLY_FROM_LEFT:
                for (int i = 0; i < strings.length; i++) {
                    // Every line starts left of the canvas by the widest line's width. Example:
                    // width 100 gives 102 % 12 = 6 and x = -(12 - 6) - 100 = -106, which reaches 2
                    // after 9 steps.
                    x[i] = biggerLineLength + TEXT_COLUMN;
                    x[i] = TEXT_STEP - x[i] % TEXT_STEP;
                    x[i] = -x[i] - biggerLineLength;
                    y[i] = lines[i];
                }
                break;
            case FLY_FROM_RIGHT:
                for (int i = 0; i < strings.length; i++) {
                    // The line starts beyond the right edge by 12 minus the remainder, so moving
                    // left in whole steps ends exactly on TEXT_COLUMN.
                    x[i] = MainCanvas.CANVAS_WIDTH - TEXT_COLUMN;
                    x[i] = TEXT_STEP - x[i] % TEXT_STEP;
                    x[i] += MainCanvas.CANVAS_WIDTH;
                    y[i] = lines[i];
                }
                break;
            case FLY_FROM_BOTTOM:
                for (int i = 0; i < strings.length; i++) {
                    x[i] = TEXT_COLUMN;
                    // This mirrors FLY_FROM_RIGHT vertically: the line starts below the canvas and
                    // its distance up to the row is a multiple of TEXT_STEP.
                    y[i] = MainCanvas.CANVAS_HEIGHT - lines[i];
                    y[i] = TEXT_STEP - y[i] % TEXT_STEP;
                    y[i] += MainCanvas.CANVAS_HEIGHT;
                }
                break;
            case FLY_FROM_UPPER_LEFT_TO_BOTTOM_RIGHT:
                for (int i = 0; i < strings.length; i++) {
                    y[i] = lines[i] + IMAGE_ALPHABET.getHeight();
                    y[i] = TEXT_STEP - y[i] % TEXT_STEP;
                    y[i] = -y[i] - IMAGE_ALPHABET.getHeight();
                    // The y start is the same as FLY_FROM_TOP. x is offset by the distance y must
                    // travel, so x and y grow together and x reaches TEXT_COLUMN exactly when y
                    // reaches the row.
                    x[i] = TEXT_COLUMN - lines[i] + y[i];
                }                
                break;
            default:break;
        }
    }
    
    public String getLanguage() {
        return language;
    }
    
    public void setLanguage(String lang) {
        language = lang;
    }

    /**
     * Moves only the current line. When a line has arrived, the call only advances the index, so
     * one frame passes with no movement. At the final index the last line simply stays in place.
     */
    public void update() {
        switch (effect) {
            case NO_EFFECT:
                break;
            case FLY_FROM_TOP:
                if (y[currentLineIndex] < lines[currentLineIndex]) {
                    y[currentLineIndex] += TEXT_STEP;                    
                } else if (currentLineIndex < MAX_OF_LINES - 1) {
                    currentLineIndex++;
                }
                break;
            case FLY_FROM_LEFT:
                if (x[currentLineIndex] < TEXT_COLUMN) {
                    x[currentLineIndex] += TEXT_STEP;
                } else if (currentLineIndex < MAX_OF_LINES - 1) {
                    currentLineIndex++;
                }
                break;
            case FLY_FROM_RIGHT:
                if (x[currentLineIndex] > TEXT_COLUMN) {
                    x[currentLineIndex] -= TEXT_STEP;
                } else if (currentLineIndex < MAX_OF_LINES - 1) {
                    currentLineIndex++;
                }
                break;
            case FLY_FROM_BOTTOM:  
                if (y[currentLineIndex] > lines[currentLineIndex]) {
                    y[currentLineIndex] -= TEXT_STEP;
                } else if (currentLineIndex < MAX_OF_LINES - 1) {
                    currentLineIndex++;
                }
                break;
            case FLY_FROM_UPPER_LEFT_TO_BOTTOM_RIGHT:
                if (y[currentLineIndex] < lines[currentLineIndex]) {
                    x[currentLineIndex] += TEXT_STEP;                    
                    y[currentLineIndex] += TEXT_STEP;                    
                } else if (currentLineIndex < MAX_OF_LINES - 1) {
                    currentLineIndex++;
                }
                break;
            default:break;
        }
    }
    
    public void paint(Graphics g) {
        g.setFont(FONT);
        g.setColor(red, green, blue);
        // Stops at the first null entry, the same way as the constructor and the width
        // measurement.
        for (int i = 0; i < strings.length && strings[i] != null; i++) {
            IMAGE_ALPHABET.paint(g, strings[i], x[i], y[i], Graphics.TOP | Graphics.LEFT);            
        }
    }
}
