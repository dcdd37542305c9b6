package com.ixrodex.j2me.motodemo;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu drawn straight onto a Graphics: a title bar, a scrolling panel of text rows
 * TITLE_BAR_HEIGHT high, a selection highlight, EXIT and OK labels and a scroll bar. Each part is
 * redrawn only when its flag is set, so callers must call repaint() after anything else has drawn
 * over the screen.
 */
public class List 
{

	/**
	 * Holds the row texts; paint casts every element to String.
	 */
	private Vector elements;
	
	/** Title of the list */
	private String title;
	
	/** Current selected option */
	private int selectedIndex;
	
	private Image background;
		
	/** Flag that indicates that the list hasn't been painted for the first time */
	private boolean isFirstPaint;
	
	/** Flag that indicates that we need to repaint the selected option */
	private boolean isToPaintSelection;
	
	/*
	 *	Colors 
	 */	
	
	/** Title bar color */
	private int titleBarColor = 0x324F8C;
	/** Title bar light border color */
	private int titleBarLBColor = 0x5A79AE;
	/** Title bar dark border color */
	private int titleBarDBColor = 0x0A246A;
	/** Panel border color */
	private int panelBorderColor = 0x839ED4;
	/** Selection color */
	private int selectionColor = 0xB5DEEF;
	/** Selection light border color */
	private int selectionLBColor = 0xD6F7FF;
	/** Selection dark border color */
	private int selectionDBColor = 0x839ED4;
	/** Font color */
	private int fontColor = 0x000000;	
	/** Buttons color */
	private int buttonColor = 0x324F8C;
	/** Buttons light border color */
	private int buttonLBColor = 0x324F8C;
	/** Buttons dark border color */
	private int buttonDBColor = 0x0A246A;
	
	/*
	 *	List dimensions
	 */
	
	private final int TITLE_BAR_HEIGHT = 20;
	private final int PANEL_X = 1;
	private final int PANEL_Y = TITLE_BAR_HEIGHT + 1;

	private final int BUTTON_HEIGHT = 15;
	private final int BUTTON_WIDTH = 50;
	
	/**
	 * Canvas height less the title bar and a bottom strip of the same height, less 1. With a 160
	 * px canvas: 160 - 40 - 1 = 119.
	 */
	private int panelHeight;
	/** Number of lines which can be shown simultaneously */
	private int visibleOptions;
	                    
    /** First button y coordinate */          
	private int firstButtonY = TITLE_BAR_HEIGHT + 6;
	
	/** Horizontal position of text in each item */
	private int ITEM_START_COLUMN = 6;
	
	/*
	 * Scroll bar
	 */
	private int scrollY;
	/**
	 * Pixels the scroll thumb moved on the last scroll. scrollY is the thumb's top, and
	 * firstButtonY is the y of row 0, which drops below 26 as rows scroll up.
	 */
	private int step;
	/** Width of the list reduced to allow scroll bar paint */
	private int widthOffset;
	
	private final boolean PRESSED = true;
	private final boolean RELEASED = false;
	/** Default font */
	private Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/*---------------------------------------------------------*/
	/*-------------------- Constructors -----------------------*/
	/*---------------------------------------------------------*/

