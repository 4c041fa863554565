/*
 * Minion sprite that plays the monster-spawn animation at a point.
 */
package dkii.game.effect.boss;

import dkii.actor.Minion;
import dkii.actor.Tower;

public class MonsterSpawnEffect extends Minion {
  public MonsterSpawnEffect(Tower owner, int x, int y) {
    super(owner, "CreateMonster.xma");

    setLocation(x, y);
  }
}
