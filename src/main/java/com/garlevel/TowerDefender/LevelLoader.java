/*
 * A background thread that starts itself on construction. It resets and loads the current level
 * and puts a mine on each mine spot. It then raises the preview flag and waits PREVIEW_TIME before
 * switching the screen state. If loading fails, the game is reported complete and play does not
 * start.
 */
package com.garlevel.TowerDefender;

import app.game.Mine;

import com.garlevel.TowerDefender.Utility.GameConstants;

/**
 * Loads GameConstants.levelIndex on its own thread while GameScreen shows state 25 and the map
 * preview, then starts play: state 13, or first the placement help (19) until the player has
 * placed a weapon once. Past the last level the game is complete.
 */
final class LevelLoader extends Thread {

	/** How long the loaded map's preview stays on screen. */
	private static final int PREVIEW_TIME = 1000;

	LevelLoader(int state) {
		start();
	}

	public void run() {
		GameScreen game = GameScreen.getInstance();
		game.resetLevel();
		if (!game.loadLevel(GameConstants.levelIndex)) {
			game.onGameComplete();
			return;
		}
		// The mine spots of the map get their mines while the level loads.
		for (int row = 0; row < GameConstants.mapRows; row++) {
			for (int column = 0; column < GameConstants.mapColumns; column++) {
				if (game.canPlaceAt(column, row)) {
					new Mine(game, game.getWeaponSprites()).place(column, row);
				}
			}
		}
		GameScreen.showLevelPreview = true;
		try {
			Thread.sleep(PREVIEW_TIME);
		} catch (InterruptedException e) {
			// start play at once
		}
		// The state start time is set just before the switch, so the new state counts its time
		// from here; isHelpShown picks 13 or 19.
		game.setStateStartTime(System.currentTimeMillis());
		GameScreen.setState(GameScreen.isHelpShown() ? 13 : 19);
	}
}
