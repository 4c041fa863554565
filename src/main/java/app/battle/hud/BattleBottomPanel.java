/*
 * A bottom HUD panel shows the focused battle unit: a background image plus an HpBar child that
 * draws the unit's health bar, name, level and portrait. setUnit is the entry point: it swaps the
 * unit, reloads the portrait and bar, and restarts a countdown that paintContent lowers by one per
 * call. isVisible turns false once that countdown reaches zero, or when the unit is null or not
 * focusable. HpBar reads the unit and portrait back through the panel it was built with.
 */
package app.battle.hud;

import app.geometry.Rectangle;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;
import app.widget.ImageWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import javax.microedition.lcdui.Image;

public class BattleBottomPanel
  extends WidgetContainer
  implements GameDefs
{
  /**
   * Portrait frame width and height for each type index, read in HpBar.paint as
   * frameSizes[getTypeIndex()], so type indexes run 0 to 11.
   */
  private static final byte[][] frameSizes = { { 28, 24 }, { 22, 24 }, { 28, 22 }, { 40, 29 }, { 44, 33 }, { 52, 25 }, { 45, 33 }, { 50, 37 }, { 61, 33 }, { 53, 33 }, { 63, 42 }, { 46, 42 } };
  /**
   * Name colours indexed by getRank(), which covers ranks 0 to 3.
   */
  private static final int[] rankColors = {16448250, 1421302, 14859882, 14859882};
  private GameScene game;
  private Monster unit;
  private ImageWidget background;
  private HpBar hpBar;
  private int countdown;
  private boolean shifted;
  private Image portrait;
  
  public BattleBottomPanel(GameScene game, Monster unit)
  {
    this.game = game;
    this.unit = unit;
    this.background = new ImageWidget(ResourceLoader.getImage("battle_bottom_background.png"));
    this.hpBar = new HpBar(this, 5, 5);
    addChild(this.background);
    addChild(this.hpBar);
    if (unit != null)
    {
      this.portrait = unit.getFace();
      this.hpBar.refreshHp();
    }
  }
  
  public boolean isVisible()
  {
    return super.isVisible() && (this.unit != null) && (this.unit.isFocusable()) && (this.countdown > 0);
  }
  
  public void setUnit(Monster unit)
  {
    // Only a different, non-null unit reloads the portrait and snaps the HP bar, so passing the
    // same unit again leaves a draining bar where it is.
    boolean unitChanged = (this.unit != unit) && (unit != null);
    this.unit = unit;
    // That allows 120 calls of paintContent before isVisible reports false; every call here
    // restarts it, even with the same unit.
    this.countdown = 120;
    // `getY` reports one pixel lower until the next `paint`, a one-frame jolt on every update.
    this.shifted = true;
    if (unitChanged) {
      if (unit != null)
      {
        this.portrait = unit.getFace();
        this.hpBar.refreshHp();
      }
      else
      {
        this.portrait = null;
      }
    }
  }
  
  public Monster getUnit()
  {
    return this.unit;
  }
  
  public void paintContent(OffsetGraphics g)
  {
    // Floored at zero so the countdown cannot go negative however long the panel is painted.
    this.countdown = Math.max(0, this.countdown - 1);
    if (this.unit != null) {}
  }
  
  public void paint(OffsetGraphics g)
  {
    super.paint(g);
    this.shifted = false;
  }
  
  public int getY()
  {
    return super.getY() + (this.shifted ? 1 : 0);
  }
  
  public static final class HpBar
    extends Widget
  {
    private BattleBottomPanel panel;
    private Image hpImage;
    private int displayedHp = 0;
    
    public HpBar(BattleBottomPanel panel, int x, int y)
    {
      this.panel = panel;
      setLocation(x, y);
      this.hpImage = ResourceLoader.getImage("battle_bottom_hp.png");
      // The bar widths are pixels out of 102, and the trailing width starts full.
      this.displayedHp = 102;
    }
    
    public void refreshHp()
    {
      // Sets the trailing width straight to the current health width, so a new unit starts with no
      // draining strip.
      this.displayedHp = ((int)MathUtil.scaleProportionLong(this.panel.getUnit().getHealth(), this.panel.getUnit().getMaxHealth(), 102L));
    }
    
    public void paint(OffsetGraphics g)
    {
      int x = getX();
      int y = getY();
      // hp is the width of the bright part; if displayedHp is 60 and hp drops to 50, the next ten
      // paints shrink the coloured fill from 60 to 50 while the image stays clipped to 50.
      int hp = (int)MathUtil.scaleProportionLong(this.panel.getUnit().getHealth(), this.panel.getUnit().getMaxHealth(), 102L);
      // the trailing bar drains one pixel per frame, but jumps up at once
      if (this.displayedHp != hp) {
        if (this.displayedHp > hp) {
          this.displayedHp -= 1;
        } else {
          this.displayedHp = hp;
        }
      }
      g.setColorValue(10448719);
      g.fillRect(x, y, this.displayedHp, 16);
      // The clip saved here is restored after each temporary clip so the text and portrait are not
      // cut to the bar width.
      Rectangle clip = g.getClipRect(null);
      g.setClip(x, y, hp, 16);
      g.drawImage(this.hpImage, x, y, 20);
      g.setClipRect(clip);
      g.setColorValue(BattleBottomPanel.rankColors[this.panel.getUnit().getRank()]);
      g.drawText(this.panel.getUnit().getLabel(), x + 50, y + 10, 3);
      g.drawText(new StringBuffer().append("Lv").append(this.panel.getUnit().getRange()).toString(), x + 64, y - 4, 36);
      if (this.panel.portrait != null)
      {
        int typeIndex = this.panel.getUnit().getTypeIndex();
        int subType = this.panel.getUnit().getSubType();
        byte frameWidth = BattleBottomPanel.frameSizes[typeIndex][0];
        byte frameHeight = BattleBottomPanel.frameSizes[typeIndex][1];
        // The portrait's top is minus the frame height whatever y is, so it sits just above the
        // drawing origin.
        int top = -frameHeight;
        // the portrait image is a strip of frames; clip to the one for this sub type
        g.setClip(x, top, frameWidth, frameHeight);
        // Shifting the strip left by subType frames puts the wanted frame at x: for type index 1
        // (22 by 24) and sub type 2 the strip starts at x minus 44, so its pixels 44 to 65 fall
        // inside the clip.
        g.drawImage(this.panel.portrait, x - subType * frameWidth, top, 0);
        g.setClipRect(clip);
      }
    }
  }
}
