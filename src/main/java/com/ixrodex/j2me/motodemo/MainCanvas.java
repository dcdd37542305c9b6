/*
 * Drives the demo's three screens: a splash whose logo colour fades, a menu drawn by List, and
 * scene playback. The controller calls readScenes until isLoading is false, then calls update and
 * paint on each frame, and paint shows a progress bar while loading is still under way. keyPressed
 * moves the menu selection and starts either one scene or the slide show, which is menu item 0 and
 * plays the scenes in order with wrap-around. It also toggles mute and returns to the menu. The
 * static CANVAS_WIDTH and CANVAS_HEIGHT are set once here and read by List and the progress bar.
 */
package com.ixrodex.j2me.motodemo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.xmlpull.v1.XmlPullParserException;

public class MainCanvas extends GameCanvas{

	/**
	 * Stays true until readScenes has filled the menu; meanwhile keyPressed ignores keys and paint
	 * draws the progress bar.
	 */
	public boolean isLoading = true;
	protected static String systemLanguage;
	protected static final String defaultLanguage = "en";
	/**
	 * Highest index the slide show reaches; it is one lower when the demo has help, so
	 * getNextScene skips the last scene.
	 */
	private int lastSceneIndex;
	private DemoReader demo = null;
    
    
	private int currentScreen;
	/**
	 * Screen states switched by update, keyPressed and changeScreen, and read by paint and
	 * showNotify.
	 */
	private final int SPLASH_SCREEN = 0;
	private final int MENU_SCREEN 	= 1;
	private final int DEMO_SCREEN 	= 2;

	
	/*-------------------------------------------------------*/
	/*-------------------- Variables ------------------------*/
	/*-------------------------------------------------------*/
	
	/** Screen height */
	public static int CANVAS_HEIGHT;
	/** Screen width */
	public static int CANVAS_WIDTH;
	
	private final int RIGHT_SOFTKEY = -22;
	private final int LEFT_SOFTKEY = -21;

	/**
	 * Inner width of the progress bar in pixels, and the cap on percent.
	 */
	private static final int PROGRESS_BAR_SIZE = 98;

	
	/*-------------------------------------------------------*/
	/*-------------------- List Elements --------------------*/
	/*-------------------------------------------------------*/
    
	private List list;
	private final int SLIDE_SHOW_INDEX = 0;
	
	private boolean slideShow = true;
	
	private Vector scenes;
	private Scene scene;
	private int sceneIndex = 0;
	
	/*-------------------------------------------------------*/
	/*-------------------- Progress Bar ---------------------*/
	/*-------------------------------------------------------*/
	private static int percent = 0;

	private String loading = "";
	private String slideShowName = "";

	private Image motoLogoMask;
	
    private boolean isMute = false;
    private int red;
    private int green;
    private int blue;
    private Image soundOn;
    private Image soundOff;
    private boolean showSoundIcon = true;
    /**
     * Counts frames the sound icon has been drawn; paintSoundStatus hides the icon once the count
     * passes 10.
     */
    private int frameCounter;
    
    public static MainCanvas instance;

	/*-------------------------------------------------------*/
	/*--------------------- Methods -------------------------*/
	/*-------------------------------------------------------*/
    
