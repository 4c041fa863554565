/*
 * Shows a number next to an animated icon. The constructor puts the digits at x + 20 and the icon
 * at x + 6, y - 2, and preloads the icon's animations. setCount replaces the digits, and paint
 * draws the icon first so the number sits on top.
 */
package app.gem;

import app.widget.SpriteWidget;
import app.widget.Widget;
import app.sprite.ResourceLoader;
import dkii.a.sprite.DigitSprite;
import game.ui.OffsetGraphics;

public class CountBadge extends Widget {
  private DigitSprite countLabel;
  private SpriteWidget icon;

  public CountBadge(int count, int x, int y) {
    setLocation(x, y);

    this.countLabel = DigitSprite.createDigitsFromLong(count, 36, x + 20, y, 0);
    this.icon = new SpriteWidget(ResourceLoader.getAnimation("jb.xma"));
    this.icon.setSequence(5);
    this.icon.setLocation(x + 6, y - 2);
    this.icon.getAnimations().preload();
  }

  public DigitSprite getCountLabel() {
    return countLabel;
  }

  public void setCount(int newCount) {
    countLabel.setDigits(String.valueOf(newCount));
  }

  public void paint(OffsetGraphics d) {
    icon.paint(d);
    countLabel.paint(d);
  }
}
