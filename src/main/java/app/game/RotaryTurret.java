/*
 * Runs a turret that turns through 16 directions toward the last accepted touch and, while
 * selected, damages a live target on every update in which its current direction equals the
 * touched one. handlePointer turns the touch angle into targetFrame. update applies damage and
 * then advances frame toward targetFrame through ExitRules.stepTowards. paint draws the
 * direction's frame from frameSequence and, when aligned with a live target, overlays the matching
 * animation from animationIndex at that frame's offset. While inactive it draws frame 49 on the
 * cursor tile, and update sets finished from the cursor tile check.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import sprites.AnimationSet;
import sprites.SpriteSet;
import javax.microedition.lcdui.Graphics;

public final class RotaryTurret extends Attacker {

	private AnimationSet animations;
	private int frame;
	/**
	 * Direction chosen by the last accepted touch, kept in 0..15 by the modulo in handlePointer.
	 */
	private int targetFrame;
	/**
	 * frameSequence and animationIndex are parallel, one entry per direction; frame indexes both, so
	 * they must keep the same length.
	 */
	private static int[] frameSequence = { 54, 92, 55, 93, 56, 86, 49, 87, 50, 88, 51, 89, 52, 90, 53, 91 };
	private static int[] animationIndex = { 20, 27, 17, 28, 19, 21, 14, 22, 18, 23, 15, 24, 19, 25, 16, 26 };
	/**
	 * Integer division: 360 / 16 gives 22, not 22.5, so the 16 sectors end at 352 degrees.
	 */
	private static int sectorAngle = 360 / animationIndex.length;
	/**
	 * Filled by getFrameOffset; entries 0 and 1 shift the overlay animation in x and y.
	 */
	private int[] spriteOffset = new int[4];


	public RotaryTurret( GameScreen gameScreen, SpriteSet spriteSet ) {
		super( gameScreen, spriteSet );
		screen = gameScreen;
		// Also the amount passed to takeDamage on each aligned update.
		cooldown = 92000;
		imageId = GameConstants.turretImage;
		animations = new AnimationSet( this.spriteSet );
		size = 20;
	}


	public final void paint( Graphics graphics ) {
		if( !active ) {
			spriteSet.drawFrame( graphics, 49, ( ( GameConstants.cursorColumn * GameConstants.tileWidth ) - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( ( GameConstants.cursorRow * GameConstants.tileHeight ) - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0x14 );
			return;
		}
		if( target == null || !target.isAlive() ) {
			spriteSet.drawFrame( graphics, frameSequence[ frame ], ( screenX - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( screenY - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0 );
		} else {
			spriteSet.drawFrame( graphics, frameSequence[ frame ], ( screenX - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( screenY - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0 );
	
			// The overlay is drawn only once the turret has reached the touched direction.
			if( frame == targetFrame ) {
				spriteSet.getFrameOffset( frameSequence[ frame ], spriteOffset, 0 );
				animations.getAnimation( animationIndex[ frame ] ).paint( graphics,
						( ( screenX - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ) ) + spriteOffset[ 0 ],
						( ( screenY - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ) ) + spriteOffset[ 1 ], 0, true );
			}
		}
	}


	public final void update() {
		if( !active ) {
			// finished becomes true only when layer 2 of the cursor tile holds 0x16 and the map
			// view is not busy.
			if( screen.getMapView().getTileMap().getTile( GameConstants.cursorColumn, GameConstants.cursorRow, 2 ) == 0x16 ) {
				if( !GameScreen.getInstance().getMapView().isBusy() ) {
					finished = true;
			
				} else {
					finished = false;
				}
			} else {
				finished = false;
			}
		}

		
		// Runs whether or not the turret is active, since the inactive branch does not return.
		if( selected ) {
			if( frame == targetFrame && target != null && target.isAlive() ) {
				// Damage is tested against the direction before this update's step, so the first
				// hit lands on the update after the turret arrives.
				target.takeDamage( cooldown );
			}
			frame = ExitRules.stepTowards( frame, targetFrame, frameSequence.length );
		}
	}


	public final boolean handlePointer( int x, int y ) {
		boolean result;

		if( ( result = super.handlePointer( x, y ) ) ) {
			// Angle from the centre of frame 50 to the touch, divided into sectors; for example
			// 100 degrees / 22 gives direction 4, and 352 to 359 wrap round to direction 0.
			targetFrame = Effect.angleBetween( screenX + ( spriteSet.getFrameWidth( 50 ) >> 1 ), screenY + ( spriteSet.getFrameHeight( 50 ) >> 1 ), x, y ) / sectorAngle % animationIndex.length;
		}
		return result;
	}


	public final boolean isFinished() {
		return finished;
	}


	public final void setActive( boolean active ) {
		this.active = active;
	}


	public final boolean isActive() {
		return active;
	}


	public final void setSelected( boolean selected ) {
		this.selected = selected;
	}


	public final void setScreenX( int screenX ) {
		this.screenX = screenX;
	}


	public final void setScreenY( int screenY ) {
		this.screenY = screenY;
	}


	public final int getScreenX() {
		// setScreenX stores map coordinates, while this getter gives them relative to the camera.
		return screenX - GameConstants.camera.x;
	}


	public final int getScreenY() {
		return screenY - GameConstants.camera.y;
	}


	public final int getSize() {
		// Constant that matches the size set in the constructor.
		return 20;
	}

}
