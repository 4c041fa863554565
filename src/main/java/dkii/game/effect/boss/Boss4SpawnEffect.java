package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import app.sprite.MathUtil;
import game.ui.OffsetGraphics;

public class Boss4SpawnEffect extends BossEffectBase {
  private int remaining;

  public Boss4SpawnEffect(Tower owner, int copies) {
    super(owner, "effect_boss4.xma");
    int x = getWorld().getHero().getX();
    int y = getWorld().getHero().getY();
    // Spawns 48 units to a random side of the player, with up to 8 units of vertical jitter.
    boolean fromLeft = MathUtil.randomInt(2) == 0;
    if (fromLeft) {
      setLocation(x - 48, y + MathUtil.randomInRange(-8, 8));
    } else {
      setLocation(x + 48, y + MathUtil.randomInRange(-8, 8));
    }
    setOffsetY(MathUtil.randomInRange(32, 48));
    // Direction 0 marks a left spawn and 2 a right one. The hit position depends on it.
    setDirection(fromLeft ? 0 : 2);
    this.remaining = copies;
  }

  public void paint(OffsetGraphics g) {
    int x = getX();
    int y = getY();
    g.setColorValue(0);
    g.fillArc(x - 12, y - 6, 24, 12, 0, 360);
    super.paint(g);
  }

  protected void loopAnimation() {
    super.loopAnimation();
    // Each loop spawns a copy while remaining is above 0, and copies do the same. Given enough
    // loops, a count of 2 yields 3 copies and 3 yields 7.
    if (this.remaining > 0) {
      this.remaining--;
      getParent().addChild(new Boss4SpawnEffect(getOwner(), this.remaining));
    }
  }

  protected void onAnimationChanged(int lastFrame, int frame) {
    // The hit comes on frame 15, 28 units toward the player's side: right of a left spawn, left of
    // a right one.
    if (frame == 15) {
      int hitX;
      if (getDirection() == 0) {
        hitX = getX() + 28;
      } else {
        hitX = getX() - 28;
      }
      tryHitHero(
          new CollisionBox(
              getOwner(),
              hitX,
              getY(),
              getOffsetY(),
              28,
              6,
              40,
              0L,
              getOwner().getMaxRate(),
              0L,
              0L,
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
    setMoveCooldown(1);

    return true;
  }
}
