/*
 * Runs the demo as a MIDlet: startApp starts one thread, and run then re-queues itself with
 * callSerially, so the first pass runs on that thread and later passes run on the display's event
 * thread. While the canvas is loading, a pass builds and shows the main canvas once, then calls
 * readScenes until it clears isLoading. After that, each pass updates and repaints the canvas and
 * sleeps to pace frames to about gameDelay milliseconds. A static instance lets other classes
 * reach this MIDlet.
 */
package com.ixrodex.j2me.motodemo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDletController extends MIDlet implements Runnable 
{
	private static final String MID_CONTROLLER_CLASS_NAME = "com.ixrodex.j2me.motodemo.MIDletController";
	public static Display display;
	/**
	 * Target length of one frame in milliseconds.
	 */
	private final int gameDelay = 60;
	private Thread thread = null;
	
	/**
	 * Indicates that the main canvas still has to be created.
	 */
	private boolean firstTime;
	public MainCanvas mainCanvas;
	
	private static MIDletController instance = null;
	
	public MIDletController() 
	{
		super();
		firstTime = true;
		display = Display.getDisplay(this);
		// Storing the platform-created object here means getInstance returns it instead of
		// building a second MIDlet.
		instance = this;
	}
	
	public static MIDletController getInstance() 
	{
		if (instance == null) 
		{
			try 
			{
				instance = (MIDletController) Class.forName(
						MID_CONTROLLER_CLASS_NAME).newInstance();
			} 
			catch (ClassNotFoundException ex) 
			{
				ex.printStackTrace();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public void startApp()
	{
		// startApp can be called again after a pause; the null check keeps a single loop running.
		if (thread == null) 
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	public void pauseApp()
	{
	}

	
	public void destroyApp(boolean unconditional)
	{
	}

	public void run()
	{
		if(mainCanvas != null && !mainCanvas.isLoading)
		{
			long initialTime = System.currentTimeMillis();
			long difference= 0;

			mainCanvas.update();
			mainCanvas.repaint();
			mainCanvas.serviceRepaints();

			difference = System.currentTimeMillis() - initialTime;
			try 
			{
				// If update and paint took 15 ms the pass sleeps 45 ms, keeping frames near 60 ms;
				// if they took 70 ms it still yields for 5 ms.
				if (difference < gameDelay)
				{
					Thread.sleep(gameDelay - difference);
				}
				else
				{
					Thread.sleep(5);
				}
			} catch (Exception err) 
			{
				err.printStackTrace();
			}

		}
		else{
			// firstTime limits canvas creation to one pass, while readScenes runs on every pass
			// until it sets isLoading to false.
			if(firstTime)
			{
				mainCanvas = new MainCanvas();			

				display.setCurrent(mainCanvas);
				mainCanvas.repaint();
				mainCanvas.serviceRepaints();
				
				firstTime = false;
			}
			mainCanvas.readScenes();
		}
			// Queuing run again after pending repaints is what forms the loop; without it run
			// executes only once.
			display.callSerially(this);
	
	}

	public void quitApp() 
	{
		destroyApp(false);
		notifyDestroyed();
	}

}
