/*
 * A thread that runs once on construction for the canvas state it was made with. It does that
 * state's loading work away from the paint thread and then usually moves the canvas to the next
 * state. A state with no case does nothing.
 */
package com.garlevel.TowerDefender;

import com.garlevel.TowerDefender.Utility.GameConstants;

import screens.MainMenu;

/**
 * The work behind a canvas state that waits for loading, done on its own thread so that frames
 * keep being drawn, followed by the next state: 1 sets up the game and shows the intro (2), 2 drops
 * the logo, 3 frees the game and opens the main menu (4), 7 loads a level and starts play (9) and
 * 25 moves to the dispatcher (29).
 */
final class ScreenTransition extends Thread {

	private final TowerCanvas canvas;
	private final int state;

	ScreenTransition(TowerCanvas canvas, int state) {
		this.canvas = canvas;
		this.state = state;
		start();
	}

	public void run() {
		switch (state) {
		case TowerCanvas.STATE_SPLASH:
			TowerCanvas.initGame(canvas);
			canvas.setState(TowerCanvas.STATE_INTRO);
			break;
		case TowerCanvas.STATE_INTRO:
			TowerCanvas.clearLogo(canvas, TowerCanvas.getLogoImage(canvas));
			break;
		case TowerCanvas.STATE_MENU_SPLASH:
			GameScreen game = TowerCanvas.getGameScreen(canvas);
			// Only an existing game is released and cleared; resources and the challenge screen
			// are freed either way.
			if (game != null) {
				game.release();
				TowerCanvas.setGameScreen(canvas, null);
				TowerCanvas.resetGameData(canvas);
			}
			TowerCanvas.releaseResources(canvas);
			TowerCanvas.clearChallengeScreen(canvas, null);
			// A main menu built once is kept and reused on later visits.
			if (TowerCanvas.getMenuScreen(canvas) == null) {
				TowerCanvas.setMenuScreen(canvas, new MainMenu(GameConstants.gameMenuItems, 1));
			}
			canvas.setState(TowerCanvas.STATE_MAIN_MENU);
			break;
		case TowerCanvas.STATE_LEVEL_SPLASH:
			if (TowerCanvas.getGameScreen(canvas) == null) {
				// A game screen is created and initialised only when none exists; otherwise the
				// existing one is reused.
				TowerCanvas.setGameScreen(canvas, new GameScreen()).init();
			}
			TowerCanvas.reloadResources(canvas);
			// The game's own state goes to 25 before the canvas shows the game, so the first game
			// frame is the level-loading state.
			GameScreen.setState(25);
			canvas.setState(TowerCanvas.STATE_GAME);
			break;
		case TowerCanvas.STATE_DISPATCHER_SPLASH:
			canvas.setState(TowerCanvas.STATE_DISPATCHER);
			break;
		}
	}
}
