/*
 * Draws one row per level in WaveManager's level count. A row is greyed and marked Locked when its
 * GameConstants.unlockedLevels entry is false; otherwise it shows the medal image picked by
 * scores. init copies progress into unlockedLevels. setFont must be called before render or any
 * input, because row sizes come from that font. Up and down keys move a clamped cursor. Fire on an
 * unlocked row stores the level in GameConstants.levelIndex and switches the canvas to the level
 * splash. Taps take the same fire path through handleKey.
 */
package screens;

import com.garlevel.TowerDefender.TowerCanvas;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.GameImage;

import gfx.Font;
import level.WaveManager;

import javax.microedition.lcdui.Graphics;

/**
 * The level choice (canvas state 6): every level of the level table, locked or open, with the
 * best medal won on it. Choosing an open level starts it; a soft key returns to the main menu.
 */
public final class ChallengeScreen {

	/** The number of open levels; saved. */
	public static int progress = 1;
	/** The best medal per level, 0 gold, 1 silver, 2 bronze, 3 none; saved. */
	public static int[] scores = new int[WaveManager.getLevelCount()];
	static {
		// Every level starts at 3, meaning no medal. render draws nothing for it because 3 is not
		// below MEDALS.length.
		for (int i = 0; i < scores.length; i++) {
			scores[i] = 3;
		}
	}

	/**
	 * Indexed by a score of 0 to 2, and its length is the cut-off that decides whether a medal is
	 * drawn.
	 */
	private static final GameImage[] MEDALS = { GameConstants.goldMedalImage, GameConstants.silverMedalImage,
			GameConstants.bronzeMedalImage };

	private final String title;
	private Font font;
	private int cursor;

	public ChallengeScreen(String title) {
		this.title = title;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/** Opens the levels that progress has reached. */
	public void init() {
		// This only ever sets entries, so a level opened earlier stays open even when progress is
		// lower. The double bound keeps a large progress from overrunning the table; for example,
		// progress 3 opens indices 0, 1 and 2.
		for (int i = 0; i < progress && i < GameConstants.unlockedLevels.length; i++) {
			GameConstants.unlockedLevels[i] = true;
		}
		cursor = 0;
	}

	private int rowHeight() {
		// Each row is two font lines tall, so the label drawn half a line down sits with equal
		// padding above and below.
		return font.getHeight() << 1;
	}

	private int rowTop(int level) {
		// Rows start below two title-font lines. For example, a title height of 12 and a row
		// height of 20 put level 2 at 24 + 2 * 20 = 64.
		return GameConstants.titleFont.getHeight() * 2 + level * rowHeight();
	}

	public void render(Graphics g) {
		g.setColor(0x223411);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0xffffff);
		GameConstants.titleFont.drawString(g, title, GameConstants.screenWidth >> 1,
				GameConstants.titleFont.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
		for (int level = 0; level < WaveManager.getLevelCount(); level++) {
			int y = rowTop(level);
			g.setColor(level == cursor ? 0x4b6036 : 0x2f4419);
			// The bar is 2 pixels shorter than the row, which leaves a visible gap between
			// neighbouring bars.
			g.fillRect(4, y, GameConstants.screenWidth - 8, rowHeight() - 2);
			g.setColor(GameConstants.unlockedLevels[level] ? 0xffffff : 0x808080);
			font.drawString(g, "Level " + (level + 1), 10, y + (font.getHeight() >> 1), 0);
			if (!GameConstants.unlockedLevels[level]) {
				font.drawString(g, "Locked", GameConstants.screenWidth - 10, y + (font.getHeight() >> 1),
						Graphics.TOP | Graphics.RIGHT);
			} else if (scores[level] < MEDALS.length) {
				GameImage medal = MEDALS[scores[level]];
				// Medal images are loaded on the first frame that shows them, not up front.
				if (medal.needsLoading()) {
					medal.load();
				}
				g.drawImage(medal.getImage(), GameConstants.screenWidth - 10, y + (rowHeight() >> 1),
						Graphics.VCENTER | Graphics.RIGHT);
			}
		}
		g.setColor(0xffffff);
		font.drawString(g, "Back", 5, GameConstants.screenHeight - font.getHeight(), 0);
	}

	public void handleKey(int keyCode, int action) {
		if (ExitRules.isExitKey(keyCode)) {
			TowerCanvas.getInstance().setState(TowerCanvas.STATE_MAIN_MENU);
		} else if (ExitRules.isDownKey(keyCode, action)) {
			// The cursor stops at the last level instead of wrapping round.
			if (cursor < WaveManager.getLevelCount() - 1) {
				cursor++;
			}
		} else if (ExitRules.isUpKey(keyCode, action)) {
			if (cursor > 0) {
				cursor--;
			}
		} else if (ExitRules.isFireKey(keyCode, action) && GameConstants.unlockedLevels[cursor]) {
			GameConstants.levelIndex = cursor;
			TowerCanvas.getInstance().setState(TowerCanvas.STATE_LEVEL_SPLASH);
		}
	}

	/** A tap on a level chooses it, a tap on Back returns to the menu. */
	public void handlePointer(int x, int y) {
		for (int level = 0; level < WaveManager.getLevelCount(); level++) {
			if (ExitRules.isInside(0, rowTop(level), GameConstants.screenWidth, rowHeight(), x, y)) {
				cursor = level;
				// The tap goes through handleKey with the FIRE action, so a tap on a locked row is
				// ignored just like a key press.
				handleKey(Integer.MAX_VALUE, javax.microedition.lcdui.Canvas.FIRE);
			}
		}
		// The Back hit box is twice the label's width and two lines tall at the bottom left,
		// larger than the drawn text.
		int w = font.stringWidth("Back") << 1;
		int h = font.getHeight() << 1;
		if (ExitRules.isInside(0, GameConstants.screenHeight - h, w, h, x, y)) {
			TowerCanvas.getInstance().setState(TowerCanvas.STATE_MAIN_MENU);
		}
	}
}
