/*
 * Boss effect placed at a point and starting in sequence 1.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;

public class BzmaxEffect extends BossEffectBase {
  public BzmaxEffect(Tower owner, int x, int y) {
    super(owner, "BZMAX.xma");
    setLocation(x, y);
    setSequence(1);
  }
}
