/*
 * An immutable tile grid built from a flat int array: five header numbers, then the layers one
 * after another, each stored row by row. getTile indexes into that copy.
 */
package gfx;

/**
 * A map of tiles in layers, read from the numbers of a map file: columns, rows, tile width, tile
 * height and the layer count, then each layer row by row. Layer 0 is the ground, layer 1 what
 * stands on it, layer 2 the marks of the game (path, free weapon slots).
 */
public final class TileMap {

	private final int columns;
	private final int rows;
	private final int tileWidth;
	private final int tileHeight;
	private final int[] tiles;

	public TileMap(int[] data) {
		columns = data[0];
		rows = data[1];
		tileWidth = data[2];
		tileHeight = data[3];
		// data[4] is the layer count; data must hold at least 5 + columns*rows*layers numbers, or
		// arraycopy throws.
		tiles = new int[columns * rows * data[4]];
		System.arraycopy(data, 5, tiles, 0, tiles.length);
	}

	public int getTile(int column, int row, int layer) {
		// Example: with 10 columns and 8 rows, tile (2,3) on layer 1 is at (1*8+3)*10+2 = 112.
		// Only the array's own bounds are checked.
		return tiles[(layer * rows + row) * columns + column];
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}
}
