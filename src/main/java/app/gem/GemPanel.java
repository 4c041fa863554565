/*
 * Header entry that paints nothing when its skill is empty. Otherwise it draws the skill's icon
 * and name label and, unless hidden, the card plus a counter beside a preloaded animated icon. The
 * counter starts at the card's quarter value. Only setCard refreshes it, using the showCount and
 * doubleCount flags as they stand at that call.
 */
package app.gem;

import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import dkii.a.sprite.DigitSprite;
import dkii.game.Card;
import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class GemPanel
  extends SkillHeaderEntry
{
  private boolean showCount;
  private boolean doubleCount;
  private SpriteWidget icon;
  private DigitSprite countLabel;
  private boolean hidden;
  
  
  public GemPanel(Card player,int x,int y)
  {
    super(player, x, y);
    this.countLabel = DigitSprite.createDigitsFromLong(player.getQuarterValue(), 36, x + 120, y + 16 + GameConstants.Fonts.defaultFont.getHeight(), 0);
    this.icon = new SpriteWidget(ResourceLoader.getAnimation("jb.xma"));
    this.icon.setSequence(5);
    this.icon.setLocation(x + 10 + 100, y - 2 + 38);
    this.icon.getAnimations().preload();
  }
  
  
  public void setCard(Card player) {
    super.setCard(player);
    
    if (showCount) {
      // A value of 12 shows 60 with doubleCount set and 12 without it; with showCount off,
      // getQuarterValue is shown instead.
      countLabel.setDigits(String.valueOf(doubleCount ? player.getValue() * 5 : player.getValue()));
    } else {
      countLabel.setDigits(String.valueOf(player.getQuarterValue()));
    }
  }
  
  
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
  
  
  public void setShowCount(boolean showCount) {
    this.showCount = showCount;
  }
  
  
  public void setDoubleCount(boolean doubleCount) {
    this.doubleCount = doubleCount;
  }
  

  public void paint(OffsetGraphics d)
  {
    if (!getSkill().isEmpty())
    {
      int x = getX();
      int y = getY();
      
      getSkill().drawIcon(d, x, y);
      getSkill().drawNameLabel(d, x + 24, y + 10, 6);
      
      if (!hidden)
      {
        getSkill().drawCard(d, x + 24, y + 20, showCount);
        
        icon.paint(d);
        countLabel.paint(d);
      }
    }
  }
}
