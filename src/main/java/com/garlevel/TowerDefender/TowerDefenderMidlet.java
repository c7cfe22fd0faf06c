/*
 * Creates the game canvas, restores saved player settings and progress from the "tower2rms"
 * record, reads the "liked" record into Dispatcher.state, then shows the canvas. saveState writes
 * the same seven values in the same order the constructor reads them back, so both sides must
 * change together.
 */
package com.garlevel.TowerDefender;

import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import screens.ChallengeScreen;
import ui.GameFont;
import storage.ObjectSerializer;
import app.dispatch.Dispatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TowerDefenderMidlet extends MIDlet{
       
   private TowerCanvas gc ;
   private static TowerDefenderMidlet instance;
   public TowerDefenderMidlet() {
	  instance = this;
      gc = TowerCanvas.getInstance();
      // STATE_LOGO is not in delayedScreens, so this call neither sleeps nor starts a transition.
      gc.setState(TowerCanvas.STATE_LOGO);
      try{
      // A null record means nothing was saved yet. A short or mismatched record throws during
      // reading, and the catch below leaves the remaining values unchanged.
      byte[] data = ExitRules.readRecord("tower2rms"); // Retrieve the saved data (if any) from the RMS
		if (data != null) { // The data is available
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			GameScreen.soundOn = ((Boolean)ObjectSerializer.read(bais, null)).booleanValue();
			GameScreen.musicOn = ((Boolean)ObjectSerializer.read(bais, null)).booleanValue();
			GameFont.coins = ((Integer)ObjectSerializer.read(bais, null)).intValue();
			ChallengeScreen.progress = ((Integer)ObjectSerializer.read(bais, null)).intValue();
			boolean unlockedLevels[] = (boolean[])ObjectSerializer.read(bais, null);
			int[] scores = (int[])ObjectSerializer.read(bais, null);
			GameScreen.hintsOn = ((Boolean)ObjectSerializer.read(bais, null)).booleanValue();
			// The unlocked levels and scores are assigned only after all seven reads have
			// succeeded.
			GameConstants.unlockedLevels = unlockedLevels;
			ChallengeScreen.scores = scores;
			
			bais.close();
		}
		
		byte[] likeCount = ExitRules.readRecord("liked");
		if(likeCount!=null){
			// The record's text is parsed as a decimal integer; a parse failure is caught below.
			Dispatcher.state=Integer.parseInt(new String(likeCount));
			System.out.println("FacebookLike.likeCount : "+Dispatcher.state);
		}
		
      }
      catch (Exception e) {
    	  e.printStackTrace();
      }
      // The canvas is shown even if restoring failed.
      Display.getDisplay(this).setCurrent(gc);
      
   }
	
	
	/**
	 * The lifecycle methods are empty; all setup happens in the constructor.
	 */
	public void startApp() {
				
	}
	public void pauseApp() {
		
	}
	public void destroyApp(boolean flag) {

	}
	/**
	 * @return the instance
	 */
	public static TowerDefenderMidlet getInstance() {
		return instance;
	}
	
	/**
	 * The order of the writes must match the reads in the constructor. Failures are only printed,
	 * and the record keeps its previous contents.
	 */
	public static void saveState(){
		try {  // Save the player info to RMS
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectSerializer.write(new Boolean(GameScreen.soundOn), baos);
			ObjectSerializer.write(new Boolean(GameScreen.musicOn), baos);
			ObjectSerializer.write(new Integer(GameFont.coins), baos);
			ObjectSerializer.write(new Integer(ChallengeScreen.progress), baos);
			ObjectSerializer.write(GameConstants.unlockedLevels, baos);
			ObjectSerializer.write(ChallengeScreen.scores, baos);
			ObjectSerializer.write(new Boolean(GameScreen.hintsOn), baos);
			baos.flush();
			
			ExitRules.writeRecord("tower2rms", baos.toByteArray());
        }
        catch (Exception e) {
            // Failed to save the player data
        	e.printStackTrace();
        }
	}
}
