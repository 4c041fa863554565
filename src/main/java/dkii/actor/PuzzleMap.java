/*
 * Builds a small maze grid from one of four map files per level and places the player, the exit
 * and boxes on it. The constructor scans layer 0, strips the +15 offset that marks a visited tile,
 * and collects every cell whose tile is 1 to 4 as a candidate. It then draws the player and the
 * exit from the candidates at random and makes all the rest boxes. movePlayer shifts the player
 * one cell and markPlayerTile records the visit by adding 15 back. paintContent draws the tiles
 * and then the markers, and the query methods compare the player with the exit and the boxes or
 * count cells.
 */
package dkii.actor;

import app.geometry.Point;
import app.sprite.Animation;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.sprite.TileMap;
import game.ui.OffsetGraphics;
import app.widget.ModelContainer;
import app.widget.SpriteWidget;
import game.intro.GameDefs;
import java.util.Vector;

/**
 * Maze map with player, exit and box markers.
 * 带有玩家、出口与箱子标记的迷宫地图。
 */
public class PuzzleMap extends ModelContainer implements GameDefs {
	/**
	 * Rows are levels and columns are variants, so level indexes the row and variant the file
	 * within it.
	 */
	private static final String[][] LEVEL_FILES = {
			{ "3X3-1.xmm", "3X3-2.xmm", "3X3-3.xmm", "3X3-4.xmm" },
			{ "5X3-1.xmm", "5X3-2.xmm", "5X3-3.xmm", "5X3-4.xmm" },
			{ "6X4-1.xmm", "6X4-2.xmm", "6X4-3.xmm", "6X4-4.xmm" },
			{ "6X6-1.xmm", "6X6-2.xmm", "6X6-3.xmm", "6X6-4.xmm" } };
	private GameScene game;
	private Point playerPos;
	private Point exitPos;
	private Point[] boxPositions;
	private boolean[][] visited;
	private SpriteWidget miniIcon;
	private Animation iconImage;

	public PuzzleMap(GameScene game, int level) {
		// With no variant given, one of this level's file names is picked through
		// MathUtil.randomInt.
		this(game, level, MathUtil.randomInt(LEVEL_FILES[level].length));
	}

	public PuzzleMap(GameScene game, int level, int variant) {
		super(ResourceLoader.getMap(LEVEL_FILES[level][variant]));
		this.game = game;
		// Indexed [x][y] with x below getColumns() and y below getRows(), matching the tile
		// loops below.
		this.visited = new boolean[getModel().getColumns()][getModel().getRows()];
		// Candidate marker cells, gathered in scan order and then handed out at random below.
		Vector markers = new Vector();
		// Despite the local names, rows holds the column count and cols the row count, so x walks
		// columns and y walks rows, matching visited[x][y].
		int rows = getModel().getColumns();
		int cols = getModel().getRows();
		for (int x = 0; x < rows; x++) {
			for (int y = 0; y < cols; y++) {
				short tile = getModel().getLayer(0).getTile(x, y);
				// Tiles of 15 or more carry the visited offset that markPlayerTile adds; stripping
				// it makes every cell start unvisited, e.g. tile 17 becomes 2 and then counts as a
				// candidate.
				if (tile >= 15) {
					tile = (short) (tile - 15);
					getModel().getLayer(0).setTile(x, y, tile);
				}
				if (tile >= 1 && tile <= 4) {
					markers.addElement(new Point(x, y));
				}
				this.visited[x][y] = false;
			}
		}
		// Each pick removes its cell from the list, so the player, the exit and the boxes never
		// share a cell.
		int idx = MathUtil.randomInt(markers.size());
		this.playerPos = (Point) markers.elementAt(idx);
		markers.removeElementAt(idx);
		idx = MathUtil.randomInt(markers.size());
		this.exitPos = (Point) markers.elementAt(idx);
		markers.removeElementAt(idx);
		// Every remaining candidate becomes a box, so the box count is the candidate count minus
		// 2; six candidates give four boxes.
		this.boxPositions = new Point[markers.size()];
		for (idx = 0; idx < this.boxPositions.length; idx++) {
			this.boxPositions[idx] = (Point) markers.elementAt(idx);
		}
		markers.removeAllElements();
		markers = null;
		this.iconImage = ResourceLoader.getAnimation("miniicon.xma");
		// The exit and box icons are drawn straight from iconImage sequences 1 and 2, while this
		// widget animates the player.
		this.miniIcon = new SpriteWidget(this.iconImage);
		getModel().prepareLayers();
	}