	/**Constructor for the MainCanvas class*/
	public MainCanvas() {
		super(false);
		/*	
		 *	Sets the full screen mode
		 */
		 setFullScreenMode(true);
		
		/*	
		 *	Gets the screen's height and width
		 */
		frameCounter = 0;
		// The clip of a fresh GameCanvas Graphics covers the whole canvas, so its size gives the
		// screen dimensions.
		CANVAS_HEIGHT = getGraphics().getClipHeight();
        CANVAS_WIDTH = getGraphics().getClipWidth();

    	try {
    		motoLogoMask = Image.createImage("/com/ixrodex/j2me/motodemo/res/motoLogoMask.png");
    		soundOn = Image.createImage("/com/ixrodex/j2me/motodemo/res/sound_on.png");
    		soundOff = Image.createImage("/com/ixrodex/j2me/motodemo/res/sound_off.png");
    		
    		/**
			 * Carrega os arquivos XML 
    		 */		
            demo = new DemoReader();
            
    	} catch (IOException ioe) {
    		// After a failure demo stays null, so readScenes skips reading it.
    		showAlert("Error", "Error loading files..");
    		ioe.printStackTrace();
    	} catch (XmlPullParserException xe) {
    		showAlert("Error", "Error in the XML file.");
    		xe.printStackTrace();
    	} catch (Exception e) {
    		showAlert("Error", e.getMessage());
    		e.printStackTrace();
		}
        
        // The splash colour starts near white; update subtracts 10 per frame, so it reaches 0
        // after 25 frames.
        red = 250;
        blue = 250;
        green = 250;
        instance = this;
        
              
        // changeScreen only touches list for MENU_SCREEN, which matters because list is still null
        // here.
        changeScreen(SPLASH_SCREEN);
    }

	private void setLanguage(String language) {
		/*	
		 *	Takes the language code from the locale
		 */
		if (language != null) {
			// A locale such as "pt-BR" gives "pt"; a null locale keeps the previous
			// systemLanguage.
			systemLanguage = language.substring(0,2);
		}
		if( "en".equals(systemLanguage)) {			
			loading = "Loading...";
			slideShowName = "Run Full Demo";
		} else if ("pt".equals(systemLanguage)) 
		{
			loading = "Carregando...";	
			slideShowName = "Ver Demo Completa";
		}else if ("es".equals(systemLanguage)) 
		{
			loading = "Cargando...";	
			slideShowName = "Ver todo el Demo";
		}
		/*	
		 *	APPLIES DEFAULTS 
		 */
		else {
			// Any unmatched language falls back to the English strings and records "en".
			systemLanguage = defaultLanguage; 
			loading = "Loading...";
			slideShowName = "Run Full Demo";
		}
	}

	/**
	 * Gets the next scene to be shown
	 * @return A <code>Scene</code> object
	 * @throws Exception
	 */
	private Scene getNextScene() throws Exception{
		
		// With lastSceneIndex 3, successive calls give 1, 2, 3, then wrap to 0.
		if(sceneIndex < lastSceneIndex) {
			sceneIndex++;
		} else {
			sceneIndex = 0;
		}
		
		return (Scene)scenes.elementAt(sceneIndex);
	}

	public void update() 
	{
		switch(currentScreen) {
		
			case SPLASH_SCREEN:
				// 250 is a multiple of 10, so red hits 0 exactly and the splash ends; a start
				// value or step that breaks this would leave the splash running. green and blue
				// copy red, so the fill fades from light grey to black.
				red -= 10;
				green = red;
				blue = red;
				if (red == 0) 
				{
					currentScreen =  MENU_SCREEN;
				}		
				break;				
			case DEMO_SCREEN:
				
				try 
				{
					scene.update();
					// A finished scene is reset first; the slide show then loads the next scene
					// with the current mute state, and a single scene returns to the menu.
					if( !scene.isPlaying()) {
						scene.resetScene();
						
						if(list.getSelectedIndex() == SLIDE_SHOW_INDEX ) {
							scene = getNextScene();
							scene.loadResources();	
							scene.setMute(isMute);						
						} else {
							changeScreen(MENU_SCREEN);
						}						
					}
				} catch (MediaException me) {
					showAlert("Error", "MediaException loading scene " + scene.getName());
					me.printStackTrace();
				} catch (IOException ioe) {
					showAlert("Error", "IOException loading scene " + scene.getName());
					ioe.printStackTrace();
				} catch (Exception e) {
					showAlert("Error", e.getMessage() +" loading next scene: " + scene.getName() );
					e.printStackTrace();
				}
				break;
			default:
				break;
		
		}
	}
	
	/**
	 * Replaces the current displayable through the static display set in the MIDletController
	 * constructor.
	 */
	public static void showAlert(String title, String text) 
	{
		Alert alert = new Alert(title);
		alert.setString(text);
		MIDletController.display.setCurrent(alert);
	}
	
