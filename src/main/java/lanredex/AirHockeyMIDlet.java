/*
 * Runs the MIDlet lifecycle for the game. The constructor records the singleton, resolves the
 * locale into a language index, builds the engine and canvas and makes the canvas current.
 * startApp starts a Timer that ticks every 100 ms; each tick may call updateAndRepaint, which lets
 * the engine update and render and then paints the canvas synchronously. pauseApp sends the engine
 * to its menu and cancels the timer, so the next startApp builds a fresh one. When the engine
 * raises an exit request, a tick calls destroyApp, which stops the timer and notifies the
 * platform.
 */
package lanredex;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameEngine;
import unnamed.MenuPanel;

public class AirHockeyMIDlet extends MIDlet {
    /**
     * Re-entry guard for updateAndRepaint; volatile so the timer thread sees the value written at
     * the end of a pass without taking the lock.
     */
    public volatile boolean repainting = false;
    /**
     * Lets the next tick redraw even on the menu screen; the tick clears it before redrawing.
     */
    public static boolean forceRedraw = false;
    /**
     * 0 en, 1 fr, 2 it, 3 ge/de, 4 sp/es, as set by initLocale.
     */
    public static int languageIndex = 0;
    public static String languageCode;
    public static String locale;
    public static String forcedLocale;
    private static AirHockeyMIDlet instance;
    private GameCanvas canvas;
    private Timer timer;
    private GameEngine engine;
    public static Display display;
    
    // Constructor
    public AirHockeyMIDlet() {
    	// Must be assigned before initLocale, which reads the Force-Locale property through
    	// instance.
    	instance = this;
    	initLocale();	
        timer = null;
        engine = null;
        canvas = null;
        initEngine();
    } // endof: AirHockeyMIDlet
    
    // Init Functions
    private void initEngine() {
      engine = new GameEngine();
      canvas = new GameCanvas();
      display = Display.getDisplay(this);
      display.setCurrent(canvas);
    } // endof: initEngine
    
    public static final AirHockeyMIDlet getInstance() {
    	return instance;    	
    }
    
    // Start Application
    public final void startApp() 
    	throws javax.microedition.midlet.MIDletStateChangeException {
        startLoop();
    } // end startApp

    // Update and Repaint
    public final void updateAndRepaint() {
	  // The test and the set happen under one lock, so a concurrent caller returns instead of
	  // running a second update; the flag is cleared without the lock once painting ends.
	  synchronized (this) {
	  if (repainting)
	      return;
	
	  repainting = true;
	  }
	  boolean updated;
	  // Passes 100 ms, the timer period, as the step. Repaints only when the engine reports a
	  // change; serviceRepaints blocks until the paint is done, so the guard covers the paint too.
	  if ((updated = GameEngine.getInstance().updateAndRender(100, canvas, canvas.visible))) {
	      ((Canvas)canvas).repaint();
	      ((Canvas)canvas).serviceRepaints();
	  }
	
	  repainting = false;
      } // endof: updateAndRepaint
        
    private void startLoop() {
     TimerTask ticker;
     // The timer is null on the first start and after a pause; if a timer already exists, only a
     // repaint is requested.
     if (timer == null) {
    	ticker = new TimerTask() {

       		private long now = 0;
       		private long last = 0;
       	
       		public final void run()
       		{
       			now = System.currentTimeMillis();
       			// Drops a tick that comes less than 40 ms after the previous one, e.g. last=1000,
       			// now=1030 skips. last is updated even on a skip, so each tick is measured against
       			// the one just before it.
       			if ( now < last + 40 ) {
       				last = now;
       				return;
       			}
       			last = now;
	 		    
	 			// Redraws when off the menu screen, when the engine needs a clear, at MenuPanel
	 			// stage 9, or when forced.
	 			if ( engineOf( AirHockeyMIDlet.this ).screenManager.currentScreen != GameEngine.menuStateId || engineOf( AirHockeyMIDlet.this ).needsClear || MenuPanel.currentStage == 9 || AirHockeyMIDlet.forceRedraw ) {
	 				AirHockeyMIDlet.forceRedraw = false;
	 				AirHockeyMIDlet.this.updateAndRepaint();
	 			}

	 			// Checked on every tick, redrawn or not; any exception from destroyApp is ignored.
	 			if (engineOf( AirHockeyMIDlet.this ).consumeExitRequest() ) {
	 				try {
	 					AirHockeyMIDlet.this.destroyApp(true);
	 				} catch (Exception e) {
	 					
	 				}
	 			} 
       		} // end run
    	};
        timer = new Timer();
        // The first run is immediate. At a fixed rate, late ticks can fire in a burst, and the 40
        // ms check drops those.
        timer.scheduleAtFixedRate(ticker, 0, 100);
      } else {
	  	((Canvas)canvas).repaint();
      }
      // Runs on every startApp, both on a fresh start and on a resume.
      engine.showGame();
     } // endof: startLoop

     public static final int getLanguageIndex()
     {
         return languageIndex;
     }
     
     public static final void initLocale()
     {
        // Starts from the current index, so an unrecognized code such as "pt" leaves the language
        // unchanged.
        int i = languageIndex;
        locale = System.getProperty("microedition.locale");
        // Force-Locale overrides the device locale when it has at least two characters; a null or
        // too-short result falls back to "en". Only the first two characters are compared, e.g.
        // "fr-FR" gives "fr" and index 1.
        forcedLocale = ((MIDlet)instance).getAppProperty("Force-Locale");
        if(forcedLocale != null && forcedLocale.length() > 1)
        {
            locale = forcedLocale;
        }
        if(locale == null || locale.length() < 2)
        {
            locale = "en";
        }
        languageCode = locale.substring(0, 2);
        if(languageCode.equals("en"))
        {
            i = 0;
        }
        if(languageCode.equals("fr"))
        {
            i = 1;
        }
        if(languageCode.equals("it"))
        {
            i = 2;
        }
        if(languageCode.equals("ge") || languageCode.equals("de"))
        {
            i = 3;
        }
        if(languageCode.equals("sp") || languageCode.equals("es"))
        {
            i = 4;
        }
        languageIndex = i;
     } // end initLocale()

     // Pause Application
     public final void pauseApp() {
	if (engine != null) {
          // The engine returns to its menu before the timer stops.
          engine.showMenu();
  	}
         
	 if (timer != null) {
  	  timer.cancel();
  	  timer = null;
	 }
     }
	
     // Destroy Application
     public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	 if (timer != null) {
	    timer.cancel();
	    timer = null;
	 }

	 canvas = null;
	 notifyDestroyed();
     }
     
     public static final GameEngine engineOf( AirHockeyMIDlet dlet )
     {
    	 return dlet.engine;
     } // endof: engineOf

}
