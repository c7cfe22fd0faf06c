/*
 * Collects up to a given number of live units whose centres lie in a map rectangle. On each paint
 * it drops those that have died and draws the marker sprite at each survivor's centre, so the list
 * from getTargets shrinks as units die.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import towers.TowerBase;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The targets of the air strike: the live units found in a rectangle of the map, each marked on
 * screen until it is destroyed.
 */
public final class Selector {

	private final Sprite marker;
	private final Vector targets = new Vector();

	public Selector(SpriteSet spriteSet, int animation) {
		marker = new Sprite(spriteSet, animation);
	}

	/** Takes up to count live units inside the rectangle as targets. */
	public void setup(int count, int x, int y, int width, int height) {
		// Earlier targets are cleared, so each setup starts a fresh selection.
		targets.removeAllElements();
		Vector towers = GameScreen.getInstance().getTowers();
		// Scans the screen's units in list order and stops once count targets are taken; a count
		// of zero takes none. The rectangle includes its left and top edges only.
		for (int i = 0; i < towers.size() && targets.size() < count; i++) {
			TowerBase tower = (TowerBase) towers.elementAt(i);
			if (tower.isAlive() && tower.getCenterX() >= x && tower.getCenterX() < x + width
					&& tower.getCenterY() >= y && tower.getCenterY() < y + height) {
				targets.addElement(tower);
			}
		}
	}

	/** Drops the destroyed targets and marks the others. */
	public void paint(Graphics g) {
		// Walks backward so that removing an element does not skip the one after it.
		for (int i = targets.size() - 1; i >= 0; i--) {
			TowerBase tower = (TowerBase) targets.elementAt(i);
			if (!tower.isAlive()) {
				targets.removeElementAt(i);
			} else {
				marker.paint(g, tower.getCenterX() - GameConstants.camera.x, tower.getCenterY() - GameConstants.camera.y, 0,
						true);
			}
		}
	}

	public Vector getTargets() {
		return targets;
	}
}
