/*
 * Faster spiral shot with a step of 16 instead of 12. All instances share one static flag. Once
 * any instance lands a hit, every instance skips its hit tests until something sets the flag back
 * to true.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;

public class FlashSpiralEffect extends SpiralEffect {
  // Shared by all instances; cleared as soon as any of them misses.
  public static boolean hitsEnabled = true;

  public FlashSpiralEffect(Tower owner, int x, int y, int height, int direction, int angle) {
    super(owner, x, y, height, direction, angle);

    setStep(16);
  }

  public void tryHitHero(CollisionBox collisionBox) {
    if (hitsEnabled) {
      super.tryHitHero(collisionBox);
    }
  }

  public boolean onHit(Tower tower, long damage) {
    hitsEnabled = false;

    return super.onHit(tower, damage);
  }
}