	public void paint(Graphics g)
    {		
		if(isLoading) 
		{
			paintProgressBar(g);
		} 
		else
		{
			switch(currentScreen) 
			{
				case SPLASH_SCREEN:
					// The logo image is drawn over a rectangle of the fading colour, so any part
					// the image leaves transparent shows that colour.
					g.setColor(0x00FFFFFF);
					g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
					g.setColor(red, green, blue);
					g.fillRect((CANVAS_WIDTH - motoLogoMask.getWidth())/2,(CANVAS_HEIGHT - motoLogoMask.getHeight())/2, motoLogoMask.getWidth(), motoLogoMask.getHeight());					
					g.drawImage(motoLogoMask, (CANVAS_WIDTH - motoLogoMask.getWidth())/2, (CANVAS_HEIGHT - motoLogoMask.getHeight())/2, g.TOP|g.LEFT);
					break;
				case MENU_SCREEN:
					list.paint(g);
					break;
				case DEMO_SCREEN:
					scene.paint(g);
					paintSoundStatus(g);
					break;
	  		}
		}
    }
	
	public static void step(int percent) 
	{
		// Increments accumulate and are clamped, so 60 then 50 gives 98, not 110.
		MainCanvas.percent += percent;
		if(MainCanvas.percent > PROGRESS_BAR_SIZE) 
		{
			MainCanvas.percent = PROGRESS_BAR_SIZE;
		}
	}

	
	private void paintProgressBar(Graphics g) 
	{
	    // Centres the 98-pixel bar horizontally; the text sits at yPos and the bar 18 pixels below
	    // it.
	    final int xPos = (MainCanvas.CANVAS_WIDTH - PROGRESS_BAR_SIZE ) /2;
		final int yPos = (MainCanvas.CANVAS_HEIGHT - 48)/2;
		
		g.setColor(0xFF, 0xFF, 0xFF);
	    g.fillRect(0,0,127,127);
	    
	    g.setColor(0x00, 0x00, 0x00);	    
	    g.drawChars(loading.toCharArray(), 0, loading.length(),  xPos, yPos, g.TOP | g.LEFT);
	    
		g.drawRect(xPos, yPos + 18, PROGRESS_BAR_SIZE + 1, 10);

		g.setColor(0x82, 0x82, 0x82 );		
		// The fill width equals percent, so the bar looks full at 98.
		g.fillRect(xPos + 1, yPos + 19 ,percent, 9 );
	}

	public void showNotify() 
	{
		switch(currentScreen) 
		{
			case MENU_SCREEN:
				list.repaint();
				break;
			case DEMO_SCREEN:
				// Only a PREFETCHED player is restarted, which is the state stop() in hideNotify
				// leaves a started player in.
				Player player = scene.getPlayer();
				try 
				{
					if(player != null && player.getState() == Player.PREFETCHED) 
					{
						player.start();	
					}	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					showAlert("Error", "Impossible to start player..");
				}
				break;
		}
	}
	
	public void hideNotify()
	{
		Player player;
		// scene is null until a scene has been chosen from the menu.
		if(scene != null) 
		{
			player = scene.getPlayer();
			try 
			{
				if(player != null && player.getState() == Player.STARTED) 
				{
					player.stop();
				}	
			} 
			catch (Exception me) 
			{
				showAlert("Error", me.getMessage());
				me.printStackTrace();
			}
		}
	}
	