	/**
	 * Constructor for the List
	 * @param title Title of the list
	 */
	public List(String title) 
	{
		this.title = title;
        elements = new Vector();       
		isFirstPaint = true;
		// Both flags start true so the first paint draws the whole list.
		isToPaintSelection = true;
		
		panelHeight = MainCanvas.CANVAS_HEIGHT - 
						2 * TITLE_BAR_HEIGHT - PANEL_X;
		// Rows that fit between the first row and the panel's bottom edge. With panelHeight 119:
		// (21 + 119 - 26 - 1) / 20 = 5.
		visibleOptions =  (PANEL_Y + panelHeight - firstButtonY - PANEL_X )/TITLE_BAR_HEIGHT;
		scrollY = PANEL_Y;
		
		try 
		{
			background = Image.createImage("/com/ixrodex/j2me/motodemo/res/listBackground.png");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/*---------------------------------------------------------*/
	/*---------------------- Methods -------------------------*/
	/*---------------------------------------------------------*/	
	
	/**
	 * This method allows the user to customize the colors of the list
	 *
	 */
	public void setColors( int	newTitleBarColor,
						   int	newTitleBarLBColor,	
						   int	newTitleBarDBColor,
				   		   int	newPanelBorderColor, 
				   		   int	newSelectionColor,
				   		   int	newSelectionLBColor,	
				   		   int	newSelectionDBColor,			   
				   		   int	newFontColor,
				   		   int	newButtonColor,
				   		   int	newButtonLBColor,	
				   		   int	newButtonDBColor)
	{
		
		titleBarColor 		= newTitleBarColor;
		titleBarLBColor 	= newTitleBarLBColor;	
		titleBarDBColor 	= newTitleBarDBColor;
		panelBorderColor 	= newPanelBorderColor; 
		selectionColor 		= newSelectionColor;
		selectionLBColor 	= newSelectionLBColor;	
		selectionDBColor 	= newSelectionDBColor;
		fontColor			= newFontColor;
		buttonColor 		= newButtonColor;
		buttonLBColor 		= newButtonLBColor;	
		buttonDBColor 		= newButtonDBColor;

	}	
	
	/**
	 *  Adds a new element to the list
	 * @param element
	 */
	public void addElement(String element) 
	{
		elements.addElement(element);
	}

	public int getSelectedIndex() 
	{
		return selectedIndex;
	}
	
	/**
	 *	Repaints the list
	 */
	public void repaint()
	{
		// Only marks everything for redraw; nothing is drawn until the next paint(g).
		isFirstPaint = true;
		isToPaintSelection = true;
	}
	
	public void next() 
	{
		selectedIndex++;
		// Wrapping to row 0 restores the starting row and thumb positions, which must match the
		// constructor's values.
		if(selectedIndex == elements.size()) 
		{
			selectedIndex = 0;
			firstButtonY = TITLE_BAR_HEIGHT + 6;
			scrollY = PANEL_Y;
		}
		
		// Scrolls one row when the new selection reaches the panel edge; see isToScrollText.
		if(isToScrollText()) 
		{
			firstButtonY -= TITLE_BAR_HEIGHT;
			// Thumb travel left before it reaches its lowest top (panel bottom minus thumb
			// height), shared among the rows still below, so it lands at the bottom on the last
			// row. The divisor is at least 1 because selectedIndex is below size here.
			step =  TITLE_BAR_HEIGHT + panelHeight + PANEL_X - scrollY;
			step -= (panelHeight * panelHeight) / ( elements.size() * TITLE_BAR_HEIGHT );
			step /= elements.size() - selectedIndex;
			scrollY += step;
		}
		
		isToPaintSelection = true;
	}

	public void prev()
	{
		selectedIndex--;
		if(selectedIndex < 0) 
		{
			// Wrapping to the last row shifts rows up so the last one sits at the bottom, and puts
			// the thumb at its lowest top using the same formula as next() and paintScrollBar.
			selectedIndex = elements.size()-1;
	        if( visibleOptions < elements.size() )
	        {
	        	firstButtonY -= TITLE_BAR_HEIGHT * (elements.size() - visibleOptions) ;
	        	scrollY =   TITLE_BAR_HEIGHT + panelHeight + PANEL_X -
	        		(panelHeight * panelHeight) / ( elements.size() * TITLE_BAR_HEIGHT );
	        }			
		}
		
		if(isToScrollText()) 
		{
			firstButtonY += TITLE_BAR_HEIGHT;
			// Thumb distance above its highest top, PANEL_Y, shared among the rows from here up to
			// row 0, so it reaches the top on row 0. The divisor is at least 1.
			step = (scrollY - TITLE_BAR_HEIGHT - PANEL_X);
			step /= selectedIndex + 1;
			scrollY -= step;
		}
		
		isToPaintSelection = true;
	}
	
	/**
	 * Indicates if the text should scroll
	 * @return A boolean value indicating if the text should be scrolled or not
	 */
	public boolean isToScrollText() 
	{
		// True when the selected row's bottom (BUTTON_HEIGHT below its top) reaches the panel's
		// inner bottom, or its top reaches the inner top. With firstButtonY 26 and panelHeight
		// 119, moving down first scrolls at row 5, the row after the five visible ones.
		boolean isToScrollText = false;
		/*	
		 *	Checks if the selection scrolls down
		 */
		if( (firstButtonY + BUTTON_HEIGHT + selectedIndex*TITLE_BAR_HEIGHT) >= PANEL_Y + panelHeight - PANEL_X ) {
			isToScrollText = true;
		}

		/*	
		 *	Checks if the selection scrolls up
		 */
		if (( firstButtonY + selectedIndex*TITLE_BAR_HEIGHT <= PANEL_Y + PANEL_X)){
			isToScrollText = true;
		}
		return isToScrollText;
	}
	
	/**
	 * Paints the list
	 * @param g Graphics object where the list is painted
	 */
	public void paint(Graphics g)
	{
		// Static chrome is drawn once and then skipped until repaint() sets the flag again.
		if(isFirstPaint) 
		{
			/*	
			 *	Draws the background
			 */
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, MainCanvas.CANVAS_WIDTH, MainCanvas.CANVAS_HEIGHT);
			
			
			/*	
			 *	Draws the title bar
			 */
			g.setColor(titleBarColor);
			g.fillRect(PANEL_X,0,MainCanvas.CANVAS_WIDTH-2*PANEL_X, TITLE_BAR_HEIGHT);
			/* Draws the light border */
			g.setColor(titleBarLBColor);
			g.drawLine(PANEL_X+1,PANEL_X,PANEL_X+1, TITLE_BAR_HEIGHT - PANEL_X);
			g.drawLine(PANEL_X+1, PANEL_X, MainCanvas.CANVAS_WIDTH - 2*PANEL_X -1, PANEL_X);
			/* Draws the dark border */
			g.setColor(titleBarDBColor);
			g.drawRect(PANEL_X, 0, MainCanvas.CANVAS_WIDTH - 2*PANEL_X - 1, TITLE_BAR_HEIGHT - PANEL_X);
			
			g.setFont(FONT);
			g.setColor(0xFFFFFF);
			g.drawString(title, 9, 3, g.TOP | g.LEFT);
			
			isFirstPaint = false;
		}
		
		// Any selection change redraws the whole panel, rows, buttons and scroll bar, not just the
		// highlight.
		if(isToPaintSelection)
		{
			
			// line is the selected row's top. The highlight narrows by widthOffset, the value left
			// by the previous paintScrollBar call; it is 0 on the first paint.
			int line = firstButtonY + (selectedIndex) * TITLE_BAR_HEIGHT;

			// The background image is drawn twice side by side to cover the panel width.
			g.drawImage(background, 2, 2 + TITLE_BAR_HEIGHT, g.TOP|g.LEFT);
			g.drawImage(background, 2 + background.getWidth(), 2 + TITLE_BAR_HEIGHT, g.TOP|g.LEFT);
            
			g.setColor(panelBorderColor);
			g.drawRect(PANEL_X,PANEL_Y,MainCanvas.CANVAS_WIDTH -2* PANEL_X - 1, panelHeight);

            /* Draws the selected line */
			g.setColor(selectionColor);
			/* Draws the selection rectangle */
			g.fillRect(PANEL_X + 3, line, MainCanvas.CANVAS_WIDTH - 2* PANEL_X - 7 - widthOffset, TITLE_BAR_HEIGHT );
			/* Draws the light border */
			g.setColor(selectionLBColor);
			g.drawLine(PANEL_X+3,line,PANEL_X+3, TITLE_BAR_HEIGHT + line);
			g.drawLine(PANEL_X+3, line, MainCanvas.CANVAS_WIDTH - PANEL_X - 4 - widthOffset, line);

			/* Draws dark border */
			g.setColor(selectionDBColor);
			g.drawLine(PANEL_X + 3, line + TITLE_BAR_HEIGHT, 
					MainCanvas.CANVAS_WIDTH - PANEL_X - 4 - widthOffset, 
					line + TITLE_BAR_HEIGHT );
			g.drawLine(MainCanvas.CANVAS_WIDTH - PANEL_X  - 4 - widthOffset, 
					line + TITLE_BAR_HEIGHT, 
					MainCanvas.CANVAS_WIDTH - PANEL_X  - 4 - widthOffset, line );

            // Clips to the panel interior so rows scrolled past either edge are cut off. The clip
            // is reset before the buttons, which lie outside it.
            g.setClip( PANEL_X, PANEL_Y + PANEL_X, 
            		MainCanvas.CANVAS_WIDTH - 2 * PANEL_X - 1,
            		panelHeight - 2 * PANEL_X);
			g.setFont(FONT);			
			g.setColor(fontColor);
		
			/* Draws text of each line */
			for (int i = 0; i < elements.size(); i++) 
			{
				// The selected row's text sits 1 px left and 1 px up from the others.
				if 	(i == selectedIndex) 
				{
					g.drawString((String) elements.elementAt(i), ITEM_START_COLUMN, firstButtonY + 2 + i * TITLE_BAR_HEIGHT, g.TOP | g.LEFT);
				}
				else 
				{
					g.drawString((String) elements.elementAt(i), ITEM_START_COLUMN+ 1, firstButtonY + 3 + i * TITLE_BAR_HEIGHT, g.TOP | g.LEFT);
				}
			}
			g.setClip(0, 0, MainCanvas.CANVAS_WIDTH, MainCanvas.CANVAS_HEIGHT);
			paintButtons(g);
			// Runs last because it leaves the clip narrowed to the panel.
			paintScrollBar(g);
			isToPaintSelection = false;			
		}
	}

	/**
	 * Paints the EXIT and OK soft buttons
	 * @param g Graphics object wehere the buttons are painted
	 */
	private void paintButtons(Graphics g) 
	{
		
		/*	
		 * Draws the left button
		 */
			
		/* Draws the button rectangle */
		g.setColor(buttonColor);
		g.fillRect(PANEL_X,MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - 2*PANEL_X, BUTTON_WIDTH,BUTTON_HEIGHT);
		g.setColor(buttonLBColor);
		g.drawLine(PANEL_X + 1, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X, BUTTON_WIDTH+PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X);
		g.drawLine(PANEL_X + 1, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X, PANEL_X + 1, MainCanvas.CANVAS_HEIGHT - 3);
		g.setColor(buttonDBColor);	
		g.drawRect(PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - 2*PANEL_X, BUTTON_WIDTH ,BUTTON_HEIGHT);
		

		/*	
		 * Draws the right button
		 */
		g.setColor(buttonColor);
		g.fillRect(MainCanvas.CANVAS_WIDTH - BUTTON_WIDTH - PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - 2*PANEL_X, BUTTON_WIDTH, BUTTON_HEIGHT);

		g.setColor(buttonLBColor);
		g.drawLine(MainCanvas.CANVAS_WIDTH - BUTTON_WIDTH - PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X, MainCanvas.CANVAS_WIDTH -PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X);
		g.drawLine(MainCanvas.CANVAS_WIDTH - BUTTON_WIDTH - PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X, MainCanvas.CANVAS_WIDTH - BUTTON_WIDTH - PANEL_X, MainCanvas.CANVAS_HEIGHT - 3);
		
		g.setColor(buttonDBColor);	
		g.drawRect(MainCanvas.CANVAS_WIDTH - BUTTON_WIDTH - 2*PANEL_X, MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - 2*PANEL_X, BUTTON_WIDTH, BUTTON_HEIGHT );

		/*	
		 * Draws the text
		 */
		g.setColor(0xFFFFFF);
		g.setFont(SMALL_FONT);
		// Centres each label in its 50 px button: a label 20 px wide starts 15 px in.
		int x = PANEL_X + (BUTTON_WIDTH - SMALL_FONT.stringWidth("EXIT"))/2;
		int y =	(MainCanvas.CANVAS_HEIGHT - BUTTON_HEIGHT - PANEL_X ) + (BUTTON_HEIGHT - SMALL_FONT.getHeight())/2;
		g.drawString("EXIT", x, y, g.TOP | g.LEFT);
		x = MainCanvas.CANVAS_WIDTH - BUTTON_WIDTH - 2 * PANEL_X + (BUTTON_WIDTH - SMALL_FONT.stringWidth("OK"))/2;
		g.drawString("OK", x, y, g.TOP | g.LEFT);
		
	}
	
	/**
	 * Paints the scroll bar if neccessary
	 * @param g Graphics object where the bar will be painted
	 */
	private void paintScrollBar(Graphics g) 
	{
		widthOffset = 0;
		
		// Only drawn when the rows overflow. The thumb height is panelHeight scaled by the visible
		// share: 119 * 119 / (10 * 20) = 70 for ten rows. The clip keeps the thumb inside the
		// panel.
		if(elements.size() > visibleOptions) 
		{
			/*	
			 *	Draws the scroll bar
			 */
			g.setColor(panelBorderColor);
			g.drawLine(MainCanvas.CANVAS_WIDTH - 5, PANEL_Y, MainCanvas.CANVAS_WIDTH - 5, PANEL_Y + panelHeight);
			g.setClip(0, PANEL_Y + PANEL_X, MainCanvas.CANVAS_WIDTH, panelHeight );
			g.fillRect(MainCanvas.CANVAS_WIDTH - 5, scrollY, 4, (panelHeight * panelHeight) / (elements.size()*TITLE_BAR_HEIGHT));
			
			// Narrows the selection highlight on the next paint to clear the bar.
			widthOffset = 2;
		}
	}

}
