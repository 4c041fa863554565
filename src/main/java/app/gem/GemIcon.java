/*
 * Paints the inherited skill entry, then overlays the label for the skill's group slot in that
 * skill's colors.
 */
package app.gem;

import dkii.game.Card;
import game.ui.OffsetGraphics;

public class GemIcon
  extends SkillEntryBase
{
  public GemIcon(Card player,int x,int y)
  {
    super(player, x, y);
  }
  
  
  public void paint(OffsetGraphics d)
  {
    super.paint(d);
    
    d.drawOutlinedText(Card.SLOT_LABELS[getSkill().getGroup()], getX() + 24, getY() + 10, 0x6, getSkill().getOutlineColor(), getSkill().getTextColor());
  }
}
