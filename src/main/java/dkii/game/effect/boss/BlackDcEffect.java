package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;

/**
 * Effect sprite that tests one hit against the hero each time its animation reaches frame 2. The
 * hit uses half the owner's max rate, so a rate of 1000 gives 500. The effect stays after landing
 * a hit.
 */
public final class BlackDcEffect extends BossEffectBase {
  public BlackDcEffect(Tower owner, int x, int y, int direction) {
    super(owner, "BLACKDC.xma");
    setLocation(x, y);
    setDirection(direction);
  }

  public void onAnimationChanged(int lastFrame, int frame) {
    if (frame == 2) {
      tryHitHero(
          new CollisionBox(
              getOwner(),
              getX(),
              getY(),
              getOffsetY() + 30,
              20,
              8,
              30,
              getOwner().getMaxRate() >> 1,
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
  }

  public boolean onHit(Tower tower, long damage) {
    tower.showHitSpark();

    return true;
  }
}
