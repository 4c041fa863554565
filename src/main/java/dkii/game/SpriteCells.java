/*
 * Draws 13x13 cells of the words image by cell index, using a table of each cell's top-left corner
 * built once when the shared instance is created.
 */
package dkii.game;

import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public class SpriteCells implements GameDefs {

	private static final SpriteCells instance = new SpriteCells();

	private short[][] cellOffsets;

	private SpriteCells() {

		// the word image is a grid of 13x13 cells, numbered row by row
		int cols = GameImages.getInstance().words.getWidth() / 13;
		int rows = GameImages.getInstance().words.getHeight() / 13;
		cellOffsets = new short[cols * rows][2];
		for (int i = 0; i < cellOffsets.length; i++) {
			// With a 130-pixel-wide image, cols is 10, so cell 23 sits at column 3, row 2, giving
			// offsets (39, 26).
			cellOffsets[i][0] = (short) ((i % cols) * 13);
			cellOffsets[i][1] = (short) ((i / cols) * 13);
		}

	}

	/**
	 * idx is a signed byte, so only cells 0 to 127 are reachable; a negative value throws.
	 */
	private void drawCell(OffsetGraphics g, byte idx, int x, int y) {

		g.drawImageRegion(GameImages.getInstance().words, cellOffsets[idx][0],
				cellOffsets[idx][1], 13, 13, 0, x, y, 0);

	}

	public static final void draw(OffsetGraphics g, byte idx, int x, int y) {
		instance.drawCell(g, idx, x, y);
	}

}
