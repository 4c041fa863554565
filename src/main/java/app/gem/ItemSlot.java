package app.gem;

import app.widget.Widget;
import dkii.game.Card;
import game.ui.OffsetGraphics;

public class ItemSlot
  extends Widget
{
  private Card card;
  
  
  /**
   * The card must be set before paint runs, because drawing dereferences it.
   */
  public ItemSlot(Card card)
  {
    this.card = card;
  }
  
  
  public void setCard(Card card) {
    this.card = card;
  }
  
  
  public Card getCard() {
    return card;
  }
  

  public void paint(OffsetGraphics d)
  {
    card.drawIndexName(d, getX(), getY(), 6);
  }
}
