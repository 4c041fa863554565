/*
 * Non-damaging boss sprite that plays sequence 8 of its animation and restarts at frame 0 on every
 * loop.
 */
package dkii.game.effect.boss;

import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;

public class Boss6Effect extends SpriteWidget {
  public Boss6Effect(int x, int y) {
    super(ResourceLoader.getAnimation("boss6.xma"));
    setSequence(8);
    setLocation(x, y);
  }

  public void loopAnimation() {
    setAnimation(0);
  }
}
