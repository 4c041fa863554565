/*
 * A minimap widget draws a 3 by 3 cell window of the puzzle map's layer 0 around the player. The
 * window is kept inside the map.
 */
package app.battle.hud;

import game.ui.OffsetGraphics;
import app.widget.Widget;
import dkii.actor.PuzzleMap;

public class MinimapView
  extends Widget
{
  private PuzzleMap view;
  
  public MinimapView(PuzzleMap view)
  {
    this.view = view;
  }
  
  public void paint(OffsetGraphics g)
  {
    int col = this.view.getPlayerPos().x;
    int row = this.view.getPlayerPos().y;
    // The player's column and row are clamped to 1 through size minus 2, so the window never hangs
    // off an edge: on a 10-wide map, column 0 gives cells 0 to 2 and column 9 gives cells 7 to 9.
    if (col < 1) {
      col = 1;
    }
    if (col > this.view.getMapWidth() - 2) {
      col = this.view.getMapWidth() - 2;
    }
    if (row < 1) {
      row = 1;
    }
    if (row > this.view.getMapHeight() - 2) {
      row = this.view.getMapHeight() - 2;
    }
    // draw the 3x3 cells around the player
    int startCol = Math.max(0, col - 1);
    int startRow = Math.max(0, row - 1);
    int endCol = Math.min(startCol + 3, this.view.getMapWidth());
    int endRow = Math.min(startRow + 3, this.view.getMapHeight());
    this.view.getModel().getLayer(0).paint(g, getX(), getY(), startCol, startRow, endCol, endRow);
  }
}
