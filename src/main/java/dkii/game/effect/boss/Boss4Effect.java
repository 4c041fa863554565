/*
 * Object that falls from a height and then strikes the ground. In sequence 0, each refresh lowers
 * it faster, loops frame 0 and draws a ground ellipse. At height 0 the root shakes and the object
 * switches to sequence 1. Its animation then plays through and, at frame 2, tests a hit on the
 * hero using half the owner's max rate.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import app.sprite.MathUtil;
import game.ui.OffsetGraphics;

public class Boss4Effect extends BossEffectBase {
  private int fallSpeed;

  /**
   * The fall starts at height. fallSpeed starts between 4 and 8 and grows by one per refresh.
   */
  public Boss4Effect(Tower owner, int x, int y, int height) {
    super(owner, "effect_boss4_01.xma");
    setLocation(x, y);
    setOffsetY(height);
    this.fallSpeed = MathUtil.randomInRange(4, 8);
    setSequence(0);
  }

  protected void onAnimationChanged(int lastFrame, int frame) {
    if (getSequence() == 1) {
      if (frame == 2) {
        tryHitHero(
            new CollisionBox(
                getOwner(),
                getX(),
                getY(),
                getOffsetY(),
                12,
                6,
                20,
                0L,
                getOwner().getMaxRate() >> 1,
                0L,
                0L,
                0,
                0,
                2,
                4,
                4,
                0));
      }
    }
  }

  public void paint(OffsetGraphics g) {
    if (getSequence() != 1) {
      int x = getX();
      int y = getY();

      g.setColorValue(0);
      // The 16 by 8 ellipse sits at the ground point, so it shows where the object will land.
      g.fillArc(x - 8, y - 4, 16, 8, 0, 360);
    }

    super.paint(g);
  }

  protected void loopAnimation() {
    if (getSequence() == 1) {
      super.loopAnimation();
    } else {
      setAnimation(0);
    }
  }

  public void refresh() {
    super.refresh();

    if (getSequence() == 0) {
      if (getOffsetY() > 0) {
        // With height 30 and speed 5, the heights go 25, 19, 12, 4, then 0, because the clamp
        // stops it from going below 0. The next refresh shakes the root.
        setOffsetY(MathUtil.maxInt(0, getOffsetY() - this.fallSpeed));
        this.fallSpeed++;
      } else {
        getRoot().shake(2, 1);

        setSequence(1);
      }
    }
  }

  public boolean onHit(Tower tower, long damage) {
    tower.showHitSpark();
    // Sets a move cooldown of 1 after a hit, and the effect keeps going.
    setMoveCooldown(1);

    return true;
  }
}
