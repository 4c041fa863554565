/*
 * Chain of ground strikes. At frame 14 each strike shakes the root and, while splits remain,
 * spawns the next strike near the hero's current position along with eight ProjectileSprites in
 * random directions. Every strike then tests a hit on the hero using half the owner's max rate in
 * the fourth damage slot.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.ProjectileSprite;
import app.sprite.MathUtil;

public class SplitEffect extends BossEffectBase {
  private int remaining;

  public SplitEffect(Tower owner, int x, int y, int splits) {
    super(owner, "effect_boss6_2a.xma");
    setLocation(x, y);
    this.remaining = splits;
  }

  protected void onAnimationChanged(int lastFrame, int frame) {
    if (frame == 14) {
      getRoot().shake(3, 1);

      if (this.remaining > 0) {
        // The child gets the already decremented count, so 3 splits give a chain of 4 strikes in
        // all.
        this.remaining--;

        int x = getWorld().getHero().getX();
        int y = getWorld().getHero().getY();

        // Only x gets jitter, up to 8 units either side; y matches the hero exactly.
        x += MathUtil.randomInRange(-8, 8);

        SplitEffect sprite = new SplitEffect(getOwner(), x, y, this.remaining);

        getParent().addChild(sprite);

        for (int i = 0; i < 8; i++) {
          x = getX() + MathUtil.randomInRange(-8, 8);
          y = getY() + MathUtil.randomInRange(-8, 8);

          getParent()
              .addChild(new ProjectileSprite(getOwner(), x, y, 4, MathUtil.randomInt(360)));
        }
      }
      // The hit test runs even when remaining is 0, so the last strike in the chain still deals
      // damage.
      tryHitHero(
          new CollisionBox(
              getOwner(),
              getX(),
              getY(),
              getOffsetY() + 30,
              20,
              8,
              30,
              0L,
              0L,
              0L,
              getOwner().getMaxRate() >> 1,
              0,
              0,
              4,
              0,
              4,
              0));
    }
  }

  public boolean onHit(Tower tower, long damage) {
    tower.showHitSpark();

    return true;
  }
}
