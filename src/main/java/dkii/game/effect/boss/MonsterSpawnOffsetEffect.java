/*
 * Monster-spawn sprite placed relative to its owner. With no offset it sits one unit below the
 * owner; otherwise the given offsets are added to the owner's position.
 */
package dkii.game.effect.boss;

import dkii.actor.Minion;
import dkii.actor.Tower;

public final class MonsterSpawnOffsetEffect extends Minion {
  public MonsterSpawnOffsetEffect(Tower owner) {
    super(owner, "CreateMonster.xma");
    setLocation(owner.getX(), owner.getY() + 1);
  }

  public MonsterSpawnOffsetEffect(Tower owner, int x, int y) {
    super(owner, "CreateMonster.xma");
    setLocation(owner.getX() + x, owner.getY() + y);
  }
}
