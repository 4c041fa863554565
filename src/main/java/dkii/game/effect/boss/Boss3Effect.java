/*
 * Three-stage boss effect whose sequence runs 0, then 1, then 2, advancing each time an animation
 * loop ends. After that the base loop handling applies. While in sequence 1, every frame change
 * adds a Minion at a random spot within 32 by 24 units and tests a hit on the hero.
 */
package dkii.game.effect.boss;

import dkii.actor.Minion;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import app.sprite.MathUtil;

public class Boss3Effect extends BossEffectBase {
  public Boss3Effect(Tower owner, int x, int y, int direction) {
    super(owner, "effect_boss3.xma");

    setLocation(x, y);

    setDirection(direction);
  }

  public void onAnimationChanged(int lastFrame, int frame) {
    if (getSequence() == 1) {
      int x = getX() + MathUtil.randomInRange(-32, 32);
      int y = getY() + MathUtil.randomInRange(-24, 24);

      // The Minion faces the owner's current direction, not this effect's direction.
      Minion sprite = new Minion(getOwner(), "effect_boss3.xma", x, y, 8, 3, getOwner().getDirection());

      getParent().addChild(sprite);
      tryHitHero(
          new CollisionBox(
              getOwner(),
              getX(),
              getY(),
              getOffsetY(),
              48,
              24,
              32,
              0L,
              getOwner().getMaxRate() >> 1,
              0L,
              0L,
              0,
              0,
              4,
              0,
              2,
              0));
    }
  }

  protected void loopAnimation() {
    switch (getSequence()) {
      case 0:
        setSequence(1);

        break;
      case 1:
        setSequence(2);

        break;
      default:
        super.loopAnimation();
    }
  }

  public void setSequence(int sequence) {
    super.setSequence(sequence);

    // Every route into sequence 1 sets a move cooldown of 16, including the switch made in
    // loopAnimation.
    if (sequence == 1) {
      setMoveCooldown(16);
    }
  }
}
