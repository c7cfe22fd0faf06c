/*
 * Base of the player's weapons: subclasses fill in frame, projectile frame, damage, cooldown,
 * range, projectile speed and shot limit in their constructors. Before placement the weapon is
 * drawn on the cursor tile, and update sets finished from the screen's free-slot test. place fixes
 * it on a tile and lists it with the screen's attackers and in ObjectList's draw order. Once
 * placed, attack hands a new Projectile to the screen at most once per cooldown, aimed at the
 * target given through setTarget.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.ObjectList;

import sprites.Sprite;
import sprites.SpriteSet;
import towers.TowerBase;

import javax.microedition.lcdui.Graphics;

/**
 * A weapon of the player. Until placed (not active) it follows the cursor and finished tells
 * whether the cursor tile takes it; placed, it shoots projectiles at the target GameScreen gives
 * it, one every cooldown milliseconds with at most getMaxShots in flight.
 */
public class Attacker {

	public GameScreen screen;
	public SpriteSet spriteSet;
	public Sprite launchSprite;
	public Sprite impactSprite;
	/** The range in pixels from the centre of the weapon's tile. */
	public int size;
	public int imageId;
	public boolean active;
	public boolean selected;
	public boolean finished;
	public TowerBase target;
	/** The top-left corner of the weapon's tile on the map. */
	public int screenX;
	public int screenY;
	public int cooldown;
	public int x;
	public int price;
	/** The frame of the weapon's body and of its projectile. */
	protected int frame;
	protected int projectileFrame;
	protected int damage;
	protected int projectileSpeed;
	protected int maxShots;
	private boolean hasTarget;
	private int shotCount;
	private long lastShot;

	public Attacker(GameScreen gameScreen, SpriteSet spriteSet) {
		screen = gameScreen;
		this.spriteSet = spriteSet;
	}

	public void paint(Graphics graphics) {
		// An unplaced weapon follows the cursor tile; either way the sprite is drawn at the tile
		// centre, shifted by the camera.
		int left = active ? screenX : GameConstants.cursorColumn * GameConstants.tileWidth;
		int top = active ? screenY : GameConstants.cursorRow * GameConstants.tileHeight;
		spriteSet.drawFrame(graphics, frame, left - GameConstants.camera.x + (GameConstants.tileWidth >> 1),
				top - GameConstants.camera.y + (GameConstants.tileHeight >> 1), 0);
	}

	/** Before placement: a free weapon slot under the cursor takes the weapon. */
	public void update() {
		if (!active) {
			finished = screen.isCursorOnFreeSlot();
		}
	}

	/** Puts the weapon on a tile of the map and into play. */
	public void place(int column, int row) {
		// x and screenX both get the tile's left edge; screenX and screenY are also the origin for
		// range tests and draw depth.
		screenX = x = column * GameConstants.tileWidth;
		screenY = row * GameConstants.tileHeight;
		active = true;
		selected = true;
		screen.getAttackers().addElement(this);
		// Inserted only after screenY is set, because ObjectList orders objects by screenY.
		ObjectList.insert(this);
	}

	/** A placed weapon takes the taps on the map; x and y are map coordinates. */
	public boolean handlePointer(int x, int y) {
		// The coordinates are not looked at: any tap is taken while the weapon is placed and
		// selected.
		return active && selected;
	}

	public boolean isInRange(int px, int py) {
		// Squared distance is compared with squared range, so no square root is needed. With
		// 16-pixel tiles and size 40, a point 24 right and 32 below the centre gives 576 + 1024 =
		// 1600, exactly 40 squared, and counts as in range.
		int dx = px - (screenX + (GameConstants.tileWidth >> 1));
		int dy = py - (screenY + (GameConstants.tileHeight >> 1));
		return dx * dx + dy * dy <= size * size;
	}

	public boolean hasTarget() {
		return hasTarget;
	}

	public void setHasTarget(boolean hasTarget) {
		this.hasTarget = hasTarget;
	}

	public TowerBase getTarget() {
		return target;
	}

	public void setTarget(TowerBase target) {
		this.target = target;
	}

	/** One step against the target: the weapon's own update, then a shot when the cooldown is over. */
	public void attack() {
		// Calls the possibly overridden update first; for a placed weapon the base version does
		// nothing.
		update();
		// lastShot starts at 0, so the first call fires at once; after that the elapsed
		// milliseconds must reach cooldown.
		if (System.currentTimeMillis() - lastShot >= cooldown) {
			lastShot = System.currentTimeMillis();
			// A fresh Projectile is built for each shot with this weapon's projectile frame,
			// damage and speed, aimed at the current target.
			screen.fireProjectile(new Projectile(spriteSet, projectileFrame, target, damage, projectileSpeed), this);
		}
	}

	public int getShotCount() {
		return shotCount;
	}

	public void setShotCount(int shotCount) {
		this.shotCount = shotCount;
	}

	public int getMaxShots() {
		return maxShots;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isActive() {
		return active;
	}
}
