/*
 * Boss projectile that travels in a straight line at a given angle from its start point. Each
 * refresh it leaves a ProjectileSprite nearby, moves 16 units further out and tests a hit using
 * half the owner's max rate. It stops by clearing focusable once it leaves the parent. A hit does
 * not stop it.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.ProjectileSprite;
import app.sprite.MathUtil;

public class SparkEffect extends BossEffectBase {
  private int xo;
  private int yo;
  private int distance;
  private int angle;

  public SparkEffect(Tower owner, int x, int y, int direction, int angle) {
    super(owner, "effect_boss5.xma");

    setLocation(x, y);

    setDirection(direction);

    this.angle = angle;

    this.distance = 0;

    // The start point stays fixed, and every later position is measured from it rather than from
    // the current location.
    this.xo = x;
    this.yo = y;
  }

  public void refresh() {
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

    // The product of distance and the trig value is shifted right by 10, which divides it by 1024.
    x = this.xo + ((this.distance * MathUtil.cosDegrees(this.angle)) >> 10);
    y = this.yo + ((this.distance * MathUtil.sinDegrees(this.angle)) >> 10);

    setLocation(x, y);

    // Distance grows after the move, so the first refresh places the spark back at its start, and
    // the next one places it 16 units out.
    this.distance += 16;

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
            8,
            0));
  }

  protected void loopAnimation() {
    setAnimation(0);
  }

  public boolean onHit(Tower tower, long damage) {
    tower.showHitSpark();

    return true;
  }
}
