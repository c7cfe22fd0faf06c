/*
 * Places an attacker on the map grid that, once active, launches an Effect at its target when
 * touched, with more than 3000 ms between launches. While inactive it draws a marker on the cursor
 * tile. In that state, update() sets finished from the cursor tile's layer-2 value and from
 * whether the map view is busy. handlePointer builds the effect and resets the launch and impact
 * sprites. paint then plays launch, impact and idle frames in turn, and adds the effect to the
 * screen's effect list while the launch sprite shows its second-to-last frame.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;
import sprites.Sprite;
import sprites.SpriteSet;
import javax.microedition.lcdui.Graphics;

public final class DelayedSpawner extends Attacker {

	/**
	 * Starts at construction time, so the first launch needs more than 3000 ms to pass after the
	 * spawner is built.
	 */
	private long lastSpawnTime = System.currentTimeMillis();
	private SpriteSet effectSprites;
	/**
	 * Created in handlePointer and handed to the screen's effects list by paint during the launch
	 * animation.
	 */
	private Effect spawnedEffect;
	
	
	public DelayedSpawner( GameScreen gameScreen, SpriteSet spriteSet, SpriteSet effectSprites ) {
		super( gameScreen, spriteSet );
		launchSprite = new Sprite( spriteSet, 2 );
		impactSprite = new Sprite( spriteSet, 3 );
		size = 80;
		imageId = GameConstants.spawnerImage;
		
		this.effectSprites = effectSprites;

		impactSprite = new Sprite( spriteSet, 3 );
		launchSprite = new Sprite( spriteSet, 2 );
	}


	public final void paint( Graphics graphics ) {
		if( !active ) {
			// Centres frame 8 on the cursor tile in view coordinates; for example column 3,
			// tileWidth 32 and camera.x 40 give 96 - 40 + 16 = 72.
			spriteSet.drawFrame( graphics, 8, ( ( GameConstants.cursorColumn * GameConstants.tileWidth ) - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( ( GameConstants.cursorRow * GameConstants.tileHeight ) - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0x14 );
		} else {
			// Sequence after a launch: the launch sprite while selected, then the impact sprite,
			// then idle frame 8 once both have finished.
			if( selected && !launchSprite.isFinished() ) {
				launchSprite.paint( graphics, ( screenX - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( screenY - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0, false );
				// The effect joins the screen's effect list only on the second-to-last launch
				// frame, so it appears just as the launch animation ends.
				if( launchSprite.getFrame() == ( launchSprite.getFrameCount() - 2 ) && spawnedEffect != null ) {
					if( spawnedEffect != null ) {
						 GameScreen.getInstance().getEffects().addElement( spawnedEffect );
					}
				}
			} else if( launchSprite.isFinished() && !impactSprite.isFinished() ) {
				impactSprite.paint( graphics, ( screenX - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( screenY - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0, false );
			} else {
				spriteSet.drawFrame( graphics, 8, ( screenX - GameConstants.camera.x ) + ( GameConstants.tileWidth >> 1 ), ( screenY - GameConstants.camera.y ) + ( GameConstants.tileHeight >> 1 ), 0x14 );
			}
		}
	}


	public final void update() {
		if( !active ) {
			// finished becomes true only when layer 2 of the cursor tile holds 0x16 and the map
			// view is not busy; every other inactive case sets it false, and an active spawner
			// leaves it unchanged.
			if( screen.getMapView().getTileMap().getTile( GameConstants.cursorColumn , GameConstants.cursorRow , 2 ) == 0x16 ) {
				if( !GameScreen.getInstance().getMapView().isBusy() ) {
					finished = true;
					return;
				}
			}
				
			finished = false;
			return;
		}
	}


	public final boolean handlePointer( int x, int y ) {
		boolean result;

		if( ( result = super.handlePointer( x, y ) ) ) {
			if( target != null ) {
				// Cooldown check: with lastSpawnTime 10000, a touch at 12500 gives 2500 and is
				// ignored, while a touch at 13001 launches.
				if( System.currentTimeMillis() - lastSpawnTime > 3000 ) {
					spawnedEffect = new Effect( spriteSet, effectSprites );
					// The effect starts half a tile right of screenX and half a tile above
					// screenY.
					spawnedEffect.launch( screenX + ( GameConstants.tileWidth >> 1 ), screenY - ( GameConstants.tileHeight >> 1 ), target );
					launchSprite.reset();
					impactSprite.reset();
					lastSpawnTime = System.currentTimeMillis();
				}
			}
		}
		// Reports the superclass result whether or not a launch happened.
		return result;
	}


	public final int getSize() {
		// Constant that matches the size set in the constructor.
		return 80;
	}

}
