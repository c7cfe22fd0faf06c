/*
 * Holds the pixel position, health and state of a unit that a subclass's update moves by calling
 * updateTower each tick. A new direction is chosen only when the unit sits exactly on a tile
 * corner, so it always moves whole tiles. Road checks read layer 2 of the map's tile map through
 * MapView.isRoad. The walk ends on the base tile given by the wave manager. isAlive combines state
 * and health, so either state -1 or health at or below 0 takes the unit out of play.
 */
package towers;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy unit. It appears with its build animation, then walks the road of the map tile by tile
 * to the base: straight on while it can, else turning onto the road, never back. Direction 4 is
 * up, 1 right, 2 down and 3 left.
 */
public abstract class TowerBase {

	/** Pixels walked per update; a tile's width and height are multiples of it. */
	private static final int SPEED = 1;

	protected int type;
	protected int price;
	protected int power;
	protected String name;
	protected int x;
	protected int y;
	protected int direction;
	protected Sprite upAnim;
	protected Sprite rightAnim;
	protected Sprite downAnim;
	protected Sprite leftAnim;
	protected SpriteSet towerSprites;
	protected SpriteSet frameSprites;
	protected final MapView map;
	/**
	 * Starts at the constructor's life value. takeDamage can push it below zero.
	 */
	private int health;
	/**
	 * Stays 0 until setState is called; only -1 has a meaning here.
	 */
	private int state;
	private boolean built;

	public TowerBase(int life, SpriteSet towerSprites, SpriteSet frameSprites, SpriteSet fireSprites, MapView map) {
		health = life;
		this.towerSprites = towerSprites;
		this.frameSprites = frameSprites;
		this.map = map;
	}

	public abstract void paint(Graphics graphics);

	public abstract void update();

	/** False once the build animation has played. */
	public abstract boolean isIdle();

	public abstract int getWidth();

	public abstract int getHeight();

	/** Puts the unit on a tile. */
	public final void place(int column, int row) {
		// Places the unit at the tile's top-left corner. For example, column 3 with 16-px tiles
		// gives x 48.
		x = column * GameConstants.tileWidth;
		y = row * GameConstants.tileHeight;
	}

	public final boolean isBuilt() {
		return built;
	}

	/** One step: the build animation first, then the walk, which stops on the base tile. */
	protected final void updateTower() {
		// The tick that sees the idle phase end only sets built; walking starts on the following
		// tick.
		if (!built) {
			built = !isIdle();
			return;
		}
		// A tile's width and height must be multiples of SPEED, or the unit would never land on a
		// corner again.
		if (x % GameConstants.tileWidth == 0 && y % GameConstants.tileHeight == 0) {
			int column = x / GameConstants.tileWidth;
			int row = y / GameConstants.tileHeight;
			// This compares x in pixels with getEndX and the row in tiles with the base row.
			// Returning here leaves the unit still on the base tile for good.
			if (x == getEndX() && row == GameScreen.getInstance().getWaveManager().getBaseRow()) {
				return;
			}
			// nextDirection gives 0 when no road leads on, which leaves the unit standing. The
			// next tick on the same corner tries again.
			direction = nextDirection(column, row);
		}
		if (direction == 4) {
			y -= SPEED;
		} else if (direction == 1) {
			x += SPEED;
		} else if (direction == 2) {
			y += SPEED;
		} else if (direction == 3) {
			x -= SPEED;
		}
	}

	private int nextDirection(int column, int row) {
		// The unit keeps going straight whenever the road allows.
		if (direction != 0 && isRoad(column, row, direction)) {
			return direction;
		}
		// back is the reverse of the current direction. It is 0 before the first move, so then all
		// four directions are candidates.
		int back = direction == 0 ? 0 : (direction == 4 ? 2 : direction == 2 ? 4 : direction == 1 ? 3 : 1);
		// The first road found in the order 1 right, 2 down, 3 left, 4 up wins. For example, a
		// unit heading up into a T-junction with road to the left and right turns right.
		for (int d = 1; d <= 4; d++) {
			if (d != direction && d != back && isRoad(column, row, d)) {
				return d;
			}
		}
		return 0;
	}

	private boolean isRoad(int column, int row, int towards) {
		int c = column + (towards == 1 ? 1 : towards == 3 ? -1 : 0);
		int r = row + (towards == 2 ? 1 : towards == 4 ? -1 : 0);
		// Neighbours outside the map count as no road.
		if (c < 0 || r < 0 || c >= map.getTileMap().getColumns() || r >= map.getTileMap().getRows()) {
			return false;
		}
		return MapView.isRoad(map.getTileMap().getTile(c, r, 2));
	}

	/** Still in play: not removed and with life left. */
	public final boolean isAlive() {
		// A unit with any state other than -1 but with health at 0 or below is also not alive.
		return state != -1 && health > 0;
	}

	public final boolean isActive() {
		return isAlive();
	}

	/** Not killed: a unit that reached the base or was removed is still moving, a killed one not. */
	public final boolean isMoving() {
		// Looks at health only; the state is ignored.
		return health > 0;
	}

	public final int getPosX() {
		return x;
	}

	public final int getPosY() {
		return y;
	}

	public final int getCenterX() {
		// The centre uses the subclass's size, which for Tower comes from frame 11.
		return x + (getWidth() >> 1);
	}

	public final int getCenterY() {
		return y + (getHeight() >> 1);
	}

	/** The x of the base tile, where the walk ends. */
	public final int getEndX() {
		return GameScreen.getInstance().getWaveManager().getBaseColumn() * GameConstants.tileWidth;
	}

	/** -1 takes the unit out of play. */
	public final void setState(int state) {
		this.state = state;
	}

	public final void setHealth(int health) {
		this.health = health;
	}

	public final void takeDamage(int damage) {
		health -= damage;
	}

	/** The game score paid for a kill. */
	public final int getScore() {
		// For example, power 4 pays 40.
		return power * 10;
	}

	/** The money paid for a kill. */
	public final int getReward() {
		return price;
	}
}
