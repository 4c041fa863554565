package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import app.sprite.MathUtil;

public class SpiralEffect extends BossEffectBase {
  private int xo;
  private int yo;
  private int distance;
  private int step;
  private int angle;

  /**
   * The angle is the travel direction in degrees, and xo and yo keep the start
   * point that every position is measured from.
   */
  public SpiralEffect(Tower owner, int x, int y, int height, int direction, int angle) {
    super(owner, "BKHQ.xma");

    setLocation(x, y);

    setOffsetY(height);
    setDirection(direction);

    this.angle = angle;

    this.distance = 0;

    this.xo = x;
    this.yo = y;

    this.step = 12;
  }

  public void setStep(int step) {
    this.step = step;
  }

  public void refresh() {
    super.refresh();

    // Distance grows by step until it reaches 240. After that the effect only turns unfocusable
    // and submits nothing.
    if (this.distance < 240) {
      this.distance += this.step;

      // The vertical component is scaled by half relative to the horizontal one.
      int x = this.xo + ((this.distance * MathUtil.cosDegrees(this.angle)) >> 10);
      int y = this.yo + ((this.distance * MathUtil.sinDegrees(this.angle)) >> 11);

      setLocation(x, y);

      tryHitHero(
          new CollisionBox(
              getOwner(),
              getX(),
              getY(),
              getOffsetY(),
              20,
              4,
              30,
              getOwner().getMaxRate(),
              0L,
              0L,
              0L,
              0,
              0,
              2,
              0,
              2,
              0));
    } else {
      setFocusable(false);
    }
  }

  /**
   * A miss ends the effect and shows the range marker.
   */
  public boolean onHit(Tower tower, long damage) {
    setFocusable(false);

    tower.showHitSpark();

    return true;
  }
}
