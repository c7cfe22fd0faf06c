/*
 * Caches one Sprite per animation number in a Hashtable keyed by Integer. Repeated calls return
 * the same Sprite, so every caller shares its step and finished state.
 */
package sprites;

/**
 * The animations of a sprite set, each played by its own Sprite made on first use.
 */
public final class AnimationSet {

	private final SpriteSet set;
	private final java.util.Hashtable sprites = new java.util.Hashtable();

	public AnimationSet(SpriteSet set) {
		this.set = set;
	}

	public Sprite getAnimation(int animation) {
		Integer key = new Integer(animation);
		Sprite sprite = (Sprite) sprites.get(key);
		if (sprite == null) {
			sprite = new Sprite(set, animation);
			sprites.put(key, sprite);
		}
		return sprite;
	}
}