	public int getMapWidth() {
		return getModel().getColumns();
	}

	public int getMapHeight() {
		return getModel().getRows();
	}

	/**
	 * Counts every cell with a tile of 1 or more, visited cells included, because their tile is
	 * only raised by 15.
	 */
	public int countFloorTiles() {
		int count = 0;
		int rows = getModel().getColumns();
		int cols = getModel().getRows();
		for (int x = 0; x < rows; ++x) {
			for (int y = 0; y < cols; ++y) {
				if (getModel().getLayer(0).getTile(x, y) >= 1) {
					++count;
				}
			}
		}

		return count;
	}

	public int countVisited() {
		int count = 0;
		int rows = getModel().getColumns();
		int cols = getModel().getRows();
		for (int x = 0; x < rows; ++x) {
			for (int y = 0; y < cols; ++y) {
				if (this.visited[x][y]) {
					++count;
				}
			}
		}

		return count;
	}

	public void setModel(TileMap tileMap) {
		super.setModel(tileMap);
		setSize(tileMap.getWidth(), tileMap.getHeight());
	}

	/**
	 * Direction 0 moves up (y-1), 1 down, 2 left and 3 right; other values leave the player where
	 * it is. There is no bounds check, so later visited and getTile reads rely on the caller
	 * keeping the player inside the grid.
	 */
	public void movePlayer(int direction) {
		switch (direction) {
			case 0:
				--this.playerPos.y;
				break;
			case 1:
				++this.playerPos.y;
				break;
			case 2:
				--this.playerPos.x;
				break;
			case 3:
				++this.playerPos.x;
		}
	}

	/**
	 * Icons sit 12 pixels inside their cell's corner; with 32-pixel tiles an exit at cell (2,1)
	 * draws at offsetX+76, offsetY+44.
	 */
	public void paintContent(OffsetGraphics g) {
		int offsetX = getX();
		int offsetY = getY();
		int startRow = 0;
		int startCol = 0;
		int rows = getModel().getColumns();
		int cols = getModel().getRows();
		getModel().getLayer(0).paint(g, offsetX, offsetY, startRow, startCol, rows, cols);
		int tileW = getModel().getTileWidth();
		int tileH = getModel().getTileHeight();
		this.iconImage.paintSequence(g, 1, 0,
				offsetX + this.exitPos.x * tileW + 12,
				offsetY + this.exitPos.y * tileH + 12, 0);
		for (int i = 0; i < this.boxPositions.length; ++i) {
			Point p = this.boxPositions[i];
			this.iconImage.paintSequence(g, 2, 0,
					offsetX + p.x * tileW + 12,
					offsetY + p.y * tileH + 12, 0);
		}
		// Refreshing before placing and painting advances the player icon's animation once per
		// paint.
		this.miniIcon.refresh();
		this.miniIcon.setLocation(offsetX + this.playerPos.x * tileW + 12,
				offsetY + this.playerPos.y * tileH + 12);
		this.miniIcon.paint(g);
	}

	public short getPlayerTile() {
		return getModel().getLayer(0).getTile(this.playerPos.x, this.playerPos.y);
	}

	public boolean isPlayerVisited() {
		return this.visited[this.playerPos.x][this.playerPos.y];
	}

	/**
	 * The tile < 15 guard adds the offset only on the first visit: tile 3 becomes 18, and a second
	 * visit leaves 18 unchanged.
	 */
	public void markPlayerTile() {
		this.visited[this.playerPos.x][this.playerPos.y] = true;
		short tile = getModel().getLayer(0).getTile(this.playerPos.x, this.playerPos.y);
		if (tile < 15) {
			getModel().getLayer(0).setTile(this.playerPos.x, this.playerPos.y, tile + 15);
		}
	}

	/**
	 * Returns the same Point that movePlayer changes, so a caller holding it sees later moves.
	 */
	public Point getPlayerPos() {
		return this.playerPos;
	}

	public Point getExitPos() {
		return this.exitPos;
	}

	public Point[] getBoxPositions() {
		return this.boxPositions;
	}

	public boolean isAtExit() {
		return this.playerPos.x == this.exitPos.x && this.playerPos.y == this.exitPos.y;
	}

	public boolean isOnBox() {
		for (int i = 0; i < this.boxPositions.length; ++i) {
			if (this.playerPos.x == this.boxPositions[i].x
					&& this.playerPos.y == this.boxPositions[i].y) {
				return true;
			}
		}

		return false;
	}
}
