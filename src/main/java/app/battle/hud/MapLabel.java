/*
 * A map label widget draws a fixed image at its location with outlined text over it, offset 5
 * pixels left and 4 up. It draws only while visible, and the text starts empty until setText is
 * called.
 */
package app.battle.hud;

import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;
import app.widget.Widget;
import game.intro.GameDefs;
import javax.microedition.lcdui.Image;

public class MapLabel
  extends Widget
  implements GameDefs
{
  private Image mapImage;
  private String text = "";
  
  public MapLabel()
  {
    this.mapImage = ResourceLoader.getImage("word-MAP4.img");
  }
  
  public void paint(OffsetGraphics g)
  {
    if (isVisible())
    {
      g.drawImage(this.mapImage, getX(), getY(), 3);
      g.setColorValue(16777215);
      g.drawOutlinedText(this.text, getX() - 5, getY() - 4, 3, 11227394, 16245951);
    }
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
}
