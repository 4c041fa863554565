/*
 * Horizontal boss projectile that moves 16 units per refresh. It leaves a ProjectileSprite near
 * its position each refresh and tests a hit on the hero using half the owner's max rate in the
 * third damage slot. When it is outside the parent, or more than 12 units above or below it, the
 * effect only clears focusable.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.ProjectileSprite;
import app.sprite.MathUtil;

public class PulseEffect extends BossEffectBase {
  public PulseEffect(Tower owner, int x, int y, int direction) {
    super(owner, "effect_boss5.xma");

    setLocation(x, y);

    setDirection(direction);
  }

  public void refresh() {
    // The check runs before super.refresh, so an out-of-bounds effect returns without refreshing
    // its base state.
    if (getX() < 0
        || getX() > getParent().getWidth()
        || getY() < -12
        || getY() > getParent().getHeight() + 12) {
      setFocusable(false);

      return;
    }
    super.refresh();

    int x = getX() + MathUtil.randomInRange(-8, 8);
    int y = getY() + MathUtil.randomInRange(-8, 8);
    getParent().addChild(new ProjectileSprite(getOwner(), x, y));

    // A direction of 2 moves left, and any other value moves right, at 16 units per refresh.
    moveBy(getDirection() == 2 ? -16 : 16, 0);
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
            getOwner().getMaxRate() >> 1,
            0L,
            0,
            0,
            8,
            2,
            8,
            0));
  }

  protected void loopAnimation() {
    setAnimation(0);
  }

  public boolean onHit(Tower tower, long damage) {
    tower.showHitSpark();
    // A hit sets the effect inactive rather than unfocusable.
    setActive(false);

    return true;
  }
}
