package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.ProjectileSprite;
import app.sprite.MathUtil;

/**
 * Horizontal shockwave that moves 16 units per refresh while inside the parent's bounds. Each
 * refresh leaves a ProjectileSprite within 8 units of it and tests a hit on the hero with the
 * owner's full max rate in the first damage slot. Once it is outside, it clears focusable and
 * skips the rest of refresh. A hit sets it inactive.
 */
public class ShockwaveEffect extends BossEffectBase {
  public ShockwaveEffect(Tower owner, int x, int y, int direction) {
    super(owner, "effect_boss5.xma");

    setLocation(x, y);

    setDirection(direction);
  }

  public void refresh() {
    // Unlike the pulse, there is no 12-unit margin vertically, so the effect stops as soon as its
    // y leaves the range from 0 to the parent's height.
    if (getX() < 0
        || getX() > getParent().getWidth()
        || getY() < 0
        || getY() > getParent().getHeight()) {
      setFocusable(false);

      return;
    }
    super.refresh();

    int x = getX() + MathUtil.randomInRange(-8, 8);
    int y = getY() + MathUtil.randomInRange(-8, 8);

    getParent().addChild(new ProjectileSprite(getOwner(), x, y));

    // A direction of 2 moves left, and any other value moves right, 16 units per refresh.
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
            getOwner().getMaxRate(),
            0L,
            0L,
            0L,
            0,
            0,
            8,
            2,
            4,
            0));
  }

  protected void loopAnimation() {
    setAnimation(0);
  }

  public boolean onHit(Tower tower, long damage) {
    tower.showHitSpark();
    setActive(false);

    return true;
  }
}