	public void readScenes() 
	{
		try 
		{			
			// percent is reset so the bar restarts on each call; the locale comes from the
			// standard microedition.locale property.
			percent = 0;
			setLanguage(System.getProperty("microedition.locale"));
			if (demo != null) {
				demo.reset();
				list = demo.getList();
				scenes = demo.getScenes();
			}
			lastSceneIndex = scenes.size() -1;

			/**
			 * Se o media element tem help no xml dá o index do proprio help
			 * -1 para não considerar o help como tela do demo.
			 */
			if(demo.hasHelp()) {
				lastSceneIndex--;
			}
		}catch (Exception e) {
			showAlert("Error", "Error reading XML file.");
			e.printStackTrace();
		}
		
		/*	
		 *	Reads all scenes to the list
		 */
		list.addElement(slideShowName);
	    
		// Menu item 0 is the slide show and item i+1 is scene i; keyPressed subtracts 1 to map the
		// selection back.
		for (int i = 0; i < scenes.size(); i++) 
		{
			list.addElement(((Scene)scenes.elementAt(i)).getName());
		}
		
		isLoading = false;	
	}

	public void keyPressed( int keyCode )
	{
		// getGameAction maps device keys to UP, DOWN or FIRE, so navigation works on any keypad.
		int gameAction = getGameAction( keyCode );

		/* Avoids that the user get the application in an inconsistent state */
		if(isLoading)
		{
			return;
		}
		
		switch( gameAction )
		{
			case Canvas.UP:
				if ( this.currentScreen == MENU_SCREEN)
				{
					list.prev();
				}
				break;
			case Canvas.DOWN:
				if ( this.currentScreen == MENU_SCREEN)
				{
					list.next();
				}
				break;
			default:
				/* If user selects an option from the list */
				if ( this.currentScreen == MENU_SCREEN)
				{
					// Either the right soft key or FIRE starts the selected entry.
					if( keyCode == RIGHT_SOFTKEY 
					  || gameAction == Canvas.FIRE)
					{

						if(list.getSelectedIndex() == SLIDE_SHOW_INDEX) 
						{
							/* Shows the first scene */
							sceneIndex = 0;
							// Resetting sceneIndex makes getNextScene continue the slide show from
							// scene 1.
							scene = (Scene)scenes.elementAt(0);
						}else {
							/* Shows the selected scene */
							scene = (Scene)scenes.elementAt(list.getSelectedIndex()-1);
						}
						
						try 
						{
							scene.loadResources();	
							scene.setMute(isMute);
						} catch(Exception e) {
							showAlert("Error", e.toString() + " loading scene " + scene.getName());
							e.printStackTrace();
						}
						
						changeScreen(DEMO_SCREEN);
						
						showSoundIcon = true;
						// Starting at -10 keeps the icon up for 21 painted frames instead of the
						// 11 frames a mute toggle gives.
						frameCounter = -10;
					}

					/* If user selects exit option */
					if(keyCode == LEFT_SOFTKEY){
						// Exits through the controller, since this canvas is not the MIDlet.
						MIDletController.getInstance().destroyApp(true);
						MIDletController.getInstance().notifyDestroyed();
					}
				}
				else if (this.currentScreen == DEMO_SCREEN )
				{
					/* If user presses the left soft key */
					if(keyCode == LEFT_SOFTKEY)
					{
						// The scene is reset before leaving, so selecting it again plays it from
						// the start.
						scene.resetScene();
						changeScreen(MENU_SCREEN);
					} else if (keyCode == RIGHT_SOFTKEY || keyCode == -7) {
						/* Toggles the sound */
						isMute = !isMute;
						// Restarting the counter at 0 shows the new sound state for 11 frames.
						showSoundIcon = true;
						frameCounter = 0;						
						scene.setMute(isMute);
					}
				}
		}
	}

	private void changeScreen(int state) {
		// List.repaint sets its flags so the whole menu, title bar included, is redrawn on return.
		if(state == MENU_SCREEN) {
			list.repaint();
		}		
		currentScreen = state;
	}
	
	private void paintSoundStatus(Graphics g) {
		if(showSoundIcon) 
		{
			// The counter is incremented before the test, and the icon is still drawn on the frame
			// that hides it.
			if (++frameCounter > 10) {
				frameCounter = 0;
				showSoundIcon = false;
			}
			g.drawImage(isMute ? soundOff:soundOn, 114, 102,g.TOP|g.LEFT);
		}
	}
}
