package app.gem;

import app.widget.Widget;
import dkii.game.Card;
import game.ui.OffsetGraphics;

public class ItemSlot
  extends Widget
{
  private Card player;
  
  
  /**
   * The player must be set before onEvent runs, because drawing dereferences it.
   */
  public ItemSlot(Card player)
  {
    this.player = player;
  }
  
  
  public void setPlayer(Card player) {
    this.player = player;
  }
  
  
  public Card getPlayer() {
    return player;
  }
  

  public void onEvent(OffsetGraphics d)
  {
    player.drawIndexName(d, getX(), getY(), 6);
  }
}
