/*
 * Minion sprite for a charge effect, placed at a point.
 */
package dkii.game.effect.boss;

import dkii.actor.Minion;
import dkii.actor.Tower;

public final class ChargeEffect extends Minion {

  public ChargeEffect(Tower tower, int x, int y) {
    super(tower, "e_29.xma");
    setLocation(x, y);
  }
}
