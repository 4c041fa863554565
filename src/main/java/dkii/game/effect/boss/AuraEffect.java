/*
 * Looping aura sprite placed on its tower. It is shown only while the owner is visible and is
 * focusable only while both it and its owner are.
 */
package dkii.game.effect.boss;

import dkii.actor.Minion;
import dkii.actor.Tower;

public final class AuraEffect extends Minion {

  public AuraEffect(Tower tower, int sequence) {
    super(tower, "GHHOY.xma");
    setSequence(sequence);
    setLocation(tower.getX(), tower.getY());
  }

  public void loopAnimation() {
    setAnimation(0);
  }

  public boolean isVisible() {
    return getOwner().isVisible();
  }

  public boolean isFocusable() {
    return super.isFocusable() && getOwner().isFocusable();
  }
}
