/*
 * Base for boss effects. It passes each collision box to the inherited tryHit, aimed at the
 * world's hero.
 */
package dkii.game.effect.boss;

import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.DamageSprite;

public class BossEffectBase extends DamageSprite {
  public BossEffectBase(Tower owner, String animationName) {
    super(owner, animationName);
  }

  public void tryHitHero(CollisionBox collisionBox) {
    tryHit(collisionBox, getWorld().getHero());
  }
}
