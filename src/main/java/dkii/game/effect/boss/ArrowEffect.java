/*
 * Boss arrow that flies sideways along an arc. Each refresh moves it, raises or lowers its height,
 * and tests a hit box against the hero. It stops once it is outside the parent's width, has zero
 * speed, or its height reaches 0. A hit clears focusable, so one arrow lands at most once.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.ui.OffsetGraphics;

public class ArrowEffect extends BossEffectBase {
  private int speed;
  /**
   * Height gained on the next refresh. It starts at 4 and falls by liftDrop each time, so the
   * arrow rises and then sinks.
   */
  private int lift;
  private int liftDrop;
  /**
   * Used as the hit box's physical damage in place of the owner's max rate.
   */
  private long damage;

  public ArrowEffect(
      Tower owner, int x, int y, int height, int direction, int speed, long damage) {
    super(owner, "arrow_comm.xma");
    setLocation(x, y);
    setOffsetY(height);
    setDirection(direction);
    this.damage = damage;
    this.speed = speed;
    this.liftDrop = 1;
    this.lift = 4;
  }

  protected void loopAnimation() {}

  public void refresh() {
    super.refresh();

    if (getX() <= 0 || getX() >= getParent().getWidth()) {
      setFocusable(false);
    } else if (this.speed == 0) {
      setFocusable(false);
    } else if (getOffsetY() <= 0) {
      setFocusable(false);
    } else {
      // A direction of 2 flies left, and any other value flies right.
      moveBy(getDirection() == 2 ? -this.speed : this.speed, 0);
      // Starting at height 20, the offsets run 24, 27, 29, 30, 30, 29, 27, 24, 20, 15, so it drops
      // below its start after nine refreshes.
      setOffsetY(getOffsetY() + this.lift);
      this.lift -= this.liftDrop;
      tryHitHero(
          new CollisionBox(
              getOwner(),
              getX(),
              getY(),
              getOffsetY(),
              24,
              6,
              32,
              this.damage,
              0L,
              0L,
              0L,
              0,
              0,
              2,
              0,
              2,
              0));
    }
  }

  public void paint(OffsetGraphics g) {
    g.setColorValue(0);

    int x = getX();
    int y = getY();

    // Draws a 32-wide line centred on the ground point x,y, without the height offset, before the
    // sprite itself.
    g.drawLine(x - 16, y, x + 16, y);

    super.paint(g);
  }

  public boolean onHit(Tower tower, long damage) {
    setFocusable(false);

    tower.showHitSpark();

    return true;
  }
}
