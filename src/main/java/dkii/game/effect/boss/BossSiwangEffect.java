/*
 * Minion sprite for a boss effect, placed at a point with a height offset.
 */
package dkii.game.effect.boss;

import dkii.actor.Minion;
import dkii.actor.Tower;

public final class BossSiwangEffect extends Minion {
  public BossSiwangEffect(Tower owner, int x, int y, int height) {
    super(owner, "effect_bosssiwang.xma");
    setLocation(x, y);
    setOffsetY(height);
  }
}
